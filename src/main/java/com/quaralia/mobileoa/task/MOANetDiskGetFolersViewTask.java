/*
 * Lists the subfolders of one network-disk folder. execute sends the stored user GUID and
 * ParentFolderGuid to NetHardDisk_GetFolersView and returns the JSON reply unchanged as the task
 * result.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * <pre>
 * 	根据文件夹ID 获取其子文件夹
 * </pre>
 * 
 */
public class MOANetDiskGetFolersViewTask extends BaseTask {

	/**
	 * Starts as an empty string, so a task run without setting it sends an empty ParentFolderGuid
	 * rather than null.
	 */
	public String ParentFolderGuid = "";

	/**
	 * 构造函数
	 * 
	 * @param requestCode
	 * @param callBack
	 */

	public MOANetDiskGetFolersViewTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", FrmDBService.getConfigValue("MOAConfigKeys_UserGuid"));
		params.addProperty("ParentFolderGuid", ParentFolderGuid);
		JsonObject json = MOACommonAction.request(params, "NetHardDisk_GetFolersView", MOABaseInfo.GetGXHURL());
		return json;
	}
}
