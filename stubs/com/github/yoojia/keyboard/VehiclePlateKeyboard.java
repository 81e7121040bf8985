// Stand-in for the vehicle plate keyboard: a popup at the bottom of the given view whose keys type
// a plate. The first character is a province, the second a letter, then letters (no I or O) and
// digits, and from the seventh on also the special suffixes; up to eight characters. Every key
// reports the plate so far, the finish key reports it and closes, and closing any other way
// reports a dismiss.
package com.github.yoojia.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class VehiclePlateKeyboard {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领";
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LETTERS_AND_DIGITS = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String SUFFIXES = "挂学警港澳";
    private static final int MAX_LENGTH = 8;
    private static final int KEYS_PER_ROW = 9;

    private final Context context;
    private final OnKeyActionListener listener;
    private final StringBuilder plate = new StringBuilder();
    private final LinearLayout keys;
    private final PopupWindow popup;
    private boolean finished;

    public VehiclePlateKeyboard(Context context, OnKeyActionListener listener) {
        this.context = context;
        this.listener = listener;
        keys = new LinearLayout(context);
        keys.setOrientation(LinearLayout.VERTICAL);
        keys.setBackgroundColor(Color.rgb(0xD0, 0xD3, 0xD8));
        popup = new PopupWindow(keys, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (!finished) {
                listener.onDismiss();
            }
        });
        showKeys();
    }

    public void show(View parent) {
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void showKeys() {
        keys.removeAllViews();
        String chars;
        if (plate.length() == 0) {
            chars = PROVINCES;
        } else if (plate.length() == 1) {
            chars = LETTERS;
        } else if (plate.length() < MAX_LENGTH) {
            chars = plate.length() >= 6 ? LETTERS_AND_DIGITS + SUFFIXES : LETTERS_AND_DIGITS;
        } else {
            chars = "";
        }
        LinearLayout row = null;
        for (int i = 0; i < chars.length(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = addRow();
            }
            final String key = chars.substring(i, i + 1);
            addKey(row, key, v -> {
                plate.append(key);
                listener.onProcess(plate.toString());
                showKeys();
            });
        }
        row = addRow();
        addKey(row, "删除", v -> {
            if (plate.length() > 0) {
                plate.deleteCharAt(plate.length() - 1);
                listener.onProcess(plate.toString());
                showKeys();
            }
        });
        addKey(row, "完成", v -> {
            finished = true;
            popup.dismiss();
            listener.onFinish(plate.toString());
        });
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(context);
        keys.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addKey(LinearLayout row, String label, View.OnClickListener onClick) {
        Button key = new Button(context);
        key.setText(label);
        key.setAllCaps(false);
        key.setOnClickListener(onClick);
        row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
