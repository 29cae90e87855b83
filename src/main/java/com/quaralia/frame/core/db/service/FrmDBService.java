package com.quaralia.frame.core.db.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaralia.frame.core.app.AppUtil;

/**
 * The app's one config store: string values by key, "" for a key never set.
 */
public class FrmDBService {
    private static SharedPreferences preferences() {
        return AppUtil.getApplicationContext().getSharedPreferences("FrmConfig", Context.MODE_PRIVATE);
    }

    public static String getConfigValue(String key) {
        return preferences().getString(key, "");
    }

    /** A null value is stored as "", so a read never returns null. */
    public static void setConfigValue(String key, String value) {
        preferences().edit().putString(key, value == null ? "" : value).commit();
    }
}
