/*
 * Sends mailGuid and userList, together with the logged-in user's guid, to Email_AddReceiver_V6,
 * and returns the reply unchanged.
 */
package com.quaralia.mobileoa.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 添加收件人；userList 为 "a;b;" 形式的用户guid
 */
public class MOAEmailAddReceiverTask extends BaseTask {
	public String mailGuid;
	/**
	 * Sent under the key UserGuidList, apart from UserGuid, which always carries the logged-in
	 * user. A null becomes JSON null.
	 */
	public String userList;

	public MOAEmailAddReceiverTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		params.addProperty("MailGuid", mailGuid);
		params.addProperty("UserGuidList", userList);
		return MOACommonAction.request(params, "Email_AddReceiver_V6", MOABaseInfo.GetGXHURL());
	}
}
