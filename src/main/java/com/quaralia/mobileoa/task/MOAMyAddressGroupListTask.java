/*
 * Sends type, BaseOuGuid and OwnerUserGuid, with the logged-in user's guid, to
 * MyAddress_GetGroupList_V6, and returns the reply unchanged.
 */
package com.quaralia.mobileoa.task;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * 我的地址组列表
 */
public class MOAMyAddressGroupListTask extends BaseTask {
	public String type;
	public String BaseOuGuid;
	/**
	 * Sent beside UserGuid, which always comes from MOABaseInfo, so the two may differ. A null
	 * becomes JSON null.
	 */
	public String OwnerUserGuid;

	public MOAMyAddressGroupListTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
		params.addProperty("Type", type);
		params.addProperty("BaseOuGuid", BaseOuGuid);
		params.addProperty("OwnerUserGuid", OwnerUserGuid);
		return MOACommonAction.request(params, "MyAddress_GetGroupList_V6", MOABaseInfo.GetGXHURL());
	}
}
