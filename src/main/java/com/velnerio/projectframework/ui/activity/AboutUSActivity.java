/*
 * Shows an about screen that loads its introduction and contact details from the server when it
 * opens, and fetches update information when the version row is tapped. Both requests go through
 * Business.start with the shared handler, whose 200 and 210 cases parse the JSON replies on the
 * main thread. When the server reports a higher version code, a dialog offers the update.
 * Confirming it checks the storage permission, and download() then either installs a cached APK or
 * fetches one with xUtils and installs it afterwards. The permission and settings callbacks resume
 * this flow from the apkUrl, updateType and downloadFile fields saved earlier.
 */
package com.velnerio.projectframework.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.AppUtils;
import com.velnerio.projectframework.androidutil.SDCardUtils;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.TipsDialog;
import com.velnerio.projectframework.ui.dialog.Updatebenpan;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.utils.Constants;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description:关于
 */
public class AboutUSActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView instra;
    private TextView banquan;
    private TextView version;
    private LinearLayout lxus;//联系我们
    private LinearLayout bbgx;//版本更新
    private LinearLayout yjfk;//意见反馈
    private LinearLayout llUseHelp;//使用帮助
    private TipsDialog tipsDialog;
    private ProgressDialog progressDialog;
    private Updatebenpan update;
    /**
     * Filled from the about-us reply together with tel, company and mail, then passed as extras to
     * ContactUsActivity. They stay null if the contact row is tapped before that reply arrives.
     */
    private String url;
    private String tel;
    private String company;
    private String mail;
    /**
     * Kept as fields so onRequestPermissionsResult can call download() with the same values once
     * storage permission is granted.
     */
    private String updateType;
    private String apkUrl;
    /**
     * Set in download() and read again by the later install attempts in onRequestPermissionsResult
     * and onActivityResult.
     */
    private File downloadFile;
    /**
     * Request code that onRequestPermissionsResult matches in order to resume the pending
     * download.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Receives the Business replies with codes 200 and 210, and also runs the delayed dismissal in
     * showDialogUpDate.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // init() must run first because it creates the handler, which getAboutUS hands to
        // Business.start.
        init();
        getAboutUS();
    }

    /**
     * 获取App的版本信息
     */
    private void getVersioninfomation() {
        // Closed again by the handler's 210 case when the version reply is handled.
        MyProgressDialog.showDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", "1");
        params.put("clientType", "1");
        params.put("target", "1");
        // The installed version code is sent as a string by concatenating it with an empty string.
        params.put("versionCode", AppUtils.getversionCode(this) + "");
        // Code 210 matches the handler case that parses this reply.
        Business.start(this, "https://app.example/api/getversioninformation.do", params, handler, 210);
    }

    /**
     * 获取关于我们的内容
     */
    private void getAboutUS() {
        // Sent with no parameters and no progress dialog; the reply is handled by case 200.
        Business.start(this, "https://app.example/api/about_us.do", new HashMap<String, String>(), handler, 200);
    }

    private void init() {
        // A Handler built with no looper argument binds to the looper of the thread that creates
        // it. Here that is the main thread in onCreate, so handleMessage can update views
        // directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            // Only status "0" is treated as success. Any other status shows the
                            // server's message as a toast.
                            if ("0".equals(json.optString("status"))) {
                                JSONObject jsonObject = json.optJSONObject("data");
                                mail = jsonObject.optString("mail");
                                tel = jsonObject.optString("tel");
                                company = jsonObject.optString("company");
                                url = jsonObject.optString("url");
                                // The introduction text is shown at once, while the contact fields
                                // are only stored.
                                instra.setText(jsonObject.optString("introduction"));
                            } else {
                                ShowToast(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 210:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonUpdate = new JSONObject(msg.obj.toString());
                            if ("0".equals(jsonUpdate.optString("status"))) {
                                JSONObject json = jsonUpdate.optJSONObject("data");
                                String versionName = json.optJSONObject("new").optString("versionName");//新版本名字
                                String versionCode = json.optJSONObject("new").optString("versionCode");//新版本号
                                updateType = json.optJSONObject("new").optString("updateType");
                                // Also copied to apkUrl so the download can resume after a
                                // permission prompt.
                                final String url = json.optJSONObject("new").optString("url");//升级包下载地址
                                apkUrl = url;
                                final String message = json.optJSONObject("new").optString("message");//更新说明
                                int currentversionCode = AppUtils.getversionCode(AboutUSActivity.this);//当前版本号
                                // The cached file name is the last path segment of the URL. For
                                // example, ".../v3/app.apk" gives APK_PATH + "app.apk". With no
                                // slash, lastIndexOf returns -1, so the whole URL string is used.
                                File file = new File(Constants.APK_PATH + url.substring(url.lastIndexOf("/") + 1));
                                if (file.exists()) {
                                    Log.e(TAG, "download: 存在" + Constants.APK_PATH);
                                    boolean compare = SDCardUtils.compare(
                                            SDCardUtils.getApkInfo(AboutUSActivity.this, file.getPath()),
                                            AboutUSActivity.this);
                                    // When SDCardUtils.compare returns false for the cached
                                    // package, the file is deleted. Without it, download() would
                                    // see an existing file and install it instead of fetching the
                                    // new one.
                                    if (!compare) {
                                        file.delete();
                                        Log.e("----", "已删除");
                                    }
                                }
                                //  低版本才需要升级。
                                if (Integer.parseInt(versionCode) > currentversionCode) {
                                    // 有新的版本
                                    update = new Updatebenpan(AboutUSActivity.this, versionName, message);
                                    // Reached when the server version code is greater than the
                                    // installed one. For example, server "12" against installed 11
                                    // shows this dialog, while 12 against 12 shows the "already
                                    // latest" tip instead.
                                    update.ShowDialog();
                                    update.getQuxiao().setOnClickListener(view -> {
                                        update.closeDialog();
                                    });
                                    update.geQueding().setOnClickListener(view -> {
                                        update.closeDialog();
                                        // If storage permission is missing, the download waits for
                                        // onRequestPermissionsResult. Otherwise it starts
                                        // immediately with the URL from this reply.
                                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                                PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(AboutUSActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                        } else {
                                            download(url, updateType);
                                        }
                                    });
                                } else {
                                    //  没有新的版本更新
                                    showDialogUpDate();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        back = findViewById(R.id.about_back);
        lxus = findViewById(R.id.gywm_lxwm_ll);
        bbgx = findViewById(R.id.gywm_version_ll);
        yjfk = findViewById(R.id.gywm_yjfk_ll);
        llUseHelp = findViewById(R.id.ll_use_help);
        llUseHelp.setOnClickListener(this);
        version = findViewById(R.id.aboutus_version_tv);
        instra = findViewById(R.id.aboutus_instra_tv);
        banquan = findViewById(R.id.aboutus_banquan_tv);
        // The version label is a fixed prefix followed by the installed version name.
        version.setText("途悠e站 V" + AppUtils.getVersionName(this));
        back.setOnClickListener(this);
        lxus.setOnClickListener(this);
        yjfk.setOnClickListener(this);
        bbgx.setOnClickListener(this);
    }

    private void showDialogUpDate() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        // The TipsDialog is created, titled and given its message only on the first call. Later
        // calls just show the same instance again.
        if (null == tipsDialog) {
            tipsDialog = new TipsDialog(this);
            tipsDialog.show();
            tipsDialog.setTitle("温馨提示");
            tipsDialog.setMessageTv("当前已是最新版本");
        } else {
            tipsDialog.show();
        }
        // The tip closes by itself after 1500 ms. The isShowing check skips the dismissal if it
        // has already been closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipsDialog.isShowing()) {
                    tipsDialog.dismiss();
                }
            }
        }, 1500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_back:
                finish();
                break;
            case R.id.gywm_version_ll:
                getVersioninfomation();
                break;
            case R.id.gywm_lxwm_ll:
                // Passes whatever contact values the about-us reply stored, which may still be
                // null.
                Intent intent = new Intent(this, ContactUsActivity.class);
                intent.putExtra("mail", mail);
                intent.putExtra("tel", tel);
                intent.putExtra("company", company);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.gywm_yjfk_ll:
                // 意见反馈
                if (!"".equals(MyPrefrence.getId())) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, WebViewActivity.class);
                    intent1.putExtra("app_name", "");
                    intent1.putExtra("app_url", "http://h5.app.example/drivers/my/feedback.html?userId=" + MyPrefrence.getId());
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.ll_use_help:
                Intent intent1 = new Intent();
                intent1.setClass(this, WebViewActivity.class);
                intent1.putExtra("app_name", "APP使用帮助");
                intent1.putExtra("app_url", "https://app.example/pages/help/help.html");
                startActivity(intent1);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as not granted, and nothing is downloaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download(apkUrl, updateType);
                }
                break;
            // For request code 5, a grant installs downloadFile. A denial offers to open the
            // unknown-sources settings screen with request code 4, which onActivityResult handles.
            case 5: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SDCardUtils.install(downloadFile, AboutUSActivity.this);
                } else {
                    // 未获得安装权限，引导用户去设置中开启
                    new AlertDialog.Builder(this)
                            .setTitle(Html.fromHtml("<font color='#f0862e'>" + "提示" + "</font>"))
                            .setMessage("请开启未知来源权限")
                            .setCancelable(false)
                            .setPositiveButton(R.string.msg_button_ok, (dialog, which) -> {
                                Intent intent1 = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                                startActivityForResult(intent1, 4);
                            })
                            .setNegativeButton(R.string.msg_button_no, (dialog, which) -> dialog.dismiss()).show();

                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from the settings screen always tries the
        // install again, whether or not the user changed the setting.
        if (requestCode == 4) {
            Log.d(TAG, "onActivityResult: 设置回来，继续安装");
            SDCardUtils.install(downloadFile, AboutUSActivity.this);
        }
    }

    /**
     * Shows a spinner-style ProgressDialog, then installs the file directly if it already exists
     * at the derived path. Otherwise it downloads the file to that path and installs it from
     * onSuccess.
     */
    private void download(String url, String updateType) {
        // 下载设置
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 判断是否需要重新下载
        downloadFile = new File(Constants.APK_PATH + url.substring(url.lastIndexOf("/") + 1));
        if (downloadFile.exists()) {
            SDCardUtils.install(downloadFile, AboutUSActivity.this);
        } else {
            RequestParams params = new RequestParams(url);
            params.setAutoResume(true);//断点下载
            // Keeping the name fixed means the file lands exactly at downloadFile, which both the
            // existence checks and the install rely on.
            params.setAutoRename(false);//如果文件已存在, 是否根据头信息自动命名.
            params.setSaveFilePath(downloadFile.getPath());//保存路径
            // The download runs on its own xUtils executor with a pool size of 2 rather than the
            // default one.
            params.setExecutor(new PriorityExecutor(2, true));//自定义线程池
            params.setCancelFast(true);//是否可以被立即停止.
            x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {

                @Override
                public void onSuccess(File result) {
                    Toast.makeText(AboutUSActivity.this, R.string.L015, Toast.LENGTH_SHORT).show();
                    // The dialog is dismissed before the installer is launched for the saved file.
                    progressDialog.dismiss();
                    // 安装APK
                    SDCardUtils.install(downloadFile, AboutUSActivity.this);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(AboutUSActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    // On failure the partial file may stay at the save path. With auto-resume
                    // enabled, a later download of the same URL can continue from it.
                    progressDialog.dismiss();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    progressDialog.cancel();
                }

                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    // The style is switched to horizontal before show(), because a ProgressDialog
                    // applies its style only when it is first shown.
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage(getString(R.string.L014));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    // The cancel listener is registered only when updateType is "1".
                    if ("1".equals(updateType)) {
                        progressDialog.setOnCancelListener(dialog -> {
                            Toast.makeText(AboutUSActivity.this, "返回", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        });
                    }
                    progressDialog.show();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // total and current are cast to int, so files larger than Integer.MAX_VALUE
                    // bytes would wrap to wrong values in the progress bar.
                    progressDialog.setMax((int) total);
                    progressDialog.setProgress((int) current);
                }

                public void onFinished() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the update dialog so it is not left attached to a window that no longer exists
        // once the activity is destroyed.
        if (update != null){
            update.closeDialog();
        }
    }

}
