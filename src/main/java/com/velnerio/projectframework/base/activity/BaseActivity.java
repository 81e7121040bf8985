package com.velnerio.projectframework.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.app.AppManager;

/**
 * Base of the screens that host one fragment. Its layout is a title bar (back, title, right
 * action) over R.id.container, which subclasses fill with their fragment. The back and right
 * views start hidden; the back view finishes the screen. Registers with AppManager like
 * ui.base.BaseActivity.
 */
public class BaseActivity extends FragmentActivity {

    private TextView leftTv;
    private TextView titleTv;
    private TextView rightTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_base_title);
        leftTv = (TextView) findViewById(R.id.base_title_leftTv);
        titleTv = (TextView) findViewById(R.id.base_title_titleTv);
        rightTv = (TextView) findViewById(R.id.base_title_rightTv);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void hideLeftTv(boolean hide) {
        leftTv.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideRightTv(boolean hide) {
        rightTv.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public TextView getRightTv() {
        return rightTv;
    }
}
