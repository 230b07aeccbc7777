/*
 * Maps action names from the web layer, dispatched in execute, onto the player object held in
 * player, and reports player state back. Most commands post task objects to the activity's main
 * looper and return OK at once, while getPosition waits on a latch for its task's value. State
 * updates go to the callback saved by setCallback, which is kept open. Default audio and subtitle
 * languages are stored in SharedPreferences as index-prefixed string sets. Lifecycle hooks pause,
 * resume or release playback depending on stream type and the paused and restartRequested flags.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soldara.cignal.tv.client.de.MainActivity;
import soldara.cignal.tv.client.de.plugin.mediaplayer.PlayerState;
import soldara.cignal.tv.client.de.plugin.mediaplayer.PlaybackState;
import soldara.cignal.tv.client.de.plugin.mediaplayer.StreamType;

public class MediaPlayer extends CordovaPlugin {
	/**
	 * Assigned only in onResume and only while still null, so it holds the first instance that
	 * resumed; getInstance returns null until then.
	 */
	private static MediaPlayer instance;
	/**
	 * Set by the setCallback action; onPlayerStateChanged sends every state update to it.
	 */
	private String callbackId;
	/**
	 * Set by the pause action and cleared when a PLAYING state arrives; while true, onResume does
	 * not post a ResumeTask.
	 */
	private boolean paused = false;
	TelviNexPlayer player;
	MainActivity activity;
	private KeyguardManager keyguardManager = null;
	private boolean resumed = false;
	/**
	 * Cleared by the play action and set through setRestartRequested; in onPause it sends an LTV
	 * stream down the ordinary pause path.
	 */
	boolean restartRequested = false;
	/**
	 * Stays -1 until initialize reads the current configuration; onConfigurationChanged ignores
	 * changes while it is -1.
	 */
	private int orientation = -1;

	// Prefixes the position so the stored set can be sorted back into order.
	private static String tagWithIndex(final int index, final String tag) {
		// For example, index 2 and "fra" give "2_fra".
		return new StringBuilder().append(index).append("_").append(tag)
				.toString();
	}

	/**
	 * Returns null for a null set. After sorting with TrackKeyComparator, keeps the text between
	 * the first and second underscore, so "0_eng" yields "eng" and "1_pt_BR" would yield "pt".
	 */
	private ArrayList<String> sortedLanguages(Set<String> languages) {
		if (languages != null) {
			ArrayList<String> list = new ArrayList<>(languages);
			Collections.sort(list, new TrackKeyComparator(this));
			ArrayList<String> returnValue = new ArrayList<>();

			for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
				returnValue.add(iterator.next().split("_")[1]);
			}

			return returnValue;
		}

		return null;
	}

	private void activatePigRect(int x1, int y1, int w, int h) {
		runOnUiThread(new SetDisplayRectTask(this, x1, y1, w, h));
	}

	private void runOnUiThread(Runnable r) {
		// The Handler queues the task on the main looper without waiting for it, and tasks run in
		// the order posted; activity must already be set by initialize.
		new Handler(activity.getMainLooper()).post(r);
	}

	/**
	 * Stores the first argument's codes index-tagged, since a string set keeps no order. An empty
	 * list leaves any earlier value in place, and a parse error is only logged, so the caller
	 * still gets OK.
	 */
	private void storeDefaultAudioLanguages(JSONArray data) {
		try {
			JSONArray languages = data.getJSONArray(0);
			String[] codesArray = new String[languages.length()];

			for (int i = 0; i < languages.length(); ++i) {
				codesArray[i] = tagWithIndex(i, languages.getString(i));
			}

			if (codesArray.length != 0) {
				Set<String> codesSet = new LinkedHashSet<>(Arrays.asList(codesArray));
				SharedPreferences prefs = activity.getSharedPreferences(
						"VOMP_PrefsFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();

				ed.remove("default_audio_language");
				ed.commit();
				ed.putStringSet("default_audio_language", codesSet);
				ed.commit();
			}
		} catch (JSONException ex) {
			LOG.e("MediaPlayer", "failed parse JSON object: " + data.toString());
		}
	}

	static void setRestartRequested(MediaPlayer player, boolean requested) {
		player.restartRequested = requested;
	}

	public static MediaPlayer getInstance() {
		return instance;
	}

	private void pausePlayback() {
		runOnUiThread(new PauseTask(this));
	}

	private void stopPlayback() {
		runOnUiThread(new ReleaseTask(this));
	}

	/**
	 * Gives an empty array when there is no player; otherwise one JSON entry per track, in the
	 * player's order.
	 */
	private JSONArray getAudioList() {
		JSONArray audioInfo = new JSONArray();
		if (this.player != null) {
			ArrayList<AudioTrack> infos = this.player.getAudioTracks();

			for (Iterator<AudioTrack> iterator = infos.iterator(); iterator.hasNext();) {
				AudioTrack info = iterator.next();
				audioInfo.put(info.toJson());
			}
		}

		return audioInfo;
	}

	private PluginResult getSubtitlesList() {
		JSONArray subtitles = new JSONArray();
		if (this.player != null) {
			ArrayList<SubtitleLanguage> list = this.player.getSubtitleTracks();
			Iterator<SubtitleLanguage> iterator = list.iterator();

			while (iterator.hasNext()) {
				SubtitleLanguage subtitle = iterator.next();
				subtitles.put(subtitle.toJson());
			}
		}

		PluginResult result = new PluginResult(PluginResult.Status.OK,
				subtitles);
		return result;
	}

	/**
	 * Waits until the latch handed to GetPositionTask reaches zero, then reads resultStore; on the
	 * main thread it would wait for a task queued behind itself. An interrupt yields 0.0.
	 */
	private float getPosition() {
		final CountDownLatch signal = new CountDownLatch(1);
		final float[] resultStore = new float[1];
		float result = 0.0F;
		this.runOnUiThread(new GetPositionTask(this, resultStore, signal));

		try {
			signal.await();
			result = resultStore[0];
		} catch (InterruptedException ex) {
		}

		return result;
	}

	/**
	 * Sends a state and message object with the state lowercased, e.g. PLAYING becomes "playing";
	 * keepCallback leaves the web callback registered for later updates. A PLAYING state also
	 * clears paused, so a later onResume may resume again.
	 */
	public final void onPlayerStateChanged(PlayerState state) {
		try {
			JSONObject json = new JSONObject();
			json.put("state", state.getState().toString().toLowerCase());
			json.put("message", state.getMessage().toString());
			if (state.getState().toString()
					.equals(PlaybackState.PLAYING.toString())) {
				this.paused = false;
			}

			PluginResult result = new PluginResult(PluginResult.Status.OK, json);
			result.setKeepCallback(true);
			this.webView.sendPluginResult(result, this.callbackId);
		} catch (JSONException ex) {
			LOG.e("MediaPlayer", "MediaPlayer callback failed " + ex);
		}

	}

	public final boolean isResumed() {
		return resumed;
	}

	/**
	 * Null if no default was ever stored; otherwise the codes sorted by TrackKeyComparator.
	 */
	public final ArrayList<String> getDefaultAudioLanguages() {
		SharedPreferences prefs = activity.getSharedPreferences(
				"VOMP_PrefsFile", Context.MODE_PRIVATE);
		Set<String> languages = prefs.getStringSet("default_audio_language", null);
		return sortedLanguages(languages);
	}

	public final ArrayList<String> getDefaultSubtitleLanguages() {
		SharedPreferences prefs = activity.getSharedPreferences(
				"VOMP_PrefsFile", Context.MODE_PRIVATE);
		Set<String> languages = prefs.getStringSet("default_subtitle_language", null);
		return sortedLanguages(languages);
	}

	/**
	 * Returns false only for unrecognized actions; every other branch returns true and sends its
	 * result, except setAudioLanguage, whose result stays null and is not sent here.
	 */
	@Override
	public boolean execute(final String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		PluginResult result;
		if (action.equals("setUrl")) {
			String url = data.getString(0);
			// Without a player the URL is dropped, but OK is still returned.
			if (this.player != null) {
				this.runOnUiThread(new OpenSourceTask(this, url));
			}

			result = new PluginResult(PluginResult.Status.OK);
		} else if (action.equals("setCallback")) {
			this.callbackId = callbackContext.getCallbackId();
			// NO_RESULT with keepCallback answers nothing yet but keeps this callback open for
			// onPlayerStateChanged.
			result = new PluginResult(PluginResult.Status.NO_RESULT);
			result.setKeepCallback(true);
		} else if (action.equals("play")) {
			// Cleared before the task is posted, so a later onPause on an LTV stream posts
			// PauseLiveTask.
			this.restartRequested = false;
			this.runOnUiThread(new PlayTask(this, data));
			result = new PluginResult(PluginResult.Status.OK);
		} else if (action.equals("zap")) {
			String url = data.getString(0);
			this.runOnUiThread(new ZapTask(this, url));
			result = new PluginResult(PluginResult.Status.OK);
		} else if (action.equals("pause")) {
			// Set before the task runs, so a following onResume already sees it and skips
			// resuming.
			this.paused = true;
			this.pausePlayback();
			result = new PluginResult(PluginResult.Status.OK);
		} else if (action.equals("getDuration")) {
			result = new PluginResult(PluginResult.Status.OK,
					this.player.getDuration() / 1000);
		} else if (action.equals("getPosition")) {
			result = new PluginResult(PluginResult.Status.OK, this.getPosition());
		} else if (action.equals("getSpeed")) {
			// Speed is always reported as 1, and the only scale offered is 1.
			result = new PluginResult(PluginResult.Status.OK, Integer.valueOf(1));
		} else if (action.equals("getScales")) {
			JSONArray scales = new JSONArray();
			scales.put(1);
			result = new PluginResult(PluginResult.Status.OK, scales);
		} else if (action.equals("teardown")) {
			this.stopPlayback();
			result = new PluginResult(PluginResult.Status.OK);
		} else if (action.equals("activatePIG")) {
			this.activatePigRect(data.getInt(0), data.getInt(1),
					data.getInt(2), data.getInt(3));
			result = new PluginResult(PluginResult.Status.OK);
		} else if (action.equals("deactivatePIG")) {
			this.activatePigRect(0, 0, -1, -1);
			result = new PluginResult(PluginResult.Status.OK);
		} else if (action.equals("getAudioList")) {
			result = new PluginResult(PluginResult.Status.OK,
					this.getAudioList());
		} else {
			JSONObject lang;
			if (action.equals("getAudioLanguage")) {
				lang = null;
				if (this.player != null) {
					AudioTrack selected = this.player.getSelectedAudioTrack();
					if (selected != null) {
						lang = selected.toJson();
					}
				}

				// No player or no selected track yields an OK result carrying null.
				if (lang == null) {
					result = new PluginResult(PluginResult.Status.OK,
							(String) null);
				} else {
					result = new PluginResult(PluginResult.Status.OK, lang);
				}
			} else if (action.equals("setAudioLanguage")) {
				if (this.player != null) {
					// callbackContext goes to the task because this branch sends no result itself;
					// without a player nothing is sent.
					this.runOnUiThread(new SelectAudioTask(this, data,
							callbackContext));
				}

				result = null;
			} else if (action.equals("setDefaultAudioLanguage")) {
				this.storeDefaultAudioLanguages(data);
				result = new PluginResult(PluginResult.Status.OK);
			} else if (action.equals("getSubtitlesList")) {
				result = this.getSubtitlesList();
			} else if (action.equals("getSubtitleLanguage")) {
				if (this.player != null) {
					SubtitleLanguage subtitle = player
							.getSelectedSubtitleTrack();
					if (subtitle == null) {
						result = new PluginResult(PluginResult.Status.OK,
								(String) null);
					} else {
						result = new PluginResult(PluginResult.Status.OK,
								subtitle.toJson());
					}
				} else {
					result = new PluginResult(PluginResult.Status.OK,
							(String) null);
				}
			} else {
				String code;
				if (action.equals("setSubtitleLanguage")) {
					lang = new JSONObject();
					// A JSON null comes back from getString as the text "null", and an empty
					// object is then passed to SubtitleLanguage.
					if (!data.getString(0).equals("null")) {
						lang = data.getJSONObject(0);
					}

					SubtitleLanguage subtitle = new SubtitleLanguage(lang);
					this.runOnUiThread(new SelectSubtitleTask(this, subtitle));
					result = new PluginResult(PluginResult.Status.OK);
				} else if (action.equals("setDefaultSubtitleLanguage")) {
					JSONArray languages = data.getJSONArray(0);
					ArrayList<String> codes = new ArrayList<>();

					for (int i = 0; i < languages.length(); ++i) {
						code = tagWithIndex(i, languages.getString(i));
						codes.add(code);
					}

					LinkedHashSet<String> codesSet;
					// An empty list stores an empty set and replaces any earlier default, unlike
					// the audio default, which is left as it was when the list is empty.
					if ((codes == null) || (codes.size() == 0)) {
						codesSet = new LinkedHashSet<>();
					} else {
						codesSet = new LinkedHashSet<>(codes);
					}

					SharedPreferences prefs = this.activity
							.getSharedPreferences("VOMP_PrefsFile", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = prefs.edit();
					ed.remove("default_subtitle_language");
					ed.commit();
					ed.putStringSet("default_subtitle_language", codesSet);
					ed.commit();
					result = new PluginResult(PluginResult.Status.OK);
				} else {
					return false;
				}
			}
		}

		if (result != null) {
			callbackContext.sendPluginResult(result);
		}

		return true;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// activity must be set before runOnUiThread, which uses its main looper; the cast fails if
		// the host activity is not a MainActivity.
		this.activity = (MainActivity) this.cordova.getActivity();
		this.runOnUiThread(new CreatePlayerTask(this));
		this.orientation = this.cordova.getActivity().getResources()
				.getConfiguration().orientation;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a change from the recorded orientation resizes the display, e.g. portrait to
		// landscape, and the recorded value is updated for the next comparison.
		if (this.orientation != -1
				&& this.orientation != newConfig.orientation) {
			this.orientation = newConfig.orientation;
			this.player.updateDisplaySize();
		}

	}

	@Override
	public void onDestroy() {
		// The release is only queued on the main looper, so it does not complete within this call.
		this.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onPause(boolean multitasking) {
		this.resumed = false;
		if (Boolean.valueOf("true").booleanValue()) {
			if (this.player != null) {
				// LTV streams get PauseLiveTask unless a restart was requested, in which case they
				// get the ordinary pause; VOD always gets the ordinary pause, and UNKNOWN gets
				// nothing.
				if (this.player.getProgramType() == StreamType.LTV) {
					if (!this.restartRequested) {
						this.runOnUiThread(new PauseLiveTask(this));
					} else {
						this.pausePlayback();
					}
				} else if (this.player.getProgramType() == StreamType.VOD) {
					this.pausePlayback();
				}
			}
		} else {
			this.stopPlayback();
		}

		super.onPause(multitasking);
	}

	@Override
	public void onResume(boolean multitasking) {
		this.resumed = true;
		if (instance == null) {
			instance = this;
		}

		if (this.keyguardManager == null) {
			this.keyguardManager = (KeyguardManager) this.activity
					.getSystemService(Context.KEYGUARD_SERVICE);
		}

		// While the keyguard restricts input, neither the base onResume nor the playback resume
		// runs, though resumed is already true.
		if (!this.keyguardManager.inKeyguardRestrictedInputMode()) {
			super.onResume(multitasking);
			// Resume happens only if the web side did not pause playback.
			if (Boolean.valueOf("true").booleanValue() && !this.paused) {
				this.runOnUiThread(new ResumeTask(this));
			}

		}
	}
}
