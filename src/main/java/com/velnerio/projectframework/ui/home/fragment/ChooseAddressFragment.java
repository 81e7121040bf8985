/*
 * Hosts an AMap map view in a fragment, forwarding the fragment lifecycle to it, and hands the
 * initial address display to a presenter. Typed place names are turned into navigation start or
 * end coordinates in two ways. A geocode query's callback fills sList or eList according to
 * isStart. A POI keyword search lists up to 10 results in a dropdown, and picking one writes that
 * POI's coordinates into the list chosen by the id of the view that started the search. The
 * isStart and view fields record which field a pending async request belongs to, so they are set
 * before each request is sent. initGeocodeSearch, initPoiSearch and initSpinWindow must run before
 * the methods that use the objects they create.
 */
package com.velnerio.projectframework.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.ui.adpater.AbstractSpinerAdapter;
import com.velnerio.projectframework.ui.home.contract.ChooseAddressContract;
import com.velnerio.projectframework.ui.home.presenter.ChooseAddressPresenter;
import com.velnerio.projectframework.ui.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChooseAddressFragment extends BaseFragment implements ChooseAddressContract.ViewPart, PoiSearch.OnPoiSearchListener, AbstractSpinerAdapter.IOnItemSelectListener {

    /**
     * Null until ButterKnife.bind runs in onViewCreated; every lifecycle forward below depends on
     * that.
     */
    @BindView(R.id.mapView)
    TextureMapView mapView;
    @BindView(R.id.fragment_choose_address_addressTv)
    TextView addressTv;
    private ChooseAddressContract.Presenter presenter;
    private PoiSearch poiSearch;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Set true when a dropdown entry is picked and set back to false when the anchor is one of the
     * two route fields.
     */
    private boolean isItemClicked;
    private AbstractSpinerAdapter<String> spinerAdapter;
    private PoiSearch.Query query;
    private int strategy;
    /**
     * Dropdown labels, one per entry in items and in the same order, so a picked position indexes
     * both lists.
     */
    private String fuelDetail;
    private LinkedList<String> data = new LinkedList<>();
    /**
     * Anchor view of the latest POI search; it places the dropdown and decides whether a pick
     * fills the start or the end list.
     */
    private View view;
    private List<PoiItem> items = new ArrayList<>();
    /**
     * True only while the last key event seen by getKeyListener's listener was a delete-key press.
     */
    private boolean isDelete;
    private View.OnKeyListener onKeyListener;
    private GeocodeSearch geocodeSearch;
    /**
     * Read when the geocode callback arrives, not when the query is sent, so it must still
     * describe the pending query at that point.
     */
    private boolean isStart;
    /**
     * Each list is cleared before every write, so it holds at most one point.
     */
    private List<NaviLatLng> sList = new ArrayList<>();
    private List<NaviLatLng> eList = new ArrayList<>();
    private List<NaviLatLng> mWayPointList = new ArrayList<>();
    private NaviLatLng naviLatLng = new NaviLatLng();
    private boolean isdown = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_choose_address, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before mapView.onCreate because mapView is null until bound.
        ButterKnife.bind(this, view);
        mapView.onCreate(savedInstanceState);
        // A presenter passed in earlier through setPresenter is kept rather than replaced.
        if (presenter == null) {
            presenter = new ChooseAddressPresenter(this);
        }
    }

    @Override
    public BaseActivity getMyContext() {
        return mActivity;
    }

    @Override
    public void initViews() {
        // Depends on presenter being non-null, which onViewCreated or setPresenter guarantees.
        presenter.initDefault(addressTv);
    }

    private void initGeocodeSearch() {
        geocodeSearch = new GeocodeSearch(mActivity);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Results are used only when rCode equals 1000 and at least one address came back;
                // otherwise neither list changes.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                        // Only the first candidate address is used, even when the query matched
                        // several.
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                                + address.getFormatAddress();
                        Log.e("onGeocodeSearched", "addressName = " + addressName);
                        LatLonPoint latLonPoint = address.getLatLonPoint();
                        // isStart picks the target list, for example true replaces sList's
                        // contents with the one new point.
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
        });
    }

    /**
     * Requires initGeocodeSearch to have run first, since geocodeSearch is null until then.
     */
    private void startGeocodeSearch(String stPos, boolean isStart) {
        this.isStart = isStart;
        // The result arrives later through onGeocodeSearched, so this method returns before either
        // list changes.
        GeocodeQuery geocodeQuery = new GeocodeQuery(stPos, null);
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
    }


    private View.OnKeyListener getKeyListener() {
        onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A delete key press sets the flag, while every other event, including the delete
                // key's release, clears it; backspace therefore gives true and then false.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        isDelete = true;
                        // Returning false leaves the key event unconsumed, so the view still
                        // handles the deletion itself.
                        return false;
                    }
                }
                isDelete = false;
                return false;
            }
        };
        return onKeyListener;
    }

    private void initSpinWindow() {
        mSpinerPopWindow = new SpinerPopWindow(mActivity, true);
        spinerAdapter = new AbstractSpinerAdapter<>(mActivity);
        mSpinerPopWindow.setItemListener(this);
        // The adapter starts out with whatever data holds at this point.
        spinerAdapter.refreshData(data, 0);
        mSpinerPopWindow.setAdatper(spinerAdapter);
    }

    private void showSpinWindow(View view) {
        // The dropdown is sized to the anchor's width and shown under it.
        mSpinerPopWindow.setWidth(view.getWidth());
        mSpinerPopWindow.showAsDropDown(view);
        // Redraws the list after onPoiSearched has refilled data.
        spinerAdapter.notifyDataSetChanged();
        view.requestFocus();
    }

    private void initPoiSearch() {
        // query may still be null here; poiSearch installs a fresh query through setQuery before
        // every search.
        poiSearch = new PoiSearch(mActivity, query);
        poiSearch.setOnPoiSearchListener(this);
    }

    private void poiSearch(String editable, View view) {
        // Stored before the search starts because the async result reads it to know where to show
        // the dropdown.
        this.view = view;
        // Keyword only, with empty category and city strings; only the first page of at most 10
        // results is requested.
        query = new PoiSearch.Query(editable, "", "");
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页
        poiSearch.setQuery(query);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public TextureMapView getMapView() {
        return mapView;
    }

    @Override
    public void setPresenter(ChooseAddressContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadDatas() {

    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Starts the presenter only after the map has resumed.
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Both lists are emptied before refilling, so old results never mix with new ones and
        // indices stay aligned.
        items.clear();
        data.clear();
        items.addAll(result.getPois());
        // Any rCode other than 1000, or zero POIs, closes the dropdown instead of showing it.
        if (rCode == 1000) {
            if (items.size() > 0) {
                for (PoiItem poiItem : items) {
                    Log.e("poiItem", poiItem.toString());
                    data.add(poiItem.toString());
                }
                showSpinWindow(view);
            } else {
                mSpinerPopWindow.dismiss();
            }
        } else {
            mSpinerPopWindow.dismiss();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemClick(int pos) {
        isItemClicked = true;
        // pos indexes items, which matches the order of the dropdown labels built in
        // onPoiSearched.
        LatLonPoint latLonPoint = items.get(pos).getLatLonPoint();
        PoiItem poiItem = items.get(pos);
        // The anchor's id picks the list; for any other id both lists stay unchanged and
        // isItemClicked stays true.
        switch (view.getId()) {
            case R.id.fragment_route_startEt:
                sList.clear();
                sList.add(new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                isItemClicked = false;
                break;
            case R.id.fragment_route_endEt:
                eList.clear();
                eList.add(new NaviLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                isItemClicked = false;
                break;
        }
    }
}
