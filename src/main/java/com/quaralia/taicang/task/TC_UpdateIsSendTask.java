/*
 * Sends only the caller-set RowGuid to the "UpdateIsSend" method at the GXH URL and returns the
 * reply.
 */
package com.quaralia.taicang.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class TC_UpdateIsSendTask extends BaseTask {

	public TC_UpdateIsSendTask(int taskId, BaseTaskCallBack baseTaskCallBack) {
		super(taskId, baseTaskCallBack);
	}

	/**
	 * Assigned before execute; it is the only field placed in the request.
	 */
	public String RowGuid;

	@Override
	public Object execute() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("RowGuid", RowGuid);

		JsonObject request = MOACommonAction.request(jsonObject, "UpdateIsSend", MOABaseInfo.GetGXHURL());

		return request;
	}
}
