/*
 * Listener that UPnPCtrlPointNative calls with lists of services and with service state updates.
 */
package com.ericsson.mstv.client.upnp.api;

import java.util.List;

public interface UPnPCallback {

	public void onServiceStatus(List availableServices);
	
	public void onServiceState(UPnPServiceState serviceState);
		
}
