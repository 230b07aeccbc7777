package soldara.cignal.tv.client.de.plugin.dynamicscreen;

import android.content.pm.ActivityInfo;

/**
 * Runnable utility for executing the lock orientation command on the UI thread.
 * SCREEN_ORIENTATION_USER leaves the orientation unchanged.
 */
final class OrientationRunnable implements Runnable {

	private DynamicScreen plugin;
	private final int orientation;

	OrientationRunnable(final DynamicScreen ds, final int ori) {
		this.plugin = ds;
		this.orientation = ori;
	}

	@Override
	public void run() {
		if (this.orientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
			this.plugin.activity.setOrientation(this.orientation);
		}
	}


}
