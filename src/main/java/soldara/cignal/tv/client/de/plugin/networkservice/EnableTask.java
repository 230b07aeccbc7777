/*
 * Runs on a worker thread started by the enable action. It passes any stored search targets to the
 * control point and starts it; on success it holds the Wi-Fi multicast lock and sets running, then
 * sends a final OK or ERROR to the waiting callback.
 */
package soldara.cignal.tv.client.de.plugin.networkservice;

import org.apache.cordova.api.PluginResult;

final class EnableTask implements Runnable {
	private final String callbackId;
	private NetworkService service;

	EnableTask(NetworkService service, String callbackId) {
		this.service = service;
		this.callbackId = callbackId;
	}

	public final void run() {
		// setSearchTargets is called only when the shared list has entries.
		if (service.searchTargets.size() > 0) {
			service.ctrlPoint.setSearchTargets(service.searchTargets);
		}
		PluginResult r;
		if (service.ctrlPoint.ctrlPointStart() == 0) {
			if (service.multicastLock != null) {
				// The lock is not reference counted, so one disable releases it however often
				// enable ran.
				service.multicastLock.setReferenceCounted(false);
				service.multicastLock.acquire();
			}
			service.running = true;
			r = new PluginResult(PluginResult.Status.OK);
		} else {
			r = new PluginResult(PluginResult.Status.ERROR);
		}
		// Keep-callback is false so this result closes the callback that execute left open with
		// NO_RESULT.
		r.setKeepCallback(false);
		service.webView.sendPluginResult(r, callbackId);
	}
}
