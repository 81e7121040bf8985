/*
 * Lets the user pick a point on an AMap map and return its address, and can also plan a driving
 * route and mark fuel stations along it. initDefault must run first: it creates the map, the
 * navigator and the route overlay that the other methods use. It also wires map taps to addMarker
 * and to a reverse-geocode lookup that fills the given address view. searchRoute saves the
 * endpoints and asks the navigator for a route; onCalculateRouteSuccess then draws the path and
 * fits the camera to those endpoints. The confirm button returns the address text and the last
 * marker position to the calling activity.
 */
package com.velnerio.projectframework.ui.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.entity.NaviStationEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.home.contract.ChooseAddressContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the navigator's listener in initDefault. Of the navigator callbacks, only
 * onInitNaviSuccess, onCalculateRouteSuccess(int[]) and
 * onCalculateRouteFailure(AMapCalcRouteResult) have bodies.
 */
public class ChooseAddressPresenter implements ChooseAddressContract.Presenter, AMapNaviListener {

    private ChooseAddressContract.ViewPart viewPart;

    /**
     * The single point-selection marker; addMarker removes it before placing a new one, so at most
     * one is shown.
     */
    private Marker marker;

    private AMap aMap;
    /**
     * Position of the current marker, sent back as the "latlng" extra on confirm; null until
     * addMarker first runs.
     */
    private LatLng location;

    private AMapNavi mAMapNavi;
    private RouteOverLay routeOverLay;

    private List<NaviLatLng> sList;
    private List<NaviLatLng> eList;
    private List<NaviLatLng> mWayPointList;
    /**
     * Route endpoints stored by searchRoute and read when the route result arrives, to frame the
     * camera.
     */
    private LatLng start;
    private LatLng end;
    /**
     * Station kind sent to the station query and used to pick marker icons: "1" for oil, "2" for
     * gas, and "" until a fuel name is mapped.
     */
    private String stationType = "";

    /**
     * Created lazily on the first geocodeSearch call and reused afterwards.
     */
    private GeocodeSearch geocoderSearch;

    /**
     * Set by onInitNaviSuccess from strategyConvert; stays 0 if that call throws.
     */
    private int strategy;
    private String url_detail;

    public ChooseAddressPresenter(ChooseAddressContract.ViewPart viewPart) {
        this.viewPart = viewPart;
    }

    @Override
    public void start() {
        // Views are built before their data is loaded.
        viewPart.initViews();
        viewPart.loadDatas();

    }

    @Override
    public void end() {

    }

    @Override
    public void initDefault(final TextView address) {
        TextureMapView mapView = viewPart.getMapView();

        // Without a saved latitude and longitude the user only gets a toast asking to check
        // location permission (请检查定位权限是否打开), and neither the map nor the confirm button is set up.
        if (TextUtils.isEmpty(MyPrefrence.getLatitude()) || TextUtils.isEmpty(MyPrefrence.getLongitude())) {
            ToastUtils.showShort(viewPart.getMyContext(), "请检查定位权限是否打开");
        } else {
            // The map is set up, centered and given a marker, the navigator and the route overlay
            // only the first time. Later calls only register the listeners again.
            if (aMap == null) {
                aMap = mapView.getMap();

                // Parses the saved string coordinates into the starting point, which gets the
                // first marker and address lookup.
                LatLng defaultLatlng = new LatLng(Double.parseDouble(MyPrefrence.getLatitude()),
                        Double.parseDouble(MyPrefrence.getLongitude()));

                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationType(5);
                myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。

                aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
                aMap.getUiSettings().setMyLocationButtonEnabled(true);//显示我的位置按钮
                aMap.setMyLocationEnabled(true);
                aMap.setTrafficEnabled(true);
                // Animates to the saved point at zoom level 11.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLatlng, 11));

                aMap.getUiSettings().setZoomPosition(1);

                // The first marker and address are filled in before the user taps anything, so
                // confirming right away returns the saved position.
                addMarker(defaultLatlng);
                geocodeSearch(defaultLatlng, address);

                // The navigator comes from getInstance; registering this presenter sends
                // route-calculation results to the callbacks below.
                mAMapNavi = AMapNavi.getInstance(viewPart.getMyContext());
                mAMapNavi.addAMapNaviListener(this);

                // The overlay starts without a path; onCalculateRouteSuccess gives it one each
                // time a route arrives, drawn with traffic colouring.
                routeOverLay = new RouteOverLay(aMap, null, viewPart.getMyContext());
                routeOverLay.setTrafficLine(true);
            }
            // Each tap moves the single marker to the tapped point and starts a new address
            // lookup, whose result fills the view asynchronously.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    addMarker(latLng);
                    geocodeSearch(latLng, address);
                }
            });

            // Shows the title bar's right text as a confirm button (确定).
            viewPart.getMyContext().hideRightTv(false);
            TextView rightTv = viewPart.getMyContext().getRightTv();
            rightTv.setText("确定");
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns the address text shown at that moment and the last marker position
                    // as RESULT_OK, then closes the screen.
                    Intent intent = new Intent();
                    intent.putExtra("address", address.getText());
                    intent.putExtra("latlng", location);
                    viewPart.getMyContext().setResult(Activity.RESULT_OK, intent);
                    viewPart.getMyContext().finish();
                }
            });

        }

    }


    /**
     * 获取地址
     *
     * @param address
     */
    private void geocodeSearch(LatLng latLng, final TextView address) {
        // The listener is bound to the TextView passed on the first call; later calls reuse this
        // search object and so keep writing to that same view.
        if (geocoderSearch == null) {
            geocoderSearch = new GeocodeSearch(viewPart.getMyContext());
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int i) {
                    // A missing result or missing address gives null text instead of an exception.
                    String formatAddress = result != null && result.getRegeocodeAddress() != null
                            ? result.getRegeocodeAddress().getFormatAddress() : null;
                    // Only result code 1000 shows the address; any other code shows the
                    // network-error text (网络错误).
                    if (i == 1000) {
                        address.setText(formatAddress);
                    } else {
                        address.setText("网络错误");
                    }
                    Log.e("formatAddress", "formatAddress:" + formatAddress);
                    Log.e("formatAddress", "rCode:" + i);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        }
        LatLonPoint latLng1 = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Reverse-geocode query around the point with radius 200 in AMap coordinates; the answer
        // comes back through onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLng1, 200F, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }


    @Override
    public void searchRoute(List<NaviLatLng> sList, List<NaviLatLng> eList, int mStrategy) {
        // Only the first point of each list is kept for camera framing, e.g. lists [A, C] and [B]
        // store A as start and B as end. Both lists must be non-empty, or get(0) throws, and
        // initDefault must already have created mAMapNavi.
        start = new LatLng(sList.get(0).getLatitude(), sList.get(0).getLongitude());
        end = new LatLng(eList.get(0).getLatitude(), eList
                .get(0).getLongitude());
        // No waypoints are passed; the result arrives asynchronously in onCalculateRouteSuccess or
        // onCalculateRouteFailure.
        mAMapNavi.calculateDriveRoute(sList, eList, null, mStrategy);
    }


    @Override
    public void searchStationAroundLine(NaviLatLng natStart, NaviLatLng natEnd, String fuelTypeName) {
        // An empty fuel name stops here without querying.
        if (TextUtils.isEmpty(fuelTypeName)) {
            return;
        }
        // Exact names map first: diesel (柴油) to "1" and natural gas (天然气) to "2". Otherwise a name
        // containing 油 maps to "1", e.g. "95号汽油" gives "1", and one containing 气 maps to "2". A
        // name with neither leaves stationType at its previous value.
        if ("柴油".equals(fuelTypeName)) {
            stationType = "1";
        } else if ("天然气".equals(fuelTypeName)) {
            stationType = "2";
        } else {
            if (fuelTypeName.contains("油")) {
                stationType = "1";
            } else if (fuelTypeName.contains("气")) {
                stationType = "2";
            }
        }

        // The returned stations are kept in naviStationEntities and drawn by addmark.
        AppModel.getInstance().queryStationListByLine(natStart, natEnd, stationType, new BaseApi.CallBack<List<NaviStationEntity>>(viewPart.getMyContext()) {

            @Override
            public void onNextStep(List<NaviStationEntity> entity) {
                naviStationEntities = entity;

                addmark(entity);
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
    public void onInitNaviSuccess() {
        // Reset to 0 first, so a throwing strategyConvert still leaves a defined value.
        strategy = 0;
        try {
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    /**
     * 添加Marker
     *
     * @param latLng
     */
    private void addMarker(LatLng latLng) {
        if (marker != null) {
            marker.remove();
        }
        // Stored before drawing, so the confirm button returns the latest tapped point.
        location = latLng;

        //主要是希望展示自定义的图标
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.draggable(false);//设置Marker不可拖动
        markerOption.infoWindowEnable(false);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(viewPart.getMyContext().getResources(), R.drawable.oil_mapicon)));
        markerOption.setFlat(true);//设置marker平贴地图效果
        // aMap must already exist, so this works only after initDefault's setup branch has run.
        marker = aMap.addMarker(markerOption);
    }


    /**
     * Latest stations from searchStationAroundLine, in the same order as markerList.
     */
    private List<NaviStationEntity> naviStationEntities;
    private List<Marker> markerList;

    private void addmark(List<NaviStationEntity> entity) {

        // The first call creates the list; later calls take every previous station marker off the
        // map before clearing the list, so old results do not stay on screen.
        if (markerList == null) {
            markerList = new ArrayList<>();
        } else {
            for (Marker localMarker : markerList) {
                localMarker.remove();
            }
            markerList.clear();
        }

        for (int i = 0; i < entity.size(); i++) {
            final NaviStationEntity stationEntity = entity.get(i);
            LatLng latLngPoint = new LatLng(stationEntity.getLatitude(), entity.get(i).getLongitude());
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLngPoint);
            Log.e("====", stationEntity.toString());
            // The info window shows the station name as title, with phone and address on two lines
            // below.
            markerOption.title(stationEntity.getStationName()).snippet(stationEntity.getTelphone() + "\n" + stationEntity.getAddress());
            markerOption.draggable(false);//设置Marker不可拖动
            markerOption.infoWindowEnable(true);
            // The icon follows stationType: the gas icon for "2", and the oil icon for "1" and for
            // any other value.
            if ("1".equals(stationType)) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(viewPart.getMyContext().getResources(), R.drawable.oil_mapicon)));
            } else if ("2".equals(stationType)) {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(viewPart.getMyContext().getResources(), R.drawable.gas_mapicon)));
            } else {
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(viewPart.getMyContext().getResources(), R.drawable.oil_mapicon)));
            }

            markerOption.setFlat(true);//设置marker平贴地图效果
            Marker marker = aMap.addMarker(markerOption);
            markerList.add(marker);
        }

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // Reads the path from the navigator rather than from the ids in ints; a null path leaves
        // the map unchanged.
        AMapNaviPath aMapNaviPath = mAMapNavi.getNaviPath();
        if (aMapNaviPath == null) {
            return;
        }
        Log.e("AMapNaviPath", aMapNaviPath.getAllLength() + "m," + aMapNaviPath.getAllTime() + "s," + aMapNaviPath.getTollCost() + "元");

        // The previous route is removed before the new path is set and drawn, so only one route
        // shows.
        routeOverLay.removeFromMap();
        routeOverLay.setAMapNaviPath(aMapNaviPath);
        routeOverLay.addToMap();
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        // Frames both endpoints saved by searchRoute with padding 200; if either is null the
        // camera stays where it is.
        if (start != null && end != null) {
            b.include(start);
            b.include(end);
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 200));
        }

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // Only this overload reports a failed route to the user.
        ToastUtils.showShort(viewPart.getMyContext(), "路线规划失败");
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onArriveDestination() {

    }


    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }
}
