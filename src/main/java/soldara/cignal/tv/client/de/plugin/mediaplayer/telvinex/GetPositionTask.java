/*
 * Reads the current player position, divides it by 1000 and stores it in result[0]. It then counts
 * the latch down so that a thread returning from await sees the stored value.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import java.util.concurrent.CountDownLatch;

final class GetPositionTask implements Runnable {

    private MediaPlayer player;
    private final float[] result;
    private final CountDownLatch latch;

    GetPositionTask(MediaPlayer player, float[] result, CountDownLatch latch) {
        this.player = player;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void run() {
        this.result[0] = ((float) this.player.player.getPosition()) / 1000f;
        this.latch.countDown();
    }
}
