package soldara.cignal.tv.client.de;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.cordova.api.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/**
 * Runs the app as the start does: the device's part (Wi-Fi, the surface) and the page's part (calls through
 * the _cordovaNative bridge from a background thread, collecting every callback statement).
 */
public final class AppHarness {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final Object bridge;
    /** Statements that result() passed over: pushes to other callbacks. */
    private final StringBuilder backlog = new StringBuilder();

    private AppHarness(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.bridge = shadowOf(activity.getWebView()).getJavascriptInterface("_cordovaNative");
    }

    /** Reports Wi-Fi connected (connected false: no network at all). */
    public static void setNetwork(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected ? wifi : null);
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** Starts the portal and the app, waits for the portal check's page and shows the player's surface. */
    public static AppHarness launch(boolean network) throws Exception {
        PortalServer.start();
        setNetwork(DEApplication.getInstance(), network);
        AppHarness app = new AppHarness(Robolectric.buildActivity(MainActivity.class).setup());
        app.idleUntil(() -> app.loadedUrl() != null);
        SurfaceView surface = app.activity.findViewById(R.id.surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        app.idle();
        return app;
    }

    /** The plugin that the app created for the service. */
    @SuppressWarnings("unchecked")
    public <T> T plugin(String service) {
        Map<String, Object> plugins = ReflectionHelpers.getField(activity.getWebView(), "plugins");
        return (T) plugins.get(service);
    }

    public String loadedUrl() {
        return shadowOf(activity.getWebView()).getLastLoadedUrl();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for 20 s at most. */
    public void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** Calls exec from a background thread, as the web view's script bridge does; returns the statements. */
    public String exec(String service, String action, String args) throws Exception {
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        String callbackId = service + action;
        String[] result = new String[1];
        Exception[] failure = new Exception[1];
        Thread caller = new Thread(() -> {
            try {
                result[0] = (String) exec.invoke(bridge, service, action, callbackId, args);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        caller.start();
        idleUntil(() -> !caller.isAlive());
        caller.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        String later = retrieveJsMessages();
        return result[0] == null ? later : later == null ? result[0] : result[0] + "\n" + later;
    }

    /** Calls exec and keeps every statement for await. */
    public void send(String service, String action, String args) throws Exception {
        String statements = exec(service, action, args);
        if (statements != null) {
            backlog.append(statements).append('\n');
        }
    }

    /** The message of the call's own callback, which must have the given status; other statements wait for await. */
    public String result(PluginResult.Status status, String service, String action, String args) throws Exception {
        String prefix = "cordova.callbackFromNative('" + service + action + "', ";
        String own = null;
        for (String statement : String.valueOf(exec(service, action, args)).split("\n")) {
            if (own == null && statement.startsWith(prefix)) {
                own = statement;
            } else {
                backlog.append(statement).append('\n');
            }
        }
        if (own == null) {
            throw new AssertionError("no callback for " + service + " " + action);
        }
        boolean success = status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
        String expected = prefix + success + ", " + status.ordinal() + ", [";
        if (!own.startsWith(expected)) {
            throw new AssertionError("expected " + expected + " in " + own);
        }
        return own.substring(expected.length(), own.lastIndexOf("], "));
    }

    /** The message of an OK result. */
    public String ok(String service, String action, String args) throws Exception {
        return result(PluginResult.Status.OK, service, action, args);
    }

    /** The statements that arrived since, after idling the main looper. */
    public String retrieveJsMessages() throws Exception {
        idle();
        Method retrieve = bridge.getClass().getMethod("retrieveJsMessages");
        retrieve.setAccessible(true);
        return (String) retrieve.invoke(bridge);
    }

    /** Collects statements, those that calls passed over first, until one contains the text, for 5 s at most. */
    public String await(String text) throws Exception {
        StringBuilder all = new StringBuilder(backlog);
        backlog.setLength(0);
        long end = System.currentTimeMillis() + 5000;
        while (all.indexOf(text) < 0 && System.currentTimeMillis() < end) {
            String messages = retrieveJsMessages();
            if (messages != null) {
                all.append(messages).append('\n');
            }
            Thread.sleep(10);
        }
        return all.toString();
    }
}
