/*
 * Checks that a URL answers a HEAD request within a time limit, either over plain HTTP or over
 * HTTPS that trusts only a bundled certificate. Each check runs an HttpHeadCheck or HttpsHeadCheck
 * on a fresh single-thread executor, waits on its Future, and turns any failure into a
 * ClientException through ErrorPageHelper.classifyException. isPinnedCertificate compares a web
 * view's certificate with the same bundled file.
 */
package soldara.cignal.tv.client.de.net;

import android.net.http.SslCertificate;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import soldara.cignal.tv.client.de.DEApplication;
import soldara.cignal.tv.client.de.ErrorPageHelper;
import soldara.cignal.tv.client.de.errors.ClientException;

public final class UrlChecker {
  /**
   * In milliseconds; used for the Future wait and for the connect and read timeouts of both
   * checks.
   */
  static int timeoutMillis = 10000;
  /**
   * Captured when the class loads, before installPinnedCertificate replaces the default, so it
   * keeps the platform verifier that both custom verifiers defer to.
   */
  static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

  public static boolean checkUrl(String url)
    throws ClientException
  {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Future<Boolean> future = executor.submit(new HttpHeadCheck(url));
    try
    {
      // A slow connect followed by a slow read can outlast this single wait, so a TimeoutException
      // may arrive before the check's own timeouts fire. A ClientException thrown by the check
      // arrives wrapped in an ExecutionException.
      return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
    }
    catch (Exception e)
    {
      throw new ClientException(ErrorPageHelper.classifyException(e));
    }
    finally
    {
      // shutdown does not interrupt a running check, so after a timeout the check keeps running
      // until its own timeouts end it, and then the thread exits.
      executor.shutdown();
    }
  }

  // Reads the bundled certificate, assets/ssl_certificate.crt.
  private static Certificate loadPinnedCertificate()
    throws IOException, CertificateException
  {
    InputStream stream = DEApplication.getInstance().getAssets().open("ssl_certificate.crt");
    Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(stream);
    stream.close();
    return certificate;
  }

  // Makes HTTPS connections trust only the bundled certificate and accept host names that the
  // platform verifies or whose server presents the bundled certificate itself.
  static void installPinnedCertificate()
    throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException
  {
    Certificate certificate = loadPinnedCertificate();
    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    // Loading with null creates an empty store, which setCertificateEntry requires.
    keyStore.load(null, null);
    keyStore.setCertificateEntry("ca", certificate);
    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trustManagerFactory.init(keyStore);
    SSLContext sslContext = SSLContext.getInstance("TLS");
    sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
      @Override
      public boolean verify(String hostname, SSLSession session) {
        if (platformHostnameVerifier.verify(hostname, session))
          return true;
        try {
          Certificate[] peer = session.getPeerCertificates();
          // Accepts a host name that does not match when the server's own certificate equals the
          // bundled one.
          return (peer != null) && (peer.length > 0) && peer[0].equals(certificate);
        } catch (SSLPeerUnverifiedException e) {
          return false;
        }
      }
    });
  }

  // Whether the certificate that a web view was shown is the bundled one, the only one that
  // checkSecureUrl trusts, so that a check passed over another connection speaks for it.
  public static boolean isPinnedCertificate(SslCertificate presented)
  {
    try
    {
      // SslCertificate.saveState stores the DER bytes under this key; a missing entry gives null,
      // which never equals the encoded certificate.
      byte[] encoded = SslCertificate.saveState(presented).getByteArray("x509-certificate");
      return Arrays.equals(encoded, loadPinnedCertificate().getEncoded());
    }
    catch (IOException | CertificateException e)
    {
      // Any failure to read or encode the bundled certificate counts as no match.
      return false;
    }
  }

  public static boolean checkSecureUrl(String url)
    throws ClientException
  {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Future<Boolean> future = executor.submit(new HttpsHeadCheck(url));
    try
    {
      return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
    }
    catch (Exception e)
    {
      throw new ClientException(ErrorPageHelper.classifyException(e));
    }
    finally
    {
      executor.shutdown();
    }
  }
}
