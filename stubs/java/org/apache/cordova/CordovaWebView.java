// Stand-in for Cordova 2.x (org.apache.cordova.CordovaWebView): a WebView holding the plugins, with the
// _cordovaNative bridge through which the page calls them and collects their callback statements.
package org.apache.cordova;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaWebView extends WebView {
    /** The plugins by service name, as config.xml lists them. */
    final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private final List<String> messages = new ArrayList<String>();

    public CordovaWebView(Context context) {
        super(context);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String exec(String service, String action, String callbackId, String arguments) {
                CordovaWebView.this.exec(service, action, callbackId, arguments);
                return retrieveJsMessages();
            }

            @JavascriptInterface
            public String retrieveJsMessages() {
                return CordovaWebView.this.retrieveJsMessages();
            }
        }, "_cordovaNative");
    }

    /** Runs the plugin's execute on the calling thread; failures are sent to the callback. */
    void exec(String service, String action, String callbackId, String arguments) {
        CordovaPlugin plugin = plugins.get(service);
        PluginResult.Status error = null;
        if (plugin == null) {
            error = PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION;
        } else {
            try {
                if (!plugin.execute(action, new JSONArray(arguments), new CallbackContext(callbackId, this))) {
                    error = PluginResult.Status.INVALID_ACTION;
                }
            } catch (JSONException e) {
                error = PluginResult.Status.JSON_EXCEPTION;
            }
        }
        if (error != null) {
            sendPluginResult(new PluginResult(error), callbackId);
        }
    }

    /** Returns the queued statements, one a line, and clears them; null when none is queued. */
    public String retrieveJsMessages() {
        synchronized (messages) {
            if (messages.isEmpty()) {
                return null;
            }
            String all = String.join("\n", messages);
            messages.clear();
            return all;
        }
    }

    public void sendJavascript(String statement) {
        synchronized (messages) {
            messages.add(statement);
        }
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        PluginResult.Status status = result.getStatus();
        if (status == PluginResult.Status.NO_RESULT && result.getKeepCallback()) {
            return;
        }
        boolean success = status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
        String message = result.getMessage() == null ? "" : result.getMessage();
        sendJavascript("cordova.callbackFromNative('" + callbackId + "', " + success + ", " + status.ordinal()
                + ", [" + message + "], " + result.getKeepCallback() + ");");
    }
}
