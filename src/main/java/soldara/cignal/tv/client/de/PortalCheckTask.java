/*
 * Background task that checks whether the start URL is reachable and then loads it into the
 * activity. If the plain check reports sslError, it retries with the secure check. Any other
 * failure queues an error page through ErrorPageHelper, and nothing is loaded.
 */
package soldara.cignal.tv.client.de;

import android.os.AsyncTask;

import org.apache.cordova.api.LOG;

import soldara.cignal.tv.client.de.errors.ClientException;
import soldara.cignal.tv.client.de.net.UrlChecker;

final class PortalCheckTask extends AsyncTask<String, Integer, Boolean> {
    private MainActivity activity;
    private final String url;

    PortalCheckTask(final MainActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Only urls[0] is checked. A ClientException from either check shows its error page and leaves
     * the result false.
     */
    private Boolean checkReachability(final String... urls) {
        boolean urlReached = false;
        try {
            urlReached = UrlChecker.checkUrl(urls[0]);
        } catch (ClientException e) {
            if (e.getError() == ErrorType.sslError) {
                try {
                    urlReached = UrlChecker.checkSecureUrl(urls[0]);
                } catch (ClientException e1) {
                    ErrorPageHelper.showErrorPage(activity, e1.getError());
                }
            } else {
                ErrorPageHelper.showErrorPage(activity, e.getError());
            }
        }
       return urlReached;
    }

    @Override
    protected final Boolean doInBackground(final String... urls) {
        return checkReachability(urls);
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        // The result is never null, because checkReachability returns an autoboxed primitive. A
        // false result leaves the error page to the checks above.
        if (result) {
            LOG.i("MainActivity", "Trying to load " + url);
            activity.loadUrl(url);
        }
    }
}
