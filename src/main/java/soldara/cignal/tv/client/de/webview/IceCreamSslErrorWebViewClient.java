package soldara.cignal.tv.client.de.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.LOG;

import soldara.cignal.tv.client.de.ErrorPageHelper;
import soldara.cignal.tv.client.de.ErrorType;
import soldara.cignal.tv.client.de.MainActivity;
import soldara.cignal.tv.client.de.net.UrlChecker;

/**
 * Extension of {@link IceCreamCordovaWebViewClient} which lets a background check
 * decide about SSL host name mismatches on the bundled certificate.
 */
public final class IceCreamSslErrorWebViewClient extends IceCreamCordovaWebViewClient {

	/**
	 * The de Activity
	 */
	final MainActivity activity;

	/**
	 * @param context
	 *            The CordovaActivity
	 * @param app
	 *            The CordovaWebView instance
	 */
	public IceCreamSslErrorWebViewClient(final CordovaInterface context, final CordovaWebView app) {
		super(context, app);
		this.activity = (MainActivity) context.getActivity();
	}

	@Override
	public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
		final int errorType = error.getPrimaryError();

		if ((errorType == SslError.SSL_IDMISMATCH) && UrlChecker.isPinnedCertificate(error.getCertificate())) {
			LOG.e("DEIceCreamCordovaWebViewClient", "onReceivedSslError error = " + error);
			// check the url in the background
			new IceCreamSslCheckTask(this, handler).execute(error.getUrl());
		} else {
			handler.cancel();
			ErrorPageHelper.showErrorPage(activity, ErrorType.defaultError);
		}
	}
}
