/*
 * Java side of a UPnP control point whose control methods are implemented in the upnpprovider
 * native library. The two on* methods take parallel string lists, turn them into UPnPServiceState
 * or UPnPNetworkService objects, and pass them to the UPnPCallback given at construction.
 */
package com.ericsson.mstv.client.upnp.api;

import java.util.ArrayList;
import java.util.List;

public class UPnPCtrlPointNative {
	
	private UPnPCallback callback;

	static {
		// Runs once, at class initialisation, so the native methods are bound before any instance
		// calls them.
		System.loadLibrary("upnpprovider");
	}
	
	public UPnPCtrlPointNative(UPnPCallback callback) {
		this.callback = callback;
	}
	
	// Native methods
	public native void ctrlPointRefresh();
	public native int ctrlPointStart();
	public native int ctrlPointStop();
	public native List getServices(List searchTargets);
	public native int sendAction(UPnPAction upnpAction);
	public native void setSearchTargets(List searchTargets);

	// Call backs
	public void onServiceState(String deviceId, String serviceId, List stateNames, List stateValues) {
		// With a null callback the incoming data is dropped and no objects are built.
		if ( callback != null ) {
			UPnPServiceState upnpState = new UPnPServiceState();
			upnpState.setDeviceId(deviceId);
			upnpState.setServiceId(serviceId);
			// Pairs are taken by index, and names without a matching value are dropped: 3 names
			// with 2 values give 2 pairs.
			for ( int i=0; i<stateNames.size(); i++ ) {
				if ( i < stateValues.size() ) {
					upnpState.addStateName((String)stateNames.get(i));
					upnpState.addStateValue((String)stateValues.get(i));
				}
			}
			callback.onServiceState(upnpState);
		}
	}
	
	public void onServiceStatus(String statusType, List deviceIds, List serviceIds, List serviceTypes, List friendlyNames) {
		if ( callback != null ) {
			List availableServices = new ArrayList();
			// Entries are kept only up to the length of the shortest of the four lists, and the
			// single statusType is applied to every service built.
			for ( int i=0; i<deviceIds.size(); i++ ) {
				if ( i < serviceIds.size() && i < serviceTypes.size() && i < friendlyNames.size()) {
					availableServices.add(new UPnPNetworkService((String)deviceIds.get(i),
							                                     (String)serviceIds.get(i), 
							                                     (String)serviceTypes.get(i),
							                                     (String)friendlyNames.get(i), 
							                                     statusType));
				}
			}
			callback.onServiceStatus(availableServices);
		}
	}

}
