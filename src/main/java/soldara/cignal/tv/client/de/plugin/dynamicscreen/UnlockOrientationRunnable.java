package soldara.cignal.tv.client.de.plugin.dynamicscreen;

import android.content.pm.ActivityInfo;

/**
 * Runnable utility for executing the unlock orientation command on the UI thread.
 */
final class UnlockOrientationRunnable implements Runnable {

	private DynamicScreen plugin;

	UnlockOrientationRunnable(final DynamicScreen ds) {
		this.plugin = ds;
	}

	@Override
	public void run() {
		this.plugin.activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}


}
