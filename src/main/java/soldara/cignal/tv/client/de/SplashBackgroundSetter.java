/*
 * Runnable that sets a drawable resource as the activity's window background. It falls back to no
 * background if the resource cannot be found.
 */
package soldara.cignal.tv.client.de;

import android.content.res.Resources;

final class SplashBackgroundSetter implements Runnable {

    private final MainActivity activity;
    private final int drawableId;

    SplashBackgroundSetter(final MainActivity activity, final int drawableId) {
        this.activity = activity;
        this.drawableId = drawableId;
    }

    @Override
    public final void run() {
        try {
            activity.getWindow().setBackgroundDrawableResource(drawableId);
        } catch (Resources.NotFoundException e) {
            // A missing resource clears the background instead of letting the exception escape on
            // the UI thread.
            activity.getWindow().setBackgroundDrawable(null);
        }
    }
}
