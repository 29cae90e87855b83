/*
 * Deletes one schedule entry. execute sends the stored user GUID and the caller-set activityID to
 * Schedule_Delete_V6 and returns the JSON reply as the task result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * <pre>
 * 	删除日程
 * </pre>
 * 
 */
public class MOAScheduleDeleteTask extends BaseTask {

	/**
	 * Must be set before the task runs; an unset value is sent as JSON null.
	 */
	public String activityID;

	/**
	 * 构造函数
	 * 
	 * @param requestCode
	 * @param callBack
	 */

	public MOAScheduleDeleteTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {

		String UserGuid = FrmDBService.getConfigValue("MOAConfigKeys_UserGuid");
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", UserGuid);
		params.addProperty("ActivityID", activityID);
		JsonObject json = MOACommonAction.request(params, "Schedule_Delete_V6", MOABaseInfo.GetGXHURL());
		return json;
	}
}
