/*
 * Settings screen with entries for phone number, login password, payment password,
 * payment-password reset and password-free payment, plus a logout button. An empty stored user id
 * means no one is logged in: the logout button is hidden and each entry sends the user to
 * LoginActivity and closes this screen. Logout posts to the logout endpoint, and the handler's
 * case 200 clears stored preferences, restarts CommonLocalService, stops the tracking service,
 * opens login and clears the other activities. Each onResume asks AppModel for the password-free
 * payment setting and shows it in noPayPasswordStatusTv. deleteAuth removes a third-party social
 * authorization and then sends the same logout request.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.service.CommonLocalService;
import com.velnerio.projectframework.service.GetUserTrackService;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.pay.activity.PayPasswordActivity;
import com.velnerio.projectframework.ui.pay.activity.ResetPayPasswordActivity;
import com.velnerio.projectframework.ui.pay.activity.SetNoPayPasswordActivity;
import com.velnerio.projectframework.utils.Business;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 *
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives logout replies as message 200 both from the logout button and from deleteAuth.
     */
    private Handler handler;
    private FrameLayout loginout;
    private ImageView back;
    private LinearLayout phone, loginpasswd, zhifupasswd, resetzhifupasswd;
    private LinearLayout noPayPassword;
    private TextView noPayPasswordStatusTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeting);
        init();
    }

    private void init() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The reply body in msg.obj is not read, so any message 200 from the logout
                    // request is treated as a completed logout.
                    case 200:
                        MyProgressDialog.closeDialog();
                        MyPrefrence.clearShare();
                        Intent intent = new Intent(SettingsActivity.this,
                                CommonLocalService.class);
                        // Restarts CommonLocalService with the extra "type" set to "new" after the
                        // stored session has been cleared.
                        intent.putExtra("type", "new");
                        startService(intent);
                        // 关闭获取位置
                        Intent intent2 = new Intent(SettingsActivity.this,
                                GetUserTrackService.class);
                        stopService(intent2);
                        // 进入登录界面
                        startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                        // Preferences are cleared a second time after the login screen is started,
                        // then AppManager closes every activity except login, which also closes
                        // this one.
                        MyPrefrence.clearShare();
                        AppManager.getInstance().clearActivitiesExceptLogin();
                        break;

                    default:
                        break;
                }
            }
        };
        back = (ImageView) findViewById(R.id.seting_back);
        noPayPasswordStatusTv = (TextView) findViewById(R.id.seeting_noPayPasswordStatusTv);
        loginout = (FrameLayout) findViewById(R.id.seting_loginout);
        phone = (LinearLayout) findViewById(R.id.seting_phone);
        loginpasswd = (LinearLayout) findViewById(R.id.seting_loginpasswd);
        zhifupasswd = (LinearLayout) findViewById(R.id.seting_zhifupasswd);
        resetzhifupasswd = (LinearLayout) findViewById(R.id.seting_resetzhifupasswd);
        noPayPassword = (LinearLayout) findViewById(R.id.seting_noPayPasswordLl);

        back.setOnClickListener(this);
        loginout.setOnClickListener(this);
        phone.setOnClickListener(this);
        loginpasswd.setOnClickListener(this);
        zhifupasswd.setOnClickListener(this);
        resetzhifupasswd.setOnClickListener(this);
        noPayPassword.setOnClickListener(this);
        // The stored id doubles as the login check used throughout this class; an empty string
        // means logged out.
        if ("".equals(MyPrefrence.getId())) {
            loginout.setVisibility(View.GONE);
        } else {
            loginout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried in onResume rather than onCreate so the label shows the current value after
        // returning from SetNoPayPasswordActivity.
        AppModel.getInstance().queryPaymentPasswordType(new BaseApi.CallBack<Integer>(this) {
            @Override
            public void onNextStep(Integer type) {
                // The callback may arrive after the user has left; updating views of a finishing
                // or destroyed activity is skipped.
                if (isFinishing()||isDestroyed()){
                    return;
                }
                // Only the value 1 shows the first label; every other value, including 0, shows
                // the second.
                if (type==1){
                    noPayPasswordStatusTv.setText("开启");
                }else {
                    noPayPasswordStatusTv.setText("关闭");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seting_back:
                finish();
                break;
            case R.id.seting_loginout:
                // The progress dialog opened here is closed in the handler's case 200.
                MyProgressDialog.showDialog(SettingsActivity.this);
                HashMap<String, String> param = new HashMap<String, String>();
                Business.start(SettingsActivity.this,
                        "https://app.example/api/logout.do", param, handler, 200);
                break;
            case R.id.seting_phone:
                // 手机号
                if ("".equals(MyPrefrence.getId())) {
                    startActivity(new Intent(SettingsActivity.this,
                            LoginActivity.class));
                    finish();
                } else {
                    // Only the phone entry registers this activity with the application before
                    // leaving, unlike the other entries.
                    VelnerioApplication.getApplication().addActivity(this);
                    startActivity(new Intent(SettingsActivity.this,
                            ModiphoneActivity.class));
                }
                break;
            case R.id.seting_loginpasswd:
                // 登录密码
                if ("".equals(MyPrefrence.getId())) {
                    startActivity(new Intent(SettingsActivity.this,
                            LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SettingsActivity.this,
                            LoginpasswdActivity.class));
                }
                break;
            case R.id.seting_zhifupasswd:
                // 支付密码
                if ("".equals(MyPrefrence.getId())) {
                    startActivity(new Intent(SettingsActivity.this,
                            LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SettingsActivity.this,
                            PayPasswordActivity.class));
                }
                break;
            case R.id.seting_resetzhifupasswd:
                if ("".equals(MyPrefrence.getId())) {
                    startActivity(new Intent(SettingsActivity.this,
                            LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SettingsActivity.this,
                            ResetPayPasswordActivity.class));
                }
                break;
            case R.id.seting_noPayPasswordLl:
                if ("".equals(MyPrefrence.getId())) {
                    startActivity(new Intent(SettingsActivity.this,
                            LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SettingsActivity.this,
                            SetNoPayPasswordActivity.class));
                }
                break;
        }
    }


    //清除授权
    private void deleteAuth(SHARE_MEDIA type) {
        // The logout request is sent only from onComplete; if removing the authorization fails or
        // is cancelled, nothing further happens.
        UMShareAPI.get(this).deleteOauth(this, type, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d("BindUserNameActivity", "delete");
                Business.start(SettingsActivity.this,
                        "https://app.example/api/logout.do", new HashMap<String, String>(), handler, 200);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });

    }
}
