/*
 * Server call that asks for the current user's chat groups, posting the user guid to
 * IM_GetGroupInfo_V6; the reply reaches the callback under requestCode.
 */
package com.quaralia.mobileim.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 当前用户的聊天群组
 */
public class GetGroupInfoTask extends BaseTask {
	public GetGroupInfoTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		// Gives the reply JSON, or null when there is no usable reply, which checkReturn reports
		// as a network failure.
		return MOACommonAction.request(params, "IM_GetGroupInfo_V6", MOABaseInfo.GetGXHURL());
	}
}
