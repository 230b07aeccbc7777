/*
 * Bridges a native UPnP control point to JavaScript as a Cordova plugin: execute dispatches
 * actions, handing enable, disable and action sending to worker tasks that report back later
 * through the web view. The plugin object is also the control point's callback, forwarding service
 * state events to the message-listener callback and service status lists to the status callback,
 * both kept open. The fields at the end are shared with the task classes, which set running and
 * use the multicast lock; pause and resume stop and restart the control point only while running
 * is true.
 */
package soldara.cignal.tv.client.de.plugin.networkservice;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ericsson.mstv.client.upnp.api.UPnPAction;
import com.ericsson.mstv.client.upnp.api.UPnPCallback;
import com.ericsson.mstv.client.upnp.api.UPnPCtrlPointNative;
import com.ericsson.mstv.client.upnp.api.UPnPNetworkService;
import com.ericsson.mstv.client.upnp.api.UPnPServiceState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkService extends CordovaPlugin implements UPnPCallback {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext cbc)	{
		PluginResult r = null;
		boolean ret = true;

		// Enable and disable return NO_RESULT with keep-callback at once, so the callback stays
		// open until the worker task sends its final result.
		if (action.equals("enable")) {
			String cbid = cbc.getCallbackId();

			new Thread(new EnableTask(this, cbid)).start();

			r = new PluginResult(PluginResult.Status.NO_RESULT);
			r.setKeepCallback(true);
		} else if (action.equals("disable")) {
			String cbid = cbc.getCallbackId();

			new Thread(new DisableTask(this, cbid)).start();

			r = new PluginResult(PluginResult.Status.NO_RESULT);
			r.setKeepCallback(true);
		} else if (action.equals("getServiceList")) {
			r = getServiceList(args);
		} else if (action.equals("scanServices")) {
			// Refresh is called without checking running or a return value, and OK is reported
			// straight away.
			ctrlPoint.ctrlPointRefresh();
			r = new PluginResult(PluginResult.Status.OK);
		} else if (action.equals("sendMessage")) {
			r = sendMessage(cbc.getCallbackId(), args);
		} else if (action.equals("setSearchTargets")) {
			r = setSearchTargets(args);
		} else if (action.equals("setMessageListener")) {
			// Stores the callback id for later service state events; a second call replaces the
			// earlier id.
			this.messageCallbackId = cbc.getCallbackId();
			r = new PluginResult(PluginResult.Status.NO_RESULT);
			r.setKeepCallback(true);
		} else if (action.equals("setServiceStatusCallback")) {
			this.serviceStatusCallbackId = cbc.getCallbackId();
			r = new PluginResult(PluginResult.Status.NO_RESULT);
			r.setKeepCallback(true);
		} else {
			// Unknown actions return false and send no result.
			ret = false;
		}

		if (r != null) {
			cbc.sendPluginResult(r);
		}
		return ret;
	}

	/**
	 * Sets the context of the Command. This can then be used to do things like
	 * get file paths associated with the Activity.
	 *
	 * @param cordova The context of the main Activity.
	 * @param webView The CordovaWebView Cordova is running in.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

		// The multicast lock is created here but acquired only by EnableTask; before initialize it
		// is null, which both tasks check.
		WifiManager wm = (WifiManager) cordova.getActivity().getSystemService(Context.WIFI_SERVICE);
		multicastLock = wm.createMulticastLock("multicastLock");
	}

	/**
	 * Called when the system is about to start resuming a previous activity.
	 *
	 * @param multitasking		Flag indicating if multitasking is turned on for app
	 */
	@Override
	public void onPause(boolean multitasking) {
		// Only the control point is stopped; running and the multicast lock are kept so onResume
		// knows to restart it.
		if (this.running) {
			ctrlPoint.ctrlPointStop();
		}

		super.onPause(multitasking);
	}

	/**
	 * Called when the activity will start interacting with the user.
	 *
	 * @param multitasking		Flag indicating if multitasking is turned on for app
	 */
	@Override
	public void onResume(boolean multitasking) {
		if (this.running) {
			// Search targets are reapplied before restarting, as EnableTask does, and only when
			// the list has entries.
			if (searchTargets.size() > 0) {
				ctrlPoint.setSearchTargets(searchTargets);
			}
			ctrlPoint.ctrlPointStart();
		}

		super.onResume(multitasking);
	}

	@Override
	public void onServiceState(UPnPServiceState state) {
		JSONObject msg = toServiceStateJson(state);
		PluginResult r = new PluginResult(PluginResult.Status.OK, msg);
		r.setKeepCallback(true);
		// Sent to whichever id setMessageListener stored; keep-callback lets one listener receive
		// many events.
		this.webView.sendPluginResult(r, messageCallbackId);
	}

	@Override
	public void onServiceStatus(List services) {
		JSONArray ja = toServiceListJson(services);
		PluginResult r = new PluginResult(PluginResult.Status.OK, ja);
		r.setKeepCallback(true);
		// Sent to the id stored by setServiceStatusCallback, kept open for repeated status lists.
		this.webView.sendPluginResult(r, serviceStatusCallbackId);
	}

	/**
	 * Expects args as device id, service id, action name, an array of parameter names and an array
	 * of values; a missing or wrongly typed entry raises JSONException and yields JSON_EXCEPTION,
	 * while null or empty args yield ERROR.
	 */
	private PluginResult sendMessage(String cbid, JSONArray args) {
		PluginResult ret;

		if ((args != null) && (args.length() > 0)) {
			try {
				UPnPAction action = new UPnPAction();
				action.setDeviceId(args.getString(0));
				action.setServiceId(args.getString(1));
				action.setActionName(args.getString(2));
				JSONArray paramNames = args.getJSONArray(3);
				JSONArray paramValues = args.getJSONArray(4);

				// A length mismatch is only logged; the loop pairs names with values by index and
				// drops names beyond the last value, so 3 names and 2 values send 2 parameters.
				if (paramNames.length() != paramValues.length()) {
					LOG.w("NetworkService", "The length of parameter name and parameter value are not equal.");
				}

				for (int i = 0; i < paramNames.length(); i++) {
					if (i < paramValues.length()) {
						action.addParamName(paramNames.getString(i));
						action.addParamValue(paramValues.getString(i));
					}
				}

				// The action is sent off the calling thread; the result is delivered later.
				new Thread(new SendActionTask(this, action, cbid)).start();

				// NO_RESULT with keep-callback leaves the callback open for SendActionTask's final
				// result.
				ret = new PluginResult(PluginResult.Status.NO_RESULT);
				ret.setKeepCallback(true);
			} catch (JSONException e) {
				LOG.e("NetworkService", "JSONException when sending message: " + e.getMessage());
				ret = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
		} else {
			ret = new PluginResult(PluginResult.Status.ERROR);
		}
		return ret;
	}

	/**
	 * Adds the given service types to the shared searchTargets list without duplicates; the list
	 * reaches the control point only at the next enable or resume.
	 */
	private PluginResult setSearchTargets(JSONArray args) {
		if ((args != null) && (args.length() > 0)) {
			try {
				// A null or JSON null first argument, or no arguments at all, leaves the list
				// unchanged and still returns OK.
				if ((args.get(0) != null) && (args.get(0) != JSONObject.NULL)) {
					JSONArray services = args.getJSONArray(0);
					for (int i = 0; i < services.length(); i++) {
						try {
							String type = services.getString(i);
							if (type != null && !type.isEmpty()) {
								if (!searchTargets.contains(type)) {
									searchTargets.add(type);
								}
							} else {
								// An empty entry clears every target, including earlier ones, and
								// stops reading, so ["a", "a", "", "b"] leaves the list empty.
								searchTargets.clear();
								break;
							}
						} catch (Exception e) {
							// An entry that can't be read as a string is logged and skipped, and
							// the loop continues.
							LOG.w("NetworkService", "JSONException when buidling search targets request: " + e.getMessage());
						}
					}
				}
			} catch (JSONException e) {
				LOG.e("NetworkService", "JSONException when getting search targets list: " + e.getMessage());
				return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
		}
		return new PluginResult(PluginResult.Status.OK);
	}

	/**
	 * Parses the requested types the same way as setSearchTargets but into a local list, then asks
	 * the control point for matching services synchronously; when no types are given an empty list
	 * is passed.
	 */
	private PluginResult getServiceList(JSONArray args) {
		List serviceTypes = new ArrayList();

		if ((args != null) && (args.length() > 0)) {
			try {
				if ((args.get(0) != null) && (args.get(0) != JSONObject.NULL)) {
					JSONArray services = args.getJSONArray(0);
					for (int i = 0; i < services.length(); i++) {
						try {
							String type = services.getString(i);
							if (type != null && !type.isEmpty()) {
								if (!serviceTypes.contains(type)) {
									serviceTypes.add(type);
								}
							} else {
								serviceTypes.clear();
								break;
							}
						} catch (Exception e) {
							LOG.w("NetworkService", "JSONException when buidling service type request: " + e.getMessage());
						}
					}
				}
			} catch (JSONException e) {
				LOG.e("NetworkService", "JSONException when getting service type list: " + e.getMessage());
				return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
		}
		List result = ctrlPoint.getServices(serviceTypes);
		JSONArray ja = toServiceListJson(result);
		return new PluginResult(PluginResult.Status.OK, ja);
	}

	private static JSONObject toServiceStateJson(UPnPServiceState state) {
		JSONObject service = new JSONObject();
		try {
			if (state != null) {
				service.put("deviceId", state.getDeviceId());
				service.put("serviceId", state.getServiceId());
				JSONArray states = new JSONArray();
				// Names and values are paired by index, each pair as its own single-key object, so
				// names beyond the last value are dropped; a null state gives an empty object.
				for (int i = 0; i < state.getStateNames().size(); i++) {
					if (i < state.getStateValues().size()) {
						JSONObject stateJson = new JSONObject();
						stateJson.put((String) state.getStateNames().get(i), state.getStateValues().get(i));
						states.put(stateJson);
					}
				}
				service.put("states", states);
			}
		} catch (JSONException e) {
			LOG.e("NetworkService", "JSONException when buidling service state: " + e.getMessage());
			// Any JSON failure discards partial content and returns an empty object.
			service = new JSONObject();
		}
		return service;
	}

	@SuppressWarnings("rawtypes")
	private static JSONArray toServiceListJson(List services) {
		JSONArray result = new JSONArray();
		for (Iterator iterator = services.iterator(); iterator.hasNext();) {
			// Each element must be a UPnPNetworkService; a service whose fields fail to serialize
			// is logged and left out of the array.
			UPnPNetworkService service = (UPnPNetworkService) iterator.next();
			JSONObject o = new JSONObject();
			try {
				o.put("deviceId", service.getDeviceId());
				o.put("friendlyName", service.getFriendlyName());
				o.put("serviceId", service.getServiceId());
				o.put("serviceType", service.getServiceType());
				o.put("status", service.getStatusType());
				result.put(o);
			} catch (JSONException e) {
				LOG.w("NetworkService", "JSONException when buidling service result: " + e.getMessage());
			}
		}
		return result;
	}

	private String messageCallbackId;
	private String serviceStatusCallbackId;
	/**
	 * Set by EnableTask and DisableTask on worker threads and read in onPause and onResume.
	 */
	boolean running = false;
	/**
	 * The plugin passes itself as the callback that receives service state and status events.
	 */
	UPnPCtrlPointNative ctrlPoint = new UPnPCtrlPointNative(this);
	WifiManager.MulticastLock multicastLock;
	/**
	 * Raw list of search target strings, filled by setSearchTargets and read by EnableTask and
	 * onResume.
	 */
	List searchTargets = new ArrayList();
}
