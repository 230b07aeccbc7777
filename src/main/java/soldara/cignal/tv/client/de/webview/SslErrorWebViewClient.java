package soldara.cignal.tv.client.de.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.LOG;

import soldara.cignal.tv.client.de.ErrorPageHelper;
import soldara.cignal.tv.client.de.ErrorType;
import soldara.cignal.tv.client.de.MainActivity;
import soldara.cignal.tv.client.de.net.UrlChecker;

/**
 * Extension of {@link CordovaWebViewClient} which lets a background check
 * decide about SSL host name mismatches on the bundled certificate.
 */
public final class SslErrorWebViewClient extends CordovaWebViewClient {
	/**
	 * The de Activity
	 */
	MainActivity activity;

	/**
	 * @param ci
	 *            associated cordova interface
	 * @param view
	 *            associated cordova web view
	 */
	public SslErrorWebViewClient(final CordovaInterface ci, final CordovaWebView view) {
		super(ci, view);
		this.activity = (MainActivity) ci.getActivity();
	}

	@Override
	public final void onReceivedSslError(final WebView view,
			final SslErrorHandler handler, final SslError error) {
		final int errorType = error.getPrimaryError();
		if ((errorType == SslError.SSL_IDMISMATCH) && UrlChecker.isPinnedCertificate(error.getCertificate())) {
			LOG.e("DECordovaWebViewClient", "onReceivedSslError error = " + error);
			// check the url in the background
			new SslCheckTask(this, handler).execute(error.getUrl());
		} else {
			handler.cancel();
			ErrorPageHelper.showErrorPage(activity, ErrorType.defaultError);
		}
	}
}
