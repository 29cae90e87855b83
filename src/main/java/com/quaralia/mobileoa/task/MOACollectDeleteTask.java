/*
 * Sends the logged-in user's guid and relationGuid to Collection_Delete_V6, and execute returns
 * the request's result as given.
 */
package com.quaralia.mobileoa.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 取消收藏
 */
public class MOACollectDeleteTask extends BaseTask {
	/**
	 * Must be set before execute runs. If it is left null, Gson's addProperty sends it as JSON
	 * null.
	 */
	public String relationGuid;

	public MOACollectDeleteTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		params.addProperty("RelationGuid", relationGuid);
		return MOACommonAction.request(params, "Collection_Delete_V6", MOABaseInfo.GetGXHURL());
	}
}
