/*
 * Sends mailGuid and needTaskMonitor, together with the logged-in user's guid, to
 * Email_ConvertTask_V6, and returns the reply unchanged.
 */
package com.quaralia.mobileoa.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 转为任务邮件或结束任务邮件
 */
public class MOAEmailConvertTask extends BaseTask {
	public String mailGuid;
	/**
	 * Passed through as given, with no check of its value; a null is sent as JSON null.
	 */
	public String needTaskMonitor;

	public MOAEmailConvertTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		params.addProperty("MailGuid", mailGuid);
		params.addProperty("NeedTaskMonitor", needTaskMonitor);
		return MOACommonAction.request(params, "Email_ConvertTask_V6", MOABaseInfo.GetGXHURL());
	}
}
