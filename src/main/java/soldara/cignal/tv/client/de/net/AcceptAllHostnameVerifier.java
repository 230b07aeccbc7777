/*
 * HostnameVerifier that hands every check to the platform default verifier, which UrlChecker
 * captured when its class loaded.
 */
package soldara.cignal.tv.client.de.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier
  implements HostnameVerifier
{
  @Override
  public final boolean verify(String urlHostName, SSLSession session)
  {
    return UrlChecker.platformHostnameVerifier.verify(urlHostName, session);
  }
}
