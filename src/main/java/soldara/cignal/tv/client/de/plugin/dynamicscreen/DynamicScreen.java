/*
 * Exposes screen control to JavaScript as Cordova actions: switching fullscreen, reporting whether
 * fullscreen is on, locking and unlocking orientation, and reporting orientation and screen and
 * viewport sizes. Window changes are passed to FullScreenRunnable, OrientationRunnable and
 * UnlockOrientationRunnable on the UI thread, and those call back into this plugin's activity
 * field and helper methods. initialize must run before execute, because it sets activity and seeds
 * orientationState with the current orientation in the JavaScript numbering.
 * onConfigurationChanged keeps that state current and fires deviceOrientationDidChange when the
 * mapped value changes.
 */
package soldara.cignal.tv.client.de.plugin.dynamicscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soldara.cignal.tv.client.de.MainActivity;
import soldara.cignal.tv.client.de.net.ConnectionMonitor;
import soldara.cignal.tv.client.de.net.DeviceInfo;

/**
 * Cordova plugin for setting fullscreen mode and orientation lock.
 * <p/>
 * Screen orientations of the JavaScript API: 1 = portrait, 2 = landscape,
 * 3 = reversed portrait, 4 = reversed landscape.
 */
public class DynamicScreen extends CordovaPlugin {

	/**
	 * Package-visible so the runnables can reach the activity; it is set only in initialize, so it
	 * is null before that.
	 */
	MainActivity activity;
	/**
	 * Viewport size in density-independent units from the previous getSize call; both start at 0,
	 * so the first call with a non-zero web view size always triggers a redraw.
	 */
	private float lastViewPortWidth;
	private float lastViewPortHeight;
	/**
	 * Holds the current orientation in the JavaScript numbering and whether the page has locked
	 * it; initialize replaces the starting state.
	 */
	private ConnectionMonitor orientationState = new ConnectionMonitor(0, false);
	/**
	 * Last Configuration.orientation seen, so onConfigurationChanged skips configuration changes
	 * that leave the orientation value the same.
	 */
	private int lastOrientation = 0;

	/**
	 * Maps an ActivityInfo.SCREEN_ORIENTATION_XXX value to the screen orientation
	 * value of the JavaScript API.
	 * @param orientation
	 *            the value of ActivityInfo.SCREEN_ORIENTATION_XXX
	 * @return the screen orientation of the JavaScript API or orientation, if no mapping is available
	 */
	private static int mapOrientation(final int orientation) {
		int result;

		// For example, SCREEN_ORIENTATION_REVERSE_LANDSCAPE gives 4; any unmapped value such as
		// SCREEN_ORIENTATION_USER passes through unchanged, so callers can get values outside 1 to
		// 4.
		switch (orientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				result = 2;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				result = 1;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
				result = 4;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
				result = 3;
				break;
			default:
				result = orientation;
				break;
		}
		return result;
	}
	
	/**
	 * Fullscreen counts only when the window's FLAG_FULLSCREEN and the web view's HIDE_NAVIGATION
	 * bit are both set, so hiding just one reports false; getSize reads the result back from its
	 * message.
	 */
	private PluginResult isFullScreen() {
		// Get the Window
		final Window myWindow = this.cordova.getActivity().getWindow();
		
		final WindowManager.LayoutParams winParams = myWindow.getAttributes();
		
		// Is the status bar hidden?
		final boolean statusBarIsHidden = (winParams.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
		
		// Is the nav bar hidden?
		final int uiOptions = this.webView.getSystemUiVisibility();
		final boolean navBarIsHidden = (uiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
		
		PluginResult result = new PluginResult(Status.OK, statusBarIsHidden && navBarIsHidden);
		return result;

	}

	/**
	 * Shows or hides the navigation bar of the web view.
	 * @param visible
	 *            true to show the navigation bar
	 */
	void setNavigationVisible(final boolean visible) {
		// SYSTEM_UI_FLAG_VISIBLE is 0, so either branch replaces the whole visibility mask and
		// clears any other system UI flags set earlier.
		final int uiVisibility = visible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		this.activity.getWebView().setSystemUiVisibility(uiVisibility);
	}

	private PluginResult getOrientation() {
		PluginResult result;
		try {
			final JSONObject initResult = new JSONObject();
			initResult.put("orientation", this.orientationState.getNormalizedState());
			// The system auto-rotate setting is 1 when on; if the setting is missing the default 0
			// is used, which counts as locked.
			final boolean orientationLockSystem = Settings.System.getInt(this.activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
			// Reports locked when the page locked the orientation or when system auto-rotate is
			// off.
			initResult.put("orientationLock", this.orientationState.isLocked() || !orientationLockSystem);

			result = new PluginResult(Status.OK, initResult);
		} catch (JSONException e1) {
			result = new PluginResult(Status.JSON_EXCEPTION);
		}
		return result;
	}

	/**
	 * Tells the page that the fullscreen graphics changed.
	 */
	void fireFullscreenGraphicsChange() {
		// webView is only available after initialize, so calls made before that send no event.
		if (this.webView != null) {
			this.webView.sendJavascript("cordova.fireWindowEvent('fullscreenGraphicsChange');");
		}
	}

	private PluginResult getSize() {
		PluginResult result;
		try {
			final JSONObject resultJSON = new JSONObject();
			// Sizes are divided by density to give density-independent pixels, e.g. 1080 px at
			// density 3.0 gives 360.
			final float density = this.activity.getResources().getDisplayMetrics().density;
			final Display display = this.activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			// Get the real screen size 
			display.getRealSize(size);
			
			// getRealSize includes areas under the system bars, so screen size can exceed the
			// viewport size.
			resultJSON.put("screenWidth", size.x / density);
			resultJSON.put("screenHeight", size.y / density);
			
			float newViewPortWidth = this.webView.getWidth() / density;
			float newViewPortHeight = this.webView.getHeight() / density;
			resultJSON.put("viewPortWidth", newViewPortWidth);
			resultJSON.put("viewPortHeight", newViewPortHeight);
			// Horizontal gap between screen and web view widths, e.g. (1920 - 1800) / 2.0 = 60.
			resultJSON.put("viewPortX", (size.x - this.webView.getWidth()) / density);
			
			// The boolean comes back as the text true or false and is parsed here.
			boolean isFullScreen = Boolean.valueOf(this.isFullScreen().getMessage());
			if (isFullScreen) {
				resultJSON.put("viewPortY", 0);
			} else {
				// When not fullscreen the viewport starts below the status bar; max keeps a
				// negative height from giving a negative offset.
				final float offsetY = DeviceInfo.getStatusBarHeight(this.activity) / density;
				resultJSON.put("viewPortY", Math.max(0.0f, offsetY));
			}
			
			// Only a changed viewport size asks for a redraw; postInvalidate can be called from a
			// thread other than the UI thread, which execute may run on.
			if (this.lastViewPortWidth != newViewPortWidth || this.lastViewPortHeight != newViewPortHeight) {
				this.webView.postInvalidate();
				this.lastViewPortWidth = newViewPortWidth;
				this.lastViewPortHeight = newViewPortHeight;
			}
			result = new PluginResult(Status.OK, resultJSON);
		} catch (JSONException ex) {
			result = new PluginResult(Status.JSON_EXCEPTION);
		}

		return result;

	}

	/**
	 * @return the current screen orientation as ActivityInfo.SCREEN_ORIENTATION_XXX value
	 */
	private int getDeviceOrientation() {
		// The same rotation means different orientations on devices whose natural orientation is
		// portrait and on those whose natural orientation is landscape, so the current width and
		// height are used to tell the two apart.
		final int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
		int result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		final DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		// if the device's natural orientation is portrait:
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
		  || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
			// Natural portrait: a phone at ROTATION_90 with 1920x1080 metrics gives
			// SCREEN_ORIENTATION_LANDSCAPE.
			switch (rotation) {
				case Surface.ROTATION_0:
					result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				default:
					LOG.e("DynamicScreen", "Unknown screen orientation. Defaulting to portrait.");
					result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
			}
		} else {
			// Natural landscape: at ROTATION_0 with 1920x1080 metrics gives LANDSCAPE, and at
			// ROTATION_90 gives PORTRAIT. A square display also falls into this branch.
			switch (rotation) {
				case Surface.ROTATION_0:
					result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_180:
					result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				default:
					LOG.e("DynamicScreen", "Unknown screen orientation. Defaulting to landscape.");
					result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
			}
		}
		return result;
	}

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// An unknown action returns false, which tells Cordova the action is not handled.
		boolean result = false;

		PluginResult pluginResult = null;
		if ("setFullScreen".equals(action)) {
			final boolean fullscreen = args.getBoolean(0);
			final Activity theActivity = this.cordova.getActivity();
			// prevFlags is either 0 or FLAG_FULLSCREEN. Both it and prevUi are captured now, so
			// the runnable decides from the state at the time of the call, not the state when it
			// later runs.
			final int prevFlags = theActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
			final int prevUi = this.webView.getSystemUiVisibility();
			theActivity.runOnUiThread(new FullScreenRunnable(this, fullscreen, prevFlags, theActivity, prevUi));
			pluginResult = new PluginResult(Status.OK);
		} else if ("isFullScreen".equals(action)) {
			pluginResult = this.isFullScreen();
		} else if ("lockOrientation".equals(action)) {
			final int orientation = args.getInt(0);
			// The lock flag is set even for 3, 4 or other values: they map to USER, which
			// OrientationRunnable ignores, yet getOrientation then reports locked.
			this.orientationState.setLocked(true);
			int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			if (2 == orientation) {
				// landscape: keep a reversed landscape
				screenOrientation = this.orientationState.getState() == 4 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				  : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (1 == orientation) {
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				// other orientations are not locked
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
			}
			// Orientation changes are made on the UI thread; this method returns OK without
			// waiting for it.
			this.activity.runOnUiThread(new OrientationRunnable(this, screenOrientation));
			pluginResult = new PluginResult(Status.OK);
		} else if ("unlockOrientation".equals(action)) {
			// Clearing the flag here means getOrientation reports unlocked at once, unless system
			// auto-rotate is off.
			this.orientationState.setLocked(false);
			this.activity.runOnUiThread(new UnlockOrientationRunnable(this));
			pluginResult = new PluginResult(Status.OK);
		} else if ("getOrientation".equals(action)) {
			pluginResult = this.getOrientation();
		} else if ("getSize".equals(action)) {
			pluginResult = this.getSize();
		} else {
			result = false;
		}

		// Only actions that built a result send it and return true.
		if (pluginResult != null) {
			callbackContext.sendPluginResult(pluginResult);
			result = true;
		}

		return result;
	}

	@Override
	public void initialize(final CordovaInterface ci, final CordovaWebView view) {
		super.initialize(ci, view);
		this.activity = (MainActivity) this.cordova.getActivity();
		// Seeds the state so that getOrientation and lockOrientation have a value before any
		// configuration change.
		this.orientationState.setState(DynamicScreen.mapOrientation(getDeviceOrientation()));
		this.lastOrientation = this.activity.getResources().getConfiguration().orientation;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// A turn from portrait to landscape fires the event when the mapped value goes from 1 to
		// 2. A 180-degree turn leaves Configuration.orientation the same and is not checked here.
		if (newConfig.orientation != this.lastOrientation) {
			int newOrientation = DynamicScreen.mapOrientation(getDeviceOrientation());
			if (newOrientation != this.orientationState.getState()) {
				this.orientationState.setState(newOrientation);
				if (this.webView != null) {
					this.webView.sendJavascript("cordova.fireWindowEvent('deviceOrientationDidChange');");
				}
			}
			// Updated even when no event fired, so the next change is compared against the current
			// orientation.
			this.lastOrientation = newConfig.orientation;
		}
		// Runs after the orientation check, so the base class still sees every configuration
		// change.
		super.onConfigurationChanged(newConfig);
	}

}
