/*
 * Shows a toast with the caller's duration, passed straight to Toast, such as LENGTH_SHORT or
 * LENGTH_LONG.
 */
package com.velnerio.projectframework.androidutil;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类：自定义显示时长
 */
public class T {

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
