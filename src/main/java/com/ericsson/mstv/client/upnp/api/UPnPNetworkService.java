/*
 * Describes one discovered service: its device and service ids, service type, friendly name and a
 * status type. UPnPCtrlPointNative.onServiceStatus builds these objects through the constructor.
 * The setters let any field be replaced afterwards.
 */
package com.ericsson.mstv.client.upnp.api;

public class UPnPNetworkService {
	
	private String deviceId;
	private String serviceId;
	private String serviceType;
	private String friendlyName;
	/**
	 * Shared by every service delivered in the same onServiceStatus batch, since one status
	 * argument is copied onto all of them.
	 */
	private String statusType;
	
	public UPnPNetworkService(String deviceId, String serviceId, String serviceType, String friendlyName,
			String statusType) {
		this.deviceId = deviceId;
		this.serviceId = serviceId;
		this.serviceType = serviceType;
		this.friendlyName = friendlyName;
		this.statusType = statusType;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public String getFriendlyName() {
		return friendlyName;
	}
	
	public String getServiceId() {
		return serviceId;
	}
	
	public String getServiceType() {
		return serviceType;
	}
	
	public String getStatusType() {
		return statusType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}
	

}
