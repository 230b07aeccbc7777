package soldara.cignal.tv.client.de.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier
  implements HostnameVerifier
{
  private static final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

  @Override
  public final boolean verify(String urlHostName, SSLSession session)
  {
    return defaultVerifier.verify(urlHostName, session);
  }
}
