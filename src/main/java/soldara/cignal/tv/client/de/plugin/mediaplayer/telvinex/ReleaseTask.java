/*
 * Calls release on the player held by the owning MediaPlayer, which must already be created.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class ReleaseTask implements Runnable {

    private MediaPlayer player;

    ReleaseTask(MediaPlayer player) {
        this.player = player;
    }
    @Override
    public final void run() {
        this.player.player.release();
    }
}
