/*
 * Fetches one page of the address-book user list for the logged-in user. The caller sets
 * CurrentPageIndex and PageSize on the task before it runs. execute copies them into a JSON body
 * next to the stored user GUID, an empty ParentOUGuid and an empty KeyWord. It then logs the body
 * and returns the service's JSON reply unchanged.
 */
package com.quaralia.mobileoa.task;

import android.util.Log;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * <pre>
 * 	从web端（异步）获取数据-本地数据库没数据或推送时
 * </pre>
 * 
 */
public class MOAAddress_GetAllUserListTask extends BaseTask {
	public String CurrentPageIndex;
	/**
	 * Defaults to 0 if the caller never sets it, and that 0 is sent as is.
	 */
	public int PageSize;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param requestCode
	 *            任务类型
	 * @param callBack
	 *            任务回调
	 */
	public MOAAddress_GetAllUserListTask(int requestCode,
			BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		String userGuid = MOABaseInfo.getUserGuid();
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", userGuid);
		params.addProperty("ParentOUGuid", "");
		params.addProperty("KeyWord", "");
		params.addProperty("CurrentPageIndex", CurrentPageIndex);
		params.addProperty("PageSize", PageSize);
		Log.i("GetAllUserListTask", params.toString());
		JsonObject json = MOACommonAction.request(params,
				"Address_GetAllUserList_V6", MOABaseInfo.GetGXHURL());
		return json;
	}
}
