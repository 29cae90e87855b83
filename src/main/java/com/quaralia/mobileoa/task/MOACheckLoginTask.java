/*
 * Signs a user in, with an optional platform check first. When MOABaseInfo.needPlatform() is true,
 * execute calls a SOAP checkLoginInfo service before the OA login; otherwise it goes straight to
 * UserLogin_V6. On a successful platform reply it saves the handwriting flag, MQTT server and
 * business web-service URL, then performs the OA login. loginId and psw are read only when no
 * session exists; with a session, the stored login ID and password are used.
 */
package com.quaralia.mobileoa.task;

import android.util.Log;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.WebServiceUtilDAL;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAPlatformLoginModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/**
 * <pre>
 * 	登录 类
 * </pre>
 * 
 * 
 */
public class MOACheckLoginTask extends BaseRequestor {
	/** 登录 -输入框的用户名信息 **/
	public String loginId;
	/** 登录 -输入框的用户密码信息 **/
	public String psw;

	@Override
	public Object execute() {
		// 如果需要连接平台
		if (MOABaseInfo.needPlatform()) {
			return checkPlatform();
		} else {
			return checkLogin();
		}
	}

	/**
	 * 平台校验方式
	 * 
	 * @return
	 */
	private Object checkPlatform() {
		String deviceId = MOABaseInfo.getAppDeviceId();
		String userType = MOABaseInfo.getUserType();
		String interfaceFlag = MOABaseInfo.getInterfaceFlag();
		String appguid = MOABaseInfo.getAppGuid();
		String method = "checkLoginInfo";
		String url = MOABaseInfo.getPlatformWebservice();
		String namespace = "http://server.service.axis2";
		WebServiceUtilDAL ws = new WebServiceUtilDAL(url, method, namespace);
		ws.addProperty("IMEI", deviceId);
		// loginId must be non-null here when no session exists, because it is trimmed.
		ws.addProperty("LoginId", MOACommonAction.isLogin() ? MOABaseInfo.getUserLoginId() : loginId.trim());
		ws.addProperty("MobileVersion", MOABaseInfo.getMobileVersion());
		ws.addProperty("InterfaceFlag", interfaceFlag);
		ws.addProperty("appguid", appguid);
		ws.addProperty("userType", userType);
		ws.addProperty("VersionName", MOABaseInfo.getAppVersionInfo());
		String bs = ws.start();
		Log.d("bs", bs);
		boolean result = false;
		// A reply without a non-empty EpointDataBody element makes this method return null rather
		// than a JSON object.
		if (!StringHelp.getXMLAtt(bs, "EpointDataBody").equals("")) {
			result = true;
		}

		Object obj;
		if (result) {
			MOAPlatformLoginModel model = new MOAPlatformLoginModel();
			String ReturnInfo = StringHelp.getAttOut(bs, "ReturnInfo");
			model.Status = StringHelp.getXMLAtt(ReturnInfo, "Status");
			model.Description = StringHelp.getXMLAtt(ReturnInfo, "Description");
			// Status is compared in lower case, so "True" also counts as success.
			if (model.Status.toLowerCase().equals("true")) {
				String UserArea = StringHelp.getXMLAtt(bs, "UserArea");
				model.BusinessWebServiceUrl = StringHelp.getXMLAtt(UserArea, "BusinessWebServiceUrl");
				model.needHandwrite = StringHelp.getXMLAtt(UserArea, "needHandwrite");
				model.mqttServer = StringHelp.getXMLAtt(UserArea, "mqttServer");
				// The flag is stored as "1" only when needHandwrite reads true in any letter case,
				// and as "0" otherwise.
				FrmDBService.setConfigValue("MOAConfigKeys_WriteSign",
						model.needHandwrite.toLowerCase().equals("true") ? "1" : "0");
				// 设置mqttServer地址
				FrmDBService.setConfigValue("MOAConfigKeys_MQTT_URI", model.mqttServer);
				FrmDBService.setConfigValue("MOAConfigKeys_Interface_Address", model.BusinessWebServiceUrl);
				// 调用OA登陆接口
				obj = checkLogin();
			} else {
				// A refused platform check yields an OA-shaped reply built below, not null.
				obj = createPlatformMessageJson(model.Description);
			}
		} else {
			obj = null;
		}
		return obj;
	}

	/**
	 * Builds a reply with ReturnInfo Code "1" and BusinessInfo Code "0" carrying the platform's
	 * description. A caller that checks both codes, as the upload task does, sees a business-level
	 * failure that still carries the platform's message.
	 */
	private JsonObject createPlatformMessageJson(String message) {
		JsonObject jsonObject = new JsonObject();
		JsonObject ReturnInfoJson = new JsonObject();
		ReturnInfoJson.addProperty("Code", "1");
		ReturnInfoJson.addProperty("Description", "");
		jsonObject.add("ReturnInfo", ReturnInfoJson);
		JsonObject BusinessInfoJson = new JsonObject();
		BusinessInfoJson.addProperty("Code", "0");
		BusinessInfoJson.addProperty("Description", message);
		jsonObject.add("BusinessInfo", BusinessInfoJson);
		return jsonObject;
	}

	private Object checkLogin() {
		JsonObject params = new JsonObject();
		if (MOACommonAction.isLogin()) {
			params.addProperty("LoginID", MOABaseInfo.getUserLoginId());
			// With a session, the stored password is sent as stored. Only a freshly typed psw goes
			// through MDUtil.authPassword first.
			params.addProperty("Password", MOABaseInfo.getUserPassword());
		} else {
			params.addProperty("LoginID", loginId.trim());
			params.addProperty("Password", MDUtil.authPassword(psw));
		}
		params.addProperty("SoftVersion", "6.1.0");
		JsonObject bs = MOACommonAction.request(params, "UserLogin_V6", MOABaseInfo.GetGXHURL());
		return bs;
	}
}
