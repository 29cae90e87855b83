package com.quaralia.mobileoa.action;

import com.quaralia.androidmobile.core.net.HttpUtil;

public class MOAAttachUploadAction {
    /** Posts the upload URL alone, for an attachment the server already has; the reply text. */
    public static String PostAttachToService(String url) {
        return HttpUtil.post(url, new byte[0], "application/octet-stream");
    }
}
