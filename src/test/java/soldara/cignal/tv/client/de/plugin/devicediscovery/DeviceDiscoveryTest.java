/*
 * Drives the DeviceDiscovery plugin through AppHarness, which launches the app under Robolectric
 * and runs plugin actions with JSON argument strings. app.ok yields the result message of an
 * action expected to succeed, so string answers arrive JSON-quoted and numbers or booleans as bare
 * text. The tests cover the fixed device properties, the screen size lookup, the splash screen,
 * the upgrade page and moving the task to the back.
 */
package soldara.cignal.tv.client.de.plugin.devicediscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Build;

import org.apache.cordova.api.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import soldara.cignal.tv.client.de.AppHarness;
import soldara.cignal.tv.client.de.R;
import soldara.cignal.tv.client.de.SplashScreen;
import soldara.cignal.tv.client.de.net.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoveryTest {
    private AppHarness app;

    @Before
    public void launch() throws Exception {
        // SplashScreen keeps splashShown in a static field that survives from one test to the
        // next, so it is reset before each launch to give every test the same starting state.
        ReflectionHelpers.setStaticField(SplashScreen.class, "splashShown", false);
        app = AppHarness.launch(true);
    }

    @Test
    public void devicePropertiesAnswerAsDeviceInfoTellsThem() throws Exception {
        assertEquals("\"android-large\"", app.ok("DeviceDiscovery", "getDeviceType", "[]"));
        assertEquals("\"OTT\"", app.ok("DeviceDiscovery", "getClientIdType", "[]"));
        assertEquals("\"android\"", app.ok("DeviceDiscovery", "getModelId", "[]"));
        assertEquals("\"hls;ss\"", app.ok("DeviceDiscovery", "getSupportedStreamType", "[]"));
        assertEquals("\"touch\"", app.ok("DeviceDiscovery", "getTouchCapability", "[]"));
        assertEquals("\"android\"", app.ok("DeviceDiscovery", "getPlatform", "[]"));
        // The client id and density answers are compared with values computed from the same
        // DeviceInfo and display metrics, so they hold on whatever emulated device configuration
        // is active.
        assertEquals("\"" + DeviceInfo.getDeviceId(app.activity) + "\"", app.ok("DeviceDiscovery", "getClientId", "[]"));
        assertEquals(String.valueOf(app.activity.getResources().getDisplayMetrics().densityDpi),
                app.ok("DeviceDiscovery", "getScreenDensity", "[]"));
        // The upgrade URL is a store details link: a fixed prefix with the app's package name
        // appended, compared after JSON quoting.
        assertEquals(JSONObject.quote("market://details?id=com.example.player" + app.activity.getPackageName()),
                app.ok("DeviceDiscovery", "getUpgradeUrl", "[]"));
        // suppressBackKey succeeds with an empty message.
        assertEquals("", app.ok("DeviceDiscovery", "suppressBackKey", "[]"));
    }

    @Test
    public void screenSizeComesFromScreenSizePropertiesForAListedModelElseFromTheDisplay() throws Exception {
        // When the model is not listed, the size is measured from the display, and the test only
        // bounds it between 0 and 6.8.
        float measured = Float.parseFloat(app.ok("DeviceDiscovery", "getScreenSize", "[]"));
        assertTrue(measured > 0 && measured < 6.8f);
        // Once the model is TV55, the listed value 55.0 replaces the measured size.
        ShadowBuild.setModel("TV55");
        assertEquals("55.0", app.ok("DeviceDiscovery", "getScreenSize", "[]"));
    }

    @Test
    public void displaySplashScreenTrueShowsItAndFalseHidesIt() throws Exception {
        // The window background is cleared first, so the next assertion proves that the call
        // itself set the splash drawable.
        app.activity.getWindow().setBackgroundDrawable(null);
        app.ok("DeviceDiscovery", "displaySplashScreen", "[true]");
        assertEquals(R.drawable.bg_splash_screen,
                shadowOf(shadowOf(app.activity.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
        // Showing the splash also requests portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
        app.ok("DeviceDiscovery", "displaySplashScreen", "[false]");
        assertNull(shadowOf(app.activity.getWindow()).getBackgroundDrawable());
    }

    @Test
    public void showUpgradePageLoadsItWithTheDescriptionAndNeedsItsArguments() throws Exception {
        // The string "null" as description counts as no description, so the page gets the
        // upgrade_description resource. The action answers "true" and loads the bundled
        // upgradePage.html.
        assertEquals("true", app.ok("DeviceDiscovery", "showUpgradePage", "[true, \"null\"]"));
        assertEquals("file:///android_asset/www/upgradePage.html", app.loadedUrl());
        assertEquals(app.activity.getString(R.string.upgrade_description),
                shadowOf(app.activity.getWebView()).getJavascriptInterface("upgradeDescription"));
        // A real description replaces the value registered as the upgradeDescription JavaScript
        // interface.
        app.ok("DeviceDiscovery", "showUpgradePage", "[true, \"Version 2 is out\"]");
        assertEquals("Version 2 is out", shadowOf(app.activity.getWebView()).getJavascriptInterface("upgradeDescription"));
        // Leaving out the description argument fails with JSON_EXCEPTION instead of falling back
        // to the resource.
        app.result(PluginResult.Status.JSON_EXCEPTION, "DeviceDiscovery", "showUpgradePage", "[true]");
    }

    @Test
    public void goBackMovesTheTaskToTheBack() throws Exception {
        app.ok("DeviceDiscovery", "goBack", "[]");
        assertTrue(shadowOf(app.activity).isTaskMovedToBack());
    }
}
