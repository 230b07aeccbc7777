/*
 * Feeds WebViewClient callbacks into a launched app and checks which page ends up loaded and how
 * SSL errors are decided. receiveError reports a load failure for the portal page. The sslError
 * helpers build an SslError from a certificate, either the bundled ssl_certificate.crt asset or
 * one from the platform trust store, and wait for the client to proceed or cancel. Each assertion
 * reads the web view's last loaded URL, so it sees only the latest load.
 */
package soldara.cignal.tv.client.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorPageTest {
    /**
     * The error name and wait time follow, such as "timeoutError&waittime=6".
     */
    private static final String ERROR_PAGE = "file:///android_asset/www/errorPage.html?lang=en-US&error=";
    private AppHarness app;
    private WebViewClient client;

    @Before
    public void launch() throws Exception {
        app = AppHarness.launch(true);
        client = shadowOf(app.activity.getWebView()).getWebViewClient();
    }

    private void receiveError(int code) {
        client.onReceivedError(app.activity.getWebView(), code, "failed", "https://portal.example/portal/");
        // Runs the main looper so that any page load the client posted takes place before the URL
        // is read.
        app.idle();
    }

    @Test
    public void aTimeoutShowsTheTimeoutPageAndOnlyTheFirstErrorPageLoads() throws Exception {
        receiveError(WebViewClient.ERROR_TIMEOUT);
        assertEquals(ERROR_PAGE + "timeoutError&waittime=6", app.loadedUrl());
        receiveError(WebViewClient.ERROR_CONNECT);
        // A second error, of a different kind, leaves the first error page in place.
        assertEquals(ERROR_PAGE + "timeoutError&waittime=6", app.loadedUrl());
    }

    @Test
    public void otherErrorsShowTheDefaultPageAndANetworkErrorWins() throws Exception {
        receiveError(WebViewClient.ERROR_HOST_LOOKUP);
        assertEquals(ERROR_PAGE + "defaultError&waittime=6", app.loadedUrl());
        // A fresh launch, because the first app has already loaded its one error page.
        app = AppHarness.launch(true);
        client = shadowOf(app.activity.getWebView()).getWebViewClient();
        AppHarness.setNetwork(app.activity, false);
        receiveError(WebViewClient.ERROR_TIMEOUT);
        // The pattern accepts any noNetwork…Error name but requires a wait time of 0.
        assertTrue(app.loadedUrl(), app.loadedUrl().matches("file:.*error=noNetwork\\w*Error&waittime=0"));
    }

    /** Records whether the client proceeded or cancelled. */
    private static final class Handler extends SslErrorHandler {
        /**
         * volatile, so a decision written on another thread is seen by the idleUntil loop on the
         * test thread.
         */
        volatile String decision;

        @Override
        public void proceed() {
            decision = "proceed";
        }

        @Override
        public void cancel() {
            decision = "cancel";
        }
    }

    private Handler sslError(int error, String url) throws Exception {
        try (InputStream in = app.activity.getAssets().open("ssl_certificate.crt")) {
            return sslError(error, url, (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
    }

    private Handler sslError(int error, String url, X509Certificate certificate) throws Exception {
        Handler handler = new Handler();
        client.onReceivedSslError(app.activity.getWebView(), handler, new SslError(error, new SslCertificate(certificate), url));
        // Waits up to 20 s; if no decision arrives, the handler returns with decision null and the
        // caller's assertion fails.
        app.idleUntil(() -> handler.decision != null);
        return handler;
    }

    @Test
    public void aHostNameMismatchProceedsWhenThePinnedCheckPasses() throws Exception {
        assertEquals("proceed", sslError(SslError.SSL_IDMISMATCH, "https://portal.example/portal/").decision);
        // After proceeding, the portal URL is still the last load, so no error page replaced it.
        assertEquals("https://portal.example/portal/?PortalSelectorTag=CGNL", app.loadedUrl());
    }

    @Test
    public void aHostNameMismatchThatFailsThePinnedCheckCancelsAndShowsTheErrorPage() throws Exception {
        // Same bundled certificate, but a URL outside the portal path fails the pinned check.
        assertEquals("cancel", sslError(SslError.SSL_IDMISMATCH, "https://portal.example/elsewhere").decision);
        app.idle();
        assertEquals(ERROR_PAGE + "clientError&waittime=6", app.loadedUrl());
    }

    @Test
    public void aHostNameMismatchOnAnotherCertificateCancelsThoughThePinnedCheckWouldPass() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        // The first CA of the platform's default trust manager, a certificate that is not the
        // bundled one.
        X509Certificate other = ((X509TrustManager) trust.getTrustManagers()[0]).getAcceptedIssuers()[0];
        assertEquals("cancel", sslError(SslError.SSL_IDMISMATCH, "https://portal.example/portal/", other).decision);
    }

    @Test
    public void otherSslErrorsCancelAndShowTheErrorPage() throws Exception {
        // An untrusted certificate gets no pinned check and leads to the default error page.
        assertEquals("cancel", sslError(SslError.SSL_UNTRUSTED, "https://portal.example/portal/").decision);
        app.idle();
        assertEquals(ERROR_PAGE + "defaultError&waittime=6", app.loadedUrl());
    }
}
