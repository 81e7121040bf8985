/*
 * Drives a route-planning map screen: it sets up the AMap map and the shared navigation engine,
 * plans a driving route between given start and end points and draws it, and marks fuel stations
 * along the line whose info windows open a station web page. initDefault must run first, with a
 * stored location, because it creates aMap, mAMapNavi and routeOverLay, which the later steps use.
 * Registering as the navigation listener leads to onInitNaviSuccess, which sets the vehicle info
 * and the route strategy. searchRoute's result then arrives in onCalculateRouteSuccess, which
 * redraws the route. searchStationAroundLine fills the station list that addmark turns into
 * markers, and end stops and destroys the navigation engine.
 */
package com.velnerio.projectframework.ui.home.presenter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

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
import com.amap.api.navi.model.AMapCarInfo;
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
import com.autonavi.tbt.TrafficFacilityInfo;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.entity.NaviStationEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.home.contract.RouteContract;
import com.velnerio.projectframework.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class RoutePresenter implements RouteContract.Presenter, AMapNaviListener {

    /**
     * View this presenter calls back into for the context, the map view and the screen's init and
     * load steps.
     */
    private RouteContract.ViewPart viewPart;

    /**
     * Navigation engine obtained through AMapNavi.getInstance; it stays null until initDefault or
     * initNav runs, and searchRoute and onInitNaviSuccess call it directly.
     */
    private AMapNavi mAMapNavi;
    //起点终点坐标
    private List<NaviLatLng> sList;
    private List<NaviLatLng> eList;
    //途径点坐标集合
    private List<NaviLatLng> mWayPointList;
    private AMap aMap;
    private RouteOverLay routeOverLay;
    /**
     * Route strategy passed to calculateDriveRoute; it is 0 until onInitNaviSuccess replaces it
     * with the value from strategyConvert.
     */
    private int strategy;
    private AMapCarInfo aMapCarInfo;
    /**
     * Station category sent to the station query and used to pick the marker icon: "1" for oil,
     * "2" for gas, and "" until searchStationAroundLine matches a fuel type.
     */
    private String stationType = "";
    /**
     * Last station detail page address built in the info window click handler.
     */
    private String url_detail;

    /**
     * First start and end points of the last searchRoute call, kept so that
     * onCalculateRouteSuccess can fit the camera around them.
     */
    private LatLng start;
    private LatLng end;

    //站点信息list
    private List<NaviStationEntity> naviStationEntities;

    /**
     * Markers currently on the map, in the same order as naviStationEntities, so a marker's index
     * also gives its station.
     */
    private List<Marker> markerList;

    /**
     * The lists are created here, so addmark and the click handler start from empty lists rather
     * than null.
     */
    public RoutePresenter(RouteContract.ViewPart viewPart) {
        this.viewPart = viewPart;

        sList = new ArrayList<>();
        eList = new ArrayList<>();
        mWayPointList = new ArrayList<>();
        markerList = new ArrayList<Marker>();
        naviStationEntities = new ArrayList<>();
    }

    @Override
    public void start() {
        viewPart.initViews();
        viewPart.loadDatas();
    }

    @Override
    public void end() {
        // The null check lets end run safely on a screen where neither initDefault nor initNav
        // ever ran.
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            mAMapNavi.destroy();
        }
    }

    @Override
    public void initDefault() {
        TextureMapView mapView = viewPart.getMapView();

        // Without a stored latitude and longitude, the method shows a toast and returns before
        // anything is created, so aMap, mAMapNavi and routeOverLay stay null.
        if (TextUtils.isEmpty(MyPrefrence.getLatitude())
                || TextUtils.isEmpty(MyPrefrence.getLongitude())) {
            ToastUtils.showShort(viewPart.getMyContext(), "请检查定位权限是否打开");
            return;
        }

        // The null check makes repeated calls set up the map, the listener and the overlay only
        // once.
        if (aMap == null) {
            aMap = mapView.getMap();

            // Double.parseDouble throws NumberFormatException if a stored coordinate is not a
            // number.
            double latitude = Double.parseDouble(MyPrefrence.getLatitude());
            double longitude = Double.parseDouble(MyPrefrence.getLongitude());
            LatLng markerLatLng = new LatLng(latitude, longitude);

            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationType(5);//定位蓝点模式
            myLocationStyle.interval(2000);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setTrafficEnabled(true);//打开实时路况
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLatLng, 11));//移动至当前位置，缩放级别11
            aMap.getUiSettings().setZoomPosition(2);


            // Adding this presenter as the listener routes every navigation callback below to it,
            // including onInitNaviSuccess and the route results.
            mAMapNavi = AMapNavi.getInstance(viewPart.getMyContext());
            mAMapNavi.addAMapNaviListener(this);

            // The overlay is created once and reused; onCalculateRouteSuccess swaps the path it
            // draws.
            routeOverLay = new RouteOverLay(aMap, null, viewPart.getMyContext());
            routeOverLay.setTrafficLine(true);//设置是否显示实时路况图层
        }
    }

    @Override
    public void initNav() {
        // Gets the navigation engine without touching the map, but the route success callback
        // still needs aMap and routeOverLay from initDefault.
        mAMapNavi = AMapNavi.getInstance(viewPart.getMyContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    public void searchRoute(List<NaviLatLng> startList, List<NaviLatLng> endList) {
        // Both lists need at least one point, because get(0) throws on an empty list; only the
        // first point of each is kept for framing the camera.
        start = new LatLng(startList.get(0).getLatitude(), startList.get(0).getLongitude());
        end = new LatLng(endList.get(0).getLatitude(), endList.get(0).getLongitude());
        // No waypoints are passed. The strategy is the one set in onInitNaviSuccess, or 0 if this
        // runs before that callback.
        mAMapNavi.calculateDriveRoute(startList, endList, null, strategy);
    }

    @Override
    public void searchStationAroundLine(NaviLatLng startPoint, NaviLatLng endPoint, String fuelType) {
        if (TextUtils.isEmpty(fuelType)) {
            return;
        }
        // Exact names are checked before the substring tests. For example "液化天然气" matches neither
        // exact name, has no "油", but contains "气", so stationType becomes "2". A fuel type
        // matching none of the four checks leaves stationType at its previous value.
        if ("柴油".equals(fuelType)) {
            stationType = "1";
        } else if ("天然气".equals(fuelType)) {
            stationType = "2";
        } else if (fuelType.contains("油")) {
            stationType = "1";
        } else if (fuelType.contains("气")) {
            stationType = "2";
        }
        // The query uses stationType as it stands after the checks above, and the result arrives
        // asynchronously in the callback.
        AppModel.getInstance().queryStationListByLine(
                startPoint,
                endPoint,
                stationType,
                new BaseApi.CallBack<List<NaviStationEntity>>(viewPart.getMyContext()) {
                    @Override
                    public void onNextStep(List<NaviStationEntity> naviStationEntities) {
                        // The list is stored before markers are built, so the info window handler
                        // can look up a station by its marker's index.
                        RoutePresenter.this.naviStationEntities = naviStationEntities;
                        addmark(naviStationEntities);
                    }

                    @Override
                    public void onCompleteStep() {

                    }

                    // On error nothing changes: the old markers and station list stay as they
                    // were.
                    @Override
                    public void onErrorStep(Throwable e) {

                    }
                }
        );
    }

    @Override
    public void onInitNaviSuccess() {
        Log.e("onInitNaviSuccess", "导航初始化成功");
        //初始化成功之后的回调
        strategy = 0;
        // The vehicle info is built once and reused if initialisation succeeds again.
        if (aMapCarInfo == null) {
            aMapCarInfo = new AMapCarInfo();
            aMapCarInfo.setCarType("1");
            aMapCarInfo.setVehicleSize("4");
            aMapCarInfo.setVehicleWidth("2.5");//设置车辆宽度，货车导航路线规划需要传递此参数
            aMapCarInfo.setVehicleHeight("4");//设置车辆高度，货车导航路线规划需要传递此参数
        }
        mAMapNavi.setCarInfo(aMapCarInfo);
        //需要在导航初始化成功的回调中caculateDriverRoute()之前调用
        try {
            // If strategyConvert throws, strategy keeps the 0 set above.
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces all station markers with one marker per entity in list, then installs one info
     * window click handler for the map.
     */
    private void addmark(List<NaviStationEntity> list) {
        if (markerList == null) {
            markerList = new ArrayList<Marker>();
        } else {
            // Old markers are taken off the map before the list is cleared; otherwise they would
            // stay visible with no entry left to remove them.
            for (Marker marker : markerList) {
                marker.remove();
            }
            markerList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            final NaviStationEntity station = list.get(i);

            LatLng latLngstation = new LatLng(station.getLatitude(),
                    list.get(i).getLongitude());

            final MarkerOptions markerOptions1 = new MarkerOptions();
            markerOptions1.position(latLngstation);
            Log.e("====", station.toString());

            // The info window shows the station name as the title and a two-line snippet: phone,
            // then address.
            markerOptions1.title(station.getStationName()).snippet(
                    station.getTelphone() + "\n" + station.getAddress());
            markerOptions1.draggable(false);// 设置Marker不可拖动
            markerOptions1.infoWindowEnable(true);
            // The oil icon is used for "1" and also for any other value, such as the initial "",
            // so only "2" gets the gas icon.
            if ("1".equals(stationType)) {
                markerOptions1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(viewPart.getMyContext().getResources(),
                                R.drawable.oil_mapicon)));
            } else if ("2".equals(stationType)) {
                markerOptions1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(viewPart.getMyContext().getResources(),
                                R.drawable.gas_mapicon)));
            } else {
                markerOptions1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(viewPart.getMyContext().getResources(),
                                R.drawable.oil_mapicon)));
            }

            // 将Marker设置为贴地显示，可以双指下拉地图查看效果
            markerOptions1.setFlat(true);// 设置marker平贴地图效果
            // 得到Marker对象
            Marker marker = aMap.addMarker(markerOptions1);
            // Marker i is added at index i, which keeps markerList aligned with
            // naviStationEntities.
            markerList.add(marker);
        }

        // The map keeps a single info window click listener, so each addmark call replaces the
        // previous one.
        AMap.OnInfoWindowClickListener onInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                for (int i = 0; i < markerList.size(); i++) {
                    final Marker marker1 = markerList.get(i);
                    // The matching index i selects the station. This relies on naviStationEntities
                    // being the same list the markers were just built from.
                    if (marker1.equals(marker)) {
                        final NaviStationEntity entity = naviStationEntities.get(i);
                        //询问当前应用h5地址
                        AppModel.getInstance().queryH5Address(
                                Constants.H5_TYPE.STATION_INFO,
                                new BaseApi.CallBackV2<String>(viewPart.getMyContext()) {
                                    @Override
                                    public void onNextStep(String s) {
                                        // The page address joins the path returned by the query
                                        // with the user id, the stored longitude and latitude, and
                                        // the station id as query parameters.
                                        url_detail = "http://h5.example" + s + "?userId="
                                                + MyPrefrence.getId()
                                                + "&longit="
                                                + MyPrefrence.getLongitude()
                                                + "&latitude="
                                                + MyPrefrence.getLatitude()
                                                + "&stationId=" + entity.getId();

                                        Intent intent = new Intent();
                                        intent.setClass(viewPart.getMyContext(), WebViewActivity.class);
                                        intent.putExtra("app_name", "");
                                        intent.putExtra("app_url", url_detail);
                                        intent.putExtra("stationId", entity.getId());
                                        Log.e("homepresenter", "stationId="
                                                + entity.getId() + ",stationName="
                                                + entity.getStationName());
                                        viewPart.getMyContext().startActivity(intent);
                                    }

                                    @Override
                                    public void onCompleteStep() {

                                    }

                                    @Override
                                    public void onErrorStep(Throwable e) {

                                    }
                                });
                    }
                }
            }
        };
        aMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // The route is read back from the engine rather than from the result object; without a
        // path nothing is drawn.
        AMapNaviPath aMapNaviPath = mAMapNavi.getNaviPath();
        if (aMapNaviPath == null) {
            return;
        }
        Log.e("AMapNaviPath", aMapNaviPath.getAllLength() + "m," +
                aMapNaviPath.getAllTime() + "s" + ","
                + aMapNaviPath.getTollCost() + "元");

        // The old route is removed before the new path is set and added, so only one route is
        // drawn at a time.
        routeOverLay.removeFromMap();
        routeOverLay.setAMapNaviPath(aMapNaviPath);
        routeOverLay.addToMap();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The camera is framed around start and end with 200 pixels of padding. If searchRoute
        // never set them, the camera does not move.
        if (start != null && end != null) {
            builder.include(start);
            builder.include(end);
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // This is the only failure handler that tells the user; the int overload further down does
        // nothing.
        ToastUtils.showShort(viewPart.getMyContext(), "路线规划失败");
    }

    /**
     * The turn-by-turn guidance callbacks from here on have empty bodies, because this presenter
     * only acts on route results and engine initialisation.
     */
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
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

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

    /**
     * A failure reported through this int overload shows no toast; only the AMapCalcRouteResult
     * overload above does.
     */
    @Override
    public void onCalculateRouteFailure(int i) {

    }

    /**
     * If the engine fails to initialise, the vehicle info and strategy are never set, and routes
     * use strategy 0.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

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
    public void onNaviInfoUpdate(NaviInfo aMapNaviInfo) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    /**
     * The route is only drawn from the AMapCalcRouteResult overload; this int array overload
     * ignores its ids.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    /**
     * Location updates from the engine are ignored; the map's own location layer set up in
     * initDefault shows the position.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    /**
     * Left empty, like showModeCross, since no cross view is shown on this screen.
     */
    @Override
    public void hideModeCross() {

    }
}
