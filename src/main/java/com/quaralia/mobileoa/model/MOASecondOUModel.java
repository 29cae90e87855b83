package com.quaralia.mobileoa.model;

/**
 * Both order numbers are strings, so comparing them sorts as text, not numerically.
 */
public class MOASecondOUModel {
	public String Title; // 要被排除的二级部门
	public String OrderNumber; // 排列顺序
	public String OUGuid; // 组织guid
	public String UserGuid; // 领导
	public String User_OrderNumber; // 领导的排列顺序
	public String Tel; // 电话
	public String Dept; // 部门名称
}
