package com.quaralia.mobileoa.model;

/**
 * 用户Model类 - 通讯录-用户
 * 
 * 
 */
public class MOAUserModel {

	/** 用户ID */
	public String UserGuid;
	/** 序列号 */
	public String SequenceId;
	/** 用户登录ID */
	public String LoginID;
	/** 用户显示名称 */
	public String DisplayName;
	/** 用户名称拼音首 */
	public String NamePYShou;
	/** 职责 */
	public String Title;
	/** 性别 */
	public String Sex;
	/** 排序号 */
	public String OrderNumber;
	/** 邮箱 */
	public String Email;
	/** QQ号码 */
	public String QQNumber;
	/** 邮编 */
	public String PostalCode;
	/** 工作电话 */
	public String TelephoneOffice;
	/** 移动电话 */
	public String Mobile;
	/** 传真 */
	public String Fax;
	/** 家庭电话 */
	public String TelephoneHome;
	/** 邮寄地址 */
	public String PostalAddress;
	/** 描述 */
	public String Description;
	/** 备注 */
	public String Mark;
	/** 是否展现 */
	public String IsSL;
	/** 短息猫号码 */
	public String ShortMobile;
	/** 所属部门ID */
	public String BaseOUGuid;
	/** 所属组织ID */
	public String OUGuid;
	/** 所属机构ID */
	public String IsZK;
	/** 紧急通讯录 */
	public String IsML;
	/** 存储头像地址路径 */
	public String PhotoUrl;
	/** ntx坐席分机 */
	public String NTXExtNumber;

	/** 变更版本号 */
	public String ChangeGuid;
	/** 操作类型；1：添加；2：更新；3：删除 */
	public String operatetype;
}
