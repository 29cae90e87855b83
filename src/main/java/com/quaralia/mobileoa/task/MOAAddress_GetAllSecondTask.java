/*
 * Sends only the logged-in user's guid to the server method Address_GetAllSecondOUList_V6, at the
 * URL from MOABaseInfo.GetGXHURL().
 */
package com.quaralia.mobileoa.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 兼任人员列表
 */
public class MOAAddress_GetAllSecondTask extends BaseTask {
	public MOAAddress_GetAllSecondTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	/**
	 * Takes no input fields; execute returns whatever MOACommonAction.request gives back,
	 * unchanged.
	 */
	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		return MOACommonAction.request(params, "Address_GetAllSecondOUList_V6", MOABaseInfo.GetGXHURL());
	}
}
