/*
 * Holds the state variables of one device's service, built by UPnPCtrlPointNative.onServiceState
 * and passed to the callback.
 */
package com.ericsson.mstv.client.upnp.api;

import java.util.ArrayList;
import java.util.List;

public class UPnPServiceState {

	private String deviceId;
	private String serviceId;
	/**
	 * Names and values pair up by index, and the getters return these same lists, so changes made
	 * through them alter this object.
	 */
	private List stateNames = new ArrayList();
	private List stateValues = new ArrayList();
	
	public void addStateName(String stateName) {
		stateNames.add(stateName);
	}

	public void addStateValue(String stateValue) {
		stateValues.add(stateValue);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public List getStateNames() {
		return stateNames;
	}
	
	public List getStateValues() {
		return stateValues;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
}
