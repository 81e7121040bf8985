/*
 * Hosts a web view showing the personal-center page, whose path is fetched from AppModel and
 * joined with the stored user id. title doubles as a loaded flag. onResume and onHiddenChanged
 * fetch the address only while title is empty, a successful fetch sets it before calling load, and
 * a load error resets it so the next resume or reveal tries again. An EventBus refresh event
 * forces a refetch, page script reaches native screens through the AsistantInterface bridge, and
 * the two web clients drive the progress bar, the header title and the error overlay.
 */
package com.velnerio.projectframework.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.NetUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.api.ServerInterceptor;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.AboutUSActivity;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.SettingsActivity;
import com.velnerio.projectframework.ui.activity.UserinfoActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.utils.Constants;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFragment extends BaseFragment {

    /**
     * Request code matched in onRequestPermissionsResult; only a result carrying 100 opens the
     * dialer.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 100;
    private static final String TAG = "PersonalFragment";
    private ImageView ivBack;
    private String url;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    private WebView webView;
    private String title;
    private TextView tvTitle;
    /**
     * Error overlay laid over the web view. It is inflated lazily in load, so load must run before
     * onPageFinished reads it.
     */
    private View view404;
    /**
     * Set by onReceivedError and consumed in onPageFinished, where it decides whether the overlay
     * is shown or removed.
     */
    private boolean loadError = false;
    /**
     * Number dialed once the phone permission is granted.
     */
    private String phone;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.activity_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy, so refreshHtml receives events while the
        // fragment lives.
        EventBus.getDefault().register(this);
        initViews(view);
        // initViews must come first because webViewSetting reads webView, which stays null until
        // the layout is searched.
        webViewSetting();
    }

    private void load(String url) {
        // Inflated without a parent so it can later be added to and removed from the web view.
        if (view404 == null)
            view404 = mActivity.getLayoutInflater().inflate(R.layout.layout_web_404, null);
        if (NetUtils.CheckNetwork(getActivity())) {
            // Any string containing http is treated as an address and passed through
            // ServerInterceptor.serverUrl. Anything else is loaded as an HTML document with no
            // base URL.
            if (url.contains("http")) {
                webView.loadUrl(ServerInterceptor.serverUrl(url));
            } else {
                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }
        } else {
            tvTitle.setText("网络异常");
            // A view that already has a parent cannot be added again, so the overlay is added only
            // while detached, for example when the device is offline on two loads in a row.
            if (view404.getParent() == null)
                webView.addView(view404, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty title means no page has been set up yet or the last load failed. Once a page
        // supplies a title, resuming does not reload.
        if (TextUtils.isEmpty(title)) {
            getIntentData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Applies the same retry rule as onResume, for when the fragment is shown again after
        // being hidden rather than resumed.
        if (!hidden && TextUtils.isEmpty(title)) {
            getIntentData();
        }
    }

    private void getIntentData() {
        // The address arrives asynchronously and only onNextStep acts on it. A failed query leaves
        // title empty, so the next resume or reveal asks again.
        AppModel.getInstance().queryH5Address(Constants.H5_TYPE.PERSONAL, new BaseApi.CallBackV2<String>(mActivity) {
            @Override
            public void onNextStep(String address) {
                // For example, an address of /drivers/my/index.html and a user id of 42 give the
                // host, then that path, then ?userId=42.
                url = "http://pages.portal.example"+address+"?userId="+ MyPrefrence.getId();
                // Set before load so the empty-title checks stop refetching while this page loads.
                title= "个人中心";
                load(url);
            }

            @Override
            public void onCompleteStep() {

            }

            @Override
            public void onErrorStep(Throwable throwable) {

            }
        });
    }


    private void webViewSetting() {
        /**
         * settings配置
         */
        webSettings = webView.getSettings();
        // Registered before any load so the page's script can call the annotated methods through
        // the global name AsistantInterface.
        webView.addJavascriptInterface(new PersonalFragment.AsistantInterface(), "AsistantInterface");

        webSettings.setJavaScriptEnabled(true);//设置可以使用javascript
        webSettings.setSaveFormData(false);//设置不保存用户输入的表单内容
        webSettings.setSupportZoom(true);//设定支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setUserAgentString(webSettings.getUserAgentString()); //设定User-Agent 字符串的令牌
        webSettings.setAllowFileAccess(true);
        // Pages are fetched from the network instead of the cache, so server-side changes show on
        // the next load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true); //开启 database storage API 功能
    }

    private void initViews(View view) {
        ivBack = (ImageView) view.findViewById(R.id.webview_back);
        // The back arrow is hidden, but its listener still steps back through web history if the
        // arrow is ever shown.
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // title is usually still null here, which leaves the header blank until a page reports
        // one.
        tvTitle.setText(title);
        webView.setWebViewClient(new PersonalFragment.RyyWebViewClient());
        webView.setWebChromeClient(new PersonalFragment.RyyWebChromeClient());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty results array, as happens when the request is interrupted, counts as a
            // denial. Only a grant of the first permission opens the dialer.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Delivered on the main thread, so getIntentData and the web view calls that follow run where
     * views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHtml(EventMessage eventMessage) {
        // Only refresh events whose message is "personal" trigger a refetch. Unlike onResume, this
        // ignores title, so it reloads even a page that loaded fine.
        if (eventMessage.isRefresh() && "personal".equals(eventMessage.getMessage())) {
            Log.e("refreshHtml", "locate:" + eventMessage.toString());
            getIntentData();
        }
    }


    /**
     * Page script calls these methods, not native code. center and goSet send a user with no
     * stored id to LoginActivity and close the host activity, while the other methods open their
     * pages with no login check.
     */
    public class AsistantInterface {
        @JavascriptInterface
        public void center() {
            if (!"".equals(MyPrefrence.getId())) {
                startActivity(new Intent(mActivity, UserinfoActivity.class));
            }else{
                startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            }
        }

        @JavascriptInterface
        public void wallet() {
            // wallet, invite and find append the stored user id to the page address, while card
            // and history open fixed addresses. Each of them opens WebViewActivity with an empty
            // app_name and the page address as app_url.
            String pageUrl = "http://pages.portal.example/drivers/my/wallet.html?userId="+MyPrefrence.getId();

            Log.e("personal", pageUrl);
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("app_name", "");
            intent.putExtra("app_url", pageUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void card() {
            Log.e("personal", "http://pages.portal.example/drivers/my/card.html");
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("app_name", "");
            intent.putExtra("app_url", "http://pages.portal.example/drivers/my/card.html");
            startActivity(intent);
        }

        @JavascriptInterface
        public void history() {
            Log.e("personal", "http://pages.portal.example/drivers/my/history.html");
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("app_name", "");
            intent.putExtra("app_url", "http://pages.portal.example/drivers/my/history.html");
            startActivity(intent);
        }

        @JavascriptInterface
        public void invite() {
            String pageUrl = "http://pages.portal.example/drivers/my/invite.html?userId="+MyPrefrence.getId();
            Log.e("personal", pageUrl);
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("app_name", "");
            intent.putExtra("app_url", pageUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void find() {
            String pageUrl = "http://pages.portal.example/drivers/my/find.html?userId="+MyPrefrence.getId();
            Log.e("personal", pageUrl);
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("app_name", "");
            intent.putExtra("app_url", pageUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goSet() {
            if (!"".equals(MyPrefrence.getId())) {
                startActivity(new Intent(mActivity, SettingsActivity.class));
            }else{
                startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
            }
        }

        @JavascriptInterface
        public void goAbout() {
            startActivity(new Intent(mActivity,AboutUSActivity.class));
        }


    }

    private class RyyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden only at 100, and onPageStarted shows it again for the next page.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String titleStr) {
            // Empty titles are ignored, so the header keeps its last value.
            if(!TextUtils.isEmpty(titleStr)){
                title = titleStr;
                tvTitle.setText(title);
            }
        }

    }

    private class RyyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {//处理https请求
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Cancelling stops the page load on any certificate error instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String s) {
            // The finished page's title overrides any earlier one; an empty one leaves the header
            // unchanged.
            if (!TextUtils.isEmpty(view.getTitle())) {
                title = view.getTitle();
                tvTitle.setText(view.getTitle());
            }

            // When onReceivedError has flagged the load, the flag is reset and title is cleared so
            // onResume or onHiddenChanged retry. The overlay is then added if it is detached.
            if (loadError) {
                loadError = false;
                title = "";
                if (view404.getParent() == null)
                    webView.addView(view404, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (view404.getParent() != null) {
                // A good load removes an overlay left over from an earlier failed or offline
                // attempt.
                webView.removeViewAt(webView.indexOfChild(view404));
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // Only records the failure; onPageFinished handles the overlay.
            loadError = true;
        }

    }

}
