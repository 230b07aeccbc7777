package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class ZapTask implements Runnable {

    private MediaPlayer player;
    private final String url;

    ZapTask(MediaPlayer player, String url) {
        this.player = player;
        this.url = url;
    }
    @Override
    public final void run() {
    	// Passes the URL to zap on the wrapped player.
    	this.player.player.zap(url);
    }
}
