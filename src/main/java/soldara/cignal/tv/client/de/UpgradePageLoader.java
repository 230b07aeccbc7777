/*
 * Runnable that loads the bundled upgrade page into the activity, posted to the main thread by
 * ErrorPageHelper.
 */
package soldara.cignal.tv.client.de;

final class UpgradePageLoader implements Runnable {

    private final MainActivity activity;

    UpgradePageLoader(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadUrl("file:///android_asset/www/upgradePage.html");
    }
}
