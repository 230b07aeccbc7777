/*
 * Runnable that loads the local error page for an already classified ErrorType on the main thread.
 * It builds the same URL as ErrorPageLoader and honours the same shared urlLoaded flag.
 */
package soldara.cignal.tv.client.de;

final class ErrorTypeLoader implements Runnable {

    private final MainActivity activity;
    private final ErrorType errorType;

    ErrorTypeLoader(final MainActivity activity, final ErrorType errorType) {
        this.activity = activity;
        this.errorType = errorType;
    }

    @Override
    public final void run() {
        int waittime = activity.getWaitTime();
        // The three no-network types force a wait time of 0. Every other type uses the activity's
        // value.
        switch (errorType) {
            case noNetworkError:
            case noNetworkOfflineError:
            case noNetworkWifiOnlyError:
                waittime = 0;
                break;
            default:
        }

        String url = "file:///android_asset/www/errorPage.html?"
                     + "lang=" + DEApplication.getInstance().getResources().getConfiguration().locale.getLanguage()
                     + "-" + DEApplication.getInstance().getResources().getConfiguration().locale.getCountry()
                     + "&error=" + ((errorType == ErrorType.sslError) ? ErrorType.defaultError : errorType)
                     + "&waittime=" + waittime;

        // If another loader has already shown an error page, this one does nothing.
        if (!ErrorPageHelper.urlLoaded) {
            activity.loadUrl(url);
            ErrorPageHelper.urlLoaded = true;
        }
    }
}
