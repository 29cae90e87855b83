package com.quaralia.test;

import com.quaralia.mobileoa.utils.MOABaseInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The chat mode setting (MOABaseInfo.isWxxEnable) as a build of the app with chat would have it. */
@Implements(MOABaseInfo.class)
public class ShadowChatMode {
    public static int mode;

    @Implementation
    public static int isWxxEnable() {
        return mode;
    }
}
