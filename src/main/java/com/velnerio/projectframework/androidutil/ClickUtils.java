/*
 * Wraps a view's click handling so that clicks within one second of the last accepted click are
 * dropped.
 */
package com.velnerio.projectframework.androidutil;

import android.view.View;

/**
 * 防止重复点击
 */
public class ClickUtils {

    /** 两次有效点击的最小间隔（毫秒） */
    private static final long MIN_CLICK_INTERVAL = 1000;

    public interface OnSingleClickListener {
        void click(View v);
    }

    /**
     * 间隔内的重复点击被忽略
     */
    public static void singleClick(View view, final OnSingleClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Each wrapped view has its own value. It starts at 0, so the first click always
            // passes, and it moves only on accepted clicks: clicks at T, T+400 ms and T+1000 ms
            // fire the first and the third.
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
                    lastClickTime = now;
                    listener.click(v);
                }
            }
        });
    }
}
