/*
 * Shows a short toast, so callers need only a context and the text.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.widget.Toast;

public class EpointToast {
    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
