// Stand-in for Cordova 2.x (org.apache.cordova.CordovaWebViewClient): hands load errors on to the DroidGap.
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;

/**
 * Only load errors are handled here; Cordova's own client also handles URL loading and page
 * events.
 */
public class CordovaWebViewClient extends WebViewClient {
    protected final CordovaInterface cordova;
    protected final CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ((DroidGap) cordova.getActivity()).onReceivedError(errorCode, description, failingUrl);
    }
}
