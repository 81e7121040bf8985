package com.velnerio.projectframework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a ScrollView: it takes the full height of all its rows and so never
 * scrolls itself.
 */
public class GridVIewInScrollView extends GridView {

    public GridVIewInScrollView(Context context) {
        super(context);
    }

    public GridVIewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVIewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
