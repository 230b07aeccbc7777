/*
 * Tests the DynamicScreen plugin's full screen, orientation and size actions through AppHarness,
 * plus the page event sent when the device turns. app.exec returns the JavaScript statements an
 * action sends to the page, which is how the fullscreenGraphicsChange event is checked. app.await
 * waits for a statement containing the given text. Orientation answers use 1 for portrait and 2
 * for landscape, with a separate lock flag.
 */
package soldara.cignal.tv.client.de.plugin.dynamicscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soldara.cignal.tv.client.de.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class DynamicScreenTest {
    /**
     * Statement the plugin sends after each full screen switch, in either direction.
     */
    private static final String GRAPHICS_CHANGE = "cordova.fireWindowEvent('fullscreenGraphicsChange');";
    private AppHarness app;

    @Before
    public void launch() throws Exception {
        app = AppHarness.launch(true);
    }

    @Test
    public void setFullScreenHidesAndShowsTheBarsAndTellsThePage() throws Exception {
        assertEquals("false", app.ok("DynamicScreen", "isFullScreen", "[]"));
        assertTrue(app.exec("DynamicScreen", "setFullScreen", "[true]").contains(GRAPHICS_CHANGE));
        assertEquals("true", app.ok("DynamicScreen", "isFullScreen", "[]"));
        assertTrue(app.exec("DynamicScreen", "setFullScreen", "[false]").contains(GRAPHICS_CHANGE));
        assertEquals("false", app.ok("DynamicScreen", "isFullScreen", "[]"));
    }

    @Test
    public void lockOrientationLocksPortraitOrLandscapeOnlyAndUnlockReleases() throws Exception {
        // Auto-rotate is switched on in system settings before the first report, which then shows
        // orientation 1 with no lock.
        Settings.System.putInt(app.activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertEquals("{\"orientation\":1,\"orientationLock\":false}", app.ok("DynamicScreen", "getOrientation", "[]"));
        // Codes 2 and 1 lock landscape and portrait respectively.
        app.ok("DynamicScreen", "lockOrientation", "[2]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.getRequestedOrientation());
        app.ok("DynamicScreen", "lockOrientation", "[1]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getOrientation());
        // Code 3 is neither portrait nor landscape, so the earlier portrait lock stays in place
        // and getOrientation then reports it as locked.
        app.ok("DynamicScreen", "lockOrientation", "[3]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
        assertEquals("{\"orientation\":1,\"orientationLock\":true}", app.ok("DynamicScreen", "getOrientation", "[]"));
        // Unlocking requests SCREEN_ORIENTATION_USER and clears the lock flag, while the reported
        // orientation stays 1.
        app.ok("DynamicScreen", "unlockOrientation", "[]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, app.activity.getRequestedOrientation());
        assertEquals("{\"orientation\":1,\"orientationLock\":false}", app.ok("DynamicScreen", "getOrientation", "[]"));
    }

    @Test
    public void getSizeGivesTheScreenInDensityIndependentPixels() throws Exception {
        // Sizes come back in density-independent pixels: at density 2.0 a 720-pixel-wide display
        // gives a screenWidth of 360, and the 0.01 tolerance absorbs float rounding.
        JSONObject size = new JSONObject(app.ok("DynamicScreen", "getSize", "[]"));
        Point real = new Point();
        app.activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        float density = app.activity.getResources().getDisplayMetrics().density;
        assertEquals(real.x / density, size.getDouble("screenWidth"), 0.01);
        assertEquals(real.y / density, size.getDouble("screenHeight"), 0.01);
        // The viewport width is derived from the WebView's own width, not from the display's.
        assertEquals(app.activity.getWebView().getWidth() / density, size.getDouble("viewPortWidth"), 0.01);
    }

    @Test
    public void aTurnToLandscapeFiresDeviceOrientationDidChange() throws Exception {
        // Landscape qualifiers plus delivering the new configuration to the running activity are
        // what make the plugin fire its orientation event and then report orientation 2.
        RuntimeEnvironment.setQualifiers("+land");
        app.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertTrue(app.await("deviceOrientationDidChange").contains("cordova.fireWindowEvent('deviceOrientationDidChange');"));
        assertTrue(app.ok("DynamicScreen", "getOrientation", "[]").startsWith("{\"orientation\":2,"));
    }
}
