/*
 * Sizes grid columns and image views, and loads remote images through Glide with
 * GlideRoundTransform. setImage needs an instance bound to a context; the grid helper is static.
 */
package com.velnerio.projectframework.androidutil;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnerio.projectframework.utils.GlideRoundTransform;

/**
 * 设置网格列宽；加载网络图片并设置大小和圆角
 */
public class ImageViewLoadAndSetSizeAndCircle {

    private Context context;

    public ImageViewLoadAndSetSizeAndCircle(Context context) {
        this.context = context;
    }

    /**
     * 按屏幕宽度把 GridView 分成 columns 列，返回列宽（像素）
     */
    public static int initilizeGridView(Context context, GridView gridView, int columns) {
        // Integer division drops the remainder: 1080 px over 7 columns gives 154 px each and
        // leaves 2 px unused. NO_STRETCH keeps each column at that width.
        int columnWidth = ScreenUtils.getScreenWidth(context) / columns;
        gridView.setNumColumns(columns);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        return columnWidth;
    }

    /**
     * 以 width × height（dp）显示 url 的图片，圆角半径 radius（dp），半径不小于边长一半时为圆形
     */
    public void setImage(ImageView imageView, String url, int width, int height, int radius) {
        // The view must already have layout params, which means it sits in a layout, because they
        // are edited in place.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = DensityUtils.dp2px(context, width);
        params.height = DensityUtils.dp2px(context, height);
        imageView.setLayoutParams(params);
        Glide.with(context).load(url).transform(new GlideRoundTransform(context, radius)).into(imageView);
    }
}
