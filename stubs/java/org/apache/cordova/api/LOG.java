// Stand-in for Cordova 2.x (org.apache.cordova.api.LOG): hands each call on to android.util.Log.
package org.apache.cordova.api;

import android.util.Log;

public final class LOG {
    public static void i(String tag, String s) {
        Log.i(tag, s);
    }

    public static void w(String tag, String s) {
        Log.w(tag, s);
    }

    public static void e(String tag, String s) {
        Log.e(tag, s);
    }

    public static void e(String tag, String s, Throwable e) {
        Log.e(tag, s, e);
    }
}
