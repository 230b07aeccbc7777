/*
 * Cordova host activity that sets up a full-screen WebView, checks that the portal is reachable,
 * and then loads it. In onCreate it installs the crash handler and shows the splash. It creates
 * the web view through init and builds the custom user agent. It then hides the view and starts
 * PortalCheckTask. That task either calls loadUrl, which exposes this activity to page script and
 * shows the view, or queues an error page. Load errors reported by Cordova are routed to
 * ErrorPageHelper, with the device connection status taking precedence over the WebView code.
 */
package soldara.cignal.tv.client.de;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.DroidGap;
import org.apache.cordova.api.LOG;

import soldara.cignal.tv.client.de.webview.HardwareLayerWebView;
import soldara.cignal.tv.client.de.webview.IceCreamSslErrorWebViewClient;
import soldara.cignal.tv.client.de.webview.SslErrorWebViewClient;
import soldara.cignal.tv.client.de.net.ConnectionMonitor;
import soldara.cignal.tv.client.de.net.DeviceInfo;

public class MainActivity extends DroidGap
        implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Built once in onCreate and read statically by other classes. It stays empty until then, or
     * if the default agent already carries the prefix.
     */
    private static String userAgent = "";
    private int orientation = 0;
    /**
     * Passed to the page as the upgradeDescription interface when loadUrl runs, so it must be set
     * before that call to be seen.
     */
    private String upgradeDescription = "";
    /**
     * Sent as the waittime parameter of the error page. The loaders replace it with 0 for
     * no-network errors.
     */
    private int waitTime = 6;

    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * Sets one color on the web view, its parent and the content view, the layers that sit over
     * the window background holding the splash.
     */
    private void clearBackgrounds() {
        appView.setBackgroundColor(0x01000000);
        getParentView().setBackgroundColor(0x01000000);
        findViewById(android.R.id.content).setBackgroundColor(0x01000000);
    }

    // Get the parent view of the web view
    public final View getParentView() {
        // The parent is cast to View; setTopMargin further expects it to be the root LinearLayout.
        return (View) super.appView.getParent();
    }

    /**
     * Stores the value for getOrientation and applies it immediately as the requested screen
     * orientation.
     */
    public final void setOrientation(final int orientation) {
        this.orientation = orientation;
        setRequestedOrientation(orientation);
    }
    
    public final void setUpgradeDescription(final String description) {
        upgradeDescription = description;
    }

    public final WebView getWebView() {
        return appView;
    }

    public final void setTopMargin(final int topMargin) {
        // The cast throws ClassCastException unless the web view's layout params are LinearLayout
        // params. The root then relays out the view with the new margin.
        LinearLayout.LayoutParams webviewLayoutParams =
                (LinearLayout.LayoutParams) getWebView().getLayoutParams();
        webviewLayoutParams.topMargin = topMargin;
        root.updateViewLayout(getWebView(), webviewLayoutParams);
    }

    public final int getOrientation() {
        return orientation;
    }

    public final int getWaitTime() {
        return waitTime;
    }

    @Override
    public void init() {

        CordovaWebView webview = null;
        // Below API 16 the HardwareLayerWebView subclass is used. Separately, below API 11 the
        // SSL-error client is SslErrorWebViewClient, and from API 11 on it is the IceCream
        // variant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            webview = new HardwareLayerWebView(this);
        } else {
            webview = new CordovaWebView(this);
        }
        super.init(webview, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                ? new SslErrorWebViewClient(this, webview)
                : new IceCreamSslErrorWebViewClient(this, webview),
                   new CordovaChromeClient(this, webview));
    }

    @Override
    public void loadUrl(final String url) {

        // The interfaces are registered after each load, so every page loaded through here gets
        // them, and the hidden view is shown.
        super.loadUrl(url);

        // Now add init the view parameters; below API 17 script could reach every public method
        // of these objects by reflection, so they are handed to the page only from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWebView().addJavascriptInterface(this, "reloader");
            getWebView().addJavascriptInterface(this, "upgrader");
            getWebView().addJavascriptInterface(upgradeDescription, "upgradeDescription");
        }
        getWebView().setVisibility(View.VISIBLE);
        getWebView().setVerticalScrollBarEnabled(false);
        getWebView().setHorizontalScrollBarEnabled(false);

        clearBackgrounds();
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        // Shows the splash again after rotation or similar changes. This has no effect once
        // hideSplash has set the shown flag.
        SplashScreen.showSplash(this);
    }

    @Override
    /**
     * Called when the activity is first created.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, or Android throws an
        // exception.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // The handler covers only the thread that runs onCreate, the main thread; other threads
        // keep their default handler.
        Thread.currentThread().setUncaughtExceptionHandler(new CrashReporter(this));

        // Show splash screen based on current orientation
        SplashScreen.showSplash(this);

        //Full screen         
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

         // Everything below uses getWebView, so the web view must exist first.
         if (appView == null) {
         init();
         }

         String defaultUserAgent = getWebView().getSettings().getUserAgentString();

         // The prefix check keeps the suffix from being appended twice when the settings already
         // hold a customized agent.
         if (!defaultUserAgent.contains("ExampleTV_DE/")) {
             String model = Build.MODEL;
             // Result: "<default agent> ExampleTV_DE/<format>.<protocol> (<model>;
             // AID=C,AP=A,AR=3.4,DID=<device id>)".
             StringBuilder agentBuilder = new StringBuilder("ExampleTV_DE/")
                            .append(DeviceInfo.getFormatVersion()).append(".")
                            .append(DeviceInfo.getProtocolVersion()).append(" (").append(model);
             final String extDescription = "AID=C,AP=A,AR=3.4";
             String extension;
             if (extDescription.length() <= 0) {
                 extension = "";
             } else {
                 extension = extDescription + ",DID=" + DeviceInfo.getDeviceId(getActivity());
                 // Only the first 200 characters of the extension are kept; a longer device id is
                 // cut off at the end.
                 if (extension.length() > 200) {
                     extension = extension.substring(0, 200);
                     LOG.w("MainActivity", "extended description is trimmed due to overlong.");
                 }
                 if (extension.length() > 0) {
                     extension = "; " + extension;
                 }
             }

             // The same string is stored for getUserAgent and applied to the web view, so both
             // always match after this point.
             userAgent = defaultUserAgent + " " + agentBuilder.append(extension).append(")").toString();
             getWebView().getSettings().
                    setUserAgentString(userAgent);
         }



        // Hardware acceleration from API level 16, software layer below
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)  {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                 WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            // Below API 16 the web view renders with a software layer instead of the window being
            // hardware accelerated.
            getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        getWebView().getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Lets this activity leave fullscreen when the navigation bar reappears; see
        // onSystemUiVisibilityChange.
        getWebView().setOnSystemUiVisibilityChangeListener(this);

        // Fit content to the system windows
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setFitsSystemWindows(true);
            getWebView().setFitsSystemWindows(true);
        }

        // Page load timeout in milliseconds
        this.setIntegerProperty("loadUrlTimeoutValue", 10000);

        // UI orientation portrait on small screen
        if (!DeviceInfo.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Clearing the flag lets this activity instance show an error page even if a previous one
        // already did.
        ErrorPageHelper.resetUrlLoaded();
        // The sync manager is created before CookieManager is used. Removing session cookies makes
        // every start begin without a prior session.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeSessionCookie();

        clearBackgrounds();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The view stays hidden, with the splash visible behind it, until loadUrl sets it
            // visible again.
            getWebView().setVisibility(View.GONE);
        }

        // load start page
        PortalCheckTask task = new PortalCheckTask(this,
                "https://portal.example/portal/?PortalSelectorTag=CGNL");
        // The URL is passed twice: execute supplies the address to check, and the constructor
        // keeps the address to load if the check succeeds.
        task.execute("https://portal.example/portal/?PortalSelectorTag=CGNL");

        // Leave fullscreen mode
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        LOG.w("MainActivity", "Application received a low-memory warning!");
        super.onLowMemory();
    }

    @Override
    public void onReceivedError(final int errorCode,
                                final String description,
                                final String failingUrl) {
        // Only the error code is logged; the description and failing URL are not used.
        LOG.e(TAG, "Received error when loading page, error code is " + errorCode);

        // A network problem reported by ConnectionMonitor wins over the WebView code. The code is
        // used only when the status is noError.
        ErrorType error = ConnectionMonitor.getConnectionStatus();
        if (error != ErrorType.noError) {
            LOG.e(TAG, "Network error when loading page, error type is " + error);
            ErrorPageHelper.showErrorPage(this, error);
        } else {
            ErrorPageHelper.showErrorPage(this,  errorCode);
        }
    }

    @Override
    public void onSystemUiVisibilityChange(final int visibility) {
        // This acts only when the navigation bar is visible again while the window still has the
        // fullscreen flag. The flag is then cleared and the page is notified once.
        if (((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
            && ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (appView != null) {
                appView.sendJavascript("cordova.fireWindowEvent('fullscreenGraphicsChange');");
            }
        }
    }

}
