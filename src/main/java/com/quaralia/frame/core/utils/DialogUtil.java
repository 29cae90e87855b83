/*
 * Shows a confirm dialog built with AlertDialog.Builder.
 */
package com.quaralia.frame.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    /** A confirm dialog: "确定" runs ok, "取消" (shown when cancelable) runs cancel. */
    public static void showDialog(Context context, String title, String message, boolean cancelable,
            DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton("确定", ok);
        // When not cancelable, back and outside taps don't dismiss it and there is no "取消" button,
        // so the positive button, which runs ok, is the only way out.
        if (cancelable) {
            builder.setNegativeButton("取消", cancel);
        }
        builder.show();
    }
}
