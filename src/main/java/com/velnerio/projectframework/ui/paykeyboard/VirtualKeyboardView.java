/*
 * Builds the number keyboard from layout_virtual_keyboard and fills a twelve-entry list of maps,
 * each holding its key label under "name", which KeyboardAdapter renders in the grid. Callers such
 * as PasswordView attach their own click listener through getGridView and read labels back by
 * position from getValueList.
 */
package com.velnerio.projectframework.ui.paykeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.KeyboardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Number keyboard: a bar that hides it (getLayoutBack) above a 3 x 4 grid of keys. Positions 0-8
 * are 1-9, 9 is a blank key, 10 is 0 and 11 is delete.
 */
public class VirtualKeyboardView extends LinearLayout {

    private GridView gridView;
    private RelativeLayout layoutBack;
    private ArrayList<Map<String, String>> valueList;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.layout_virtual_keyboard, this);
        layoutBack = (RelativeLayout) findViewById(R.id.virtual_keyboard_layoutBack);
        gridView = (GridView) findViewById(R.id.virtual_keyboard_gv);
        valueList = new ArrayList<>();
        // Loop index i maps to grid position i - 1. Indices 1 to 9 put labels 1 to 9 at positions
        // 0 to 8, index 11 puts 0 at position 10, and indices 10 and 12 put empty labels at
        // positions 9 and 11, the blank and delete keys.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 11) {
                map.put("name", "0");
            } else {
                map.put("name", "");
            }
            valueList.add(map);
        }
        gridView.setAdapter(new KeyboardAdapter(context, valueList));
    }

    /**
     * Returns the list the adapter draws from, so changing its entries changes what the keys
     * carry.
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }
}
