/*
 * Packages a resume request as a Runnable; the MediaPlayer's player field is read only when run
 * executes, not when the task is built.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

/**
 * Resumes the wrapped player when run.
 */
final class ResumeTask implements Runnable {

    private MediaPlayer player;

    ResumeTask(MediaPlayer player) {
        this.player = player;
    }
    @Override
    public final void run() {
        this.player.player.resume();
    }
}
