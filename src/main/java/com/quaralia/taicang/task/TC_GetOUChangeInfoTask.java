/*
 * Sends the stored user GUID and the caller-set UpdateTime to "GetOUChangeInfo" at the GXH URL and
 * returns the JsonObject reply.
 */
package com.quaralia.taicang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class TC_GetOUChangeInfoTask extends BaseTask {

	public TC_GetOUChangeInfoTask(int taskId, BaseTaskCallBack baseTaskCallBack) {
		super(taskId, baseTaskCallBack);
	}

	/**
	 * Assigned by the caller before execute and sent unchanged, with no default.
	 */
	public String UpdateTime;	
	
	@Override
	public Object execute() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOAConfigKeys_UserGuid"));
		jsonObject.addProperty("UpdateTime", UpdateTime);

		JsonObject request = MOACommonAction.request(jsonObject, "GetOUChangeInfo",
				MOABaseInfo.GetGXHURL());

		return request;
	}
}
