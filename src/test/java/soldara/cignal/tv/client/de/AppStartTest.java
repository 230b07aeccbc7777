/*
 * Launches the app on Robolectric and checks what start-up leaves behind: the splash drawable as
 * the window background, the web view's extended user agent, and the portal URL loaded after the
 * portal check.
 */
package soldara.cignal.tv.client.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import soldara.cignal.tv.client.de.net.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void showSplashAgain() {
        // splashShown is static; clearing it before each test keeps an earlier launch from
        // stopping the splash being set.
        ReflectionHelpers.setStaticField(SplashScreen.class, "splashShown", false);
    }

    @Test
    public void startSetsSplashExtendsUserAgentAndLoadsPortal() throws Exception {
        AppHarness app = AppHarness.launch(true);
        Drawable background = shadowOf(app.activity.getWindow()).getBackgroundDrawable();
        assertEquals(R.drawable.bg_splash_screen, shadowOf(background).getCreatedFromResId());
        String userAgent = app.activity.getWebView().getSettings().getUserAgentString();
        assertEquals(MainActivity.getUserAgent(), userAgent);
        // The suffix ends with the device id that DeviceInfo reads from the same activity, so the
        // two must agree.
        assertTrue(userAgent, userAgent.endsWith(" ExampleTV_DE/2.4 (robolectric; AID=C,AP=A,AR=3.4,DID="
                + DeviceInfo.getDeviceId(app.activity) + ")"));
        // Loading the portal URL, rather than an error page, shows the portal check passed.
        assertEquals("https://portal.example/portal/?PortalSelectorTag=CGNL", app.loadedUrl());
    }
}
