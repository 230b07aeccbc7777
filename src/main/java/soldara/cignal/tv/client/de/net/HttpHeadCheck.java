/*
 * Callable that UrlChecker.checkUrl runs on a worker thread to test a plain URL with a HEAD
 * request; it returns true or throws ClientException.
 */
package soldara.cignal.tv.client.de.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import soldara.cignal.tv.client.de.ErrorPageHelper;
import soldara.cignal.tv.client.de.MainActivity;
import soldara.cignal.tv.client.de.ErrorType;
import soldara.cignal.tv.client.de.errors.ClientException;

final class HttpHeadCheck
  implements Callable<Boolean>
{
  private final String url;

  HttpHeadCheck(String url)
  {
    this.url = url;
  }

  @Override
  public final Boolean call() throws IOException, ClientException {
    // Fails fast with the connectivity error before opening any connection.
    ErrorType status = ConnectionMonitor.getConnectionStatus();
    if (status != ErrorType.noError)
      throw new ClientException(status);
    URL target = new URL(this.url);
    HttpURLConnection connection = (HttpURLConnection)target.openConnection();
    connection.setRequestMethod("HEAD");
    connection.setConnectTimeout(UrlChecker.timeoutMillis);
    connection.setReadTimeout(UrlChecker.timeoutMillis);
    connection.setRequestProperty("Accept-Encoding", "");
    connection.setRequestProperty("User-Agent", MainActivity.getUserAgent());
    int responseCode = connection.getResponseCode();
    connection.disconnect();
    // Any status of 400 or more except 401 is an error, so 302 and 401 return true while 404
    // throws with ErrorPageHelper's mapping.
    if ((responseCode >= 400) && (responseCode != 401)) {
      throw new ClientException(ErrorPageHelper.httpStatusError(responseCode));
    }
    return true;
  }
}
