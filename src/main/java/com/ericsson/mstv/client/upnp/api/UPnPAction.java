/*
 * Carries one outgoing UPnP action request, which UPnPCtrlPointNative.sendAction takes whole: the
 * target device and service ids, the action name, and its arguments as two parallel lists.
 */
package com.ericsson.mstv.client.upnp.api;

import java.util.ArrayList;
import java.util.List;

public class UPnPAction {

	private String deviceId;
	private String serviceId;
	private String actionName;
	
	/**
	 * Names and values pair up by index, so each addParamName call needs an addParamValue call in
	 * the same order.
	 */
	private List paramNames = new ArrayList();
	private List paramValues = new ArrayList();
	
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void addParamName(String paramName) {
		paramNames.add(paramName);
	}

	public void addParamValue(String paramValue) {
		paramValues.add(paramValue);
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getActionName() {
		return actionName;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public List getParamNames() {
		return paramNames;
	}
	
	public List getParamValues() {
		return paramValues;
	}

	public String getServiceId() {
		return serviceId;
	}

}
