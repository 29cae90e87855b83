/*
 * Sends mailGuid with the logged-in user's guid to Email_GetFeedBackList_V6, and returns the reply
 * unchanged.
 */
package com.quaralia.mobileoa.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 邮件反馈列表
 */
public class MOAEmailGetFeedBackTask extends BaseTask {
	/**
	 * Must be set before execute runs. If it is left null, Gson sends it as JSON null.
	 */
	public String mailGuid;

	public MOAEmailGetFeedBackTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		params.addProperty("MailGuid", mailGuid);
		return MOACommonAction.request(params, "Email_GetFeedBackList_V6", MOABaseInfo.GetGXHURL());
	}
}
