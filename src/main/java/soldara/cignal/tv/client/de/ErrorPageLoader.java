/*
 * Runnable that loads the local error page for a WebViewClient error code, run on the main thread.
 * It maps the code to an ErrorType and adds the locale and the activity's wait time as query
 * parameters. The page is loaded only if no error page has been shown since the last reset.
 */
package soldara.cignal.tv.client.de;

import android.webkit.WebViewClient;

final class ErrorPageLoader implements Runnable {

    private final MainActivity activity;
    private final int errorCode;

    ErrorPageLoader(final MainActivity activity, final int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        ErrorType error = ErrorType.defaultError;

        // Every listed code keeps defaultError, as do unlisted codes. Only ERROR_TIMEOUT becomes
        // timeoutError.
        switch (errorCode) {
            case WebViewClient.ERROR_AUTHENTICATION:
            case WebViewClient.ERROR_BAD_URL:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
            case WebViewClient.ERROR_FILE:
            case WebViewClient.ERROR_FILE_NOT_FOUND:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
            case WebViewClient.ERROR_REDIRECT_LOOP:
            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_IO:
                break;
            case WebViewClient.ERROR_TIMEOUT:
                error = ErrorType.timeoutError;
                break;
            default:
        }

        int waittime = activity.getWaitTime();
        switch (error) {
            case noNetworkError:
            case noNetworkOfflineError:
            case noNetworkWifiOnlyError:
                waittime = 0;
                break;
            default:
        }

        // Example: locale en_US, ERROR_TIMEOUT and wait time 6 give
        // errorPage.html?lang=en-US&error=timeoutError&waittime=6. An sslError is always sent to
        // the page as defaultError.
        String url = "file:///android_asset/www/errorPage.html?"
                     + "lang=" + DEApplication.getInstance().getResources().getConfiguration().locale.getLanguage()
                     + "-" + DEApplication.getInstance().getResources().getConfiguration().locale.getCountry()
                     + "&error=" + ((error == ErrorType.sslError) ? ErrorType.defaultError : error)
                     + "&waittime=" + waittime;

        // Checking and setting the shared flag means only the first queued error page is shown,
        // whichever loader posts it.
        if (!ErrorPageHelper.urlLoaded) {
            activity.loadUrl(url);
            ErrorPageHelper.urlLoaded = true;
        }
    }
}
