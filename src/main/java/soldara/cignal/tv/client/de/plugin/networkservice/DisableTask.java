/*
 * Runs on a worker thread started by the disable action, stopping the UPnP control point and
 * reporting OK or ERROR to the waiting JavaScript callback, which it then closes.
 */
package soldara.cignal.tv.client.de.plugin.networkservice;

import org.apache.cordova.api.PluginResult;

final class DisableTask implements Runnable {
	private final String callbackId;
	private NetworkService service;

	DisableTask(NetworkService service, String callbackId) {
		this.service = service;
		this.callbackId = callbackId;
	}

	public final void run() {
		PluginResult r;
		// A zero return counts as success, and only then are the multicast lock released and
		// running cleared, so a failed stop leaves both as they were.
		if (service.ctrlPoint.ctrlPointStop() == 0) {
			if (service.multicastLock != null && service.multicastLock.isHeld()) {
				service.multicastLock.release();
			}
			service.running = false;
			r = new PluginResult(PluginResult.Status.OK);
		} else {
			r = new PluginResult(PluginResult.Status.ERROR);
		}
		r.setKeepCallback(false);
		service.webView.sendPluginResult(r, callbackId);
	}
}
