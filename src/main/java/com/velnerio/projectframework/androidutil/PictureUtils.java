/*
 * Renders a view that has never been laid out into a bitmap. UNSPECIFIED lets the view take the
 * size it wants. Layout must run before draw so the children have positions. A zero width or
 * height makes createBitmap throw.
 */
package com.velnerio.projectframework.androidutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 图片相关的工具类
 */
public class PictureUtils {

    /**
     * 把未显示的View按其内容大小绘制成图片（如地图上的自定义标记）
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
