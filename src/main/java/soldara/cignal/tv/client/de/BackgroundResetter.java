/*
 * Runnable that clears a MainActivity's window background. The given context must be a
 * MainActivity, or run throws ClassCastException.
 */
package soldara.cignal.tv.client.de;

import android.content.Context;

final class BackgroundResetter implements Runnable {

    private final Context context;

    BackgroundResetter(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ((MainActivity) context).getWindow().setBackgroundDrawable(null);
    }
}
