/*
 * Holds the platform check reply: status, description, business service URL, handwriting flag and
 * MQTT server.
 */
package com.quaralia.mobileoa.model;

/**
 * 平台校验结果
 */
public class MOAPlatformLoginModel {
	public String Status;
	public String Description;
	public String BusinessWebServiceUrl;
	public String needHandwrite;
	public String mqttServer;
}
