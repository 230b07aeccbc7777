/*
 * On its first run only, creates the TelviNexPlayer for the owning MediaPlayer, passing it that
 * MediaPlayer and its activity; later runs keep the existing instance.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class CreatePlayerTask implements Runnable {

    private MediaPlayer player;

    CreatePlayerTask(MediaPlayer player) {
        this.player = player;
    }
    @Override
    public final void run() {
        if (this.player.player == null) {
            this.player.player = new TelviNexPlayer(this.player, this.player.activity);
        }
    }
}
