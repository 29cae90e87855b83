/*
 * Queries schedule entries for the logged-in user, filtered by a keyword and a from/to date range
 * that the caller sets. execute posts them with the stored user GUID to Schedule_GetList_V6 and
 * returns the JSON reply.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * <pre>
 * 	获取任务信息：可以查询全部和日期范围
 * </pre>
 * 
 */
public class MOAScheduleGetListTask extends BaseTask {

	public String fromDateTime;
	public String toDateTime;
	/**
	 * Defaults to an empty string, so an unset keyword is sent as "" rather than null; the two
	 * date fields have no default.
	 */
	public String kyWord = "";

	/**
	 * 构造函数
	 * 
	 * @param requestCode
	 * @param callBack
	 */

	public MOAScheduleGetListTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		String UserGuid = FrmDBService.getConfigValue("MOAConfigKeys_UserGuid");
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", UserGuid);
		params.addProperty("KeyWord", kyWord);
		params.addProperty("FromDateTime", fromDateTime);
		params.addProperty("ToDateTime", toDateTime);
		JsonObject json = MOACommonAction.request(params, "Schedule_GetList_V6", MOABaseInfo.GetGXHURL());
		return json;
	}
}
