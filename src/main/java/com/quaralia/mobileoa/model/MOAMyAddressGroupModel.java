/*
 * Holds one address group's guid and name, both as strings.
 */
package com.quaralia.mobileoa.model;

/**
 * 我的地址组
 */
public class MOAMyAddressGroupModel {
	public String GroupGuid;
	public String GroupName;
}
