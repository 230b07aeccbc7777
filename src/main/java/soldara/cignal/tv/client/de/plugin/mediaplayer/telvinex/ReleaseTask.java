package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

/**
 * Resumes the wrapped player when run.
 */
final class ReleaseTask implements Runnable {

    private MediaPlayer player;

    ReleaseTask(MediaPlayer player) {
        this.player = player;
    }
    @Override
    public final void run() {
        this.player.player.resume();
    }
}
