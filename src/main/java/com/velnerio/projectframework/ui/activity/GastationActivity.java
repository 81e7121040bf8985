/*
 * Shows the stations of the type named by the "stainname" extra near the location kept in
 * MyPrefrence. Each station has a swiping gallery page with its name, address, open status and a
 * grid of fuel prices. onCreate builds the handler and views in init(), then sends the
 * station-list request. The handler switches on msg.what, where 200 and 210 match the request
 * codes given to Business.start. Reply 200 fills and sorts stations, starts the gallery and hooks
 * its listeners. Each selection stores currnt, updates the text and asks for that station's prices
 * (reply 210). The buttons then act on stations.get(currnt).
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ImageViewLoadAndSetSizeAndCircle;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.map.NavigationActivyty;
import com.velnerio.projectframework.ui.adpater.GridViewAdapterInstallition;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.view.MyAdGallery;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GastationActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout jiayou, daohang;
    private TextView title, address;
    private ImageView close, left, right;
    private ArrayList<Basebean> installations;
    private GridView gview;
    private GridViewAdapterInstallition gvAdapter;
    private int gvColumnWidth;
    private Handler handler;
    private ArrayList<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    //    轮播图
    private MyAdGallery gallery;
    /**
     * 加油站个数
     */
    private TextView jiayouzhan_number;
    private TextView jiayouzhan_Isuzanbuyingye;

    /**
     * 底图
     */
    private int[] imageId = {
            R.drawable.jiayouzhan_05, R.drawable.jiayouzhan_05, R.drawable.jiayouzhan_05
    };
    /**
     * Null until the first station-list reply; the 200 branch uses that null as its first-reply
     * test.
     */
    private ArrayList<String> imageUrls = null;
    /**
     * Null until the first station-list reply. After it, it is sorted nearest-first and
     * index-aligned with imageUrls and the gallery positions.
     */
    private ArrayList<Basebean> stations = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gastation);
        gview = (GridView) findViewById(R.id.gistview);
        ImageViewLoadAndSetSizeAndCircle.initilizeGridView(this, gview, 4);
        // init() must run before getStation() so handler exists when the reply arrives.
        init();
        // The same extra is sent as stationType, picks the button label in init() and is forwarded
        // as "type" to the next screens.
        getStation(getIntent().getStringExtra("stainname"));
    }

    /**
     * 获取加油站的各种油价
     */
    private void getoilnum() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Reads the station id from the currnt field, so selected() must store the index before
        // calling this. Request code 210 sends the reply to the 210 branch of handler.
        hashMap.put("stationId", stations.get(currnt).getArg1());
        Business.start(this, "https://stations.example/api/getfuellistinapp.do", hashMap, handler, 210);
    }

    /**
     * 获取加油站
     */
    private void getStation(String stainname) {
        HashMap<String, String> map = new HashMap<>();
        // Coordinates are passed as the strings kept in preferences. The radius is the literal
        // "2000" in whatever unit the server expects.
        map.put("longit", MyPrefrence.getLongitude());
        map.put("latitude", MyPrefrence.getLatitude());
        map.put("distance", "2000");
        map.put("stationType", stainname);
        // Request code 200 routes the reply to the 200 branch of handler.
        Business.start(this, "https://stations.example/api/get_station_list.do", map, handler, 200);
    }

    private void init() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        // The lists are created on the first reply and cleared on later ones.
                        // Stale stations never stay next to new ones, and the gallery indexes stay
                        // aligned with stations. If status is not "0", both lists stay empty.
                        if (imageUrls == null) {
                            imageUrls = new ArrayList<>();
                            stations = new ArrayList<>();
                        } else {
                            imageUrls.clear();
                            stations.clear();
                        }
                        try {
                            // A malformed body throws JSONException, which skips the rest of this
                            // branch. The lists stay empty and the gallery is not restarted.
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONArray data = jsonObject.optJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject results = data.optJSONObject(i);
                                    Basebean basebean = new Basebean();
                                    basebean.setArg1(results.optString("id"));
                                    basebean.setArg2(results.optString("stationName"));
                                    basebean.setArg3(results.optString("telphone"));
                                    basebean.setArg4(results.optString("describeImg"));
                                    basebean.setArg5(results.optString("latitude"));
                                    basebean.setArg6(results.optString("longitude"));
                                    basebean.setArg7(results.optString("message"));
                                    basebean.setArg8(results.optString("orderQuantity"));
                                    basebean.setArg9(results.optString("star"));
                                    basebean.setArg10(results.optString("address"));
                                    // The distance is computed on the device from the stored
                                    // location to the station. Longitude goes first, then latitude
                                    // (Arg6, then Arg5). It is kept as a string so SortByjuli can
                                    // parse it back.
                                    basebean.setArg11(ToolUtils.getDistance(MyPrefrence.getLongitude(), MyPrefrence.getLatitude(),
                                            basebean.getArg6(), basebean.getArg5()) + "");
                                    basebean.setArg12(results.optString("stationType"));
                                    basebean.setArg13(results.optString("discountType"));
                                    basebean.setYingyezhuangtai(results.optString("stationStatus")); //1营业
                                    stations.add(basebean);
                                }
                            }
                            // 先获取数据顺序,排序,重新赋值
                            Collections.sort(stations, new SortByjuli());
                            for (int i = 0; i < stations.size(); i++) {
                                imageUrls.add("https://stations.example/statics/" + stations.get(i).getArg4());
                            }
                            // int[] imageId 为本地图片
                            // ArrayList<String>为网络图片列表
                            gallery.start(GastationActivity.this, imageUrls, imageId, 0);
                            // openMore() takes the station from currnt, not from the clicked
                            // position. That is the item the gallery last reported as selected.
                            gallery.setMyOnItemClickListener(i -> {
                                openMore(i);
                            });
                            gallery.setMyOnItemSelectedListener(currnt -> {
                                selected(currnt);
                            });

                            // Until the gallery reports a selection, the counter reads "1/n". With
                            // no stations it shows "1/0".
                            jiayouzhan_number.setText("1/" + stations.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 210:
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if ("0".equals(jsonObject.optString("status"))) {
                                // Each price reply builds a new list and a new adapter, so prices
                                // from the previous station are replaced, not appended.
                                data_list = new ArrayList<>();
                                JSONArray dataAry = jsonObject.optJSONArray("data");

                                Log.d(TAG, "handleMessagedfgh: " + dataAry.length());
                                for (int i = 0; i < dataAry.length(); i++) {
                                    JSONObject data = dataAry.optJSONObject(i);
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // Keeps the text after the first "|". "a|b" gives "b". With no
                                    // "|", indexOf returns -1 and substring(0) keeps the whole
                                    // string.
                                    map.put("text1", data.optString("fuelDetail").substring(data.optString("fuelDetail").indexOf("|") + 1));//油品
                                    map.put("text2", data.optString("fuelPrice"));//油品单价
                                    data_list.add(map);
                                }
                                String[] from = {"text1", "text2"};
                                // Pairs by position: text1 goes to jiayouzhan_tv3 and text2 to
                                // jiayouzhan_tv31 in each grid cell.
                                int[] to = {R.id.jiayouzhan_tv3, R.id.jiayouzhan_tv31};
                                sim_adapter = new SimpleAdapter(GastationActivity.this, data_list, R.layout.item_gridview_app2, from, to);
                                //配置适配器
                                gview.setAdapter(sim_adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        gallery = (MyAdGallery) findViewById(R.id.addadgallery);
        close = (ImageView) findViewById(R.id.jiayouzhan_close);
        left = (ImageView) findViewById(R.id.jiayouzhan_left);
        right = (ImageView) findViewById(R.id.jiayouzhan_right);

        jiayou = (FrameLayout) findViewById(R.id.jiayouzhan_jiayou);
        daohang = (FrameLayout) findViewById(R.id.jiayouzhan_daohang);
        title = (TextView) findViewById(R.id.jiayouzhan_tv1);
        address = (TextView) findViewById(R.id.jiayouzhan_tv2);
        jiayouzhan_number = (TextView) findViewById(R.id.jiayouzhan_number);
        jiayouzhan_Isuzanbuyingye = (TextView) findViewById(R.id.jiayouzhan_Isuzanbuyingye);

        // The arrow icons are animated GIFs; SOURCE caching stores the original file, not resized
        // frames.
        Glide.with(this).load(R.drawable.left_slide_icon).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(left);
        Glide.with(this).load(R.drawable.right_slide_icon).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(right);
        yyjytv = (TextView) findViewById(R.id.jiayouzhan_jiayou_tv);

        close.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        jiayou.setOnClickListener(this);
        daohang.setOnClickListener(this);
        // Any value other than "1", "2" or "3" leaves the label text set by the layout.
        if ("1".equals(getIntent().getStringExtra("stainname"))) {
            yyjytv.setText("一键加油");
        } else if ("2".equals(getIntent().getStringExtra("stainname"))) {
            yyjytv.setText("一键加气");
        } else if ("3".equals(getIntent().getStringExtra("stainname"))) {
            yyjytv.setText("一键汽配/汽修");
        }
    }

    //    跳转更多界面
    public void openMore(int i) {
        Intent intent = new Intent(this, JiayouzhanmoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Basebean", stations.get(currnt));
        intent.putExtra("type", getIntent().getStringExtra("stainname"));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 用于更改底部数据内容 包括名称和地址
     */
    private void selected(int currnt) {
        // The counter is one-based: selecting index 2 of 5 stations shows "3/5".
        jiayouzhan_number.setText((currnt + 1) + "/" + stations.size());
        this.currnt = currnt;

        // Handler() in init() was built on the main thread, so this text update runs later on the
        // main thread's queue. The lambda reads the parameter, not the field.
        handler.post(() -> {
            title.setText(stations.get(currnt).getArg2());
            address.setText(stations.get(currnt).getArg10());
            // Only "1" counts as open and clears the label; any other status, including an empty
            // one, shows the closed text.
            jiayouzhan_Isuzanbuyingye.setText("1".equals(stations.get(currnt).getYingyezhuangtai()) ? "" : "暂不营业");
        });
        getoilnum();
    }

    /**
     * Sorts in ascending order of the numeric distance in Arg11, so "0.8" comes before "3.2".
     * Comparing the strings would put "10" before "9".
     */
    class SortByjuli implements Comparator<Basebean> {
        public int compare(Basebean o1, Basebean o2) {
            Double a = Double.valueOf(o1.getArg11());
            Double b = Double.valueOf(o2.getArg11());
            return a.compareTo(b);
        }
    }

    /**
     * Index into stations of the station the gallery last reported as selected; it is 0 before any
     * selection.
     */
    private int currnt;
    private TextView yyjytv;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiayouzhan_close:
                finish();
                break;
            case R.id.jiayouzhan_jiayou:
                try {
                    // The distance is recomputed at click time from the current stored location,
                    // not read from Arg11.
                    float juli = Float.parseFloat(ToolUtils.getDistance(MyPrefrence.getLongitude(), MyPrefrence.getLatitude(),
                            stations.get(currnt).getArg6(), stations.get(currnt).getArg5()) + "");
                    // More than 5, in getDistance's unit, opens navigation: 7.3 navigates, 2.1
                    // opens JiayouActivity with the station, type and a "from" marker.
                    if (juli > 5) {
                        Intent intent = new Intent(this, NavigationActivyty.class);
                        Bundle x = new Bundle();
                        // The start point is the stored location: longitude under startjd,
                        // latitude under startwd. The end point is the selected station.
                        x.putDouble("startjd", Double.parseDouble(MyPrefrence.getLongitude()));
                        x.putDouble("startwd", Double.parseDouble(MyPrefrence.getLatitude()));
                        x.putDouble("endjd", Double.parseDouble(stations.get(currnt).getArg6()));
                        x.putDouble("endwd", Double.parseDouble(stations.get(currnt).getArg5()));
                        intent.putExtras(x);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, JiayouActivity.class);
                        Bundle x = new Bundle();
                        x.putSerializable("Basebean", stations.get(currnt));
                        intent.putExtra("type", getIntent().getStringExtra("stainname"));
                        intent.putExtra("from", "GastationActivity");
                        intent.putExtras(x);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: ", e);
                }
                break;
            case R.id.jiayouzhan_daohang:
                try {
                    // Unlike the jiayou button, this always opens navigation whatever the
                    // distance. It uses the same four keys, filled in a different order.
                    Intent intent = new Intent(this, NavigationActivyty.class);
                    Bundle x = new Bundle();
                    x.putDouble("startwd", Double.parseDouble(MyPrefrence.getLatitude()));
                    x.putDouble("startjd", Double.parseDouble(MyPrefrence.getLongitude()));
                    x.putDouble("endwd", Double.parseDouble(stations.get(currnt).getArg5()));
                    x.putDouble("endjd", Double.parseDouble(stations.get(currnt).getArg6()));
                    intent.putExtras(x);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: ", e);
                }
                break;
        }
    }

}
