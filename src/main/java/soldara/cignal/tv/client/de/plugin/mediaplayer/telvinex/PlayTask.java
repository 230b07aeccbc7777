/*
 * Starts playback unless the stream is live, then seeks to a start offset if the first argument
 * gives one.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import org.apache.cordova.api.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlayTask implements Runnable {

	private MediaPlayer player;
	private final JSONArray arguments;

	PlayTask(MediaPlayer player, final JSONArray args) {
		this.player = player;
		this.arguments = args;
	}

	@Override
	public final void run() {
		if (this.player.player.isLiveStream() == false) {
			this.player.player.play();
		}

		if (arguments != null && arguments.length() > 0) {
			try {

				double offset;
				if (arguments.get(0) != JSONObject.NULL) {
					double currentPlayerPos = arguments.getDouble(0);
					// clamp negative positions to the start
					if (currentPlayerPos < 0) {
						currentPlayerPos = 0.0;
					}
					offset = currentPlayerPos;
				} else {
					// A JSON null as the first argument gives -1, which skips the seek below.
					offset = -1;
				}

				if (offset >= 0) {
                    // Marks a restart on the owning player before seeking. The offset is scaled by
                    // 1000, so 12.5 becomes seekTo(12500) and -3 is clamped to seekTo(0).
                    MediaPlayer.setRestartRequested(this.player, true);
                    
                    this.player.player.seekTo((int) (offset * 1000));
				}
			} catch (JSONException e) {
				LOG.e("MediaPlayer", e.getMessage());
			}
		}
	}
}
