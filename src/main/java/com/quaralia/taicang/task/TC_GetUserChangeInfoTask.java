/*
 * Sends the stored user GUID and the caller-set UpdateTime to "GetUserChangeInfo" at the GXH URL,
 * returning the JsonObject reply.
 */
package com.quaralia.taicang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/***
 * 获取通讯录变更列表
 *
 */
public class TC_GetUserChangeInfoTask extends BaseTask {

	public TC_GetUserChangeInfoTask(int taskId, BaseTaskCallBack baseTaskCallBack) {
		super(taskId, baseTaskCallBack);
	}

	/**
	 * Assigned by the caller before execute and sent as given, with no default.
	 */
	public String UpdateTime;	
	
	@Override
	public Object execute() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOAConfigKeys_UserGuid"));
		jsonObject.addProperty("UpdateTime", UpdateTime);

		JsonObject request = MOACommonAction.request(jsonObject, "GetUserChangeInfo",
				MOABaseInfo.GetGXHURL());

		return request;
	}
}
