/*
 * Converts dp to pixels by the screen density, rounding half up: 3 dp at density 1.5 gives 5.
 */
package com.obderia;

import android.content.Context;

public class PixelUtils {

    // dp 转 px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
