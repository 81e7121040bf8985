/*
 * Shows a web page inside a fragment. Once the view exists, the WebView, its clients and its
 * settings are wired up. Each time the fragment is resumed, or shown again while it has no title,
 * it asks AppModel for the circle page path, builds the full URL and loads it. The title field
 * also marks whether a load is needed: it is set when the path arrives and cleared when a page
 * load fails, so a later resume or show tries again. The page clients share the loadError flag and
 * the error overlay to show or hide that overlay when a load ends, and page script can call the
 * AsistantInterface bridge to open further pages in WebViewActivity.
 */
package com.velnerio.projectframework.ui.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.utils.Constants;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CircleFragment extends BaseFragment {
    private static final String TAG = "CircleFragment";
    private WebView webView;
    private TextView tvTitle;
    /**
     * Set by onReceivedError and read and reset by onPageFinished, so an error only affects the
     * load it happened in.
     */
    private boolean loadError = false;
    private ImageView ivBack;
    /**
     * Full-size error overlay laid over the WebView; load inflates it before any page can start,
     * so the page clients can use it without a null check.
     */
    private View view404;
    private WebSettings webSettings;
    /**
     * Empty or null means the circle page still has to be fetched; onResume and onHiddenChanged
     * test this to decide whether to call getIntentData.
     */
    private String title;
    /**
     * Holds the circle URL after getIntentData, but goGood and goNotice overwrite it with the page
     * they open.
     */
    private String url;
    private ProgressBar progressBar;
    private String stationId;
    /**
     * Always reset to an empty string in goDetails, so the fuelType query parameter it builds is
     * empty.
     */
    private String fuelTypeForH5;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_webview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, since webViewSetting reads the webView field it assigns.
        initViews(view);
        webViewSetting();
    }

    private void load(String url) {
        if (view404 == null)
            view404 = mActivity.getLayoutInflater().inflate(R.layout.layout_web_404, null);
        if (NetUtils.CheckNetwork(mActivity)) {
            if (url.contains("http")) {
                webView.loadUrl(ServerInterceptor.serverUrl(url));
            } else {
                webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }
        } else {
            tvTitle.setText("网络异常");
            // A view that already has a parent cannot be added again, so the overlay is only
            // attached once however often loading fails.
            if (view404.getParent() == null)
                webView.addView(view404, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty title covers both the first resume and a resume after a failed load.
        if (TextUtils.isEmpty(title)) {
            getIntentData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called for show and hide transactions rather than resume, so the same empty-title check
        // is repeated when the fragment becomes visible again.
        if (!hidden) {
            if (TextUtils.isEmpty(title)) {
                getIntentData();
            }
        }
    }

    private void getIntentData() {
        // Only the success path acts: the complete and error callbacks are empty, so on failure
        // the title stays empty and the next resume or show asks again.
        AppModel.getInstance().queryH5Address(Constants.H5_TYPE.CIRCLE, new BaseApi.CallBackV2<String>(mActivity) {
            @Override
            public void onNextStep(String baseUrl) {
                // Setting the title here, before the page loads, stops further resumes from asking
                // again while this load is in progress; onPageFinished clears it if the load
                // fails.
                title = "途悠圈";
                // The returned path is appended to a fixed H5 host prefix.
                url = "http://h5.app.example" + baseUrl;
                load(url);
            }

            @Override
            public void onCompleteStep() {

            }

            @Override
            public void onErrorStep(Throwable error) {

            }
        });
    }

    private void webViewSetting() {
        webSettings = webView.getSettings();
        //使用js的类，并取名
        webView.addJavascriptInterface(new AsistantInterface(), "AsistantInterface");
        webSettings.setJavaScriptEnabled(true);
        // 不保存表单数据
        webSettings.setSaveFormData(false);
        // 启动缩放功能
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具 是否使用WebView内置的缩放组件,由浮动在窗口上的缩放控制和手势缩放控制组成，默认false
        webSettings.setBuiltInZoomControls(true);
        // 不显示webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 允许网络图像
        webSettings.setBlockNetworkImage(false);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 允许网络访问
        webSettings.setBlockNetworkLoads(false);
        // Sets the user agent to its own current value, so the default agent string is kept.
        webSettings.setUserAgentString(webSettings.getUserAgentString());
        // 启用或禁止WebView访问文件数据
        webSettings.setAllowFileAccess(true);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启Application Caches功能
        webSettings.setAppCacheEnabled(true);
        // DOM Storage//开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);
    }

    private void initViews(View view) {
        ivBack = (ImageView) view.findViewById(R.id.webview_back);
        // The back button starts out hidden; when clicked, it only steps back if the WebView has
        // history.
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // On the first view creation the title is still empty, so the header starts blank; if the
        // view is built again later, the last page title is shown.
        tvTitle.setText(title);
        webView.setWebViewClient(new RyyWebViewClient());
        webView.setWebChromeClient(new RyyWebChromeClient());
    }

    /**
     * Methods page script can call through the bridge. Each looks up a page path by H5 type and
     * starts WebViewActivity with the full URL in the "app_url" extra and an empty "app_name".
     */
    public class AsistantInterface {
        @JavascriptInterface
        public void goDetails(String id) {
            // Stores the station in fragment fields before the asynchronous lookup, so a later
            // call replaces the earlier values.
            stationId = id;
            fuelTypeForH5 = "";
            AppModel.getInstance().queryH5Address(Constants.H5_TYPE.STATION_INFO, new BaseApi.CallBackV2<String>(mActivity) {
                @Override
                public void onNextStep(String url) {
                    // For a path "/station" and id "12" this yields the host prefix plus
                    // "/station?fuelType=&userId=…&longit=…&latitude=…&stationId=12", with the
                    // user values taken from MyPrefrence.
                    String app_url = "http://h5.app.example" + url + "?" +
                            "fuelType=" + fuelTypeForH5 +
                            "&userId=" + MyPrefrence.getId() +
                            "&longit=" + MyPrefrence.getLongitude() +
                            "&latitude=" + MyPrefrence.getLatitude() +
                            "&stationId=" + id;
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("app_name", "");
                    intent.putExtra("app_url", app_url);
                    // The station id is passed both inside the URL and as its own extra.
                    intent.putExtra("stationId", id);
                    startActivity(intent);
                }

                @Override
                public void onCompleteStep() {

                }

                @Override
                public void onErrorStep(Throwable error) {

                }
            });
        }

        @JavascriptInterface
        public void goGood() {
            AppModel.getInstance().queryH5Address(Constants.H5_TYPE.SHOP, new BaseApi.CallBackV2<String>(mActivity) {
                @Override
                public void onNextStep(String baseUrl) {
                    // Overwrites the fragment's url field but not its title, so the circle page is
                    // not fetched again when the user returns.
                    url = "http://h5.app.example" + baseUrl;
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebViewActivity.class);
                    intent.putExtra("app_name", "");
                    intent.putExtra("app_url", url);
                    startActivity(intent);
                }

                @Override
                public void onCompleteStep() {

                }

                @Override
                public void onErrorStep(Throwable error) {

                }
            });
        }

        @JavascriptInterface
        public void goNotice() {
            AppModel.getInstance().queryH5Address(Constants.H5_TYPE.NOTICE, new BaseApi.CallBackV2<String>(mActivity) {
                @Override
                public void onNextStep(String baseUrl) {
                    // Same flow as goGood, using the notice page type.
                    url = "http://h5.app.example" + baseUrl;
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebViewActivity.class);
                    intent.putExtra("app_name", "");
                    intent.putExtra("app_url", url);
                    startActivity(intent);
                }

                @Override
                public void onCompleteStep() {

                }

                @Override
                public void onErrorStep(Throwable error) {

                }
            });
        }

    }

    private class RyyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // the default handling cancels the load on certificate errors
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Shown for each new page; RyyWebChromeClient hides it again when progress reaches
            // 100.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            // A non-empty page title replaces the fixed title set in getIntentData.
            if (!TextUtils.isEmpty(view.getTitle())) {
                title = view.getTitle();
                tvTitle.setText(view.getTitle());
            }
            // For a failed load, onReceivedError has already set the flag before this runs.
            // Clearing the title makes the next resume or show fetch the page again.
            if (loadError) {
                loadError = false;
                title = "";
                if (view404.getParent() == null)
                    webView.addView(view404, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (view404.getParent() != null) {
                webView.removeViewAt(webView.indexOfChild(view404));
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // Only records the failure; the overlay is handled in onPageFinished, after the load
            // has ended.
            loadError = true;
        }
    }

    private class RyyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //在进度变化时执行相应的操作
            progressBar.setProgress(newProgress);
            // The bar stays visible until the page reports full progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            //获取网页的标题
            if (!TextUtils.isEmpty(s)) {
                // Either this callback or onPageFinished may set the title first; both skip empty
                // titles.
                title = s;
                tvTitle.setText(s);
            }
        }
    }
}
