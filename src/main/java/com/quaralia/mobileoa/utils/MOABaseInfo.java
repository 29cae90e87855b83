/*
 * Static configuration accessors for the mobile OA client. Some methods return fixed constants:
 * server addresses, feature flags and identifiers. Others read user and session values from the
 * FrmDBService config store by key. A few read a stored value and fall back to a fixed default
 * when it is empty. The webservice and app-update URLs are built by formatting getPlatformURL, so
 * a saved platform address changes them as well. needWXX matches the chat setting against the main
 * tab bar's tab array to find which tab holds the chat fragment.
 */
package com.quaralia.mobileoa.utils;

import android.os.Build;

import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.easeim.frgs.Ease_ChatHistoryFragment;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.model.FrmTabIconModel;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.frgs.IMChatFragment;

public class MOABaseInfo {

    public static String getDefaultPlatformURL() {
        return "http://203.0.113.10:8088/MobilePlatform6";
    }

    public static String getDefaultOAInterfaceURL() {
        return "http://oa.example/OAWebService_V6";
    }

    public static String getDefaultFrameInterfaceURL() {
        return "http://192.168.202.4:8090/service";
    }

    public static String getDefaultMQTTServer() {
        return "tcp://demo.example:1883";
    }

    public static int isWxxEnable() {
        // 聊天功能设置：0 不启用；1 使用 IMChatFragment 页签；2 使用 Ease_ChatHistoryFragment 页签
        return 0;
    }

    public static boolean isJAVAInterface() {
        // 是Java版本接口需要设置true
        return false;
    }

    public static String getUserGuid() {
        return FrmDBService.getConfigValue("MOAConfigKeys_UserGuid");
    }

    /**
     * Reads the same config key as getUserOuGuid, so both methods return the same value.
     */
    public static String getOUGuid() {
        return FrmDBService.getConfigValue("MOAConfigKeys_OuGuid");
    }

    public static String getUserLoginId() {
        return FrmDBService.getConfigValue("MOAConfigKeys_LoginId");
    }

    public static String getUserPassword() {
        return FrmDBService.getConfigValue("MOAConfigKeys_Psw");
    }

    public static String getUserDisplayName() {
        return FrmDBService.getConfigValue("MOAConfigKeys_DisplayName");
    }

    public static String getUserOuName() {
        return FrmDBService.getConfigValue("MOAConfigKeys_OUName");
    }

    public static String getUserOuGuid() {
        return FrmDBService.getConfigValue("MOAConfigKeys_OuGuid");
    }

    public static String getPlatformURL() {
        String ret = FrmDBService.getConfigValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS");
        // An empty stored address falls back to the built-in default. Any non-empty saved address
        // is returned as stored.
        ret = ret.equals("") ? getDefaultPlatformURL() : ret;
        return ret;
    }

    public static boolean isDisplaySetConfigIcon() {
        return false;
    }

    public static boolean needPlatform() {
        return true;
    }

    public static String getInterfaceFlag() {
        return "6001";
    }

    public static String getPlatformWebservice() {
        // The webservice address is the platform URL with "/services/MobileOaManageNew?wsdl"
        // appended, so it inherits getPlatformURL's fallback.
        return String.format("%s/services/MobileOaManageNew?wsdl", getPlatformURL());
    }

    public static String getOAInterfaceURL() {
        String ret;
        // needPlatform returns the constant true, so the stored-address branch is the one taken.
        // The else branch matters only if that constant changes.
        if (needPlatform()) {
            ret = FrmDBService.getConfigValue("MOAConfigKeys_Interface_Address");
            if (ret.length() == 0) {
                ret = getDefaultOAInterfaceURL();
            }
        } else
            ret = getDefaultOAInterfaceURL();
        return ret;
    }

    public static String getMQTTserverIP() {
        String store = FrmDBService.getConfigValue("MOAConfigKeys_MQTT_URI");
        if (store.length() == 0)
            store = getDefaultMQTTServer();
        return store;

    }

    public static String getDJUserId() {
        return "androidtest001";
    }

    public static boolean isUserNeedWriteSign() {
        // Only the exact stored string "1" enables handwritten signing. Any other value, including
        // an empty one, yields false.
        return FrmDBService.getConfigValue("MOAConfigKeys_WriteSign").equals("1");
    }

    public static String getUserType() {
        return "2";
    }

    /**
     * Returns the index of the first tab whose fragment type matches the chat mode, or -1 when
     * chat is off (0) or no tab matches. For example, with mode 1 and the first IMChatFragment in
     * tabModels[2], the result is 2. A positive mode other than 1 or 2 scans every tab, matches
     * none and returns -1.
     */
    public static int needWXX() {
        int wxx = isWxxEnable();
        if (wxx > 0)
            for (int i = 0; i < FrmMainTabbarFragment.tabModels.length; i++) {
                FrmTabIconModel tab = FrmMainTabbarFragment.tabModels[i];
                if ((wxx == 1 && tab.fragment instanceof IMChatFragment)
                        || (wxx == 2 && tab.fragment instanceof Ease_ChatHistoryFragment))
                    return i;
            }
        return -1;
    }

    // ------------------APP自升级设置-----------------------//
    public static String getAppGuid() {
        return "moa_app_standard_v6";
    }

    public static String getAppConfigUrl() {
        // With platform base P this yields
        // "P/mobileconfig/moduleupdatefile/moa_app_standard_v6/androidphone.xml", so it also
        // follows the saved platform address.
        return String.format("%s/mobileconfig/moduleupdatefile/%s/androidphone.xml", getPlatformURL(),
                getAppGuid());
    }

    public static String getAppDeviceId() {
        // The device id comes from PhoneHelp using the application context, so it does not depend
        // on any activity.
        return PhoneHelp.getDeviceId(AppUtil.getApplicationContext());
    }

    public static String getAppVersionInfo() {
        // Produces "android_Phone_<versionName>(<manufacturer>_<model>_<sdk>)". The SDK int is
        // turned into a string by concatenating it with "".
        return String.format("android_Phone_%s(%s_%s_%s)", PhoneHelp.getVersionName(AppUtil.getApplicationContext()),
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT + "");
    }

    // ------------------文号申办跳转方式-----------------------//
    public static int getSignWriteType() {
        return 1;
    }


    public static String getMobileVersion() {

        return "1";

    }
    public static  String GetGXHURL(){
        return "http://203.0.113.10:8881/TCOAWebService/OAWebService";
    }

}
