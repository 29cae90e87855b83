/*
 * Holds one feedback entry's user guid, display name, text and time, all strings.
 */
package com.quaralia.mobileoa.model;

/**
 * 邮件反馈
 */
public class MOAEmailFeedBackModel {
	public String UserGuid;
	public String DISPNAME;
	public String Content;
	public String BackTime;
}
