/*
 * Asks the "CheckIsChange" method at the GXH URL whether contact data changed since UpdateTime,
 * sending the stored user GUID with it. UpdateTime must be assigned before execute; an empty value
 * is replaced by the current time, which is also saved under "MOAConfigKeys_UpDataTime".
 */
package com.quaralia.taicang.task;

import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/***
 * 检查通讯录数据是否已改变
 *
 */
public class TC_CheckIsChangeTask extends BaseTask {

	public TC_CheckIsChangeTask(int taskId, BaseTaskCallBack baseTaskCallBack) {
		super(taskId, baseTaskCallBack);
	}

	public String UpdateTime;
	
	@Override
	public Object execute() {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("UserGuid", FrmDBService.getConfigValue("MOAConfigKeys_UserGuid"));
		// Example: UpdateTime "" is sent as the current time from DateUtil.
		if (UpdateTime.equals("")) {
			UpdateTime = DateUtil.getCurrentTime();//默认当前时间
			FrmDBService.setConfigValue("MOAConfigKeys_UpDataTime", DateUtil.getCurrentTime());
		}
		
		jsonObject.addProperty("UpdateTime", UpdateTime);

		JsonObject request = MOACommonAction.request(jsonObject, "CheckIsChange",
				MOABaseInfo.GetGXHURL());

		return request;
	}
}
