/*
 * Sends mailGuid with the logged-in user's guid to Email_GetDetail_V6, and returns the reply
 * unchanged.
 */
package com.quaralia.mobileoa.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 邮件详情
 */
public class MOAEmailGetDetailTask extends BaseTask {
	/**
	 * Must be set before execute runs. If it is left null, Gson sends it as JSON null.
	 */
	public String mailGuid;

	public MOAEmailGetDetailTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		params.addProperty("MailGuid", mailGuid);
		return MOACommonAction.request(params, "Email_GetDetail_V6", MOABaseInfo.GetGXHURL());
	}
}
