package com.quaralia.frame.core.app;

import android.content.Context;

/**
 * Holds the application context for code that has no activity at hand.
 */
public class AppUtil {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
