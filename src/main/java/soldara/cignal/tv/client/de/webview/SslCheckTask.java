package soldara.cignal.tv.client.de.webview;

import android.os.AsyncTask;
import android.webkit.SslErrorHandler;

import soldara.cignal.tv.client.de.ErrorPageHelper;
import soldara.cignal.tv.client.de.errors.ClientException;
import soldara.cignal.tv.client.de.net.UrlChecker;

/**
 * Task which checks an SSL url in the background.
 */
final class SslCheckTask extends AsyncTask<String, Void, Boolean> {
	/** The client instance. */
	private SslErrorWebViewClient client;
	/** The handler instance. */
	private final SslErrorHandler handler;

	/**
	 * @param theClient
	 *            associated SslErrorWebViewClient
	 * @param theHandler
	 *            for proceeding or stopping the SSL handshake
	 */
	SslCheckTask(final SslErrorWebViewClient theClient, final SslErrorHandler theHandler) {
		this.client = theClient;
		this.handler = theHandler;
	}


	/**
	 * Does the work.
	 * @param urls
	 *            array of url-strings: only one element is expected.
	 * @return true if the url could be accessed successfully
	 */
	private Boolean isUrlTrusted(final String... urls) {
		Boolean result = false;
		try {
			result = UrlChecker.checkSecureUrl(urls[0]);
		} catch (ClientException e) {
			ErrorPageHelper.showErrorPage(this.client.activity, e.getError());
		}
		return result;
	}

	@Override
	protected final Boolean doInBackground(final String... urls) {
		return isUrlTrusted(urls);
	}

	@Override
	protected final void onPostExecute(final Boolean success) {
		if (success) {
			this.handler.proceed();
		} else {
			this.handler.cancel();
		}
	}
}
