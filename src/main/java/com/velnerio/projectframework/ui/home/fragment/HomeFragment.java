/*
 * Runs the home screen: an AMap map of stations next to an H5 web panel, plus a fuel-type picker,
 * route planning and QR scanning. HomePresenter drives the map, and AppModel supplies the
 * fuel-type groups that fill a three-list bottom popup. The current choice lives in fuelType,
 * fuelTypeName and point, and is shared by the popup adapters, loadDatas and the JavaScript
 * bridge. The web panel loads the station-list page built in getIntentData, covers failed loads
 * with a 404 overlay in RyyWebViewClient, and calls back into the app through AsistantInterface.
 * onViewCreated must run first (binding, presenter, WebView setup, EventBus registration), and
 * onDestroy undoes the registration.
 */
package com.velnerio.projectframework.ui.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.TextureMapView;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.NetUtils;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.api.ServerInterceptor;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.entity.FuelListEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.adpater.BaseRecycleViewAdapter;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.home.activity.RouteActivity;
import com.velnerio.projectframework.ui.home.contract.HomeContract;
import com.velnerio.projectframework.ui.home.presenter.HomePresenter;
import com.velnerio.projectframework.ui.mine.activity.CarTypeActivity;
import com.velnerio.projectframework.ui.pay.activity.OrderConfirmActivity;
import com.velnerio.projectframework.ui.view.VariablePopwindow;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.utils.Constants;
import com.velnerio.projectframework.zxing.app.CaptureActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements HomeContract.ViewPart, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code passed with the scanner launch; onActivityResult ignores any result that
     * carries a different code.
     */
    private static final int REQUEST_QRCODE = 1;
    /**
     * Appended to the app's private "cache" directory to form the WebView application-cache path
     * in webViewSetting.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";
    @BindView(R.id.fragment_home_map)
    TextureMapView mapView;

    @BindView(R.id.fragment_home_fuelTypeTv)
    TextView fuelTypeTv;

    @BindView(R.id.fragment_home_mapOrListCb)
    CheckBox mapOrListCb;

    @BindView(R.id.fragment_home_menuRg)
    RadioGroup menuRg;

    @BindView(R.id.fragment_home_webViewLl)
    LinearLayout webViewLl;

    /**
     * view holds the layout inflated in the background by preInit; view404 is the error overlay
     * that loadUrl creates lazily and onPageFinished adds or removes.
     */
    private View view, view404;

    private HomeContract.Presenter presenter;
    private VariablePopwindow<FuelListEntity.ListBean> variablePopwindow;
    /**
     * One adapter per fuel group, in the popup's order: adapter is group 1, adapter1 group 2,
     * adapter2 group 3, matching point.x values 1 to 3 in updateFeulType.
     */
    private BaseRecycleViewAdapter<FuelListEntity.ListBean> adapter, adapter1, adapter2;
    /**
     * Payload tags passed to updateItemView: OLD repaints an item as unselected, NEW as selected
     * (see refreshItem).
     */
    private static final String OLD = "old";
    private static final String NEW = "new";
    private Handler handler;
    private ImageView ivBack;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private String title;
    /**
     * oldLat and oldLon cache the coordinates used in the last list URL; refreshHtml reloads on a
     * "locate" event only while either is empty.
     */
    private String oldLat, oldLon, stationId, fuelTypeForH5;
    private WebView webView;
    private WebSettings webSettings;

    /**
     * Set after the first successful fuel-type query, so later loadDatas calls skip the query and
     * only refresh the selection and the map.
     */
    private boolean isload = false;
    /**
     * Set by onReceivedError and consumed by the next onPageFinished, which then shows the 404
     * overlay and clears the flag.
     */
    private boolean loadError = false;
    /**
     * url is the last station-list URL with query string; urlOrigin is the same page without
     * parameters, so refreshHtml can rebuild it with new coordinates.
     */
    private String url;
    private String urlOrigin;
    /**
     * Selected fuel type code and its display name; empty until the first fuel list arrives or
     * goMap sets them from the page.
     */
    private String fuelType;
    private String fuelTypeName;

    //加气列表主页面，参数：userId、longit、latitude
    private String url_list;
    /**
     * Declared but only url_list is assigned in this class.
     */
    private String url_detail;

    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    private List<FuelListEntity> fuelTypeList;

    //选中那一项
    private Point point;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before mapView.onCreate, since the map view is one of the bound
        // fields.
        ButterKnife.bind(this, view);
        // AMap's map view needs each fragment lifecycle call forwarded; this one pairs with
        // onResume, onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }
        presenter.start();
        // Default selection is the first item of group 1, which matches the item loadDatas picks
        // when no fuel type is set yet.
        point = new Point(1, 0);

        initView(view);
        // initView must run before webViewSetting, because webViewSetting reads the webView field
        // that initView looks up.
        webViewSetting();
        getIntentData();

        // Registration happens last because refreshHtml is a sticky subscriber: a stored event is
        // delivered during register and needs the WebView ready.
        EventBus.getDefault().register(this);
    }

    /**
     * Single entry point for loading the web panel; it also records the URL in preferences.
     */
    private void loadUrl(String url) {
        MyPrefrence.setUrl(url);
        // The overlay is created here so that onPageFinished, which dereferences view404, always
        // finds it for pages loaded through this method.
        if (view404 == null)
            view404 = mActivity.getLayoutInflater().inflate(R.layout.layout_web_404, null);

        // Any string containing "http" is treated as an address and passed through
        // ServerInterceptor.serverUrl; anything else is loaded as raw HTML with a null base URL.
        if (url.contains("http")) {
            webView.loadUrl(ServerInterceptor.serverUrl(url));
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }

    }

    private void initView(View view) {
        ivBack = (ImageView) view.findViewById(R.id.webview_back);
        // The back arrow starts hidden; onReceivedTitle shows it once the page title differs from
        // the list page's title.
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Goes back only within the WebView's own history and does nothing when there is
                // no earlier page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        tvTitle.setText(title);

        webView.setWebViewClient(new RyyWebViewClient());
        webView.setWebChromeClient(new RyyWebChromeClient());



    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads when the fragment is shown again with the web panel open but no title.
        // onPageFinished clears title after a failed load, so this retries a page that failed
        // earlier.
        if (!hidden && webViewLl.getVisibility() == View.VISIBLE && TextUtils.isEmpty(title)) {
            getIntentData();
        }
    }

    /**
     * Asks the server for the station-list page path, then builds its address from a fixed H5 host
     * plus userId, longit and latitude taken from preferences, and loads it.
     */
    private void getIntentData() {
        AppModel.getInstance().queryH5Address(Constants.H5_TYPE.STATION_LIST, new BaseApi.CallBackV2<String>(mActivity) {
            @Override
            public void onNextStep(String address) {
                oldLon = MyPrefrence.getLongitude();
                oldLat = MyPrefrence.getLatitude();
                // urlOrigin keeps the address without parameters so refreshHtml can rebuild it
                // after a new location.
                urlOrigin = "http://h5.fuel.example" + address;
                url_list = "http://h5.fuel.example" + address + "?userId=" + MyPrefrence.getId() + "&longit=" + oldLon + "&latitude=" + oldLat;
                url = url_list;
                loadUrl(url);
            }

            @Override
            public void onCompleteStep() {

            }

            // Failures are swallowed here, so url stays empty and refreshHtml does nothing until a
            // lookup succeeds.
            @Override
            public void onErrorStep(Throwable e) {

            }
        });

    }

    /**
     * Configures the X5 WebView: JavaScript with the app bridge, zoom, images, DOM storage,
     * database and application cache.
     */
    private void webViewSetting() {
        webSettings = webView.getSettings();
        // Pages reach the methods of AsistantInterface under the JavaScript name
        // "AsistantInterface", e.g. goMap or goOrder.
        webView.addJavascriptInterface(new AsistantInterface(), "AsistantInterface");

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);

        webSettings.setSupportZoom(true);//设置中的显示页面缩放真正的应用
        webSettings.setBuiltInZoomControls(true);//设置缩放按钮
        webSettings.setDisplayZoomControls(false);//设置放大缩小条不显示
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setBlockNetworkLoads(false);

        webSettings.setUserAgentString(webSettings.getUserAgentString());//设置用户代理，
        webSettings.setAllowFileAccess(true); //设置可以访问文件

        //设置缓存
        if (NetUtils.CheckNetwork(getActivity())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        //开启application Cache存储机制
        webSettings.setAppCacheEnabled(true);
        //设置 Application Caches 缓存目录
        String appCachePath = mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath()+APP_CACHE_DIRNAME;
        Log.e("cachePath",appCachePath);
        webSettings.setAppCachePath(appCachePath);


    }

    /**
     * h5页面加载回调
     */
    private class RyyWebViewClient extends WebViewClient{
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // After the superclass handling, the handler is cancelled, so a page with a
            // certificate error is not loaded.
            sslErrorHandler.cancel();
        }

        //webview开始加载页面
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            //开启进度条
            progressBar.setVisibility(View.VISIBLE);
        }

        //WebView结束加载页面
        @Override
        public void onPageFinished(WebView webView, String s) {
            // The title is taken from the finished page when it has one, in addition to
            // onReceivedTitle.
            if (!TextUtils.isEmpty(webView.getTitle())) {
                title = webView.getTitle();
                tvTitle.setText(webView.getTitle());

            }

            // When onReceivedError fired during this load, the full-size 404 overlay is added as a
            // child of the WebView, once only (the parent check). Title is cleared so
            // onHiddenChanged can retry.
            if (loadError) {
                loadError = false;
                title = "";
                if (view404.getParent() == null)
                    webView.addView(view404, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (view404.getParent() != null) {
                // On a successful load, any overlay left from an earlier failure is removed.
                webView.removeViewAt(webView.indexOfChild(view404));
            }

        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // Only records the failure; the overlay is handled in onPageFinished, which the
            // WebView calls after the error.
            loadError = true;
        }

    }

    /**
     * h5页面进度条与标题
     */
    private class RyyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; the bar hides at 100 and onPageStarted shows it again
            // for the next load.
            progressBar.setProgress(newProgress);
            //什么时候关闭
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * 把html中的标题title赋值给本地webView的标题tvTitle
         * @param view
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title)) {
                HomeFragment.this.title = title;
                tvTitle.setText(title);
                // The back arrow is hidden only when the title equals the fixed list-page title,
                // so any page reached from the list shows it.
                ivBack.setVisibility("站点列表".equals(title) ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public BaseActivity getMyContext() {
        return mActivity;
    }

    @Override
    public void initViews() {
        // This fragment listens to both the radio group and the map/list checkbox through its two
        // onCheckedChanged overloads.
        menuRg.setOnCheckedChangeListener(this);
        mapOrListCb.setOnCheckedChangeListener(this);

        // Created here and used by the list button and goMap to delay visibility changes by 300
        // ms, matching the fade animations.
        handler = new Handler();


    }

    @Override
    public void loadDatas() {
        // Runs on every call, before the fuel-type handling below.
        presenter.loadData();

        // The first call fetches the fuel groups and builds the popup. Later calls (e.g. from
        // goMap) reuse them and only apply the current selection.
        if (!isload) {
            //首页请求燃料列表
            AppModel.getInstance().queryFuelTypeList(new BaseApi.CallBack<List<FuelListEntity>>(mActivity) {
                @Override
                public void onNextStep(List<FuelListEntity> data) {
                    //默认显示第一条记录
                    if (TextUtils.isEmpty(fuelType)) {
                        fuelTypeTv.setText(data.get(0).getList().get(0).getValue());
                        fuelType = data.get(0).getList().get(0).getType();
                        fuelTypeName = data.get(0).getList().get(0).getValue();
                    } else {
                        fuelTypeTv.setText(fuelTypeName);
                    }

                    // The popup is built only once and needs at least three groups, since it reads
                    // data.get(0) to data.get(2).
                    initFuelTypePopwindow(data);

                    isload = true;
                }

                @Override
                public void onCompleteStep() {

                }

                @Override
                public void onErrorStep(Throwable e) {

                }
            });
        } else {
            // With no map object yet, the presenter is asked to load again instead of searching
            // stations.
            if (mapView.getMap() == null) {
                presenter.loadData();
                Log.e("homefragment", "重新初始化地图");
            } else {

                // Runs the station search for the current type, then moves the highlight: the item
                // at the old point is repainted as unselected, and getPoint moves point to the
                // current type before painting it as selected.
                if (!TextUtils.isEmpty(fuelType)) {
                    fuelTypeTv.setText(fuelTypeName);
                    presenter.searchIndexStation(fuelType, fuelTypeName);

                    updateFeulType(point, OLD);//老状态
                    updateFeulType(getPoint(fuelType), NEW);//新状态
                }

            }

        }

    }

    @Override
    public void preInit() {
        // Inflates the route layout on a low-priority background thread and stores it in view,
        // away from the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);//设置线程的优先级，表示线程优先级较低。
                view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_route, null, false);
            }
        }.start();
    }


    /**
     * Searches fuelTypeList for the type and writes the result into the shared point field. If the
     * type is absent, point keeps its previous value. The break leaves only the inner loop, so a
     * type present in several groups ends at the last group that holds it. Example: type found at
     * group index 1, item 2 gives point (2, 2).
     */
    private Point getPoint(String type) {
        //通过type找到它所在列表的序号(x，从1开始)和在列表中的位置(y)
        for (int i = 0; i < fuelTypeList.size(); i++) {
            List<FuelListEntity.ListBean> arrayList = fuelTypeList.get(i).getList();
            for (int j = 0; j < arrayList.size(); j++) {
                if (type.equals(arrayList.get(j).getType())) {
                    point.x = i + 1;
                    point.y = j;
                    break;
                }
            }
        }
        return point;
    }

    private void showFuelTypePopwindow() {
        // Does nothing until loadDatas has received the fuel list and built the popup.
        if (variablePopwindow != null) {
            variablePopwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void initFuelTypePopwindow(List<FuelListEntity> data) {

        // Built only on the first call; fuelTypeList is saved here because getPoint depends on it.
        if (variablePopwindow == null) {
            fuelTypeList = data;
            // The popup gets the group count, one title per group (the first three groups'
            // values), and a vertical layout of 4 columns.
            variablePopwindow = new VariablePopwindow<>(mActivity, data.size());
            variablePopwindow.setPopwindowTitle(data.get(0).getValue(),
                    data.get(1).getValue(), data.get(2).getValue());
            variablePopwindow.setDirectionAndColumn(VariablePopwindow.Direction.VERTICAL, 4);
            variablePopwindow.setOnSelectListener(new VariablePopwindow.OnSelectListener() {
                @Override
                public void cancel() {
                    variablePopwindow.dismiss();
                }

                @Override
                public void dismiss() {
                    //副界面半透明结束
                    setBackgroundAlpha(1.0f);


                }
            });
            variablePopwindow.setVariablePopwindowAdapter(
                    adapter = new BaseRecycleViewAdapter<FuelListEntity.ListBean>(mActivity, data.get(0).getList(), R.layout.item_fuel) {
                        @Override
                        public void bindView(BaseRecycleViewAdapter<FuelListEntity.ListBean>.MyViewHolder holder, final int position) {
                            // An item is drawn as selected when the current fuelType lies in group
                            // 1 at this position. Calling getPoint here also rewrites the shared
                            // point to that location.
                            if (getPoint(fuelType).x == 1 && position == getPoint(fuelType).y) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
                                tvTitle.setBackgroundResource(R.drawable.bg_main_radius);
                            }

                            final FuelListEntity.ListBean itemData = getItemData(position);
                            holder.setText(R.id.item_fuel_titleTv, itemData.getValue());
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //上一次选择的位置(老状态)
                                    updateFeulType(point, OLD);

                                    fuelTypeName = itemData.getValue();
                                    fuelTypeTv.setText(fuelTypeName);
                                    fuelType = itemData.getType();
                                    // Updates the shown name and the type code, runs the station
                                    // search for the new type and closes the popup.
                                    presenter.searchIndexStation(fuelType, fuelTypeName);
                                    variablePopwindow.dismiss();

                                    //本次选择的位置(新状态)
                                    point.x = 1;
                                    point.y = position;
                                    updateFeulType(point, NEW);

                                }
                            });

                        }

                        @Override
                        public void refreshItem(BaseRecycleViewAdapter<FuelListEntity.ListBean>.MyViewHolder holder, int position, Object payload) {
                            super.refreshItem(holder, position, payload);
                            // Partial refresh driven by updateFeulType: OLD gives the title color
                            // on a gray background, NEW gives white text on the main-color
                            // background. Any other payload changes nothing here.
                            if (!TextUtils.isEmpty(payload.toString()) && payload.toString().equals(OLD)) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.title));
                                tvTitle.setBackgroundResource(R.drawable.bg_gray_radius);
                            } else if (!TextUtils.isEmpty(payload.toString()) && payload.toString().equals(NEW)) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
                                tvTitle.setBackgroundResource(R.drawable.bg_main_radius);
                            }
                        }
                    }
                    ,

                    adapter1 = new BaseRecycleViewAdapter<FuelListEntity.ListBean>(mActivity, data.get(1).getList(), R.layout.item_fuel) {
                        @Override
                        public void bindView(BaseRecycleViewAdapter<FuelListEntity.ListBean>.MyViewHolder holder, final int position) {
                            // Same selection check as group 1, against group 2.
                            if (getPoint(fuelType).x == 2 && position == getPoint(fuelType).y) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
                                tvTitle.setBackgroundResource(R.drawable.bg_main_radius);

                            }

                            final FuelListEntity.ListBean itemData = getItemData(position);
                            holder.setText(R.id.item_fuel_titleTv, itemData.getValue());
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //上一次选择的位置(老状态)
                                    updateFeulType(point, OLD);

                                    fuelTypeName = itemData.getValue();
                                    fuelTypeTv.setText(fuelTypeName);
                                    fuelType = itemData.getType();
                                    presenter.searchIndexStation(fuelType, fuelTypeName);
                                    variablePopwindow.dismiss();

                                    //本次选择的位置(新状态)
                                    point.x = 2;
                                    point.y = position;
                                    updateFeulType(point, NEW);


                                }
                            });

                        }

                        @Override
                        public void refreshItem(BaseRecycleViewAdapter<FuelListEntity.ListBean>.MyViewHolder holder, int position, Object payload) {
                            super.refreshItem(holder, position, payload);
                            if (!TextUtils.isEmpty(payload.toString()) && payload.toString().equals(OLD)) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.title));
                                tvTitle.setBackgroundResource(R.drawable.bg_gray_radius);
                            } else if (!TextUtils.isEmpty(payload.toString()) && payload.toString().equals(NEW)) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
                                tvTitle.setBackgroundResource(R.drawable.bg_main_radius);
                            }
                        }
                    }
                    ,

                    adapter2 = new BaseRecycleViewAdapter<FuelListEntity.ListBean>(mActivity, data.get(2).getList(), R.layout.item_fuel) {
                        @Override
                        public void bindView(BaseRecycleViewAdapter<FuelListEntity.ListBean>.MyViewHolder holder, final int position) {
                            // Same selection check as group 1, against group 3.
                            if (getPoint(fuelType).x == 3 && position == getPoint(fuelType).y) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
                                tvTitle.setBackgroundResource(R.drawable.bg_main_radius);
                            }

                            final FuelListEntity.ListBean itemData = getItemData(position);
                            holder.setText(R.id.item_fuel_titleTv, itemData.getValue());
                            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //上一次选择的位置(老状态)
                                    updateFeulType(point, OLD);

                                    fuelTypeName = itemData.getValue();
                                    fuelTypeTv.setText(fuelTypeName);
                                    fuelType = itemData.getType();
                                    presenter.searchIndexStation(fuelType, fuelTypeName);
                                    variablePopwindow.dismiss();

                                    //本次选择的位置(新状态)
                                    point.x = 3;
                                    point.y = position;
                                    updateFeulType(point, NEW);


                                }
                            });

                        }

                        @Override
                        public void refreshItem(BaseRecycleViewAdapter<FuelListEntity.ListBean>.MyViewHolder holder, int position, Object payload) {
                            super.refreshItem(holder, position, payload);
                            if (!TextUtils.isEmpty(payload.toString()) && payload.toString().equals(OLD)) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.title));
                                tvTitle.setBackgroundResource(R.drawable.bg_gray_radius);
                            } else if (!TextUtils.isEmpty(payload.toString()) && payload.toString().equals(NEW)) {
                                TextView tvTitle = (TextView) holder.getViewById(R.id.item_fuel_titleTv);
                                tvTitle.setTextColor(mActivity.getResources().getColor(R.color.white));
                                tvTitle.setBackgroundResource(R.drawable.bg_main_radius);
                            }
                        }
                    }

            );
        }


    }

    /**
     * Sends the status payload to the adapter named by point.x at index point.y. An x outside 1 to
     * 3 does nothing, and the adapters must already exist, which loadDatas ensures through isload.
     */
    private void updateFeulType(Point point, String status) {
        //point.x为列表序号，point.y为列表中的位置，status为旧/新状态
        switch (point.x) {
            case 1:
                adapter.updateItemView(point.y, status);
                break;
            case 2:
                adapter1.updateItemView(point.y, status);
                break;
            case 3:
                adapter2.updateItemView(point.y, status);
                break;
        }


    }

    public void setBackgroundAlpha(float bgAlpha) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Each call also sets the keep-screen-on flag on the window, along with the alpha.
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    @Override
    public TextureMapView getMapView() {
        return mapView;
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @OnClick({R.id.fragment_home_fuelTypeLl, R.id.fragment_home_listTv, R.id.fragment_home_routeTv, R.id.fragment_home_payTv})
    public void onclick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The fuel-type bar opens the popup, which is shown only after the fuel list has
            // loaded.
            case R.id.fragment_home_fuelTypeLl:
                showFuelTypePopwindow();
                break;

            case R.id.fragment_home_listTv://加气列表
                //显示的是气 H5加气列表页面
                webViewLl.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.view_fade_in));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webViewLl.setVisibility(View.VISIBLE);
                    }
                }, 300);
                break;

            case R.id.fragment_home_routeTv://路线规划
                intent = new Intent(mActivity, RouteActivity.class);
                mActivity.startActivity(intent);


                break;

            case R.id.fragment_home_payTv://扫一扫
                // The pay button starts QR scanning, after a camera permission check.
                saoMa();
                break;
        }

    }



    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Fires on every toggle of the map/list checkbox, checked or unchecked, and always opens
        // the car-type screen.
        mActivity.startActivity(new Intent(mActivity, CarTypeActivity.class));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Each button only shows a toast, and only when the web panel is not INVISIBLE.
        switch (checkId) {
            case R.id.fragment_home_oilRb:
                //油
                if (webViewLl.getVisibility() == View.INVISIBLE) {
                } else {
                    //显示的是油加 H5加油列表页面
                    ToastUtils.showShort(mActivity, "加油列表按钮");
                }


                break;
            case R.id.fragment_home_gasRb:
                //气
                if (webViewLl.getVisibility() == View.INVISIBLE) {
                } else {
                    //显示的是气 H5加气列表页面
                    ToastUtils.showShort(mActivity, "加气列表按钮");
                }

                break;
        }
    }


    /**
     * Sticky main-thread subscriber: it also receives the last such event posted before
     * registration. It acts only when the event asks for a refresh and a list URL already exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshHtml(EventMessage message) {

        if (message.isRefresh() && !TextUtils.isEmpty(url)) {
            if ("locate".equals(message.getMessage())) {


                // A "locate" event reloads the list only if the earlier coordinates were empty,
                // rebuilding the URL from urlOrigin with the stored location. The url field itself
                // is left unchanged.
                if (TextUtils.isEmpty(oldLat) || TextUtils.isEmpty(oldLon)) {//之前的定位为空，重新定位
                    oldLon = MyPrefrence.getLongitude();
                    oldLat = MyPrefrence.getLatitude();

                    loadUrl(urlOrigin + "?userId=" + MyPrefrence.getId() + "&longit=" + oldLon + "&latitude=" + oldLat);
                    Log.e("refreshHtml", "locate:" + message.toString());
                }

            } else if ("carType".equals(message.getMessage())) {

                // A "carType" event reloads the current list URL unchanged.
                loadUrl(url);
                Log.e("refreshHtml", "carType:" + message.toString());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //在fragment中实现地图生命周期管理
        mapView.onDestroy();

        // Pairs with the registration in onViewCreated, so the event bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //在fragment中实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment中实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在fragment中实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    private void saoMa() {
        // Below API 23 the camera permission is granted at install, so the scanner opens directly.
        // On newer versions, a missing permission only triggers the request, and the scanner does
        // not open in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                //扫一扫
                //二维码的跳转
                mActivity.startActivityForResult(new Intent(mActivity, CaptureActivity.class), REQUEST_QRCODE);
            }
        } else {
            //扫一扫
            //二维码的跳转
            mActivity.startActivityForResult(new Intent(mActivity, CaptureActivity.class), REQUEST_QRCODE);
        }
    }


    /**
     * 扫码支付的结果：站点二维码查到站点后进入订单确认，其他内容作为网页打开
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code is handled, and only when the result is RESULT_OK
        // (camera scan) or RESULT_LOCAL_PHOTO (picked image). Each reads its text from a different
        // extra.
        if (requestCode != REQUEST_QRCODE || (resultCode != Activity.RESULT_OK && resultCode != CaptureActivity.RESULT_LOCAL_PHOTO)) {
            return;
        }
        String result = data.getStringExtra(resultCode == CaptureActivity.RESULT_LOCAL_PHOTO ? "LOCAL_PHOTO_RESULT" : "SCAN_RESULT");
        // Text without "station." is opened as a web page in WebViewActivity under a fixed "scan
        // result" title.
        if (!result.contains("station.")) {
            startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("app_name", "扫描结果").putExtra("app_url", result));
            return;
        }
        // Station codes go to Business.start, which replies through this handler with a JSON
        // string. A true "status" opens order confirmation with data.stationCode; otherwise its
        // "message" is toasted.
        Business.start(mActivity, result, new HashMap<String, String>(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.optBoolean("status")) {
                        startActivity(new Intent(mActivity, OrderConfirmActivity.class).putExtra("from", "qrcode")
                                .putExtra("stationCode", json.optJSONObject("data").optString("stationCode")));
                    } else {
                        ToastUtils.showShort(mActivity, json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 222);
    }

    /**
     * Bridge registered in webViewSetting; the H5 pages call these methods to open app screens or
     * return control to the map.
     */
    public class AsistantInterface {
        /**
         * type 加油 气 ， stationId加气站加油站id
         *
         * @param stationId
         * @param type
         */
        @JavascriptInterface
        public void goOrder(String stationId, String type) {
            HomeFragment.this.stationId = stationId;
            fuelTypeForH5 = type;
            // The page opens only after the address lookup succeeds; errors are ignored, so a
            // failed lookup opens nothing.
            AppModel.getInstance().queryH5Address(Constants.H5_TYPE.ORDER_CONFIRM, new BaseApi.CallBackV2<String>(mActivity) {
                @Override
                public void onNextStep(String address) {
                    String url = "http://h5.fuel.example" + address + "?fuelType=" + type + "&stationId=" + stationId + "&userId=" + MyPrefrence.getId();
                    Log.e("home", url);

                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebViewActivity.class);
                    intent.putExtra("app_name", "");
                    intent.putExtra("app_url", url);

                    HomeFragment.this.startActivity(intent);
                }

                @Override
                public void onCompleteStep() {

                }

                @Override
                public void onErrorStep(Throwable e) {

                }
            });

        }

        /**
         * type 加气 ， stationId加气站id
         *
         * @param stationId
         * @param type
         */
        @JavascriptInterface
        public void goDetails(String stationId, final String type) {
            HomeFragment.this.stationId = stationId;
            fuelTypeForH5 = type;
            AppModel.getInstance().queryH5Address(Constants.H5_TYPE.STATION_INFO, new BaseApi.CallBackV2<String>(mActivity) {
                @Override
                public void onNextStep(String address) {
                    String url = "http://h5.fuel.example" + address + "?fuelType=" + type + "&userId=" + MyPrefrence.getId() + "&longit=" + MyPrefrence.getLongitude() + "&latitude=" + MyPrefrence.getLatitude() + "&stationId=" + stationId;

                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("app_name", "");
                    intent.putExtra("app_url", url);
                    intent.putExtra("stationId", stationId);

                    HomeFragment.this.startActivity(intent);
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
        public void logoLoop(String params) {
            // An empty params opens nothing. Otherwise params is used as the page address with
            // "?userId=" appended, so "a/b" with user 7 becomes "a/b?userId=7".
            if (!TextUtils.isEmpty(params)) {
                Intent intent = new Intent();
                intent.setClass(mActivity, WebViewActivity.class);
                intent.putExtra("app_name", "");
                intent.putExtra("app_url", params + "?userId=" + MyPrefrence.getId());
                HomeFragment.this.startActivity(intent);
            }
        }

        /**
         * 回到地图（与修改油气类型）
         */
        @JavascriptInterface
        public void goMap(String fuelType, String fuelTypeName) {
            Log.e("goMap", "fuelType:" + fuelType + ",fuelTypeName:" + fuelTypeName);
            HomeFragment.this.fuelType = fuelType;
            HomeFragment.this.fuelTypeName = fuelTypeName;


            webViewLl.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.view_fade_out));

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // loadDatas runs after isload is set, so it repaints the selection for the new
                    // type and searches stations, or reloads the map if it does not exist yet.
                    loadDatas();

                    webViewLl.setVisibility(View.INVISIBLE);
                }
            }, 300);
        }

        @JavascriptInterface
        public void login() {

            //跳转回登录页面

            Intent intent = new Intent(mActivity, LoginActivity.class);
            // Opens the login screen in a new task, then clears stored preferences and every
            // activity except the login one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            MyPrefrence.clearShare();
            AppManager.getInstance().clearActivitiesExceptLogin();


        }
    }




}
