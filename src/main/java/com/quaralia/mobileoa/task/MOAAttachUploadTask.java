/*
 * Uploads a list of attachment files one by one to the UpdateAttachFile_V6 endpoint. The type
 * field picks the query string: DBMail, PDF, ZWWord or NetHardDisk. The caller fills attches,
 * clientGuid and type before the task runs. Each reply must carry Code "1" in both ReturnInfo and
 * BusinessInfo; the first failure stops the loop and the task returns false, otherwise it returns
 * true. Files posted before a failure stay posted. Any other type, or an empty list, posts nothing
 * and still returns true.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;

import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 	附件上传任务类 
 * 	type为类型
 *  attches保存附件集合
 *  clientGuid 公文收文等需要传递的guid
 * </pre>
 * 
 * 
 */
public class MOAAttachUploadTask extends BaseTask {

	/** 附件集合 **/
	public List<HashMap<String, Object>> attches;
	/**
	 * Goes into the ClientGuid query value for most types, but into MessageItemGuid for ZWWord.
	 */
	public String clientGuid = "";
	/**
	 * Selects the upload branch; the match is exact and case-sensitive.
	 */
	public String type = "";

	/**
	 * 构造函数
	 * 
	 * @param requestCode
	 * @param callBack
	 */
	public MOAAttachUploadTask(int requestCode, BaseTaskCallBack callBack) {
		super(requestCode, callBack);
	}

	@Override
	public Object execute() {
		String UserGuid = FrmDBService.getConfigValue("MOAConfigKeys_UserGuid");
		// 是否上传成功
		boolean result = true;
		String url;
		String seamurl;
		String path;
		String name;
		String bs;
		JsonObject json;
		// 验证数据防伪造
		String validata = MOACommonAction.getMobileOARequestToken();
		// 根据attachGuid是否存在判断是新建还是更新

		// 公文传阅
		if ("DBMail".equals(type)) {
			// The six %s slots are filled in order by AttachGuid, the URL-encoded name,
			// clientGuid, the token, type and the user GUID.
			url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
					+ "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
			// Each map must hold non-null path and name entries, or toString throws; attachGuid
			// may be absent.
			for (HashMap<String, Object> map : attches) {
				String attachGuid = "";
				if (map.get("attachGuid") != null) {
					attachGuid = map.get("attachGuid").toString();
				}
				path = map.get("path").toString();
				name = map.get("name").toString();
				seamurl = String.format(url, attachGuid, URLEncoder.encode(name), clientGuid, validata, type,
						UserGuid);
				// A missing or empty attachGuid posts the bytes of the file at path; otherwise the
				// file is not read and only the URL is posted.
				if (TextUtils.isEmpty(attachGuid)) {
					bs = HttpUtil.PostFileToService(path, seamurl);
				} else {
					// 附件标识存在 更新方式
					bs = MOAAttachUploadAction.PostAttachToService(seamurl);
				}
				json = new JsonParser().parse(bs).getAsJsonObject();
				// A reply lacking ReturnInfo or BusinessInfo throws here instead of setting result
				// to false.
				if (!json.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
					result = false;
					break;
				}
				if (!json.getAsJsonObject("BusinessInfo").get("Code").getAsString().equals("1")) {
					result = false;
					break;
				}
			}
		} else if ("PDF".equals(type)) {
			// 客户端Gguid 名称
			url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
					+ "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
			for (HashMap<String, Object> map : attches) {
				path = map.get("path").toString();
				name = map.get("name").toString();
				// clientGuid fills both AttachGuid and ClientGuid, and a fresh token is fetched
				// for each file.
				seamurl = String.format(url, clientGuid, URLEncoder.encode(name), clientGuid, MOACommonAction.getMobileOARequestToken(),
						type, UserGuid);
				bs = HttpUtil.PostFileToService(path, seamurl);
				json = new JsonParser().parse(bs).getAsJsonObject();
				if (!json.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
					result = false;
					break;
				}
				if (!json.getAsJsonObject("BusinessInfo").get("Code").getAsString().equals("1")) {
					result = false;
					break;
				}
			}
		} else if ("ZWWord".equals(type)) {
			// 客户端Gguid 名称
			url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
					+ "?MessageItemGuid=%s&type=%s&UserGuid=%s";
			for (HashMap<String, Object> map : attches) {
				path = map.get("path").toString();
				name = map.get("name").toString();
				// This URL carries only MessageItemGuid (taken from clientGuid), type and the user
				// GUID, so the name and token do not appear in it.
				seamurl = String.format(url, clientGuid, type, UserGuid);

				bs = HttpUtil.PostFileToService(path, seamurl);
				json = new JsonParser().parse(bs).getAsJsonObject();
				if (!json.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
					result = false;
					break;
				}
				if (!json.getAsJsonObject("BusinessInfo").get("Code").getAsString().equals("1")) {
					result = false;
					break;
				}
			}
		} else if ("NetHardDisk".equals(type)) {
			url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6")
					+ "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
			// Unlike DBMail, the file at path is posted even when attachGuid is present.
			for (HashMap<String, Object> map : attches) {
				String attachGuid = "";
				if (map.get("attachGuid") != null) {
					attachGuid = map.get("attachGuid").toString();
				}
				name = map.get("name").toString();
				path = map.get("path").toString();
				seamurl = String.format(url, attachGuid, URLEncoder.encode(name), clientGuid, validata, type,
						UserGuid);
				bs = HttpUtil.PostFileToService(path, seamurl);
				json = new JsonParser().parse(bs).getAsJsonObject();
				if (!json.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
					result = false;
					break;
				}
				if (!json.getAsJsonObject("BusinessInfo").get("Code").getAsString().equals("1")) {
					result = false;
					break;
				}
			}
		}

		return result;
	}
}
