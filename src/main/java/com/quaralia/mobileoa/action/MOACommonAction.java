package com.quaralia.mobileoa.action;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Calls to the OA server and the reading of its replies.
 */
public class MOACommonAction {

    /** POSTs the params as JSON to url/method; the reply JSON, or null when there is no usable reply. */
    public static JsonObject request(JsonObject params, String method, String url) {
        String reply = HttpUtil.post(url + "/" + method, params.toString().getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
        try {
            return reply == null ? null : JsonParser.parseString(reply).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getMobileOARequestUrl(String method) {
        return MOABaseInfo.GetGXHURL() + "/" + method;
    }

    /** The day's token of the logged-in user, sent with uploads. */
    public static String getMobileOARequestToken() {
        return MDUtil.authPassword(MOABaseInfo.getUserGuid() + DateUtil.convertDate(new Date(), "yyyyMMdd"));
    }

    public static boolean isLogin() {
        return "1".equals(FrmDBService.getConfigValue("MOAConfigKeys_IsLogin"));
    }

    public static String getRealPhotoUrl(String userGuid) {
        return MOABaseInfo.GetGXHURL() + "/ReadPhoto?UserGuid=" + userGuid;
    }

    /** True when both codes of the reply are "1"; otherwise false, with a toast when asked. */
    public static boolean checkReturn(Object obj, boolean showToast, Context context) {
        String message = "网络连接失败!";
        if (obj instanceof JsonObject) {
            JsonObject json = (JsonObject) obj;
            if (!"1".equals(json.getAsJsonObject("ReturnInfo").get("Code").getAsString())) {
                message = "服务器异常!";
            } else if (!"1".equals(json.getAsJsonObject("BusinessInfo").get("Code").getAsString())) {
                message = json.getAsJsonObject("BusinessInfo").get("Description").getAsString();
            } else {
                return true;
            }
        }
        if (showToast) {
            EpointToast.showShort(context, message);
        }
        return false;
    }

    /** The first list in the reply's UserArea, each {"<Name>Info": {...}} read into the class. */
    public static <T> List<T> getListDataFromJson(Object obj, Class<T> c) {
        List<T> list = new ArrayList<T>();
        for (Map.Entry<String, JsonElement> area : ((JsonObject) obj).getAsJsonObject("UserArea").entrySet()) {
            if (area.getValue().isJsonArray()) {
                JsonArray array = area.getValue().getAsJsonArray();
                for (JsonElement element : array) {
                    JsonElement item = element.getAsJsonObject().entrySet().iterator().next().getValue();
                    list.add(new Gson().fromJson(item, c));
                }
                break;
            }
        }
        return list;
    }
}
