/*
 * Sends one prepared UPnP action through the control point on a worker thread and closes the
 * JavaScript callback with OK when sendAction returns zero, ERROR otherwise.
 */
package soldara.cignal.tv.client.de.plugin.networkservice;

import com.ericsson.mstv.client.upnp.api.UPnPAction;

import org.apache.cordova.api.PluginResult;

final class SendActionTask implements Runnable {
    private final UPnPAction action;
    private final String callbackId;
    private NetworkService service;

    SendActionTask(NetworkService service, UPnPAction action, String callbackId) {
    	this.service = service;
        this.action = action;
        this.callbackId = callbackId;
    }

	public final void run() {
        PluginResult r;
		if (service.ctrlPoint.sendAction(action) == 0) {
			r = new PluginResult(PluginResult.Status.OK);
		} else {
			r = new PluginResult(PluginResult.Status.ERROR);
		}
        // This final result completes the callback that sendMessage kept open with NO_RESULT.
        r.setKeepCallback(false);
        service.webView.sendPluginResult(r, callbackId);
	}
}
