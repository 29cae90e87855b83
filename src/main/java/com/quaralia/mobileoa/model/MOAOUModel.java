package com.quaralia.mobileoa.model;

/**
 * 部门组织实体
 * 
 */
public class MOAOUModel {

	/** 部门组织ID */
	public String OUGuid;
	/** 部门组织名称 */
	public String OUName;
	/** 排序号 */
	public String OrderNum;
	/** 父部门组织ID */
	public String ParentOUGuid;
	/** 有否子组织 */
	public String HasChildOu;
	/** 有否用户 */
	public String HasChildUser;
	/** 描述信息 */
	public String Description;
	/**
	 * Mark is held as a plain string like every other field here, including the flags and the
	 * order number.
	 */
	public String Mark;

	/** 变更版本号 */
	public String ChangeGuid;
	/** 操作类型；1：添加；2：更新；3：删除 */
	public String operatetype;
	/** 名称拼音首 */
	public String NamePYShou;

}
