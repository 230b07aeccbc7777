package soldara.cignal.tv.client.de.plugin.devicediscovery;

import android.content.pm.ActivityInfo;
import android.util.Log;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;

import soldara.cignal.tv.client.de.ErrorPageHelper;
import soldara.cignal.tv.client.de.MainActivity;
import soldara.cignal.tv.client.de.SplashScreen;
import soldara.cignal.tv.client.de.net.DeviceInfo;

/**
 * Cordova plugin to discover the device type and device parameters.
 * 
 * getScreenSize: returns the screen size.
 * getScreenDensity: returns the screen density.
 * getDeviceType: returns the device class.
 * getTouchCapability: returns the input type.
 * getClientId: returns a hardware id.
 * getModelId: returns a model id.
 * getClientIdType: returns a type for the hardware id.
 * getSupportedStreamType: returns supported stream formats.
 * getPlatform: returns the platform.
 * displaySplashScreen: shows or hides the splash screen.
 * getUpgradeUrl: returns a url for an upgrade.
 * showUpgradePage: shows the upgrade page.
 * suppressBackKey: does nothing.
 * goBack: moves the task to the back.
 */
public class DeviceDiscovery extends CordovaPlugin {

	private MainActivity activity;

	@Override
	public void initialize(final CordovaInterface ci, final CordovaWebView view) {
		super.initialize(ci, view);
		this.activity = (MainActivity) ci.getActivity();
	}

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		PluginResult result = null;
		if (action.equals("getDeviceType")) {
			result = new PluginResult(Status.OK, DeviceInfo.getDeviceClass());
		} else if (action.equals("getScreenSize")) {
			result = new PluginResult(Status.OK, DeviceInfo.getScreenSizeInches(this.cordova.getActivity()));
		} else if (action.equals("getScreenDensity")) {
			result = new PluginResult(Status.OK, DeviceInfo.getDensityDpi(this.cordova.getActivity()));
		} else if (action.equals("getClientId")) {
			result = new PluginResult(Status.OK, DeviceInfo.getDeviceId(this.cordova.getActivity()));
		} else if (action.equals("getClientIdType")) {
			result = new PluginResult(Status.OK, DeviceInfo.getDeviceType());
		} else if (action.equals("getModelId")) {
			result = new PluginResult(Status.OK, DeviceInfo.getOsName());
		} else if (action.equals("getSupportedStreamType")) {
			result = new PluginResult(Status.OK, DeviceInfo.getStreamFormats());
		} else if (action.equals("getTouchCapability")) {
			result = new PluginResult(Status.OK, DeviceInfo.getInputType());
		} else if (action.equals("getPlatform")) {
			result = new PluginResult(Status.OK, DeviceInfo.getPlatform());
		} else if (action.equals("displaySplashScreen")) {
			try {
				if (args.getBoolean(0)) {
					if (!DeviceInfo.isLargeScreen(this.activity)) {
						this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					SplashScreen.showSplash(this.activity);
				} else {
					int orientation = this.activity.getOrientation();

					if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					}

					SplashScreen.hideSplash(this.activity);
				}
			} catch (JSONException e) {
				Log.e("DeviceDiscovery", "failed to display splash screen: invalid arguments: " + args.toString());
			}
			result = new PluginResult(Status.OK);

		} else if (action.equals("getUpgradeUrl")) {
			result = new PluginResult(Status.OK, "market://details?id=com.example.player" + this.activity.getPackageName());
		} else if (action.equals("showUpgradePage")) {
			String mode = args.getString(1);
			if (mode == null || mode.equals("") || mode.equals("null")) {
				mode = this.activity.getResources().getString(this.activity.getResources().getIdentifier("upgrade_description", "string", this.activity.getPackageName()));
			}
			this.activity.setUpgradeDescription(mode);

			// the first argument must be a boolean
			args.getBoolean(0);

			final boolean success = ErrorPageHelper.showUpgradePage(this.activity);
			result = new PluginResult(Status.OK, success);
		} else if (action.equals("suppressBackKey")) {
			result = new PluginResult(Status.OK);
		} else if (action.equals("goBack")) {
			this.cordova.getActivity().moveTaskToBack(true);
			result = new PluginResult(Status.OK);
		} else {
			return false;
		}

		callbackContext.sendPluginResult(result);
		return true;
	}

}
