// Stand-in for Cordova 2.x (org.apache.cordova.DroidGap): the activity that holds the web view, creates the
// plugins that res/xml/config.xml lists and hands the activity's lifecycle on to them.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.function.Consumer;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;

public class DroidGap extends Activity implements CordovaInterface {
    public static String TAG = "DroidGap";
    protected CordovaWebView appView;
    protected LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    public void init() {
        CordovaWebView webView = new CordovaWebView(this);
        init(webView, new CordovaWebViewClient(this, webView), new CordovaChromeClient(this, webView));
    }

    public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
        appView = webView;
        appView.setWebViewClient(webViewClient);
        appView.setWebChromeClient(webChromeClient);
        appView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        root.addView(appView);
        setContentView(root);
        createPlugins();
    }

    /**
     * Creates and initializes at once every plugin that config.xml lists, keyed by its name
     * attribute, unlike Cordova's plugin manager, which creates a plugin not marked onload only on
     * its first call.
     */
    private void createPlugins() {
        XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("config", "xml", getPackageName()));
        try {
            for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlResourceParser.START_TAG && "plugin".equals(xml.getName())) {
                    CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value"))
                            .getDeclaredConstructor().newInstance();
                    appView.plugins.put(xml.getAttributeValue(null, "name"), plugin);
                    plugin.initialize(this, appView);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("config.xml: " + e, e);
        }
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    /**
     * Only logs the error in this stub, unlike Cordova's DroidGap, which loads the errorUrl
     * property when it is set and otherwise shows an error dialog.
     */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        LOG.e(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void forEachPlugin(Consumer<CordovaPlugin> call) {
        if (appView != null) {
            appView.plugins.values().forEach(call);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        forEachPlugin(plugin -> plugin.onPause(true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        forEachPlugin(plugin -> plugin.onResume(true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        forEachPlugin(plugin -> plugin.onDestroy());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        forEachPlugin(plugin -> plugin.onConfigurationChanged(newConfig));
    }
}
