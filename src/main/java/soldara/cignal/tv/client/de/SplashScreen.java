/*
 * Shows and hides the splash through the window background of a MainActivity; both methods cast
 * the given context to MainActivity.
 */
package soldara.cignal.tv.client.de;

import android.content.Context;

public final class SplashScreen {

    /**
     * This flag is set only by hideSplash. After that, showSplash does nothing.
     */
    private static boolean splashShown = false;

    // Shows the splash screen as the window background
    public static void showSplash(final Context ctx) {
        if (!splashShown) {
            final int splashId = ctx.getResources().getIdentifier("bg_splash_screen", "drawable", ctx.getPackageName());
            // getIdentifier returns 0 when no drawable of that name exists, so the splash is
            // simply skipped.
            if (splashId != 0) {
                final MainActivity myActivity = (MainActivity) ctx;
                myActivity.runOnUiThread(new SplashBackgroundSetter(myActivity, splashId));
            }
        }
    }

    // Removes the splash screen background
    public static void hideSplash(final Context ctx) {
        final MainActivity myActivity = (MainActivity) ctx;
        myActivity.runOnUiThread(new BackgroundResetter(ctx));
        splashShown = true;
    }
}
