/*
 * Lists the files inside one network-disk folder. The caller sets ParentFolderGuid, and execute
 * sends it with the stored user GUID to NetHardDisk_GetFilesView, returning the JSON reply as the
 * task result. ParentFolderGuid has no default, so an unset value is sent as JSON null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * 根据网盘文件夹的ID获取网盘文件信息
 * 
 *
 */
public class MOANetDiskChildFileTask extends BaseTask {

	/**
	 * 文件夹GUID
	 */
	public String ParentFolderGuid;

	public MOANetDiskChildFileTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		JsonObject params = new JsonObject();
		params.addProperty("UserGuid", FrmDBService.getConfigValue("MOAConfigKeys_UserGuid"));
		params.addProperty("ParentFolderGuid", ParentFolderGuid);
		JsonObject json = MOACommonAction.request(params, "NetHardDisk_GetFilesView", MOABaseInfo.GetGXHURL());
		return json;
	}

}
