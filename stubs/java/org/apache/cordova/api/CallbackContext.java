// Stand-in for Cordova 2.x (org.apache.cordova.api.CallbackContext): sends results to one callback id.
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;

/**
 * Forwards every result to the web view under its callback id, even after a final one, unlike
 * Cordova.
 */
public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        webView.sendPluginResult(pluginResult, callbackId);
    }
}
