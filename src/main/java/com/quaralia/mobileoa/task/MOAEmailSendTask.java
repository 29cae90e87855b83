/*
 * Posts a mail to Email_Send_V6 as seven JSON properties: the six fields the caller sets plus the
 * logged-in user's guid. The reply comes back unchanged.
 */
package com.quaralia.mobileoa.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 发送邮件；收件人和抄送人为 "a;b;" 形式的用户guid
 */
public class MOAEmailSendTask extends BaseTask {
	public String subject;
	public String mailContent;
	public String toUserGuidList;
	public String chaoSongUserGuidList;
	/**
	 * ifNotice and outboxGuid go out verbatim. Any field left null is still sent, as JSON null,
	 * rather than being left out.
	 */
	public String ifNotice;
	public String outboxGuid;

	public MOAEmailSendTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		params.addProperty("Subject", subject);
		params.addProperty("MailContent", mailContent);
		params.addProperty("ToUserGuidList", toUserGuidList);
		params.addProperty("ChaoSongUserGuidList", chaoSongUserGuidList);
		params.addProperty("IfNotice", ifNotice);
		params.addProperty("OutboxGuid", outboxGuid);
		return MOACommonAction.request(params, "Email_Send_V6", MOABaseInfo.GetGXHURL());
	}
}
