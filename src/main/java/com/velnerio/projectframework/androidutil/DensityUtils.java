/*
 * Converts dp to pixels with rounding: 3 dp at density 1.5 gives 4.5, plus 0.5, truncated to 5.
 */
package com.velnerio.projectframework.androidutil;

import android.content.Context;

/**
 * 单位转换
 */
public class DensityUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
