/*
 * Captures a display rectangle when created and later passes it unchanged to the player's resize,
 * in the order left, top, width, height.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class SetDisplayRectTask implements Runnable {

    private MediaPlayer player;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    SetDisplayRectTask(MediaPlayer player, int left, int top, int width, int height) {
        this.player = player;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
    @Override
    public final void run() {
        this.player.player.resize(this.left, this.top, this.width, this.height);
    }
}
