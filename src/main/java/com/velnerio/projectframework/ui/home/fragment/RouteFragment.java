/*
 * Drives a route-planning screen: edits to the start and end fields fire asynchronous POI keyword
 * searches, and the first hit replaces the point held in sList or eList. The search button checks
 * that both text and a resolved point exist, slides the condition panel up, hides the keyboard and
 * asks the presenter for a route and for stations along it, fetching fuelDetail from AppModel when
 * it is not cached. The presenter is made in onViewCreated and started at the first onResume, and
 * EventBus messages tell it to end or re-initialise navigation.
 */
package com.velnerio.projectframework.ui.home.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.KeyBoardUtils;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.entity.BasicInfoEntity;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.adpater.AbstractSpinerAdapter;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.home.contract.RouteContract;
import com.velnerio.projectframework.ui.home.presenter.RoutePresenter;
import com.velnerio.projectframework.ui.view.SpinerPopWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * @Description:获取路路线并渲染地图-地图区域,维护RoutePresenter
 */

public class RouteFragment extends BaseFragment implements RouteContract.ViewPart, PoiSearch.OnPoiSearchListener, AbstractSpinerAdapter
        .IOnItemSelectListener {

    /**
     * Made in onViewCreated unless setPresenter supplied one first; onResume, initViews, the
     * search click and the EventBus handlers call it without a null check, so it must exist before
     * the first resume.
     */
    private RouteContract.Presenter presenter;
    @BindView(R.id.mapView)
    TextureMapView mapView;
    @BindView(R.id.fragment_route_endEt)
    EditText endEt;
    @BindView(R.id.fragment_route_startEt)
    EditText startEt;
    @BindView(R.id.fragment_route_conditionRl)
    RelativeLayout conditionRl;
    @BindView(R.id.fragment_route_conditionLl)
    LinearLayout conditionLl;
    @BindView(R.id.fragment_route_downIv)
    ImageView downIv;
    private LinkedList<String> data = new LinkedList<>();
    private SpinerPopWindow mSpinerPopWindow;
    private AbstractSpinerAdapter<String> spinerAdapter;
    private PoiSearch poiSearch;
    private List<PoiItem> items = new ArrayList<>();
    private boolean isItemClicked;
    private PoiSearch.Query query;
    /**
     * Decides whether a result fills sList or eList. A POI search sets it again for its own result
     * before onPoiSearched reads it; for the geocode callback the most recent request decides.
     */
    private boolean isStart;
    private GeocodeSearch geocodeSearch;
    /**
     * Anchor of the last dropdown search; onItemClick switches on its id to decide whether the
     * picked POI becomes the start or the end.
     */
    private View view;
    /**
     * Start and end points handed to the presenter. Every writer except initViews clears before
     * adding, so after a search each holds its newest hit and the search click reads element 0.
     */
    private List<NaviLatLng> sList = new ArrayList<>();
    private List<NaviLatLng> eList = new ArrayList<>();
    private List<NaviLatLng> mWayPointList = new ArrayList<>();
    private boolean isDelete;
    private NaviLatLng naviLatLng = new NaviLatLng();
    /**
     * Null until the basic-info call answers, "" after an error, and left as is when reading the
     * body fails; the search click fetches again whenever it is null or empty.
     */
    private String fuelDetail;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_route, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before mapView is touched, since the binding is what sets mapView and the other
        // view fields.
        ButterKnife.bind(this, view);
        // TextureMapView needs each fragment lifecycle call forwarded (onCreate, onResume,
        // onPause, onDestroy from onDestroyView, onSaveInstanceState), or the map does not render
        // or release its resources.
        mapView.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new RoutePresenter(this);
        }
        // Registered at the first view and unregistered in onDestroy; a view rebuilt while the
        // fragment lives finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Makes presenter.start run once per fragment instance, on the first resume; later resumes
     * only resume the map.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (isFirst) {
            isFirst = false;
            presenter.start();
        }
    }

    @Override
    public BaseActivity getMyContext() {
        return mActivity;
    }

    @Override
    public void initViews() {
        // Presenter defaults first, then the shared POI search, the dropdown and the forward
        // geocoder, all before any text watcher can start a search.
        presenter.initDefault();
        initPoiSearch();
        initSpinWindow();
        initGeocodeSearch();
        // Seeds the start from the stored position when a latitude is stored; both stored strings
        // must parse as doubles. For example stored 30.5 and 114.3 put NaviLatLng(30.5, 114.3) in
        // sList at once, so a search can run before any POI result arrives.
        if (!TextUtils.isEmpty(MyPrefrence.getLatitude())) {
            geocodeSearch(new LatLng(Double.parseDouble(MyPrefrence.getLatitude()), Double.parseDouble(MyPrefrence
                    .getLongitude())), startEt);
            sList.add(new NaviLatLng(Double.parseDouble(MyPrefrence.getLatitude()), Double.parseDouble(MyPrefrence
                    .getLongitude())));
        }
        // Attached after the seeding, but the reverse geocode answers later: its setText on
        // startEt then runs this watcher, which searches the returned address and may replace the
        // seeded point with that search's first hit.
        startEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit, including one that empties the field, starts a search with the
                // trimmed text; while the start text contains this literal no search runs, so the
                // point already in sList stays.
                if (!startEt.getText().toString().contains("我的位置")) {
                    poiSearch(editable.toString().trim(), true);
                }
            }
        });
        endEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The end field has no such guard: every edit searches, and whichever search
                // answers last decides eList.
                poiSearch(editable.toString().trim(), false);
            }
        });
    }

    /**
     * 逆地址解析
     *  @param latLng   传入要传入的经纬度点位
     * @param address 设置EditText显示点位对应的地址位置
     */
    private void geocodeSearch(LatLng latLng, final TextView address) {
        // A fresh geocoder per call, apart from the geocodeSearch field, so its answer writes only
        // the given TextView and never touches isStart, sList or eList.
        GeocodeSearch geocoderSearch = new GeocodeSearch(mActivity);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Null-safe read: a missing result or address leaves formatAddress null, which
                // setText shows as empty text.
                String formatAddress = result != null && result.getRegeocodeAddress() != null
                        ? result.getRegeocodeAddress().getFormatAddress() : null;
                // Only code 1000 shows the address; any other code writes the fixed error text,
                // whatever the result holds.
                if (rCode == 1000) {
                    address.setText(formatAddress);
                } else {
                    address.setText("网络错误");
                }
                Log.e("formatAddress", "formatAddress:" + formatAddress);
                Log.e("formatAddress", "rCode:" + rCode);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Asks for the address within a radius of 200 around the point, given in AMap coordinates;
        // the answer comes back asynchronously to the listener above.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /*
    初始化地理位置搜索
     */
    private void initGeocodeSearch() {
        geocodeSearch = new GeocodeSearch(mActivity);
        // Forward geocoder used by startGeocodeSearch; its listener picks sList or eList by the
        // isStart value read when the answer arrives.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only code 1000 with a non-empty address list changes anything, and only the
                // first address is used; other answers leave both lists as they were.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null &&
                            result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        Log.e("onGeocodeSearched", "addressName = " + "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                                + address.getFormatAddress());
                        LatLonPoint latLonPoint = address.getLatLonPoint();
                        if (isStart) {
                            sList.clear();
                            sList.add(new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                        } else {
                            eList.clear();
                            eList.add(new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                        }
                    }
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }
        });
    }

    private void startGeocodeSearch(String adress, boolean isStart) {
        this.isStart = isStart;
        GeocodeQuery query = new GeocodeQuery(adress, null);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    private View.OnKeyListener onKeyListener;

    /**
     * Each call builds a new listener and replaces onKeyListener. It returns false for every key,
     * so the EditText still handles it, and only records whether the last event was a delete
     * key-down.
     */
    private View.OnKeyListener getKeyListener() {
        onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // A delete key-up or any other key resets the flag, so it is true only from a
                // delete key-down until the next key event.
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    isDelete = true;
                    return false;
                }

                isDelete = false;
                return false;
            }
        };
        return onKeyListener;
    }

    /**
     * 初始化弹出框
     */

    private void initSpinWindow() {
        // The adapter is filled from data with index 0 before it is attached to the popup, and
        // item clicks come back to this fragment through onItemClick.
        mSpinerPopWindow = new SpinerPopWindow(mActivity, true);
        spinerAdapter = new AbstractSpinerAdapter<>(mActivity);
        mSpinerPopWindow.setItemListener(this);
        spinerAdapter.refreshData(data, 0);
        mSpinerPopWindow.setAdatper(spinerAdapter);
    }

    /**
     * 显示弹出框
     *
     * @param view
     */
    private void showSpinWindow(View view) {
        // Matches the popup width to its anchor, refreshes the adapter after showing so the list
        // reflects current data, and hands focus back to the anchor so typing can go on.
        mSpinerPopWindow.setWidth(view.getWidth());
        mSpinerPopWindow.showAsDropDown(view);
        spinerAdapter.notifyDataSetChanged();
        view.requestFocus();
    }


    /*
    初始化POI搜索
     */
    private void initPoiSearch() {
        // query is still null at this point; the dropdown search installs its own query through
        // setQuery before searching, and the text-watcher search makes its own PoiSearch.
        poiSearch = new PoiSearch(mActivity, query);
        // Results of this shared search go to onPoiSearched, which fills sList or eList by
        // whatever isStart holds when the answer arrives.
        poiSearch.setOnPoiSearchListener(this);
    }

    /**
     * Dropdown search: remembers the anchor for onItemClick, then runs the keyword on the shared
     * poiSearch with a new query of 10 results, first page, replacing any earlier query.
     */
    private void poiSearch(String keyWord, View view) {
        this.view = view;
        query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(10);
        query.setPageNum(1);
        poiSearch.setQuery(query);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Text-watcher variant: 3 results, of which onPoiSearched uses only the first. Each search has
     * its own PoiSearch whose result is handed on with its own isStart, so a start and an end search
     * pending at once each fill their own list.
     */
    private void poiSearch(String keyWord, final boolean isStart) {
        this.isStart = isStart;
        query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(3);
        query.setPageNum(1);
        PoiSearch search = new PoiSearch(mActivity, query);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int results) {
                // onPoiSearched reads the field rather than a parameter, and another search may
                // have changed the field since this one began, so this search's own flag is put
                // back first.
                RouteFragment.this.isStart = isStart;
                RouteFragment.this.onPoiSearched(poiResult, results);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        search.searchPOIAsyn();
    }

    @Override
    public void loadDatas() {
        // Only a response with status 0 stores fuelDetail, an error stores "", and an IOException
        // while reading the body leaves the old value.
        AppModel.getInstance().getBasicInfo(new Subscriber<okhttp3.ResponseBody>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                // Reactive Streams delivers nothing until demand is signalled, so this asks for an
                // unbounded number of items.
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    BasicInfoEntity basicInfoEntity = new Gson().fromJson(json, BasicInfoEntity.class);
                    if (basicInfoEntity.getStatus() == 0) {
                        fuelDetail = basicInfoEntity.getFuelDetail();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                fuelDetail = "";
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public TextureMapView getMapView() {
        return mapView;
    }

    @Override
    public void setPresenter(RouteContract.Presenter presenter) {
        // Replaces the presenter; one set before onViewCreated is kept there, since a new
        // RoutePresenter is made only when the field is null.
        this.presenter = presenter;
    }

    @OnClick({R.id.fragment_route_searchTv, R.id.fragment_route_downIv})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.fragment_route_searchTv://搜索
                String start = startEt.getText().toString().trim();
                String end = endEt.getText().toString().trim();
                // Needs both the typed text and a resolved point; text whose first search has not
                // answered yet, or found nothing, shows the empty-start toast, and the end gets
                // the same check.
                if (TextUtils.isEmpty(start) || (sList.size() == 0)) {
                    ToastUtils.showShort(mActivity, "起点不能为空");
                } else if (TextUtils.isEmpty(end) || (eList.size() == 0)) {
                    ToastUtils.showShort(mActivity, "终点不能为空");
                } else {
                    // The panel goes up and isdown becomes false, matching the down arrow that the
                    // toggle below also shows after sliding up.
                    translateUp();
                    downIv.setImageResource(R.drawable.map_arrow_down);
                    KeyBoardUtils.closeKeybord(startEt, mActivity);
                    KeyBoardUtils.closeKeybord(endEt, mActivity);
                    // The route uses the whole lists; the station search uses element 0 of each
                    // with the fuel detail.
                    presenter.searchRoute(sList, eList);
                    // A cached non-empty fuelDetail is used at once; otherwise basic info is
                    // fetched again and the station search runs with its fuel detail on status 0,
                    // with "" on any other status or an error, and not at all when reading the
                    // body throws IOException.
                    if (!TextUtils.isEmpty(fuelDetail)) {
                        presenter.searchStationAroundLine(sList.get(0), eList.get(0), fuelDetail);
                    } else {
                        AppModel.getInstance().getBasicInfo(new Subscriber<okhttp3.ResponseBody>() {
                            @Override
                            public void onSubscribe(Subscription subscription) {
                                subscription.request(Long.MAX_VALUE);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                try {
                                    String json = responseBody.string();
                                    BasicInfoEntity basicInfoEntity = new Gson().fromJson(json, BasicInfoEntity.class);
                                    if (basicInfoEntity.getStatus() == 0) {
                                        fuelDetail = basicInfoEntity.getFuelDetail();
                                        presenter.searchStationAroundLine(sList.get(0), eList.get(0), fuelDetail);
                                    } else {
                                        fuelDetail = "";
                                        presenter.searchStationAroundLine(sList.get(0), eList.get(0), fuelDetail);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                fuelDetail = "";
                                presenter.searchStationAroundLine(sList.get(0), eList.get(0), fuelDetail);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
                break;
            case R.id.fragment_route_downIv:
                // isdown starts true, so the first tap slides the panel up and shows the down
                // arrow; each tap flips the state.
                if (isdown) {
                    downIv.setImageResource(R.drawable.map_arrow_down);
                    translateUp();
                } else {
                    downIv.setImageResource(R.drawable.map_arrow_up);
                    translateDown();
                }
                break;
        }
    }

    /**
     * True while the panel sits lowered; translateUp clears it and translateDown sets it.
     */
    private boolean isdown = true;

    /**
     * Slides the panel from where it is up to getTop() minus the header height. For example,
     * getTop() 200 and height 300 give a final translationY of -100, also when it is up already.
     */
    private void translateUp() {
        isdown = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(conditionLl, "translationY", conditionLl.getTranslationY(),
                conditionLl.getTop() - conditionRl.getHeight());
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setRepeatCount(0);
        animator.start();
    }

    private void translateDown() {
        isdown = true;
        // Always animates from minus the header height to 0, whatever translationY is now: with a
        // header 300 high it runs from -300 to 0, so a panel left at -100 by translateUp starts
        // this slide at -300.
        ObjectAnimator animator = ObjectAnimator.ofFloat(conditionLl, "translationY", -conditionRl.getHeight(), 0);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setRepeatCount(0);
        animator.start();
    }



    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed with the view rather than the fragment, since a new view brings a
        // new TextureMapView set up again in onViewCreated.
        mapView.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the presenter and drops the EventBus registration made in onViewCreated, so no
        // message reaches a destroyed fragment.
        presenter.end();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state into the same bundle it later receives in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int results) {
        // A null result is ignored; the code argument is not checked, so any non-null result with
        // POIs is used.
        if (poiResult == null) {
            return;
        }
        ArrayList<PoiItem> poiItems = poiResult.getPois();
        // Only the first POI is used; an empty list leaves the current point in place.
        if (poiItems.size() > 0) {
            PoiItem poiItem = poiItems.get(0);
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            Log.e("onGeocodeSearched", "addressName = " + "经纬度值:" + latLonPoint + "\n位置描述:"
                    + poiItem.getTitle() + "\n" + poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getSnippet());
            if (isStart) {
                sList.clear();
                sList.add(new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
            } else {
                eList.clear();
                eList.add(new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemClick(int pos) {
        // The item comes from items at pos and the field from the last dropdown anchor. The
        // setText below runs that field's text watcher, which starts a POI search for the item's
        // text whose first hit later replaces the point set here, unless the start text holds the
        // guarded literal.
        isItemClicked = true;
        LatLonPoint latLonPoint = items.get(pos).getLatLonPoint();
        PoiItem poiItem = items.get(pos);
        switch (view.getId()) {
            case R.id.fragment_route_startEt:
                sList.clear();
                sList.add(new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                startEt.setText(poiItem.toString());
                startEt.setSelection(poiItem.toString().length());
                isItemClicked = false;
                break;
            case R.id.fragment_route_endEt:
                eList.clear();
                eList.add(new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                endEt.setText(poiItem.toString());
                endEt.setSelection(poiItem.toString().length());

                isItemClicked = false;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void destoryNavi(EventMessage eventMessage) {
        // Both the refresh flag and the exact message text are required; each EventMessage reaches
        // this method and initNavi alike and is ignored unless it matches.
        if (eventMessage.isRefresh() && "destoryNavi".equals(eventMessage.getMessage())) {
            presenter.end();
            Log.e("destoryNavi", "destoryNavi:" + eventMessage.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initNavi(EventMessage eventMessage) {
        // Same filter as destoryNavi with the other message text; re-initialises navigation in the
        // presenter.
        if (eventMessage.isRefresh() && "initNavi".equals(eventMessage.getMessage())) {
            presenter.initNav();
            Log.e("initNavi", "initNavi:" + eventMessage.toString());
        }
    }

}
