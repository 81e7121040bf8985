/*
 * Links a WeChat identity to a phone number: the unionId, openId and accessToken arrive as intent
 * extras, and the user supplies a phone number and a six-character code. Tapping the get-code
 * button runs two chained requests through one Handler: an existence check (what 200) picks
 * verifyType "3" or "1", then LoginUtils.getVerifyCode sends the code (what 201). Confirming sends
 * the WeChat identifiers with phone and code (what 210); on success the phone and userId go into
 * MyPrefrence, CommonLocalService starts, and the user moves to UpdateBasicActivity or
 * MainActivity. The phone field is shared state that every click refreshes and later replies read.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.engin.LoginUtils;
import com.velnerio.projectframework.service.CommonLocalService;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信绑定用户名
 */
public class BindUserNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt;
    private EditText codeEt;
    private TextView getCodeTv;
    private CheckBox agreementCb;
    private Handler handler;
    /**
     * phone is re-read from phoneEt on every click and then read by the 200 and 210 replies, so
     * those replies use the number as it stood at the last tap; the other three stay null when
     * their extra is missing.
     */
    private String phone, unionId, openId, accessToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat identifiers are loaded here; wxLogin sends them later exactly as read.
        initData();
        initHandle();
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_bind_username);
    }

    private void initData() {
        unionId = getIntent().getStringExtra("unionId");
        openId = getIntent().getStringExtra("openId");
        accessToken = getIntent().getStringExtra("accessToken");
    }

    private void initHandle() {
        // One handler serves all three requests, told apart by what: 200 existence check, 201 code
        // send, 210 bind login; each reply's obj is parsed as JSON, and status "0" means success.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        //判断账号是否存在
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if ("0".equals(json.optString("status"))) {
                                // optBoolean yields false when data is absent, so a missing flag
                                // is handled as a new account and verifyType "1" is sent.
                                boolean data = json.optBoolean("data");
                                //账号存在 verifyType类型传 3  不存在传1
                                if (data) {
                                    // The progress dialog stays open across this chained request
                                    // and is closed only when reply 201 arrives.
                                    LoginUtils.getVerifyCode(BindUserNameActivity.this, phone, "3", handler, 201);
                                } else {
                                    LoginUtils.getVerifyCode(BindUserNameActivity.this, phone, "1", handler, 201);
                                }
                            } else {
                                // getCodeTv was made unclickable in onClick, so every failure path
                                // here must re-enable it and close the dialog.
                                getCodeTv.setClickable(true);
                                ShowToast("验证码发送失败");
                                MyProgressDialog.closeDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            getCodeTv.setClickable(true);
                            ShowToast("验证码发送失败");
                            MyProgressDialog.closeDialog();
                        }
                        break;
                    case 201:
                        // Closing the dialog before parsing means even a malformed reply dismisses
                        // it.
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if ("0".equals(json.optString("status"))) {
                                ShowToast("验证码发送成功");
                                // On success the button is handed to LoginUtils.gettime and is not
                                // re-enabled in this method.
                                LoginUtils.gettime(getCodeTv);
                            } else {
                                ShowToast(json.optString("message"));
                                getCodeTv.setClickable(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowToast("验证码获取失败");
                            getCodeTv.setClickable(true);
                        }
                        break;
                    // 微信登录
                    case 210:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            System.out.println("绑定登录：" + msg.obj.toString());
                            if ("0".equals(json.optString("status"))) {
                                JSONObject data = json.optJSONObject("data");
                                //存储用户手机号
                                MyPrefrence.setPhonenum(phone);
                                // The account id from data.userId is saved next to the phone
                                // number for later screens.
                                MyPrefrence.setId(data.optString("userId"));
                                //启动本地服务，类型为 collect
                                Intent i = new Intent(BindUserNameActivity.this, CommonLocalService.class);
                                i.putExtra("type", "collect");
                                startService(i);
                                //新用户需补全信息
                                String newUser = data.optString("newUser");
                                // Only the exact string "1" routes to UpdateBasicActivity; for
                                // example, "0" or a missing newUser goes to MainActivity.
                                if (!TextUtils.isEmpty(newUser) && "1".equals(newUser)) {
                                    MyPrefrence.setNewusers(newUser);
                                    startActivity(new Intent(BindUserNameActivity.this, UpdateBasicActivity.class));
                                    finish();
                                    // Both branches finish this screen and also ask AppManager to
                                    // finish LoginActivity.
                                    AppManager.getInstance().finishActivity(LoginActivity.class);
                                } else {
                                    startActivity(new Intent(BindUserNameActivity.this, MainActivity.class));
                                    finish();
                                    AppManager.getInstance().finishActivity(LoginActivity.class);
                                }
                            } else {
                                // A reply that is not JSON shows the same toast below.
                                Toast.makeText(BindUserNameActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(BindUserNameActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void initView() {
        phoneEt = (EditText) findViewById(R.id.activity_bind_username_phoneEt);
        codeEt = (EditText) findViewById(R.id.activity_bind_username_codeEt);
        getCodeTv = (TextView) findViewById(R.id.activity_bind_username_getCodeTv);
        agreementCb = (CheckBox) findViewById(R.id.activity_bind_username_agreementCb);

        findViewById(R.id.activity_bind_username_confirmTv).setOnClickListener(this);
        findViewById(R.id.activity_bind_username_back).setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
    }

    /**
     * 检测该手机号是否已经注册过
     *
     * @param phone 手机号
     */
    private void mobileExist(String phone) {
        // The reply comes back to the handler as what 200, which then triggers the code request.
        MyProgressDialog.showDialog(BindUserNameActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        Business.start(this, "https://app-backend.example/api/mobileExist.do", map, handler, 200);
    }

    /**
     * The reply comes back as what 210; the mobile and code come from the already validated
     * inputs.
     */
    private void wxLogin(String phone, String code) {
        MyProgressDialog.showDialog(BindUserNameActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("unionId",unionId);
        map.put("openId",openId);
        map.put("accessToken", accessToken);
        map.put("mobile",phone);
        map.put("code",code);
        Business.start(this, "https://app-backend.example/wechat/appWechatLoginByUnionId.do", map, handler, 210);
    }

    @Override
    public void onClick(View view) {
        // The phone is read before the switch, so even a back tap overwrites the stored number.
        phone = phoneEt.getText().toString().trim();
        switch (view.getId()) {
            case R.id.activity_bind_username_back:
                finish();
                break;
            case R.id.activity_bind_username_getCodeTv:
                if (!ToolUtils.isMobileNO(phone)) {
                    ShowToast("手机号不合法，请重新输入");
                    return;
                }
                // Disabling the button blocks repeat requests while the exchange runs; the failure
                // branches of replies 200 and 201 turn it back on.
                view.setClickable(false);
                //获取验证码
                mobileExist(phone);
                break;
            case R.id.activity_bind_username_confirmTv:
                String code = codeEt.getText().toString().trim();
                if (!ToolUtils.isMobileNO(phone)) {
                    ShowToast("手机号不合法，请重新输入");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ShowToast("验证码不能为空");
                    return;
                }
                // The length is checked after trimming, so "12345" or "1234567" is rejected; the
                // content of the characters is not checked here.
                if(code.length()!=6) {
                    ShowToast("验证码不合法，请重新输入");
                    return;
                }
                // Agreement is checked last, after both inputs pass, so input errors are reported
                // first.
                if (!agreementCb.isChecked()) {
                    ShowToast("请同意用户协议");
                    return;
                }
                //登录
                wxLogin(phone,code);
                break;
        }
    }


}
