/*
 * Tests the NetworkService plugin, which runs a UPnP control point and reports the services it
 * finds to the page through kept callbacks. The system property upnp.network holds the path of the
 * network description the control point works from. Each test first registers the service status
 * callback and the message listener, then enables discovery and checks the pushed service lists,
 * the Wi-Fi lock count and the sendMessage replies. In that network uuid:tv-livingroom offers
 * RenderingControl and AVTransport, and uuid:speaker-kitchen offers RenderingControl only.
 */
package soldara.cignal.tv.client.de.plugin.networkservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soldara.cignal.tv.client.de.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {
    private static final String RENDERING = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    /**
     * Callback statements read as callback id, success flag, status number, payload and
     * keep-callback flag; a successful enable answers status 1 with an empty payload.
     */
    private static final String ENABLED = "cordova.callbackFromNative('NetworkServiceenable', true, 1, [], false);";
    /**
     * Only the start of the disable reply, so each check can append the outcome it expects.
     */
    private static final String DISABLED = "cordova.callbackFromNative('NetworkServicedisable', ";
    private AppHarness app;
    private String network;

    @Before
    public void launch() throws Exception {
        // Saved because one test points the process-wide property at a missing file, and tearDown
        // puts the saved value back.
        network = System.getProperty("upnp.network");
        app = AppHarness.launch(true);
        app.send("NetworkService", "setServiceStatusCallback", "[]");
        app.send("NetworkService", "setMessageListener", "[]");
    }

    @After
    public void restoreNetwork() {
        System.setProperty("upnp.network", network);
    }

    /**
     * Counts the locks the shadow WifiManager reports as held: enable takes one, while disable or
     * a failed start leaves none.
     */
    private int heldLocks() {
        return shadowOf((WifiManager) app.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getActiveLockCount();
    }

    /** The services that the last status push reported, as "deviceId serviceType" lines. */
    private static String reported(String statements) throws Exception {
        // 53 is the length of the searched prefix up to and including its opening bracket, so the
        // text starts right after that bracket in the last status push.
        String push = statements.substring(statements.lastIndexOf("('NetworkServicesetServiceStatusCallback', true, 1, [") + 53);
        // Cutting at the last "], true);" removes the end of the payload and the keep-callback
        // flag, and what remains is parsed as the service array.
        JSONArray services = new JSONArray(push.substring(0, push.lastIndexOf("], true);")));
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < services.length(); i++) {
            // Every reported service must be alive. Each one becomes a "deviceId serviceType"
            // line, so a whole push compares as one string.
            assertEquals("alive", services.getJSONObject(i).getString("status"));
            result.append(services.getJSONObject(i).getString("deviceId")).append(' ')
                    .append(services.getJSONObject(i).getString("serviceType")).append('\n');
        }
        return result.toString();
    }

    private String enable() throws Exception {
        app.send("NetworkService", "enable", "[]");
        return app.await(ENABLED);
    }

    @Test
    public void enableStartsTheControlPointHoldsTheLockAndPushesTheServices() throws Exception {
        String statements = enable();
        assertTrue(statements, statements.contains(ENABLED));
        assertEquals(1, heldLocks());
        assertEquals("uuid:tv-livingroom " + RENDERING + "\nuuid:tv-livingroom " + TRANSPORT + "\nuuid:speaker-kitchen "
                + RENDERING + "\n", reported(statements));
    }

    @Test
    public void enableGivesErrorWhenTheControlPointCannotStart() throws Exception {
        // With the property pointing at a missing file the start fails: enable answers false with
        // status 5 and no lock is taken.
        System.setProperty("upnp.network", "/nonexistent/network.txt");
        app.send("NetworkService", "enable", "[]");
        assertTrue(app.await("NetworkServiceenable").contains("cordova.callbackFromNative('NetworkServiceenable', false, 5, [], false);"));
        assertEquals(0, heldLocks());
    }

    @Test
    public void disableStopsAndReleasesTheLockAndGivesErrorWhenNotStarted() throws Exception {
        // disable before enable fails with status 5; after enable it succeeds and releases the
        // lock.
        app.send("NetworkService", "disable", "[]");
        assertTrue(app.await(DISABLED).contains(DISABLED + "false, 5, [], false);"));
        enable();
        app.send("NetworkService", "disable", "[]");
        assertTrue(app.await(DISABLED).contains(DISABLED + "true, 1, [], false);"));
        assertEquals(0, heldLocks());
        // Once disabled, sendMessage to a service found earlier fails with ERROR.
        app.result(PluginResult.Status.ERROR, "NetworkService", "sendMessage",
                "[\"uuid:tv-livingroom\", \"urn:upnp-org:serviceId:AVTransport\", \"Play\", [], []]");
    }

    @Test
    public void searchTargetsAccumulateAndFilterTheServicesFound() throws Exception {
        // Targets add up across calls, so the final set holds both service types plus urn:other
        // and all three services match; had only the last call counted, none would.
        app.ok("NetworkService", "setSearchTargets", "[[\"" + TRANSPORT + "\"]]");
        app.ok("NetworkService", "setSearchTargets", "[[\"" + RENDERING + "\", \"" + TRANSPORT + "\"]]");
        app.ok("NetworkService", "setSearchTargets", "[[\"urn:other\"]]");
        String statements = enable();
        assertEquals("uuid:tv-livingroom " + RENDERING + "\nuuid:tv-livingroom " + TRANSPORT + "\nuuid:speaker-kitchen "
                + RENDERING + "\n", reported(statements));
    }

    @Test
    public void anEmptySearchTargetClearsTheOthers() throws Exception {
        app.ok("NetworkService", "setSearchTargets", "[[\"urn:other\"]]");
        // The empty entry clears the filter. Instead of the one AVTransport service that urn:other
        // plus AVTransport would select, all three services are reported.
        app.ok("NetworkService", "setSearchTargets", "[[\"" + TRANSPORT + "\", \"\"]]");
        assertEquals(3, reported(enable()).split("\n").length);
    }

    @Test
    public void scanServicesPushesTheServicesAgain() throws Exception {
        enable();
        // scanServices triggers a fresh status push with the same three services.
        app.ok("NetworkService", "scanServices", "[]");
        assertEquals(3, reported(app.await("NetworkServicesetServiceStatusCallback")).split("\n").length);
    }

    @Test
    public void getServiceListGivesTheServicesOfTheTypesAskedFor() throws Exception {
        enable();
        // Only uuid:tv-livingroom offers AVTransport, so one entry comes back with its
        // friendlyName and serviceId, and an empty type list returns every service.
        JSONArray transports = new JSONArray(app.ok("NetworkService", "getServiceList", "[[\"" + TRANSPORT + "\"]]"));
        assertEquals(1, transports.length());
        assertEquals("Living room TV", transports.getJSONObject(0).getString("friendlyName"));
        assertEquals("urn:upnp-org:serviceId:AVTransport", transports.getJSONObject(0).getString("serviceId"));
        assertEquals(3, new JSONArray(app.ok("NetworkService", "getServiceList", "[]")).length());
    }

    @Test
    public void sendMessageToAKnownServicePushesTheDevicesNewState() throws Exception {
        enable();
        // Names and values pair up by position: Channel gets Master, DesiredVolume gets 30, and
        // Extra has no value and is left out of the pushed states.
        app.send("NetworkService", "sendMessage", "[\"uuid:speaker-kitchen\", \"urn:upnp-org:serviceId:RenderingControl\","
                + " \"SetVolume\", [\"Channel\", \"DesiredVolume\", \"Extra\"], [\"Master\", \"30\"]]");
        // Waits for the success reply; the message listener push with the device's new state is
        // expected among the same statements.
        String statements = app.await("NetworkServicesendMessage', true");
        assertTrue(statements, statements.contains("cordova.callbackFromNative('NetworkServicesendMessage', true, 1, [], false);"));
        assertTrue(statements, statements.contains("cordova.callbackFromNative('NetworkServicesetMessageListener', true, 1, "
                + "[{\"deviceId\":\"uuid:speaker-kitchen\",\"serviceId\":\"urn:upnp-org:serviceId:RenderingControl\","
                + "\"states\":[{\"Channel\":\"Master\"},{\"DesiredVolume\":\"30\"}]}], true);"));
    }

    @Test
    public void sendMessageFailsForAnUnknownServiceMissingArgumentsOrNone() throws Exception {
        enable();
        // uuid:speaker-kitchen offers no AVTransport, so the message fails with status 5.
        app.send("NetworkService", "sendMessage", "[\"uuid:speaker-kitchen\", \"urn:upnp-org:serviceId:AVTransport\", \"Play\", [], []]");
        assertTrue(app.await("NetworkServicesendMessage', false").contains("('NetworkServicesendMessage', false, 5, [], false);"));
        // A single argument instead of five gives JSON_EXCEPTION, and no arguments at all give
        // ERROR.
        app.result(PluginResult.Status.JSON_EXCEPTION, "NetworkService", "sendMessage", "[\"uuid:speaker-kitchen\"]");
        app.result(PluginResult.Status.ERROR, "NetworkService", "sendMessage", "[]");
    }

    @Test
    public void activityPauseStopsTheControlPointAndResumeStartsItAgain() throws Exception {
        enable();
        // Activity pause stops the control point, so a message to a known service fails. Resume
        // restarts it, pushes the three services again and holds a Wi-Fi lock once more.
        app.controller.pause();
        app.send("NetworkService", "sendMessage", "[\"uuid:tv-livingroom\", \"urn:upnp-org:serviceId:AVTransport\", \"Stop\", [], []]");
        assertTrue(app.await("NetworkServicesendMessage").contains("('NetworkServicesendMessage', false, 5, [], false);"));
        app.controller.resume();
        assertEquals(3, reported(app.await("NetworkServicesetServiceStatusCallback")).split("\n").length);
        app.send("NetworkService", "sendMessage", "[\"uuid:tv-livingroom\", \"urn:upnp-org:serviceId:AVTransport\", \"Stop\", [], []]");
        assertTrue(app.await("NetworkServicesendMessage").contains("('NetworkServicesendMessage', true, 1, [], false);"));
        assertFalse(heldLocks() == 0);
    }
}
