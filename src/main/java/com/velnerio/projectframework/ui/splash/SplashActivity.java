/*
 * Splash screen that waits, optionally shows an ad, and then routes to the guide, the main screen
 * or the login screen. initData picks the path: a missing login id or a stored version code below
 * the installed one opens GuideActivity after 2 s; otherwise showLoad requests the ad list and
 * posts a 2 s fallback jump. A non-empty ad list cancels that fallback, shows the first ad and
 * starts a 4 s countdown that ends in the same jump. Tapping the ad opens a web page and sets
 * isToAd, so onStart routes on 1 s after the user returns. Every delayed task is posted to one
 * Handler so onDestroy can cancel them together.
 */
package com.velnerio.projectframework.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.AppUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.entity.AdItemEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;

import java.util.List;

public class SplashActivity extends Activity {

    @BindView(R.id.activity_splash_skipTv)
    TextView skipTv;
    @BindView(R.id.activity_splash_adIv)
    ImageView adIv;

    /**
     * Every delayed jump goes through this one handler, so removeCallbacksAndMessages(null) in
     * onDestroy cancels all of them.
     */
    private Handler handler = new Handler();
    /**
     * The 2 s fallback jump; kept in a field so a loaded ad can remove it before it fires.
     */
    private Runnable runnable;
    /**
     * First entry of the ad list; stays null until an ad arrives, and a tap on adIv does nothing
     * while it is null.
     */
    private AdItemEntity adItemEntity;
    private CountDownTimer countDownTimer;
    /**
     * Set only when the ad is tapped; onStart reads it when the user comes back from the web page.
     */
    private boolean isToAd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ad tap cancelled the countdown, so without this branch nothing would leave the
        // splash after returning; the ad is hidden and the jump follows after 1000 ms.
        if(isToAd){
            adIv.setVisibility(View.GONE);
            skipTv.setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(MyPrefrence.getId())) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                    }else{
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        SplashActivity.this.finish();
                    }
                }
            },1000);
        }
    }

    private void initData() {
        // An empty login id is treated as first use, and the guide opens after 2 s.
        if (TextUtils.isEmpty(MyPrefrence.getId())) {
            //第一次登陆应用直接显示引导页
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            }, 2000);
        }else {
            //非第一次登陆的用户，需要判断是否存在版本更新，如果最新版本大于记录的版本则显示引导页
            if (MyPrefrence.getVersioncode() < AppUtils.getversionCode(this)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                }, 2000);
            } else {
                showLoad();
            }
        }
    }

    /*显示引导页*/
    private void showGuide() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    /*加载广告并延时跳转*/
    private void showLoad() {
        // initData calls this only after finding a non-empty id, so the ad request is made on that
        // path.
        if(!TextUtils.isEmpty(MyPrefrence.getId())){
            AppModel.getInstance().getAdList(new BaseApi.CallBack<List<AdItemEntity>>(this) {
                @Override
                public void onNextStep(List<AdItemEntity> entity) {
                    // With an empty list nothing changes here and the fallback runnable still
                    // jumps at 2 s.
                    if(entity.size() > 0){
                        //长度大于0才去进行广告的展示
                        if(isFinishing() || isDestroyed()){
                            //当前界面已结束或则已销毁
                            return;
                        }
                        //移除之前定时任务
                        handler.removeCallbacks(runnable);
                        // Only the first ad is shown, even if the list holds several.
                        adItemEntity = entity.get(0);
                        adIv.setVisibility(View.VISIBLE);
                        skipTv.setVisibility(View.VISIBLE);
                        // The image path is the fixed base plus the ad's icon value;
                        // DiskCacheStrategy.ALL caches it on disk for later launches.
                        Glide.with(SplashActivity.this).load("https://files.example/statics/" + adItemEntity.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(adIv);
                        // getTimer returns the same timer every time, so start is always called on
                        // that one instance.
                        getTimer().start();
                    }
                }

                @Override
                public void onCompleteStep() {

                }

                @Override
                public void onErrorStep(Throwable e) {

                }
            });
        }
        // Posted whether or not the ad request succeeds; its errors are ignored, so this 2 s jump
        // is the only way on when no ad arrives.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(MyPrefrence.getId())) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }else{
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    @OnClick({R.id.activity_splash_skipTv, R.id.activity_splash_adIv})
    public void onclick(View view) {
        // Both views share this handler; the skip text leaves at once, and the ad opens its page.
        switch (view.getId()) {
            case R.id.activity_splash_skipTv:
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                if (!TextUtils.isEmpty(MyPrefrence.getId())) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }else{
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.activity_splash_adIv:
                //不存在广告数据
                if(adItemEntity == null){
                    return;
                }
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                // Must be set before leaving, because onStart runs when the user comes back and
                // relies on this flag to continue.
                isToAd = true;
                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                // The title extra is empty; only the ad's URL is passed to the web page.
                intent.putExtra("app_name", "");
                intent.putExtra("app_url", adItemEntity.getUrl());
                startActivity(intent);
                break;
        }
    }

    /**
     * Created lazily and reused: a 4000 ms countdown with a tick every 1000 ms. onTick gets the
     * remaining milliseconds, and the integer division truncates, so 3999 ms shows as 3.
     */
    private CountDownTimer getTimer() {
        if(countDownTimer == null){
            countDownTimer = new CountDownTimer(4000, 1000L) {
                @Override
                public void onTick(long l) {
                    skipTv.setText(l / 1000 + "秒跳过");
                }

                @Override
                public void onFinish() {
                    // Fires when the countdown runs out without a tap and routes the same way as
                    // skipping.
                    if (!TextUtils.isEmpty(MyPrefrence.getId())) {
                        //已经登陆
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }else{
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            };
        }
        return countDownTimer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back during the delay or the countdown: nothing may open the next screen afterwards.
        handler.removeCallbacksAndMessages(null);
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

}
