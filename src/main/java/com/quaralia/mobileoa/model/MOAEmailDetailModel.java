package com.quaralia.mobileoa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件详情
 */
public class MOAEmailDetailModel implements Serializable {
	public String Subject;
	public String MailContent;
	public String SENDTIME;
	public String FROMDISPNAME;
	public String FromUserGuid;
	public String ToUserDispNameList;
	public String ChaoSongUserDispNameList;
	public String SecretUserDispNameList;
	/** "1" task mail, "2" task mail ended */
	public String NeedTaskMonitor;
	/** null when the mail has no attachments */
	public List<MOAEmailAttachModel> attachList;
}
