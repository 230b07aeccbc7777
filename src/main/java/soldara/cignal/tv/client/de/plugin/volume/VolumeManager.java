/*
 * Exposes the Android music stream volume to JavaScript as a percentage, converting to and from
 * the stream's index scale through its maximum index. Mute is emulated by saving the current
 * percentage and setting the volume to zero; unmute restores the saved value, and isMuted only
 * checks for zero volume.
 */
package soldara.cignal.tv.client.de.plugin.volume;

import android.content.Context;
import android.media.AudioManager;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class VolumeManager extends CordovaPlugin {

  private int volumeIndex = -1;
  /**
   * -1 means no percentage has been saved yet, which blocks unmute.
   */
  private int savedVolumePercent = -1;

  private int getVolumePercent() {
    // With maximum index 15, index 7 gives 7 * 6.667 = 46.67, truncated to 46.
    return (int)((float)getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC) * (100/(float)getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
  }

  private PluginResult setVolumePercent(int percent) {
    // Rounds to the nearest index, so 46 percent with maximum 15 gives 6.9, rounded to 7;
    // percentages between steps snap to one.
    volumeIndex = Math.round(percent/(100/(float)getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
    getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volumeIndex, 0);
      return new PluginResult(PluginResult.Status.OK);
  }

  private PluginResult setMuted(boolean muted) {
    if (muted && getVolumePercent() > 0) {
      // Unmute passes the saved percentage back to setVolumePercent.
      savedVolumePercent = getVolumePercent();
      setVolumePercent(0);
      // Stores the index for the saved percentage, truncated rather than rounded.
      volumeIndex = (int)((float)savedVolumePercent / (100/(float)getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
    } else if (!muted && getVolumePercent() == 0 && savedVolumePercent >= 0) {
      setVolumePercent(savedVolumePercent);
    }    
    return new PluginResult(PluginResult.Status.OK);
  }

  private AudioManager getAudioManager() {
    return (AudioManager) webView.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext cbc)
      throws JSONException {
    PluginResult r = null;

    if (action.equals("setVolume")) {
      r = setVolumePercent(args.getInt(0));
    } else if (action.equals("getVolume")) {
      r = new PluginResult(PluginResult.Status.OK, getVolumePercent());
    } else if (action.equals("mute")) {
      r = setMuted(true);
    } else if (action.equals("unmute")) {
      r = setMuted(false);
    } else if (action.equals("isMuted")) {
      r = new PluginResult(PluginResult.Status.OK, getVolumePercent() == 0);
    }
    cbc.sendPluginResult(r);
    return true;
  }
}
