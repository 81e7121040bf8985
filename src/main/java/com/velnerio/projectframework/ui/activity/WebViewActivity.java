/*
 * Hosts an H5 page in a Tencent X5 WebView and lets that page call native screens through a
 * JavaScript bridge. onCreate reads a title and a URL-or-HTML string from the launching intent. It
 * builds the views and web settings, then either loads the content or, when offline, covers the
 * web view with a 404 overlay. Bridge methods open native activities, many of them only when a
 * stored user id is present and otherwise sending the user to login. They also dial numbers, start
 * payment and order flows, and open a share sheet backed by the WeChat SDK, Umeng share, the
 * clipboard or a ZXing QR code. The web view and chrome clients share the loadError flag and
 * view404 to drive the progress bar, the title, the right-hand button and the error overlay.
 */
package com.velnerio.projectframework.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.DensityUtils;
import com.velnerio.projectframework.androidutil.NetUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.api.ServerInterceptor;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.entity.OrderConfirmInfoEntity;
import com.velnerio.projectframework.entity.PayParamsEntity;
import com.velnerio.projectframework.map.NavUtils;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.service.GetUserTrackService;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.ShareCodeDialog;
import com.velnerio.projectframework.ui.mine.activity.UploadStationActivity;
import com.velnerio.projectframework.ui.view.SharePopwindow;
import com.velnerio.projectframework.utils.Constants;
import com.velnerio.projectframework.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the page given by the "app_url" extra. Subscribers registered with EventBus in onCreate
 * are unregistered in onDestroy, so the two must stay paired.
 */
public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";

    /**
     * Request code that ties the CALL_PHONE prompts raised by phone() and goPhone() to the branch
     * in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 10;

    private WebView webView;
    private WebSettings webSettings;
    private String title;
    /**
     * Holds either a URL or raw HTML markup from the "app_url" extra. refreshHtml reloads it
     * later, so it must keep the launch value and not the current page.
     */
    private String url;

    /**
     * Error overlay placed inside webView as a child. Inflated with no parent so it can be
     * attached and detached repeatedly; a non-null getParent() means it is currently shown.
     */
    private View view404;

    private ImageView ivBack;
    private TextView rightTv;
    private TextView tvTitle;
    private ProgressBar progressBar;

    private SharePopwindow sharePopwindow;

    /**
     * Number last passed in from page script. Kept in a field because the permission result
     * arrives asynchronously in onRequestPermissionsResult, which dials it.
     */
    private String phone;
    /**
     * Guard for goNavigation: set before the station query and cleared only in onCompleteStep, so
     * taps made while a query is running are ignored.
     */
    private boolean isclicked = false;
    /**
     * Set by onReceivedError and consumed (reset to false) by onPageFinished, which decides
     * whether to show or hide view404.
     */
    private boolean loadError = false;
    /**
     * Written by goOrder; goOrder builds its URL from its own parameters, not from these fields.
     */
    private String stationId;
    private String fuelType;
    /**
     * Filled by the page through getCode and forwarded by record(); stays null if getCode was
     * never called.
     */
    private String invitationCode;//邀请码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        EventBus.getDefault().register(this);
        // Must run before initViews, because initViews copies title into tvTitle.
        getIntentData();
        initViews();
        // Must follow initViews, since webView is only assigned there.
        webViewSetting();
        view404 = getLayoutInflater().inflate(R.layout.layout_web_404, null);
        // Offline means nothing is loaded at all; the 404 overlay is added directly instead.
        if (NetUtils.CheckNetwork(getApplicationContext())) {
            if (url.contains("http") || url.contains("file")) {
                webView.loadUrl(ServerInterceptor.serverUrl(url));
            } else {
                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }
        } else {
            webView.addView(view404, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("app_name");
        url = intent.getStringExtra("app_url");
    }

    /**
     * Unlike onCreate, only "http" is tested here, so a "file" URL takes the loadDataWithBaseURL
     * branch.
     */
    private void loadUrl(String url) {
        if (url.contains("http")) {
            webView.loadUrl(ServerInterceptor.serverUrl(url));
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }

    private void webViewSetting() {
        webSettings = webView.getSettings();
        // The second argument is the global object name page script calls, for example
        // AsistantInterface.share(); pages depend on this exact spelling.
        webView.addJavascriptInterface(new AsistantInterface(), "AsistantInterface");

        // JavaScript must be on for the bridge methods in AsistantInterface to be reachable at
        // all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(true); // 是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false); // 是否显示缩放工具
        webSettings.setBlockNetworkImage(false); // 是否阻止加载网络图片
        webSettings.setLoadsImagesAutomatically(true); // 是否自动加载图片
        webSettings.setBlockNetworkLoads(false);
        // Sets the user agent to the value it already has.
        webSettings.setUserAgentString(webSettings.getUserAgentString());
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // App cache, DOM storage and the database are enabled together so H5 pages can keep local
        // data between loads.
        webSettings.setAppCacheEnabled(true); // 设置缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
    }

    private void initViews() {
        ivBack = findViewById(R.id.webview_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through web history first and closes the screen only at the first
                // page, the same rule onBackPressed follows.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
            }
        });
        rightTv = findViewById(R.id.webview_rightTv);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty stored id counts as logged in. Otherwise the user is sent to login
                // and this screen closes; the bridge methods repeat this pattern.
                if (!"".equals(MyPrefrence.getId())) {
                    startActivity(new Intent(WebViewActivity.this, MycostlogActivity.class));
                } else {
                    startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        // Both clients are installed before onCreate loads anything, so the first page already
        // drives the progress bar and title.
        webView.setWebViewClient(new RyyWebViewClient());
        webView.setWebChromeClient(new RyyWebChromeClient());
        // The popup is built once here, so showPopwindow can assume sharePopwindow is non-null.
        initSharePopwindow();
    }

    /**
     * Delivered on the main thread because it touches webView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHtml(EventMessage message) {
        if (message.isRefresh()) {
            /*若当前H5是意见反馈页面*/
            if (!TextUtils.isEmpty(url) && "feedback".equals(message.getMessage())) {
                Log.e("refreshHtml", "feedback:" + message.toString());
                loadUrl(url);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to Umeng so share callbacks fire after returning from the target
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // When granted, permission is checked once more: if it is still missing the prompt
                // is raised again, otherwise the dialer opens. A denied or empty result still
                // opens the dialer with the stored number.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WebViewActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    // 拨号不需要权限
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * Shares the invite page through Umeng. The URL carries the stored user id and status=1,
     * together with a fixed title, description and drawable thumbnail; every outcome is reported
     * as a toast.
     */
    private void share(SHARE_MEDIA share_media) {
        final UMShareAPI shareAPI = UMShareAPI.get(WebViewActivity.this);
        UMWeb web = new UMWeb("http://h5.app.example/invites.html?userId=" + MyPrefrence.getId() + "&status=" + 1);
        UMImage thumb = new UMImage(this, R.drawable.share_tubiao);
        web.setTitle("畅行集结令");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("你推荐好友，我发送红包。每成功推荐一位好友，将获得10元现金微信红包，红包无上限！！！快来加入吧～～～～");//描述
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        ShowToast("正在分享");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ShowToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // If the target app is missing, QQ/QZONE and WEIXIN/WEIXIN_CIRCLE get
                        // install hints and any other platform shows nothing. If it is installed,
                        // the throwable's message is appended.
                        if (!shareAPI.isInstall(WebViewActivity.this, platform)) {
                            switch (platform) {
                                case QQ:
                                case QZONE:
                                    ShowToast("分享失败，请先安装QQ客户端");
                                    break;
                                case WEIXIN:
                                case WEIXIN_CIRCLE:
                                    ShowToast("分享失败，请先安装微信客户端");
                                    break;
                            }
                        } else
                            ShowToast("分享失败" + ":" + t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ShowToast("分享取消");
                    }
                })
                .share();
    }

    /**
     * WeChat application id passed to WXAPIFactory.createWXAPI for every WeChat share.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * flag doubles as the WeChat scene: 0 is the chat session and 1 is the timeline, matching
     * SendMessageToWX.Req's scene values. With flag 1 the long text goes into title and the short
     * one into description; with 0 it is the reverse.
     */
    private void shareWebPage(int flag) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // Returns before building anything when WeChat is absent, so no request is sent.
        boolean isSuccess = api.isWXAppInstalled();
        if (!isSuccess) {
            ShowToast("请先安装微信客户端");
            return;
        }
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://h5.app.example/invites.html?userId=" + MyPrefrence.getId() + "&status=" + 1;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (flag == 1) {
            msg.description = "畅行集结令";
            msg.title = "你推荐好友，我发送红包。每成功推荐一位好友，将获得10元现金微信红包，红包无上限！！！快来加入吧～～～～";
        } else if (flag == 0) {
            msg.title = "畅行集结令";
            msg.description = "你推荐好友，我发送红包。每成功推荐一位好友，将获得10元现金微信红包，红包无上限！！！快来加入吧～～～～";
        }

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_tubiao);
        // A null bitmap only shows a toast; the request is still sent, without thumbData.
        if (bmp == null) {
            Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // 32768 is handed to Util.bitmap2Bytes, matching the 32 KB cap the WeChat SDK puts on
            // thumbData.
            msg.thumbData = Util.bitmap2Bytes(bmp, 32768);
            Log.e("thumbData", msg.thumbData.length + "");
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives the request a unique-enough id, for example "webpage" plus 1234 ms becomes
        // "webpage1234".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count; otherwise the type is used as a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initSharePopwindow() {
        // The null check makes repeated calls reuse the same popup and listener.
        if (sharePopwindow == null) {
            this.sharePopwindow = new SharePopwindow(this);
            sharePopwindow.setOnSelectListener(new SharePopwindow.OnSelectListener() {
                @Override
                public void onItemClick(int position) {
                    // Position order must match the popup's items: 0 WeChat chat, 1 WeChat
                    // timeline, 2 QQ, 3 QZone, 4 copy the invite link, 5 QR code dialog; any other
                    // position does nothing.
                    switch (position) {
                        case 0:
                            shareWebPage(0);
                            break;
                        case 1:
                            shareWebPage(1);
                            break;
                        case 2:
                            share(SHARE_MEDIA.QQ);
                            break;
                        case 3:
                            share(SHARE_MEDIA.QZONE);
                            break;
                        case 4:
                            ClipboardManager myClipboard;
                            myClipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData myClip;
                            // The copied link is the same invite URL that share and shareWebPage
                            // send.
                            myClip = ClipData.newPlainText(null, "http://h5.app.example/invites.html?userId=" + MyPrefrence.getId() + "&status=" + 1);
                            myClipboard.setPrimaryClip(myClip);
                            ShowToast("复制链接成功");
                            break;
                        case 5:
                            ShareCodeDialog shareCodeDialog = new ShareCodeDialog(WebViewActivity.this);
                            // If encoding throws, the dialog is still shown, just without a QR
                            // image set.
                            try {
                                Bitmap b = createQRCode("http://h5.app.example/invites.html?userId=" + MyPrefrence.getId() + "&status=" + 1);
                                shareCodeDialog.setQrcode(b);
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                            shareCodeDialog.ShowDialog();
                            break;
                    }
                }

                @Override
                public void cancel() {
                    // cancel only dismisses; the dismiss callback below then restores full window
                    // alpha.
                    sharePopwindow.dismiss();
                }

                @Override
                public void dismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
    }

    private void showPopwindow() {
        // Anchored to the decor view at the bottom with zero offsets, so it slides over the whole
        // window.
        sharePopwindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);

    }

    public void setBackgroundAlpha(float bgAlpha) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // ORs in FLAG_KEEP_SCREEN_ON on every call, so the flag stays set even after alpha is
        // restored to 1f.
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    public class AsistantInterface {

        @JavascriptInterface
        public void gotransfer() {
            if (!"".equals(MyPrefrence.getId())) {
                Intent intent = new Intent(WebViewActivity.this, TransferAccountsActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            }
        }

        @JavascriptInterface
        public void gocardpay() {
            if (!"".equals(MyPrefrence.getId())) {
                startActivity(new Intent(WebViewActivity.this, RechargeActivity.class));
            } else {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            }
        }

        @JavascriptInterface
        public void gobalance() {
            // gobalance and gooil open the same recharge screen without a login check and differ
            // only in rechargeType, "3" versus "2".
            Intent intent = new Intent(WebViewActivity.this, BalanceRechargeActivity.class);
            intent.putExtra("rechargeType", "3");
            startActivity(intent);

        }

        @JavascriptInterface
        public void gooil() {
            Intent intent = new Intent(WebViewActivity.this, BalanceRechargeActivity.class);
            intent.putExtra("rechargeType", "2");
            startActivity(intent);
        }

        @JavascriptInterface
        public void voucher() {
            if (!"".equals(MyPrefrence.getId())) {
                startActivity(new Intent(WebViewActivity.this, MycardActivity.class));
            } else {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            }
        }

        @JavascriptInterface
        public void recharge() {
            if (!"".equals(MyPrefrence.getId())) {
                startActivity(new Intent(WebViewActivity.this, BalancerechogActivity.class));
            } else {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            }
        }

        @JavascriptInterface
        public void consume() {
            if (!"".equals(MyPrefrence.getId())) {
                startActivity(new Intent(WebViewActivity.this, MycostlogActivity.class));
            } else {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            }
        }

        @JavascriptInterface
        public void transfer() {
            startActivity(new Intent(WebViewActivity.this, TransferRecordActivity.class));
        }

        @JavascriptInterface
        public void income() {
            startActivity(new Intent(WebViewActivity.this, IncomedetailsActivity.class));
        }

        /**
         * Opens a second instance of this activity on the invite page. Its URL carries only the
         * user id, without the status parameter the share URLs add.
         */
        @JavascriptInterface
        public void want() {
            if (!"".equals(MyPrefrence.getId())) {
                Intent intent = new Intent();
                intent.setClass(WebViewActivity.this, WebViewActivity.class);
                intent.putExtra("app_name", "我要推荐");
                intent.putExtra("app_url", "http://h5.app.example/invites.html?userId=" + MyPrefrence.getId());
                startActivity(intent);
            } else {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            }
        }

        @JavascriptInterface
        public void record() {
            if (!"".equals(MyPrefrence.getId())) {
                Intent intent = new Intent();
                intent.setClass(WebViewActivity.this, WebViewActivity.class);
                intent.putExtra("app_name", "推荐记录");
                // Passes along the code captured earlier by getCode.
                intent.putExtra("invitationCode", invitationCode);
                intent.putExtra("app_url", "http://h5.app.example/driver.html?userId=" + MyPrefrence.getId());
                startActivity(intent);
            } else {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            }
        }

        @JavascriptInterface
        public void site() {
            startActivity(new Intent(WebViewActivity.this, UploadStationActivity.class));
        }

        /**
         * Logout path: the login screen is started with NEW_TASK before the stored preferences are
         * cleared and AppManager closes the other activities.
         */
        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WebViewActivity.this.startActivity(intent);
            MyPrefrence.clearShare();
            AppManager.getInstance().clearActivitiesExceptLogin();
        }

        @JavascriptInterface
        public void myAccount() {
            if (!"".equals(MyPrefrence.getId())) {
                startActivity(new Intent(WebViewActivity.this, YuemoreActivity.class));
            } else {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            }
        }

        /**
         * Stores the number first so onRequestPermissionsResult can dial it later. SDK_INT > M
         * means API 24 and up; API 23 itself takes the else branch and dials directly.
         */
        @JavascriptInterface
        public void phone(String phone) {
            WebViewActivity.this.phone = phone;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(WebViewActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebViewActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // On older APIs the dialer is started directly, and any exception is only logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "onClick: 没有权限");
                }
            }
        }

        /**
         * Same flow as phone(); the only difference is that the permission check uses the
         * application context.
         */
        @JavascriptInterface
        public void goPhone(String phone) {
            WebViewActivity.this.phone = phone;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebViewActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "onClick: 没有权限");
                }
            }
        }

        @JavascriptInterface
        public void toPay(String rechargeType) {
            // Empty or null opens the account screen and keeps this page open. Any other value
            // opens the recharge screen with that type and closes this page.
            if (TextUtils.isEmpty(rechargeType)) {
                startActivity(new Intent(WebViewActivity.this, YuemoreActivity.class));
            } else {
                Intent intent = new Intent(WebViewActivity.this, BalanceRechargeActivity.class);
                intent.putExtra("rechargeType", rechargeType);
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void getCode(String invitationCode) {
            WebViewActivity.this.invitationCode = invitationCode;
        }

        @JavascriptInterface
        public void share() {
            // 桥接方法在JS线程上调用，弹窗要在主线程显示
            runOnUiThread(() -> showPopwindow());
        }

        /*去充值*/
        @JavascriptInterface
        public void goRecharge(String content) {
            Log.e("goRecharge", content);
            // The track service is started before parsing, so it runs even if the payload is
            // malformed.
            Intent serviceIn = new Intent(WebViewActivity.this, GetUserTrackService.class);
            serviceIn.putExtra("collectTrack", "collectTrack");
            WebViewActivity.this.startService(serviceIn);

            // Expects a JSON object whose fields map onto PayParamsEntity. Missing fields come
            // back from the getters as whatever the entity defaults to.
            PayParamsEntity entity = new Gson().fromJson(content, PayParamsEntity.class);
            String stationType = entity.getStationType();
            String rechargeType = entity.getDiscountType();

            Intent intent = new Intent(WebViewActivity.this, OrderActivity.class);
            intent.putExtra("companyId", entity.getCompanyId());
            intent.putExtra("chepai", entity.getPayCarNo());//选中的车牌
            intent.putExtra("shifu", entity.getPayPeas());
            intent.putExtra("gun_num", entity.getGunNo());//枪号
            intent.putExtra("stationType", stationType);
            intent.putExtra("amountType", entity.getAmountType());
            intent.putExtra("unit", entity.getUnit());
            intent.putExtra("stationName", entity.getStationName());
            intent.putExtra("fuelDetail", entity.getFuelDetail());
            intent.putExtra("balance", entity.getBalance());
            intent.putExtra("recharge_type", entity.getRechargeType());

            Log.d("000", "onClick: " + stationType);
            intent.putExtra("difference", entity.getDifference() + "");
            // For stationType "1" or "2", title is the plate plus a fixed suffix (for example
            // "A123" gives "A123油气支付") and money, peas and fuel_type are added. Any other type
            // overwrites recharge_type with "3". Branch "2" re-puts difference with the same
            // value.
            if ("1".equals(stationType)) {
                intent.putExtra("title",
                        entity.getPayCarNo() + "油气支付");
                intent.putExtra("money", entity.getUnit());
                intent.putExtra("peas", entity.getPayPeas());
                intent.putExtra("fuel_type", entity.getFuelType());
                startActivity(intent);

            } else if ("2".equals(stationType)) {
                intent.putExtra("title",
                        entity.getPayCarNo() + "油气支付");
                intent.putExtra("money", entity.getUnit());
                intent.putExtra("difference", entity.getDifference() + "");
                intent.putExtra("peas", entity.getPayPeas());
                intent.putExtra("fuel_type", entity.getFuelType());
                startActivity(intent);
            } else {
                intent.putExtra("recharge_type", "3");
                startActivity(intent);
            }
        }

        /*去下单*/
        @JavascriptInterface
        public void goOrder(String stationId, String fuelType) {
            WebViewActivity.this.stationId = stationId;
            WebViewActivity.this.fuelType = fuelType;
            AppModel.getInstance().queryH5Address(Constants.H5_TYPE.ORDER_CONFIRM,
                    new BaseApi.CallBackV2<String>(WebViewActivity.this) {
                        @Override
                        public void onNextStep(String path) {
                            String url = "http://h5.app.example" + path + "?fuelType=" + fuelType + "&stationId=" + stationId + "&userId=" + MyPrefrence.getId();
                            Intent intent = new Intent();
                            intent.setClass(WebViewActivity.this, WebViewActivity.class);
                            intent.putExtra("app_name", "");
                            intent.putExtra("app_url", url);
                            startActivity(intent);
                        }

                        @Override
                        public void onCompleteStep() {

                        }

                        @Override
                        public void onErrorStep(Throwable e) {

                        }
                    });
        }

        @JavascriptInterface
        public void goNavigation() {
            // 桥接方法在JS线程上调用，加载框与导航对话框要在主线程创建
            runOnUiThread(() -> {
                if (!isclicked) {
                    isclicked = !isclicked;
                    MyProgressDialog.showDialog(WebViewActivity.this);
                    // Reads "stationId" from this activity's launch intent, not the field set by
                    // goOrder.
                    final String stationId = getIntent().getStringExtra("stationId");
                    AppModel.getInstance().queryOrderParam(stationId, new BaseApi.CallBack<OrderConfirmInfoEntity>(WebViewActivity.this) {
                        @Override
                        public void onNextStep(OrderConfirmInfoEntity entity) {
                            // Packs the station into Basebean for NavUtils: arg2 is the name, arg5
                            // the latitude and arg6 the longitude, both as strings.
                            Basebean bean = new Basebean();
                            bean.setArg2(entity.getStation().getStationName());
                            bean.setArg5(entity.getStation().getLatitude() + "");
                            bean.setArg6(entity.getStation().getLongitude() + "");
                            NavUtils.showNavChooseDialog(WebViewActivity.this, bean);
                        }

                        @Override
                        public void onCompleteStep() {
                            // Closing the loader and clearing isclicked happen only here, so
                            // further taps stay blocked until this callback runs.
                            MyProgressDialog.closeDialog();
                            isclicked = false;
                        }

                        @Override
                        public void onErrorStep(Throwable e) {

                        }
                    });
                }
            });
        }
    }
        private class RyyWebChromeClient extends WebChromeClient {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden at 100; onPageStarted makes it visible again for the next load.
                progressBar.setProgress(newProgress);
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                /*若当前H5标题不为空*/
                if (!TextUtils.isEmpty(title))
                    tvTitle.setText(title);
                // "支付成功" shows the right button with whatever listener it currently has and starts
                // the track service. "意见反馈" swaps the listener to open feedback, and that listener
                // stays for later pages too. Any other title hides the button.
                if ("支付成功".equals(title)) {
                    rightTv.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(WebViewActivity.this, GetUserTrackService.class);
                    intent.putExtra("collectTrack", "collectTrack");
                    startService(intent);
                } else if ("意见反馈".equals(title)) {
                    rightTv.setVisibility(View.VISIBLE);
                    rightTv.setText("反馈");
                    rightTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(WebViewActivity.this, FeedbackActivity.class));
                        }
                    });
                } else {
                    rightTv.setVisibility(View.GONE);
                }
            }
        }

        private class RyyWebViewClient extends WebViewClient {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Every SSL error cancels the load; no certificate is ever accepted here.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page's own title wins over the intent title whenever it is non-empty.
                if (!TextUtils.isEmpty(view.getTitle()))
                    tvTitle.setText(view.getTitle());
                // The parent check stops the overlay being added twice, which a View with an
                // existing parent does not allow. A clean finish removes the overlay if it is
                // shown.
                if (loadError) {
                    loadError = false;
                    if (view404.getParent() == null)
                        webView.addView(view404, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (view404.getParent() != null)
                    // X5's removeView(View) acts on its inner web view; view404 is a child of the X5 frame.
                    webView.removeViewAt(webView.indexOfChild(view404));
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only records the failure; the overlay is handled once the page finishes.
                loadError = true;
            }
        }

        @Override
        public void onBackPressed() {
            // Same history-first rule as the toolbar back arrow.
            if (webView.canGoBack()) {
                webView.goBack();
            } else
                super.onBackPressed();
        }

        @Override
        protected void onDestroy() {
            // Detaches the overlay, releases Umeng and unregisters EventBus before the superclass
            // tears the activity down.
            if (view404 != null && view404.getParent() != null)
                webView.removeViewAt(webView.indexOfChild(view404));
            UMShareAPI.get(this).release();
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }

    /**
     * Encodes contents as a UTF-8 QR code on a square matrix 200 dp wide, converted to pixels by
     * DensityUtils.dp2px. A WriterException propagates to the caller.
     */
    public Bitmap createQRCode(String contents) throws WriterException{
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap mBitmap = null;
        // 参数分别是：编码内容，编码类型，生成图片宽度，生成图片高度
        BitMatrix matrix = writer.encode(contents,
                BarcodeFormat.QR_CODE,
                DensityUtils.dp2px(this,200),
                DensityUtils.dp2px(this,200));

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array starts all zero, which is transparent in ARGB, so only set modules are drawn
        // and the background stays see-through.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 600, the module at x=5, y=2 lands at 2*600+5 =
                    // 1205, painted opaque black.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        // ARGB_8888 keeps the alpha channel that the transparent background depends on.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return mBitmap;
    }


    }
