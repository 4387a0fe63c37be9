/*
 * Converts dp to pixels by screen density, rounded: 10.3dp at density 2 gives 21.
 */
package com.cyvolio.niux.mobilegame.sdk.util;

import android.content.Context;

public class CommonUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
