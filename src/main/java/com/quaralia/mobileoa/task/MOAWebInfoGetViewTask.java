/*
 * Fetches one page of web information items, 20 per page, for the logged-in user, filtered by
 * keyWord and categoryGuid. execute posts them to WebInfo_GetView_V6 and returns the JSON reply as
 * the task result.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

public class MOAWebInfoGetViewTask extends BaseTask {

	public String keyWord;
	public String categoryGuid;
	public String currentPageIndex;

	public MOAWebInfoGetViewTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		final String url = MOABaseInfo.GetGXHURL();
		final String methodName = "WebInfo_GetView_V6";
		JsonObject params = new JsonObject();
		final String userGuid = FrmDBService.getConfigValue("MOAConfigKeys_UserGuid");
		params.addProperty("UserGuid", userGuid);
		params.addProperty("KeyWord", keyWord);
		// A null or empty page index falls back to "1"; otherwise the caller's string is sent
		// unchanged, so "3" asks for the third page.
		params.addProperty("CurrentPageIndex", TextUtils.isEmpty(currentPageIndex) ? "1" : currentPageIndex);
		params.addProperty("PageSize", 20);
		params.addProperty("CategoryGuid", categoryGuid);
		JsonObject json = MOACommonAction.request(params, methodName, url);
		return json;
	}
}
