/*
 * Thin wrappers over android.util.Log: debug takes the caller's tag, while errors always use the
 * fixed TAG.
 */
package com.velnerio.projectframework.androidutil;

import android.util.Log;

/**
 * Log统一管理类
 */
public class L {

    private static final String TAG = "velnerio";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
