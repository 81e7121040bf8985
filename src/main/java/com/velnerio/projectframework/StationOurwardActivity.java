/*
 * Displays one remote image, whose path comes from the "imageUrl" intent extra, in an ImageView
 * sized to two-thirds of the screen width. The activity closes when a touch that no child view
 * consumed is released.
 */
package com.velnerio.projectframework;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnerio.projectframework.androidutil.ScreenUtils;
import com.velnerio.projectframework.ui.base.BaseActivity;

public class StationOurwardActivity extends BaseActivity {


    private ImageView ivStationOutward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_ourward);

        ivStationOutward = (ImageView) findViewById(R.id.iv_station_outward_l);

        // Integer division runs before the multiply, so a 1080-pixel-wide screen gives 360 * 2 =
        // 720.
        ivStationOutward.getLayoutParams().height = ScreenUtils.getScreenWidth(this) / 3 * 2;


        String imageUrl = getIntent().getStringExtra("imageUrl");
        Glide.with(this).load("https://app.example/statics/" + imageUrl).into(ivStationOutward);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return super.onTouchEvent(event);
    }
}
