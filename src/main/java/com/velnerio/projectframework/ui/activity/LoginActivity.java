/*
 * Runs the login screen, which offers phone login with either a password or an SMS code, WeChat
 * login, and an app-version check started from onCreate. onCreate builds the views and a Handler,
 * then asks for version info. Each network call passes Business.start a message code, and the
 * Handler switches on that code (200 login, 201 WeChat, 210 verify code, 222 version) to parse the
 * JSON reply and navigate. The login buttons first collect any ungranted entries of permissions,
 * then either proceed or request them, and onRequestPermissionsResult resumes the flow. Fields
 * such as url, updateType, saveFilePath and the WeChat ids are written by one callback and read by
 * a later one.
 */
package com.velnerio.projectframework.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.AppUtils;
import com.velnerio.projectframework.androidutil.L;
import com.velnerio.projectframework.androidutil.SDCardUtils;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.engin.LoginUtils;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.service.CommonLocalService;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.CommonDialog;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.Updatebenpan;
import com.velnerio.projectframework.ui.register.activity.RegisterActivity;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.utils.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Passed to WXAPIFactory.createWXAPI in loginWeixin; the UMShareAPI path in wxlogin does not
     * use it.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Request code that onRequestPermissionsResult routes to doLogin whether or not the user
     * granted anything.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * Request code that onRequestPermissionsResult routes to loginWeixin, again regardless of the
     * grant result.
     */
    private static final int PERMISSION_REQUEST_WX = 2;
    /**
     * Attached as SendAuth.Req.state in loginWeixin.
     */
    private static final String state = "login@app.example";

    private ImageView back;
    private ImageView clearIv;
    private ImageView hideIv;
    /**
     * Latest versionCode string from the version reply (case 222); sent with addDownloadRecord
     * once the APK download succeeds.
     */
    private String appCode;
    /**
     * Holds the phone login form; it swaps visibility with loginRL using 300 ms delayed posts on
     * handler.
     */
    private ScrollView loginSv;
    /**
     * Landing layer with the WeChat and phone-login entries; onKeyDown checks its visibility to
     * decide between exiting and returning to it.
     */
    private RelativeLayout loginRL;

    //退出
    public static final int APPEXIT = -1;

    private EditText username, passwd, code;
    private TextView codetime, reg, passwdway, tv_phone;
    private FrameLayout login;
    private String TAG = getClass().getSimpleName();
    /**
     * Request code for RegisterActivity; onActivityResult only reacts when it matches.
     */
    private int requestCodeReg = 1001;
    /**
     * True only during the 2 seconds after the first back press on the landing layer; a second
     * press in that window exits the process.
     */
    private boolean isAppExit;
    private ProgressDialog progressDialog;
    /**
     * Kept as a field so that onDestroy can close the update dialog if it is still showing.
     */
    private Updatebenpan update;

    /**
     * Written by case 222 and read later by download, either from the dialog's confirm button or
     * after the storage permission is granted.
     */
    private String url;//服务器Apk下载地址


    /**
     * "1" marks a normal update and "2" a forced one; cancelling the dialog during a forced update
     * exits the app, and download only attaches a cancel listener for "1".
     */
    private String updateType;

    /**
     * Checked entry by entry in checkPermission and checkPermissionForWx; only when none is
     * ungranted does login proceed without a system prompt.
     */
    String[] permissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * True while the password is masked; each tap on hideIv flips it after swapping the
     * transformation method and icon.
     */
    private boolean isHide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView resolves every view with
        // findViewById.
        setContentView(R.layout.activity_login);
        // Registered here, removed in onDestroy through finishActivity, and cleared along with
        // every other activity in appExit.
        AppManager.getInstance().addActivity(this);
        // initView must run before getVersioninfomation, because it creates the handler that the
        // version request hands to Business.start.
        initView();
        getVersioninfomation();
    }

    protected void initView() {
        // Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
        // touch views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Dispatches on the code each request passed to Business.start; msg.obj is
                // expected to be JSON text.
                switch (msg.what) {
                    case 200://登录
                        MyProgressDialog.closeDialog();
                        try {
                            // A reply that is not JSON throws JSONException and ends in the
                            // login-failed toast.
                            JSONObject object = new JSONObject(msg.obj.toString());
                            String status = object.optString("status");
                            // Status "0" means success. The trimmed phone is saved so that
                            // initView can pre-fill it on the next launch, and the user id is
                            // stored.
                            if ("0".equals(status)) {

                                JSONObject data = object.optJSONObject("data");
                                MyPrefrence.setPhonenum(username.getText().toString().trim());
                                MyPrefrence.setId(data.optString("userId"));

                                // After a successful login, starts CommonLocalService with type
                                // "collect"; appExit stops this service.
                                Intent i = new Intent(LoginActivity.this, CommonLocalService.class);
                                i.putExtra("type", "collect");
                                startService(i);

                                String newusers = MyPrefrence.getNewusers();

                                // A stored newusers value of "1" sends the user to
                                // UpdateBasicActivity and anything else to MainActivity; both
                                // branches finish so Back cannot return to login.
                                if (!TextUtils.isEmpty(newusers) && "1".equals(newusers)) { //新手注册
                                    MyPrefrence.setNewusers(newusers);
                                    Intent intent = new Intent(LoginActivity.this, UpdateBasicActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    finish();
                                }
                            } else if ("000".equals(object.optString("status"))) {
                                Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(LoginActivity.this, object.optString("message"), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowToast("登陆失败");
                        }
                        break;
                    // Reply to the WeChat login posted from wxlogin's onComplete. Status "0"
                    // stores the user id, starts the service and opens MainActivity.
                    case 201://微信登录
                        MyProgressDialog.closeDialog();
                        System.out.println("微信登录：" + msg.obj.toString());
                        try {
                            JSONObject object = new JSONObject(msg.obj.toString());
                            String status = object.optString("status");
                            if ("0".equals(status)) {
                                JSONObject data = object.optJSONObject("data");
                                MyPrefrence.setId(data.optString("userId"));

                                Intent i = new Intent(LoginActivity.this, CommonLocalService.class);
                                i.putExtra("type", "collect");
                                startService(i);

                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            } else if ("1".equals(object.optString("status"))) {
                                JSONObject data = object.optJSONObject("data");
                                String errorCode = data.optString("errorCode");
                                if ("3".equals(errorCode)) {
                                    Intent intent = new Intent(LoginActivity.this, BindUserNameActivity.class);
                                    intent.putExtra("unionId", unionId);
                                    intent.putExtra("openId", openId);
                                    intent.putExtra("accessToken", accessToken);
                                    startActivity(intent);
                                }
                            } else {
                                ShowToast(object.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowToast("网络异常，请稍后重试");
                        }
                        break;
                    // Reply to the verify-code request made from the codetime tap; the broad
                    // Exception catch also turns a missing field into the failure toast.
                    case 210:
                        try {
                            JSONObject object = new JSONObject(msg.obj.toString());
                            String status = object.optString("status");
                            if ("0".equals(status)) {

                                ShowToast("验证码发送成功");
                            } else {
                                ShowToast(object.optString("message"));
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            ShowToast("验证码获取失败");
                        }
                        break;

                    // Version reply. It records the newest versionCode, updateType and download
                    // url, derives a local APK path, and shows the update dialog when the server's
                    // code is higher than the installed one.
                    case 222:
                        try {
                            JSONObject object = new JSONObject(msg.obj.toString());
                            String status = object.optString("status");
                            if ("0".equals(status)) {
                                JSONObject data = object.optJSONObject("data");
                                JSONObject jsonObject = data.optJSONObject("new");
                                String newName = jsonObject.optString("versionName"); //最新版本
                                String newCode = jsonObject.optString("versionCode"); //最新版本号
                                appCode = newCode;
                                updateType = data.optJSONObject("new").optString("updateType");// 1:正常更新

//                        2:强制更新
                                url = data.optJSONObject("new").optString("url");// 最新版本下载地址
                                String message = data.optJSONObject("new").optString("message");//最新版本更新信息
                                int i = AppUtils.getversionCode(LoginActivity.this);
                                // The last "/" segment becomes the file name: "a/b/app.apk" gives
                                // "app.apk", so saveFilePath is APK_PATH plus "app.apk". A url
                                // made only of slashes, such as "///", splits to length 0 and the
                                // handler returns.
                                String[] url_one = url.split("/");
                                if (url_one.length == 0) {
                                    return;
                                }
                                saveFilePath = Constants.APK_PATH + url_one[url_one.length - 1];
                                //apk 存放路径
                                Log.e("saveFilePath", saveFilePath);
                                File file = new File(saveFilePath);
                                // A file already at that path is checked against the app by
                                // SDCardUtils.compare; if that returns false the file is deleted,
                                // so download fetches it again instead of installing it.
                                if (file.exists()) {
                                    Log.e(TAG, "download: 存在" + saveFilePath);
                                    String apkInfo = SDCardUtils.getApkInfo(LoginActivity.this, saveFilePath);
                                    boolean compare = SDCardUtils.compare(apkInfo, LoginActivity.this);
                                    if (!compare) {
                                        boolean delete = file.delete();
                                        Log.e("----", delete ? "已删除" : "删除失败");
                                    }
                                }
                                int newcode = Integer.parseInt(newCode);
                                // Example: server code 12 against installed 11 shows the dialog;
                                // 11 or lower shows nothing.
                                if (newcode > i) {
//                                需要更新
                                    try {
                                        // The reply arrives asynchronously, and showing a dialog
                                        // for an activity that is finishing or destroyed can
                                        // throw, so both states are checked first.
                                        if (!isFinishing()) {
                                            if (!isDestroyed()) {
                                                update = new Updatebenpan(LoginActivity.this, newName, message);
                                                update.ShowDialog();

                                                update.getQuxiao().setOnClickListener(view -> {
                                                    update.closeDialog();
                                                    //如果是强制更新，点击取消返回桌面
                                                    if ("2".equals(updateType)) {
                                                        new VelnerioApplication().exit();
                                                        System.exit(0);
                                                    }
                                                });

                                                update.geQueding().setOnClickListener(view -> {
                                                    update.closeDialog();

                                                    // Storage write permission is needed to save the
                                                    // APK. Without it, request code 3 is sent and
                                                    // onRequestPermissionsResult starts download only if
                                                    // the permission is granted.
                                                    int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                    if (result != PackageManager.PERMISSION_GRANTED ) {
                                                        //申请WRITE_EXTERNAL_STORAGE权限
                                                        ActivityCompat.requestPermissions(LoginActivity.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                                    } else {
                                                        download(url, updateType);
                                                    }

                                                })
                                                ;
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;//版本信息

                    // Both the delayed APPEXIT message and any unknown code reset the double-back
                    // flag.
                    case APPEXIT:
                    default:
                        isAppExit = false;
                        break;
                }
            }
        };

        back = (ImageView) findViewById(R.id.login_back);
        clearIv = (ImageView) findViewById(R.id.fragment_login_clearIv);
        hideIv = (ImageView) findViewById(R.id.fragment_login_hideIv);

        username = (EditText) findViewById(R.id.login_username);
        passwd = (EditText) findViewById(R.id.login_passwd);
        code = (EditText) findViewById(R.id.login_code);
        codetime = (TextView) findViewById(R.id.login_codetime);
        reg = (TextView) findViewById(R.id.login_reg);
        passwdway = (TextView) findViewById(R.id.login_passwdway);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        login = (FrameLayout) findViewById(R.id.login_login);
        // Every clickable view below is routed to onClick, which switches on its id.
        findViewById(R.id.login_wxTv).setOnClickListener(this);
        findViewById(R.id.login_forgetpsd).setOnClickListener(this);
        // 协议与隐私政策
        findViewById(R.id.agreementTv).setOnClickListener(this);
        findViewById(R.id.privateTv).setOnClickListener(this);

        loginSv = (ScrollView) findViewById(R.id.login_sv);
        loginRL = (RelativeLayout) findViewById(R.id.activity_login_Rl);
        findViewById(R.id.activity_login_wxRl).setOnClickListener(this);
        findViewById(R.id.activity_login_agreementTv).setOnClickListener(this);
        findViewById(R.id.activity_login_privateTv).setOnClickListener(this);
        findViewById(R.id.activity_login_byPhoneTv).setOnClickListener(this);
        //清除框隐藏框图标可按
        back.setOnClickListener(this);
        hideIv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        codetime.setOnClickListener(this);
        reg.setOnClickListener(this);
        passwdway.setOnClickListener(this);
        login.setOnClickListener(this);
        tv_phone.setOnClickListener(this);

        // Pre-fills the phone number saved by the last successful password or code login.
        username.setText(MyPrefrence.getPhonenum());

        //手机号输入框监听
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // The clear icon is enabled only while the phone field has text.
                clearIv.setEnabled(length > 0);
            }
        });

        //密码输入框监听
        passwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // The show/hide icon is visible only while the password field has text.
                hideIv.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                // Shows the landing layer again: the form is hidden at once, and the landing layer
                // fades in and becomes visible after 300 ms, matching the animation.
                loginSv.setVisibility(View.INVISIBLE);
                loginRL.setAnimation(AnimationUtils.loadAnimation(this, R.anim.view_fade_in));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginRL.setVisibility(View.VISIBLE);
                    }
                }, 300);
                break;
            case R.id.login_reg:
                Intent i = new Intent(this, RegisterActivity.class);
                startActivityForResult(i, requestCodeReg);
                break;

            //点击可清除图标
            case R.id.fragment_login_clearIv:
                username.setText("");
                username.requestFocus();
                break;

            case R.id.fragment_login_hideIv:
                // When the password is masked, this shows it in plain text and switches to the
                // open-eye icon; the second tap reverses both. The cursor is placed back at the
                // end of the text.
                passwd.setTransformationMethod(isHide ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                passwd.setSelection(passwd.getText().length());
                hideIv.setImageResource(isHide ? R.drawable.passworde_h : R.drawable.passworde);
                isHide = !isHide;
                break;

            case R.id.login_codetime:
                // READ_PHONE_STATE must be granted before a code can be requested. Otherwise
                // request code 4 is sent and the method returns; that code has no branch in
                // onRequestPermissionsResult, so the user has to tap again.
                int ret = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    //权限还没有授予，需要在这里写申请权限的代码
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    return;
                }
                // The reply comes back to case 210. The codetime view is handed over along with
                // the phone and the handler.
                LoginUtils.getVerifyCode(this, codetime, username.getText().toString(), "3", handler, 210);
                code.requestFocus();
                break;
            case R.id.login_login:
                checkPermission();

                break;
            case R.id.login_passwdway:
                // The label names the mode the user can switch to. Tapping it while it reads
                // "password login" shows the password row and hides the code row; doLogin decides
                // the mode from passwd.isShown(), so this visibility is the real mode state.
                if ("密码登录".equals(passwdway.getText().toString())) {
                    passwdway.setText("验证码登录");
                    findViewById(R.id.login_passwdLl).setVisibility(View.VISIBLE);
                    findViewById(R.id.code_ll).setVisibility(View.GONE);
                } else if ("验证码登录".equals(passwdway.getText().toString())) {
                    passwdway.setText("密码登录");
                    findViewById(R.id.login_passwdLl).setVisibility(View.GONE);
                    // The password is cleared when leaving password mode so that no old value
                    // remains in the hidden field.
                    passwd.setText("");
                    findViewById(R.id.code_ll).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.login_forgetpsd:

                String forgetusername = username.getText().toString().trim();
                // Opens the password reset screen only for a non-empty number that
                // ToolUtils.isMobileNO accepts, and passes the number along.
                if (!TextUtils.isEmpty(forgetusername) && ToolUtils.isMobileNO(forgetusername)) {
                    Intent intent = new Intent(this, LoginpasswdActivity.class);
                    intent.putExtra("phone", forgetusername);
                    startActivity(intent);

                } else {
                    ToastUtils.showShort(this, "请检查手机号");
                }


                break;
            case R.id.login_wxTv:

                checkPermissionForWx();


                break;
            case R.id.tv_phone:
                // Above API 23, CALL_PHONE is checked first. If it is missing, request code 17 is
                // sent; case 17 opens the dialer only on denial and just logs on grant.
                if (Build.VERSION.SDK_INT > 23) {
                    ret = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        //权限还没有授予，需要在这里写申请权限的代码
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},17);
                        return;
                    }
                    Intent myCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.server_tel)));
                    myCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myCallIntent);
                } else {
                    try {
                        // At API 23 or lower the dialer opens directly; a failure is only logged.
                        Intent myCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.server_tel)));
                        myCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(myCallIntent);
                    } catch (Exception e) {
                        Log.d(TAG, "onClick: 没有权限");
                    }
                }
                break;
            // 查看用户协议
            case R.id.agreementTv:
            case R.id.activity_login_agreementTv:
                // Both agreement links share this branch and show a bundled asset page in
                // WebViewActivity.
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("app_name", "用户协议");
                intent.putExtra("app_url", "file:///android_asset/tyy_agreement.html");
                startActivity(intent);
                break;
            // 隐私协议
            case R.id.privateTv:
            case R.id.activity_login_privateTv:
                Intent intent1 = new Intent();
                intent1.setClass(LoginActivity.this, WebViewActivity.class);
                intent1.putExtra("app_name", "隐私协议");
                intent1.putExtra("app_url", "file:///android_asset/tyy_private.html");
                startActivity(intent1);
                break;
            case R.id.activity_login_wxRl:
                // Same flow as login_wxTv: check permissions, then loginWeixin.
                checkPermissionForWx();
                break;
            case R.id.activity_login_byPhoneTv:
                // Opposite of login_back: the form appears at once and the landing layer is hidden
                // after its 300 ms fade-out.
                loginSv.setVisibility(View.VISIBLE);
                loginRL.setAnimation(AnimationUtils.loadAnimation(this, R.anim.view_fade_out));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginRL.setVisibility(View.INVISIBLE);
                    }
                }, 300);
                break;
        }
    }


    /**
     * WeChat login through UMShareAPI. If WeChat is installed, it runs OAuth; onComplete saves
     * unionid, access_token and openid into fields and posts them with code 201. Otherwise it
     * shows a toast.
     */
    private void wxlogin() {
        UMShareAPI mShareAPI = UMShareAPI.get(LoginActivity.this);
        Boolean isInstalled = mShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN);
        if (isInstalled) {
            mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    ShowToast("正在跳转微信");
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // These fields must be set before the request, because case 201 reads them to
                    // fill the bind screen when the server reports errorCode "3".
                    unionId = map.get("unionid");
                    accessToken = map.get("access_token");
                    openId = map.get("openid");
                    // The progress dialog shown here is closed by case 201 when the reply arrives.
                    MyProgressDialog.showDialog(LoginActivity.this);

                    HashMap<String, String> maphttp = new HashMap<>();

                    maphttp.put("unionId", unionId);
                    maphttp.put("accessToken", accessToken);
                    maphttp.put("openId", openId);
                    Business.start(LoginActivity.this, "https://api.example/wechat/appWechatLoginByUnionId.do", maphttp, handler, 201);

                    ShowToast("授权完成");
                    // 只记录参数名，不记录令牌等参数值
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        Log.e("微信参数：", entry.getKey());
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    ShowToast("失败：" + throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    // On cancel, a dialog offers to try again; confirming calls wxlogin afresh,
                    // which repeats the install check and OAuth.
                    CommonDialog dialog = new CommonDialog(LoginActivity.this);
                    dialog.show();
                    dialog.setTitle("温馨提醒");
                    dialog.setMessageTv("微信登录还未完成，是否继续？");
                    dialog.setOnConfirmListener(new CommonDialog.OnConfirmListener() {
                        @Override
                        public void onClick(View view) {
                            wxlogin();
                        }
                    });
                }
            });
        } else {
            ShowToast("请先安装微信客户端，再做尝试");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code resumes the flow that sent it. Login and WeChat continue regardless of
        // the grant result, while the storage request downloads only if granted.
        switch (requestCode) {
            case 17:
                // 如果请求被取消，结果数组将为空。
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //用户已经同意该权限
                    Log.i("CMCC", "权限被允许");
                } else {

                    //用户拒绝授权
                    Log.i("CMCC", "权限被拒绝");
                    // 拨号不需要权限
                    Intent myCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.server_tel)));
                    myCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myCallIntent);
                }
                break;
            case PERMISSION_REQUEST:
                doLogin();

                break;
            case PERMISSION_REQUEST_WX:
                loginWeixin(this);

                break;


            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // 如果请求被取消，结果数组将为空。
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户已经同意该权限
                    download(url, updateType);
                }

                break;
        }
    }



    /**
     * Scratch list shared by both permission checks; each check clears it first so that entries
     * from an earlier check do not carry over.
     */
    List<String> mPermissionList = new ArrayList<>();

    private void checkPermission() {

        mPermissionList.clear();//清空没有通过的权限
        for (int i = 0; i < permissions.length; i++) {
            // Each entry of permissions that is not granted is collected. For example, if CAMERA
            // and CALL_PHONE are missing, the list holds 2 and the request array has size 2.
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            doLogin();
        } else {//请求权限方法
            String[] moreString = new String[mPermissionList.size()];
            // The result comes back under PERMISSION_REQUEST and goes on to doLogin.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(moreString), PERMISSION_REQUEST);//有权限没有通过，需要申请
        }

    }

    /**
     * Same collection as checkPermission, but the request uses PERMISSION_REQUEST_WX and success
     * leads to loginWeixin.
     */
    private void checkPermissionForWx() {
        mPermissionList.clear();//清空没有通过的权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            loginWeixin(this);
        } else {//请求权限方法
            String[] moreString = new String[mPermissionList.size()];
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(moreString), PERMISSION_REQUEST_WX);//有权限没有通过，需要申请
        }

    }

    /**
     * 登录微信
     */
    public void loginWeixin(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // If WeChat is not installed, a short toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds a WeChat auth request with the snsapi_userinfo scope and the state constant, then
        // hands it to the WeChat SDK.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//只能填这个
        req.state = state;
        api.sendReq(req);
        Log.e("微信", "发送请求");
    }


    /*
     * 登录
     * */
    private void doLogin() {


        // The phone must be non-empty and pass ToolUtils.isMobileNO. The visible row then selects
        // password or code mode, and an empty value in that mode stops with a toast.
        String trim = username.getText().toString().trim();
        if (!TextUtils.isEmpty(trim) && ToolUtils.isMobileNO(trim)) {
            if (passwd.isShown()) {
                if (TextUtils.isEmpty(passwd.getText().toString().trim())) {
                    ShowToast("密码不能为空");
                    return;
                }

                requestLogin(trim, passwd.getText().toString().trim());


            } else {
                if (TextUtils.isEmpty(code.getText().toString().trim())) {
                    ShowToast("请输入验证码");
                    return;
                }
                requestLogin(trim, code.getText().toString().trim());
            }
        } else {
            ShowToast("用户名为手机号码");
        }


    }


    /**
     * args[0] is the phone and args[1] the password or code. passwd.isShown() is checked again to
     * pick the key: the password is sent as ToolUtils.MD5 of the text, and the code is sent as is.
     * The reply goes to case 200, which closes the dialog.
     */
    private void requestLogin(String... args) {
        MyProgressDialog.showDialog(this);
        HashMap<String, String> maphttp = new HashMap<>();
        maphttp.put("username", args[0]);
        if (passwd.isShown()) {
            maphttp.put("password", ToolUtils.MD5(args[1]));
        } else {
            maphttp.put("verifyCode", args[1]);
        }
        Business.start(this, "https://api.example/api/login.do", maphttp, handler, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RegisterActivity returns a "type" extra. "bycode" switches to code mode; any other value
        // switches to password mode and clears the password, leaving the label naming the other
        // mode as onClick expects.
        if (requestCode == requestCodeReg) {
            if (resultCode == Activity.RESULT_OK) {
                String type = data.getStringExtra("type");
                L.d(TAG, type);
                if ("bycode".equals(type)) {
                    passwdway.setText("密码登录");
                    findViewById(R.id.code_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.login_passwdLl).setVisibility(View.GONE);
                } else {
                    passwdway.setText("验证码登录");
                    passwd.setText("");
                    findViewById(R.id.code_ll).setVisibility(View.GONE);
                    findViewById(R.id.login_passwdLl).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the landing layer goes to appExit. Back on the form fades the landing layer in
        // and, after 300 ms, hides the form. Returning true in both cases stops the default Back
        // from finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginRL.getVisibility() == View.VISIBLE) {
                appExit();
            } else {
                loginRL.setAnimation(AnimationUtils.loadAnimation(this, R.anim.view_fade_in));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginSv.setVisibility(View.INVISIBLE);
                        loginRL.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Declared here but assigned in initView; every use happens after onCreate has called
     * initView.
     */
    private Handler handler;

    //退出应用方法
    public void appExit() {
        // Example: presses at 0 s and 1.5 s exit the app; presses at 0 s and 2.5 s give a second
        // toast, because APPEXIT reset the flag at 2 s. The exit stops the service, clears the
        // tracked activities and ends the process.
        if (!isAppExit) {
            isAppExit = true;
            Toast.makeText(this, "再按一次,退出应用", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(APPEXIT, 2000);
        } else {

            Intent logout = new Intent(this, CommonLocalService.class);
            stopService(logout);
            AppManager.getInstance().clearActivities();
            System.exit(0);
        }
    }

    /**
     * A single reused toast, so rapid messages replace the shown text instead of queuing one toast
     * after another.
     */
    private Toast mToast;

    /**
     * Null or empty text is ignored. The work is posted with runOnUiThread, so SDK callbacks off
     * the main thread can call it.
     */
    public void ShowToast(final String str) {
        if (!TextUtils.isEmpty(str)) {
            this.runOnUiThread(() -> {

                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(str);
                }
                mToast.show();
            });
        }
    }

    /**
     * 获取服务器最新的App版本信息
     */
    private void getVersioninfomation() {
        // Sends fixed device, client and target flags with the installed version code; the reply
        // is handled by case 222.
        HashMap<String, String> parames = new HashMap<>();
        parames.put("deviceType", "1");
        parames.put("clientType", "1");
        parames.put("target", "1");
        parames.put("versionCode", AppUtils.getversionCode(this) + "");
        Business.start(this, "https://api.example/api/getversioninformation.do", parames, handler, 222);
    }

    /**
     * Set by case 222 from the last url segment; download returns early while it is still empty.
     */
    private String saveFilePath;

    private void download(final String url, final String updateType) {

        // The dialog is created before the early return, so the download callbacks always find it
        // non-null.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (TextUtils.isEmpty(saveFilePath)) {
            return;
        }
        downloadFile = new File(saveFilePath);
        // An APK already at saveFilePath, one that survived the compare check in case 222, is
        // installed without downloading.
        if (downloadFile.exists()) {
            Log.e(TAG, "download: 存在" + saveFilePath);
            SDCardUtils.install(downloadFile, LoginActivity.this);
        } else {

            RequestParams params = new RequestParams(url);
            // With auto-rename off, the file is saved exactly at saveFilePath, the same path that
            // the exists check above and in case 222 look at.
            params.setAutoResume(true);//支持断点续传
            params.setAutoRename(false);
            params.setSaveFilePath(saveFilePath);
            params.setExecutor(new PriorityExecutor(2, true)); //设置能够同时下载两个apk
            params.setCancelFast(true);
            x.http().get(params, new Callback.ProgressCallback<File>() { //范型要跟引用类型对应

                @Override
                public void onSuccess(File file) {
                    // On success, the user is notified, the download of appCode is reported, and
                    // the saved file is installed.
                    Toast.makeText(LoginActivity.this, R.string.L015, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    AppModel.getInstance().addDownloadRecord(appCode, new BaseApi.CallBackV2<String>(LoginActivity.this) {
                        @Override
                        public void onNextStep(String s) {
                            Log.e("addDownloadRecord", "统计更新成功");
                        }

                        @Override
                        public void onCompleteStep() {

                        }

                        @Override
                        public void onErrorStep(Throwable e) {

                        }
                    });
                    SDCardUtils.install(file, LoginActivity.this);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(LoginActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                    progressDialog.cancel();
                }

                @Override
                public void onFinished() {


                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    // The spinner style set at creation is replaced by a horizontal bar before
                    // showing, so onLoading can show byte progress; the dialog cannot be dismissed
                    // by touch or Back.
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage(getString(R.string.L014));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    if ("1".equals(updateType)) {

                        progressDialog.setOnCancelListener(dialog -> {
                            Toast.makeText(LoginActivity.this, "返回", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        });
                    }

                    progressDialog.show();

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                    // Both values are cast from long to int, so sizes above 2,147,483,647 bytes
                    // would wrap.
                    progressDialog.setMax((int) total);

                    progressDialog.setProgress((int) current);

                }
            });
        }
    }

    private File downloadFile;

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: sdsd");
        super.onDestroy();

        // Closes the update dialog if one was built, releases the UMShareAPI instance and removes
        // this activity from AppManager.
        if (update != null) {
            update.closeDialog();
        }
        UMShareAPI.get(this).release();
        AppManager.getInstance().finishActivity(getClass());
    }

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
    /**
     * Used by the update dialog's storage request; onRequestPermissionsResult starts download only
     * when this permission is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    /**
     * Used by the verify-code tap when READ_PHONE_STATE is missing.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 4;
    /**
     * Written together in wxlogin's onComplete and read by case 201 when the WeChat account must
     * be bound to a user name.
     */
    private String unionId;
    private String accessToken;
    private String openId;
}
