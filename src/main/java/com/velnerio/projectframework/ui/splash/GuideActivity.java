/*
 * Shows a three-page swipeable guide of full-screen images and then sends the user on to the main
 * screen or the login screen. Views are bound in onCreate, and each onStart calls initData and
 * then showGuide, so the banner data and the enter delegate are set again whenever the activity
 * becomes visible. showGuide also records the installed version code, which SplashActivity
 * compares against to decide whether the guide is due. The choice of next screen rests only on
 * whether a stored login id exists, and the guide finishes itself either way.
 */
package com.velnerio.projectframework.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.AppUtils;
import com.velnerio.projectframework.androidutil.ScreenUtils;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;

public class GuideActivity extends Activity {

    @BindView(R.id.banner_guide)
    BGABanner banner;
    @BindView(R.id.activity_guide_openTv)
    TextView openTv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    private void initData() {
        showGuide();
    }
    private void showGuide() {
        // A stored version code below the installed one (0 when nothing is recorded yet) is
        // replaced by the installed version, so the guide shows once per update.
        if (MyPrefrence.getVersioncode() < AppUtils.getversionCode(this)){
            //第一次运行，记录当前版本号
            MyPrefrence.setVersioncode(AppUtils.getversionCode(this));
        }
        // The screen width and height are passed for both size pairs, so the three drawables are
        // sized to the screen, and FIT_XY stretches them to fill the banner exactly.
        banner.setData(new BGALocalImageSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)), ImageView.ScaleType.FIT_XY,
                R.drawable.guide1, R.drawable.guide2, R.drawable.guide3);
        banner.setAllowUserScrollable(true); // 设置是否允许手动滑动切换页面
        // openTv is the enter view; 0 is not a valid Android resource id, so no separate skip view
        // is wired.
        banner.setEnterSkipViewIdAndDelegate(R.id.activity_guide_openTv, 0, new BGABanner.GuideDelegate() {


            /*立即体验按钮或则跳过按钮*/
            @Override
            public void onClickEnterOrSkip() {
                // A non-empty login id counts as logged in.
                if (!TextUtils.isEmpty(MyPrefrence.getId())) {
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    // Finishing removes the guide from the back stack, so pressing back on the
                    // next screen does not return here.
                    finish();
                }else{
                    startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
    }
}
