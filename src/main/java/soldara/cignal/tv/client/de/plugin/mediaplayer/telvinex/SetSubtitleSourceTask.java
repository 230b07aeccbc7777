package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class SetSubtitleSourceTask implements Runnable {

    private MediaPlayer player;
    private final String path;

    SetSubtitleSourceTask(MediaPlayer player, String path) {
        this.player = player;
        this.path = path;
    }
    @Override
    public final void run() {
    	// Passes the path to zap on the wrapped player.
    	this.player.player.zap(path);
    }
}
