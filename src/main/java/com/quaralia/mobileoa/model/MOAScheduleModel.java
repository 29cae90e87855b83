/*
 * Plain serializable holder for one schedule entry, with every field kept as a String. The
 * add-or-update task copies most of its fields into its request, and a non-empty ActivityID there
 * switches that call from add to update.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

public class MOAScheduleModel implements Serializable {

	/**
	 * 日程主题
	 */
	public String Subject;
	/**
	 * 日程Guid
	 */
	public String ActivityID;
	/**
	 * 地点
	 */
	public String Location;
	/**
	 * 重要程度
	 */
	public String Importance;
	/**
	 * 日程描述
	 */
	public String ActivityDescription;
	/**
	 * 开始时间
	 */
	public String FromDateTime;
	/**
	 * 结束时间
	 */
	public String ToDateTime;
	/**
	 * 接收人返回电话号码
	 */
	public String TXMobile;
	/**
	 * 发送时间
	 */
	public String SendTime;
	/**
	 * 是否需提供通知
	 */
	public String IFNotice;
	/**
	 * 重复类型
	 */
	public String AllowTo;
	/**
	 * 是否重复
	 */
	public String IsRecurrence;
	/**
	 * 是否同步到公共日历
	 */
	public String PublicStatus;
	/**
	 * 共享人guid
	 */
	public String shareuserguid;

	public String sharedisplayname;
}
