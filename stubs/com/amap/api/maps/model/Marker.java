// Stand-in for the AMap map SDK's marker: a small image view that the map places at its position.
// Its content description carries the info window text (title and snippet), or is null when the
// marker has no info window.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class Marker extends ImageView {
    private final LatLng position;

    public Marker(Context context, MarkerOptions options) {
        super(context);
        position = options.position;
        if (options.icon != null && options.icon.bitmap != null) {
            setImageBitmap(options.icon.bitmap);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setStroke(2, Color.WHITE);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            dot.setSize(size, size);
            setImageDrawable(dot);
        }
        if (options.infoWindowEnable && options.title != null) {
            setContentDescription(options.snippet == null || options.snippet.isEmpty()
                    ? options.title : options.title + "\n" + options.snippet);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
