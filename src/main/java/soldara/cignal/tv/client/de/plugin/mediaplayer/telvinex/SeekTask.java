/*
 * Moves the wrapped player to a target position. Inside the duration it starts 5000 before the
 * target, and at or past the duration it goes to the duration itself.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class SeekTask implements Runnable {

    private TelviNexPlayer player;
    private final long position;
    private final int duration;

    SeekTask(TelviNexPlayer player, long pos, int duration) {
        this.player = player;
        this.position = pos;
        this.duration = duration;
    }

    @SuppressWarnings("deprecation")
	@Override
    public final void run() {

        // For example, position 12000 with duration 60000 gives SetPos(7000), while position 3000
        // gives -2000, which is clamped to 0.
        if (this.position < this.duration) {
            int i = (int) (this.position - 5 * 1000);
            i = Math.max(0, i);
             this.player.player.SetPos(i);
             
        } else {
        	 this.player.player.SetPos(this.duration);
        }
        
    }
}
