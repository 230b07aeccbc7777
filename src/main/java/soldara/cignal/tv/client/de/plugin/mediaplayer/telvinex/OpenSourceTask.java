/*
 * Hands the given URL to the player through setUrl. The player must already exist, since it is
 * used without a null check.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class OpenSourceTask implements Runnable {

    private MediaPlayer player;
    private final String url;

    OpenSourceTask(MediaPlayer player, String newUrl) {
        this.player = player;
        this.url = newUrl;
    }
    @Override
    public final void run() {
        this.player.player.setUrl(url);
    }
}
