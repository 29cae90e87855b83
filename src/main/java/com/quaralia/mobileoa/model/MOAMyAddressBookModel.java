/*
 * Holds one address-group member's guid and name, both as strings.
 */
package com.quaralia.mobileoa.model;

/**
 * 地址组下的通讯录成员
 */
public class MOAMyAddressBookModel {
	public String ObjectGuid;
	public String ObjectName;
}
