/*
 * Shows the stations of one type near the user on an AMap map and lets the user open either the
 * nearest-station screen or the details of one station. onCreate binds the map view and runs init,
 * which builds the reply handler, sets up the map and labels the views; onCreate then requests the
 * station list. The handler parses the reply into listDate, places one marker per station and
 * wires the nearest-station button. listDate is shared by the handler, that button's click
 * listener and the info-window listener, which finds a station by its marker's position. The
 * "stainname" extra picks the request's station type, the labels and the marker icon.
 */
package com.velnerio.projectframework.map;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.GastationActivity;
import com.velnerio.projectframework.ui.activity.JiayouzhanmoreActivity;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends BaseActivity implements View.OnClickListener{
    private MapView mapView;
    private AMap aMap;
    private ImageView back;
    private TextView iv,title;
    private String type;
    /**
     * Null until the first reply, after which the same list is reused. Stations appear in reply
     * order, and entries that were skipped are left out.
     */
    private ArrayList<Basebean> listDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mapView=(MapView)findViewById(R.id.map);
        // The MapView must receive onCreate before init calls getMap on it. The later lifecycle
        // methods forward the rest of the lifecycle in the same way.
        mapView.onCreate(savedInstanceState);
        init();
        // The request runs after init, so the handler it is given already exists. The same
        // "stainname" extra also sets the labels in init and the icons in addmark.
        getStation(getIntent().getStringExtra("stainname"));
    }

    /**
     * Sends the stored longitude and latitude, a distance of "2000" and the station type. It
     * passes handler and the code 200, which is the only msg.what value handleMessage acts on.
     */
    private void getStation(String stainName) {
        HashMap<String,String> map=new HashMap<>();
        map.put("longit",MyPrefrence.getLongitude());
        map.put("latitude",MyPrefrence.getLatitude());
        map.put("distance","2000");
        map.put("stationType",stainName);
        Business.start(this, "https://stations.example/api/get_station_list.do",map, handler,200);
    }

    /**
     * Built in init. A Handler made with no arguments runs on the thread that created it, here the
     * main thread, so it can touch views and the map.
     */
    private Handler handler;
    private void init() {
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==200){
                    MyProgressDialog.closeDialog();
                    // The list object is kept across replies and only emptied. It is cleared
                    // before parsing, so a reply with bad JSON leaves it empty, with a toast.
                    if (listDate==null){
                        listDate=new ArrayList<>();
                    }else{
                        listDate.clear();
                    }
                    try {
                        JSONObject object=new JSONObject(msg.obj.toString());
                        if ("0".equals(object.optString("status"))){
                            // A missing "data" key, or one that is null or no array, gives the
                            // nearest-station button a "none nearby" toast. An empty "data" array
                            // still reaches the branch below, where a click finds an empty list.
                            if (object.optJSONArray("data")!=null){
                                JSONArray array=object.optJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o= array.optJSONObject(i);
                                    // A station whose latitude or longitude is no number can't be
                                    // placed on the map and is left out.
                                    if (Double.isNaN(o.optDouble("latitude")) || Double.isNaN(o.optDouble("longitude"))){
                                        continue;
                                    }
                                    Basebean basebean=new Basebean();
                                    basebean.setArg1(o.optString("id"));// 标识
                                    basebean.setArg2(o.optString("stationName"));// 站名
                                    basebean.setArg3(o.optString("telphone"));// 电话
                                    basebean.setArg4(o.optString("describeImg"));// 图片
                                    // arg5 holds latitude and arg6 longitude. addmark and the
                                    // info-window listener parse both with Double.parseDouble;
                                    // the check above keeps empty and non-numeric values out.
                                    basebean.setArg5(o.optString("latitude"));
                                    basebean.setArg6(o.optString("longitude"));
                                    basebean.setArg7(o.optString("message"));
                                    basebean.setArg8(o.optString("orderQuantity"));
                                    basebean.setArg9(o.optString("star"));
                                    // arg10 is the index in the JSON array, not in listDate. If
                                    // element 1 is skipped, element 2 keeps "2" while sitting at
                                    // list index 1.
                                    basebean.setArg10(i+"");
                                    basebean.setArg12(o.optString("stationType"));
                                    basebean.setArg13(o.optString("discountType"));
                                    listDate.add(basebean);
                                }
                                addmark(getIntent().getStringExtra("stainname"));
                                // The size check runs at click time, so the listener sees listDate
                                // as it is then. Until a reply with status "0" arrives, iv has no
                                // click listener at all.
                                iv.setOnClickListener(v -> {
                                    if (listDate.size()==0){
                                        ShowToast("附近暂无站点");
                                    }else{
                                        Intent intent=new Intent(MapActivity.this,GastationActivity.class);
                                        intent.putExtra("stainname",getIntent().getStringExtra("stainname"));
                                        startActivity(intent);
                                    }
                                });

                            }else{
                                iv.setOnClickListener(v -> ShowToast("附近暂时没有哦"));
                            }

                        }else{
                            // A status other than "0" shows the reply's message and sets no
                            // listener on iv.
                            ShowToast(object.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowToast("网络异常，请稍后重试");
                    }
                }
            }
        };

        // aMap is null on the first call. This block gets the map and turns on the my-location
        // point refreshed every 2000, the location button and the traffic layer.
        if(aMap==null){
            aMap=mapView.getMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationType(1);
            myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，单位为毫秒。
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);
            aMap.setTrafficEnabled(true);
        }
        back = (ImageView) findViewById(R.id.map_back);
        iv =(TextView) findViewById(R.id.nearadd_iv);
        title=(TextView) findViewById(R.id.map_title);
        // type keeps the extra for the info-window listener, which passes it on to the details
        // screen. Values other than "1", "2" and "3" leave the layout's own texts.
        type=getIntent().getStringExtra("stainname");
        if ("1".equals(type)){
            iv.setText("最近加油站");
            title.setText("加油站");
        } else if ("2".equals(type)){
            iv.setText("最近加气站");
            title.setText("加气站");
        } else if ("3".equals(type)){
            iv.setText("最近汽修汽配站");
            title.setText("汽修汽配");
        }
        back.setOnClickListener(this);

    }

    /**
     * Adds one flat, draggable marker per station, titled with its name, then sets the info-window
     * listener. Types other than "1", "2" and "3" set no icon, so the map's default marker is
     * used.
     */
    private void addmark(String stainname) {
        for (int i=0;i<listDate.size();i++) {
            LatLng pin=new LatLng(Double.parseDouble(listDate.get(i).getArg5()),Double.parseDouble(listDate.get(i).getArg6()));
            MarkerOptions markerOptions=new MarkerOptions();
            markerOptions.position(pin);
            markerOptions.title(listDate.get(i).getArg2()).snippet("");
            markerOptions.draggable(true);
            if ("1".equals(stainname)){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.jiayouzhan)));
            }else if ("2".equals(stainname)){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.jiaqizhan)));
            }else if ("3".equals(stainname)){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.qipeixiuli)));
            }
            markerOptions.setFlat(true);
            aMap.addMarker(markerOptions);
        }
       aMap.setOnInfoWindowClickListener(listener);
    }
    /**
     * Finds the station of the tapped marker by comparing the string form of the marker's position
     * with a LatLng rebuilt from arg5 and arg6. The loop does not stop at a match, so if two
     * stations share the same coordinates, the later one in listDate is opened. A marker that has
     * been dragged no longer sits at its station's coordinates, so tapping its info window opens
     * no screen.
     */
    AMap.OnInfoWindowClickListener listener=new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            Basebean temp=null;
            for (Basebean basebean : listDate) {
                LatLng pin=new LatLng(Double.parseDouble(basebean.getArg5()),Double.parseDouble(basebean.getArg6()));
                if (marker.getPosition().toString().equals(pin.toString())){
                    temp=basebean;
                }
            }
            if (temp!=null){
                Intent intent=new Intent(MapActivity.this,JiayouzhanmoreActivity.class);
                Bundle bundle=new Bundle();
                // putSerializable compiles only because Basebean is Serializable. The details
                // screen gets both the bean and the type extra.
                bundle.putSerializable("Basebean",temp);
                intent.putExtras(bundle);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        }
    };
    /**
     * Each lifecycle callback is forwarded to mapView after super, because the map view depends on
     * its host's lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Only back is registered with this listener, so any call closes the screen.
     */
    @Override
    public void onClick(View v) {
       finish();
    }
}
