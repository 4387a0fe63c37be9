/*
 * Shows a message briefly as a short toast in the given context.
 */
package com.cyvolio.niux.mobilegame.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
