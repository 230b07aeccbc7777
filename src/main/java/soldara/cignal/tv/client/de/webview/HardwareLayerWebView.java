package soldara.cignal.tv.client.de.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.apache.cordova.CordovaWebView;

import soldara.cignal.tv.client.de.MainActivity;

/**
 * Helper around the CordovaWebView
 */
public final class HardwareLayerWebView extends CordovaWebView {
	/**
	 * The de Activity
	 */
	private MainActivity activity;

	/**
	 * @param context
	 *            the main activity
	 */
	public HardwareLayerWebView(final Context context) {
		super(context);
		activity = (MainActivity) context;
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// unless the web view uses a software layer, redraw constantly
		if (activity.getWebView().getLayerType() != View.LAYER_TYPE_SOFTWARE) {
			invalidate();
		}
	}
}
