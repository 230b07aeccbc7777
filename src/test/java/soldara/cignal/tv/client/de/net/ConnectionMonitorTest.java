/*
 * Checks how ConnectionMonitor.getConnectionStatus picks an ErrorType from the
 * Robolectric-shadowed connectivity, Wi-Fi and telephony services of the test application. Each
 * test starts with no active network, no Wi-Fi or mobile network info, Wi-Fi switched off and no
 * SIM. It then changes one shadow at a time and asserts the status after each change, so the steps
 * within a test build on each other.
 */
package soldara.cignal.tv.client.de.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import soldara.cignal.tv.client.de.ErrorType;

@RunWith(RobolectricTestRunner.class)
public class ConnectionMonitorTest {
    private ConnectivityManager connectivity;

    /**
     * Clears the active network and the per-type Wi-Fi and mobile entries, so no network of those
     * types starts out connected.
     */
    @Before
    public void noNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        sim(false);
    }

    /**
     * Only the ready and absent SIM states are used; ready stands for a card being present.
     */
    private static void sim(boolean present) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(present ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
    }

    /**
     * Sets the same CONNECTED info as the per-type entry and as the active network. The latest
     * call decides which network is active, while earlier types keep their own entries.
     */
    private void connect(int type) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(type, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    @Test
    public void withoutANetworkTheErrorTellsWhatIsMissing() {
        // With nothing connected, the error depends on the rest of the device: no SIM gives the
        // Wi-Fi-only error, a SIM alone gives noNetworkError, and Wi-Fi enabled as well gives
        // noNetworkOfflineError.
        assertEquals(ErrorType.noNetworkWifiOnlyError, ConnectionMonitor.getConnectionStatus());
        sim(true);
        assertEquals(ErrorType.noNetworkError, ConnectionMonitor.getConnectionStatus());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setWifiState(WifiManager.WIFI_STATE_ENABLED);
        assertEquals(ErrorType.noNetworkOfflineError, ConnectionMonitor.getConnectionStatus());
    }

    @Test
    public void wifiAndWiredNetworksAlwaysCountAndMobileOnlyWithASimCard() {
        connect(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(ErrorType.noError, ConnectionMonitor.getConnectionStatus());
        // Mobile becomes the active network without a SIM, and the Ethernet entry that is still
        // connected does not prevent the Wi-Fi-only error.
        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals(ErrorType.noNetworkWifiOnlyError, ConnectionMonitor.getConnectionStatus());
        sim(true);
        assertEquals(ErrorType.noError, ConnectionMonitor.getConnectionStatus());
        // With Wi-Fi active and the SIM removed again the result stays noError, so the SIM only
        // matters for mobile.
        connect(ConnectivityManager.TYPE_WIFI);
        sim(false);
        assertEquals(ErrorType.noError, ConnectionMonitor.getConnectionStatus());
    }
}
