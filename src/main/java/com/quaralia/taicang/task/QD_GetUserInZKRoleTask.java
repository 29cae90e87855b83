/*
 * Sends the user GUID stored under "MOAConfigKeys_UserGuid" to the "GetUserInZKRole_V6" method at
 * the GXH service URL and returns the resulting JsonObject from execute.
 */
package com.quaralia.taicang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/***
 * 获取用户是不是在中控机关角色
 *
 */
public class QD_GetUserInZKRoleTask extends BaseTask {

	public QD_GetUserInZKRoleTask(int taskId, BaseTaskCallBack baseTaskCallBack) {
		super(taskId, baseTaskCallBack);
	}

	@Override
	public Object execute() {

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOAConfigKeys_UserGuid"));

		JsonObject request = MOACommonAction.request(jsonObject, "GetUserInZKRole_V6",
				MOABaseInfo.GetGXHURL());

		return request;
	}
}
