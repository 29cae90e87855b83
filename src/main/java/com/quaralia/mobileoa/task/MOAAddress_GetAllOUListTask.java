/*
 * Fetches the full organisation-unit list for the logged-in user. execute builds a JSON body from
 * the stored user GUID and an empty ParentOUGuid, logs it, and posts it to
 * Address_GetAllOUList_V6. The reply object is returned unchanged as the task result.
 */
package com.quaralia.mobileoa.task;

import android.util.Log;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * <pre>
 * 	从web端获取数据-本地数据库没数据时
 * </pre>
 * 
 */
public class MOAAddress_GetAllOUListTask extends BaseTask {

	/**
	 * 
	 * 构造函数
	 * 
	 * @param requestCode
	 *            任务类型
	 * @param callBack
	 *            任务回调
	 */

	public MOAAddress_GetAllOUListTask(int requestCode,
			BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		String userGuid = MOABaseInfo.getUserGuid();
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", userGuid);
		params.addProperty("ParentOUGuid", "");
		Log.i("GetAllOUListTask", params.toString());
		JsonObject json = MOACommonAction.request(params,
				"Address_GetAllOUList_V6", MOABaseInfo.GetGXHURL());
		return json;
	}
}
