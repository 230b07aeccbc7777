/*
 * Applies an audio track choice from script arguments to the player and reports the outcome
 * through the callback.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

final class SelectAudioTask implements Runnable {

    private MediaPlayer player;
    private final JSONArray arguments;
    private final CallbackContext callback;

    SelectAudioTask(MediaPlayer player, final JSONArray args, CallbackContext ctx) {
        this.player = player;
        this.arguments = args;
        this.callback = ctx;
    }

    @Override
    public final void run() {
        try {
            // If the first argument reads "null", the audio track is cleared. Otherwise it must be
            // a JSON object, which is parsed into an AudioTrack whose trackId stays 0.
            if (arguments.getString(0).equals("null")) {
                LOG.i("MediaPlayer", "Select no audio stream");
                player.player.setAudioTrack(null);
            } else {
                player.player.setAudioTrack(new AudioTrack(arguments.getJSONObject(0)));
            }
            callback.sendPluginResult(new PluginResult(PluginResult.Status.OK));
        } catch (JSONException jex) {
            // A missing first argument or a non-object value ends up here before setAudioTrack
            // runs, so the track is left unchanged.
            callback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }
}
