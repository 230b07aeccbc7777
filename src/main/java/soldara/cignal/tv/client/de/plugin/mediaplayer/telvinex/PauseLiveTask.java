/*
 * Wraps a pause-live request as a Runnable, so the call on the MediaPlayer's inner player can be
 * queued and made later.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class PauseLiveTask implements Runnable {

    private MediaPlayer player;

    PauseLiveTask(MediaPlayer player) {
        this.player = player;
    }
    @Override
    public final void run() {
    	// Calls pauseLive on the wrapped player.
    	this.player.player.pauseLive();
    }
}
