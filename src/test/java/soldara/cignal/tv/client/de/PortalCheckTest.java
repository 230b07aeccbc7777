/*
 * Exercises UrlChecker's plain and pinned checks against PortalServer's portal and against a
 * LocalHttpServer answering chosen statuses. It also checks the page the app loads with no
 * network. Each failing check must throw a ClientException, whose ErrorType the error helper
 * returns.
 */
package soldara.cignal.tv.client.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;
import soldara.cignal.tv.client.de.errors.ClientException;
import soldara.cignal.tv.client.de.net.UrlChecker;

@RunWith(RobolectricTestRunner.class)
public class PortalCheckTest {
    private static final String PORTAL = "https://portal.example/portal/?PortalSelectorTag=CGNL";

    @Before
    public void trustThePlatformOnly() throws Exception {
        // Resets the default factory to the platform's, so the plain check trusts only platform
        // CAs whatever an earlier test installed.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        PortalServer.start();
        AppHarness.setNetwork(DEApplication.getInstance(), true);
    }

    private static ErrorType error(boolean pinned, String url) {
        try {
            if (pinned) {
                UrlChecker.checkSecureUrl(url);
            } else {
                UrlChecker.checkUrl(url);
            }
            // fail throws, so a URL that passes the check fails the test and the null is never
            // returned.
            fail("reached " + url);
            return null;
        } catch (ClientException e) {
            return e.getError();
        }
    }

    @Test
    public void theSelfSignedPortalFailsTheFirstCheckPassesThePinnedOneAndLoads() throws Exception {
        // The plain check rejects the portal's certificate, yet launch still loads the portal, so
        // the pinned check must have passed.
        assertEquals(ErrorType.sslError, error(false, PORTAL));
        assertEquals(PORTAL, AppHarness.launch(true).loadedUrl());
        assertEquals(ErrorType.clientError, error(true, "https://portal.example/elsewhere"));
    }

    @Test
    public void httpStatusesMapToErrorsAnd401Passes() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer()) {
            // 401 and 302 count as reachable, while 400 and 503 map to client and server errors.
            assertTrue(UrlChecker.checkUrl(server.url("/status/401")));
            assertTrue(UrlChecker.checkUrl(server.url("/status/302")));
            assertEquals(ErrorType.clientError, error(false, server.url("/status/400")));
            assertEquals(ErrorType.serverError, error(false, server.url("/status/503")));
        }
        // A string that is not a URL is a client error.
        assertEquals(ErrorType.clientError, error(false, "no url"));
    }

    @Test
    public void withNoNetworkTheErrorPageShowsANetworkErrorAndNoWait() throws Exception {
        // With the network off, the portal check is skipped in favour of the error page, with no
        // wait.
        String url = AppHarness.launch(false).loadedUrl();
        assertTrue(url, url.matches("file:///android_asset/www/errorPage\\.html\\?lang=en-US&error=noNetwork\\w*Error&waittime=0"));
    }
}
