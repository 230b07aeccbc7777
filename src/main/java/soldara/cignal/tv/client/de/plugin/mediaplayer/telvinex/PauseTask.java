/*
 * Pauses the player held by the owning MediaPlayer, which must already be created.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class PauseTask implements Runnable {

    private MediaPlayer player;

    PauseTask(MediaPlayer player) {
        this.player = player;
    }
    @Override
    public final void run() {
        this.player.player.pause();
    }
}
