/*
 * Runs once per process before any activity. It stores the application context for static helpers
 * and sets up the image loader with default settings. Then it starts the chat SDK and its helper.
 */
package com.quaralia.mobileoa.actys;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaralia.easeim.DemoHelper;
import com.quaralia.easeim.EaseIMAction;
import com.quaralia.frame.core.app.AppUtil;

/**
 * The application: the shared context, the image loader and the chat SDK.
 */
public class MOAApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: FrmDBService reaches its SharedPreferences through this stored context.
        AppUtil.setApplicationContext(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        EaseIMAction.initEaseIM(this);
        DemoHelper.getInstance().init();
    }
}
