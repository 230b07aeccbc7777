/*
 * Maps failures to ErrorType values and queues error or upgrade pages onto the activity's main
 * thread. HTTP status codes and exceptions are turned into ErrorType values. The showErrorPage
 * overloads post an ErrorPageLoader or ErrorTypeLoader. Those loaders share the urlLoaded flag, so
 * only the first error page is loaded until resetUrlLoaded clears it.
 */
package soldara.cignal.tv.client.de;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import soldara.cignal.tv.client.de.errors.ClientException;

public final class ErrorPageHelper {

    /**
     * Shared by both loaders: set after the first error page load and cleared by resetUrlLoaded
     * when MainActivity is created.
     */
    static boolean urlLoaded = false;

    /*
     * map HTTP stati to ErrorType
     */
    public static ErrorType httpStatusError(final int httpError) {
        // Examples: 503 gives serverError, 404 gives clientError, and 302 or a negative value
        // gives defaultError.
        if ((httpError >= 500)) {
            return ErrorType.serverError;
        } else if ((httpError < 500) && (httpError >= 400)) {
            return ErrorType.clientError;
        } else {
            return ErrorType.defaultError;
        }
    }

    public static ErrorType classifyException(final Exception e) {
        // Unwraps ExecutionException causes until a known type is found. For example, an
        // ExecutionException wrapping a SocketTimeoutException gives timeoutError, and a null
        // argument matches nothing and gives defaultError.
        Exception current = e;
        while (true) {
            if (current instanceof MalformedURLException) {
                return ErrorType.clientError;
            } else if (current instanceof SocketTimeoutException) {
                return ErrorType.timeoutError;
            } else if (current instanceof TimeoutException) {
                return ErrorType.timeoutError;
            } else if (current instanceof ClientException) {
                ClientException clientExc = (ClientException) current;
                return clientExc.getError();
            } else if ((current instanceof ExecutionException)) {
                final Throwable cause = current.getCause();
                // A cause that is an Error rather than an Exception, or no cause at all, ends the
                // loop with defaultError.
                if ((cause != null) && (cause instanceof Exception)) {
                    current = (Exception) current.getCause();
                } else {
                    return ErrorType.defaultError;
                }
            } else if (current instanceof SSLHandshakeException) {
                return ErrorType.sslError;
            } else {
                return ErrorType.defaultError;
            }
        }
    }

    public static void resetUrlLoaded() {
        urlLoaded = false;
    }

    public static void showErrorPage(final MainActivity app, final int errorCode) {
        // Posting to the main looper lets background threads, such as PortalCheckTask's worker,
        // request a page safely for the UI.
        android.os.Handler mHandler = new android.os.Handler(app.getMainLooper());
        mHandler.post(new ErrorPageLoader(app, errorCode));
    }

    public static void showErrorPage(final MainActivity app, final ErrorType errorType) {
        android.os.Handler mHandler = new android.os.Handler(app.getMainLooper());
        mHandler.post(new ErrorTypeLoader(app, errorType));
    }

    public static boolean showUpgradePage(final MainActivity app) {
        final android.os.Handler mHandler = new android.os.Handler(app.getMainLooper());
        mHandler.post(new UpgradePageLoader(app));
        // The result is true in every case; it does not report whether the page loaded.
        return true;
    }
}
