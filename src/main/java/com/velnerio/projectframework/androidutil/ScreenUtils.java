/*
 * Reads the screen size in pixels from the context's display metrics, which follow the current
 * configuration, so width and height swap on rotation.
 */
package com.velnerio.projectframework.androidutil;

import android.content.Context;

/**
 * 获得屏幕相关的辅助类
 */
public class ScreenUtils {

    /**
     * 获得屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获得屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
