/*
 * Applies a setFullScreen request on the UI thread by comparing it with the window flag and system
 * UI visibility that DynamicScreen captured when the call was made. Entering fullscreen removes
 * the top margin, hides the navigation bar and fires fullscreenGraphicsChange; leaving restores
 * the bar and, in some cases, the margin. A request that already matches the captured state
 * changes nothing and fires no event.
 */
package soldara.cignal.tv.client.de.plugin.dynamicscreen;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import soldara.cignal.tv.client.de.net.DeviceInfo;

/**
 * Runnable utility for executing the full screen command on the UI thread.
 */
final class FullScreenRunnable implements Runnable {
	private DynamicScreen plugin;
	private final boolean fullScreen;
	private final int initialFlags;
	private final Activity activity;
	private final int initialUiVisibility;

	FullScreenRunnable(final DynamicScreen ds, final boolean fullscreen, final int prevFlags, final Activity theActivity, final int prevUi) {
		this.plugin = ds;
		this.fullScreen = fullscreen;
		this.initialFlags = prevFlags;
		this.activity = theActivity;
		this.initialUiVisibility = prevUi;
	}

	@Override
	public void run() {
		if (this.fullScreen) {
			// Window not yet fullscreen, so the flag is added as well.
			if (this.initialFlags == 0) {
				this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				plugin.activity.setTopMargin(0);
				plugin.setNavigationVisible(false);
				plugin.fireFullscreenGraphicsChange();
			} else {
				// Flag already set, so work is done only if navigation was still visible when the
				// call was made.
				if ((this.initialUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
					plugin.activity.setTopMargin(0);
					plugin.setNavigationVisible(false);
					plugin.fireFullscreenGraphicsChange();
				}
			}
		} else {
			// Leaving acts only if the flag was set; if only the navigation bar had been hidden,
			// it stays hidden.
			if (this.initialFlags != 0) {
				this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if ((plugin.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
					// if the layout may extend below the status bar: add margin
					plugin.activity.setTopMargin(DeviceInfo.getStatusBarHeight(plugin.activity));
				}
				plugin.setNavigationVisible(true);
				plugin.fireFullscreenGraphicsChange();
			}
		}
	}

}
