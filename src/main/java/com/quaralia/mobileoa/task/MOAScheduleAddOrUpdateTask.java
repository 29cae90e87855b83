/*
 * Saves a schedule entry by copying fields of scheduleModel, plus the stored user GUID, into a
 * JSON body and posting it. scheduleModel must be set before the task runs. An empty or null
 * ActivityID creates a new entry through Schedule_Add_V6. A non-empty one is added to the body,
 * and the call goes to Schedule_Update_V6 instead. The JSON reply is returned unchanged.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * <pre>
 1.	添加日程
 2.	修改日程
 * </pre>
 * 
 */
public class MOAScheduleAddOrUpdateTask extends BaseTask {
	public MOAScheduleModel scheduleModel;

	/**
	 * 构造函数
	 */

	public MOAScheduleAddOrUpdateTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {

		String UserGuid = FrmDBService.getConfigValue("MOAConfigKeys_UserGuid");
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", UserGuid);
		params.addProperty("Subject", scheduleModel.Subject);
		params.addProperty("Location", scheduleModel.Location);
		params.addProperty("Importance", scheduleModel.Importance);
		params.addProperty("ActivityDescription", scheduleModel.ActivityDescription);
		params.addProperty("FromDateTime", scheduleModel.FromDateTime);
		params.addProperty("ToDateTime", scheduleModel.ToDateTime);
		// The model's TXMobile is sent under the name ReceivePhone.
		params.addProperty("ReceivePhone", scheduleModel.TXMobile);
		params.addProperty("SendTime", scheduleModel.SendTime);
		params.addProperty("IFNotice", scheduleModel.IFNotice);
		params.addProperty("AllowTo", scheduleModel.AllowTo);
		// Share targets go out as strUserGuids. IsRecurrence, PublicStatus and sharedisplayname
		// are not copied into the request.
		params.addProperty("strUserGuids", scheduleModel.shareuserguid);
		// 标识否更新 。或者新增
		String method = "Schedule_Add_V6";
		if (!TextUtils.isEmpty(scheduleModel.ActivityID)) {
			params.addProperty("ActivityID", scheduleModel.ActivityID);
			method = "Schedule_Update_V6";
		}
		JsonObject json = MOACommonAction.request(params, method, MOABaseInfo.GetGXHURL());
		return json;
	}
}
