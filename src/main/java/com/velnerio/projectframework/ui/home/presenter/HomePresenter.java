/*
 * Shows the user's saved position on an AMap map and marks fuel stations around it, each opening a
 * page in a web view when tapped. start builds the views, loads data, then runs preInit; loadData
 * creates and configures the map once from the saved coordinates. searchIndexStation queries
 * stations around the saved position and hands them to addmark, which redraws one labelled marker
 * per station. Tapping a marker finds its station by its index in markerList, fetches a page path
 * and starts WebViewActivity with the station id.
 */
package com.velnerio.projectframework.ui.home.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.PictureUtils;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.entity.IndexStationEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.home.contract.HomeContract;
import com.velnerio.projectframework.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.ViewPart viewPart;
    /**
     * Null until loadData succeeds; addmark returns early while it is null.
     */
    private AMap aMap;

    public HomePresenter(HomeContract.ViewPart viewPart) {
        this.viewPart = viewPart;
    }

    @Override
    public void start() {
        viewPart.initViews();
        viewPart.loadDatas();
        viewPart.preInit();
    }

    @Override
    public void end() {

    }

    @Override
    public void loadData() {
        TextureMapView mapView = viewPart.getMapView();
        LatLng defaultLatlng = null;
        // Missing coordinates are only logged; the map is not created, so later addmark calls do
        // nothing.
        if (TextUtils.isEmpty(MyPrefrence.getLatitude()) || TextUtils.isEmpty(MyPrefrence.getLongitude())) {
            Log.e("HomePresenter", "请检查定位权限是否打开");
        } else {
            // Map setup runs once; repeated calls change nothing.
            if (aMap == null) {
                aMap = mapView.getMap();
                defaultLatlng = new LatLng(Double.parseDouble(MyPrefrence.getLatitude()),
                        Double.parseDouble(MyPrefrence.getLongitude()));

                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationType(5);
                myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。

                aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
                aMap.getUiSettings().setMyLocationButtonEnabled(true);//显示我的位置按钮
                aMap.setMyLocationEnabled(true);
                aMap.setTrafficEnabled(true);
                // Jumps to the saved point at zoom 11 without animation.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatlng, 11));
                aMap.getUiSettings().setZoomPosition(2);
            }
        }
    }

    private String url_detail;

    @Override
    public void searchIndexStation(String fuelType, final String filedTypeName) {
        // The progress dialog shown here is closed in onCompleteStep.
        MyProgressDialog.showDialog(viewPart.getMyContext());
        AppModel.getInstance().queryIndexStationList("0", MyPrefrence.getLongitude(),
                MyPrefrence.getLatitude(), "100000", fuelType, new BaseApi.CallBack<List<IndexStationEntity>>(viewPart.getMyContext()) {

                    @Override
                    public void onNextStep(List<IndexStationEntity> indexStationEntities) {
                        // Kept for marker clicks, which look stations up by the same index as
                        // markerList.
                        indexStationEntityList = indexStationEntities;
                        addmark(indexStationEntityList, filedTypeName);

                        // Tells the user how many stations were found, e.g. "当前搜索到3个站点" for three.
                        ToastUtils.showShort(viewPart.getMyContext(), "当前搜索到" + indexStationEntityList.size() + "个站点");

                    }

                    @Override
                    public void onCompleteStep() {
                        MyProgressDialog.closeDialog();
                    }

                    @Override
                    public void onErrorStep(Throwable e) {

                    }
                });
    }


    private List<IndexStationEntity> indexStationEntityList;

    private List<Marker> markerList;

    private void addmark(List<IndexStationEntity> stationEntities, String filedTypeName) {
        if (aMap == null) {
            return;
        }
        // Clearing the map removes the old markers, so markerList only needs emptying.
        aMap.clear(true);
        if (markerList == null) {
            markerList = new ArrayList<>();
        } else {
            markerList.clear();
        }
        // The marker label is the fuel name up to and including the first #, e.g. "92#汽油" gives
        // indexOf 2 and label "92#"; a name without # is used whole.
        int i1 = filedTypeName.indexOf("#");

        // One layout is inflated and reused; each marker's icon is a bitmap taken from it right
        // after its text is set, so every marker carries the same label.
        View view = LayoutInflater.from(viewPart.getMyContext()).inflate(R.layout.item_maker, null);
        TextView tv = (TextView) view.findViewById(R.id.item_maker_iconTv);
        for (int i = 0; i < stationEntities.size(); i++) {
            final IndexStationEntity stationEntity = stationEntities.get(i);
            LatLng latLngPoint = new LatLng(stationEntity.getLatitude(), stationEntities.get(i).getLongitude());


            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLngPoint);
            Log.e("====", stationEntity.toString());
            markerOption.draggable(false);//设置Marker不可拖动
            if (i1 == -1) {
                tv.setText(filedTypeName);
            } else {
                tv.setText(filedTypeName.substring(0, i1 + 1));
            }
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(PictureUtils.convertViewToBitmap(view)));

            markerOption.infoWindowEnable(false);
            markerOption.setFlat(true);//设置marker平贴地图效果
            Marker marker = aMap.addMarker(markerOption);
            markerList.add(marker);

            // Each listener set here behaves the same, mapping a clicked marker to its station by
            // its index in markerList.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    for (int j = 0; j < markerList.size(); j++) {
                        if (markerList.get(j).equals(marker)) {
                            final IndexStationEntity station = indexStationEntityList.get(j);
                            // Fetches the page path asynchronously, then builds the address with
                            // the user id, saved position and station id and opens it in
                            // WebViewActivity.
                            AppModel.getInstance().queryH5Address(Constants.H5_TYPE.STATION_INFO, new BaseApi.CallBackV2<String>(viewPart.getMyContext()) {
                                @Override
                                public void onNextStep(String response) {
                                    url_detail = "http://h5.example" + response + "?userId=" + MyPrefrence.getId() + "&longit="
                                            + MyPrefrence.getLongitude() + "&latitude=" + MyPrefrence.getLatitude() + "&stationId=" + station.getId();
                                    Intent intent = new Intent();
                                    intent.setClass(viewPart.getMyContext(), WebViewActivity.class);
                                    intent.putExtra("app_name", "");
                                    intent.putExtra("app_url", url_detail);
                                    intent.putExtra("stationId", station.getId());
                                    Log.e("homepresenter", "stationId=" + station.getId() + ",stationName=" + station.getStationName());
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
                    // Returning false does not mark the click as consumed.
                    return false;
                }
            });

        }

    }
}
