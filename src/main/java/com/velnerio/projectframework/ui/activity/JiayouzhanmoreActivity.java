/*
 * Shows one station's details for the Basebean passed in the intent under "Basebean". onCreate
 * builds every view and one shared Handler, then issues up to three requests through
 * Business.start, each tagged with a code the Handler switches on: 200 fills the fuel price grid,
 * 210 the service icon grid and 220 the header (image, name, phone, address, order count, rating,
 * type labels, open state). onResume repeats the 220 request, so the header is fetched at creation
 * and again each time the screen comes to the front. Clicks route through one onClick switch to
 * calling, navigation, the refuel screen, comments, the outward image and sharing.
 */
package com.velnerio.projectframework.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.StationOurwardActivity;
import com.velnerio.projectframework.androidutil.ImageViewLoadAndSetSizeAndCircle;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.map.NavUtils;
import com.velnerio.projectframework.ui.adpater.GridViewAdapterInstallition;
import com.velnerio.projectframework.ui.adpater.PinglunmoreAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.view.XListView;
import com.velnerio.projectframework.utils.Business;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiayouzhanmoreActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private ImageView back;
    private ImageView yzth;
    ImageView ivStationOutward;
    FrameLayout yjjy;
    private FrameLayout dzq;
    TextView yjjytv, tvInstallition;
    GridView gview;
    ArrayList<Map<String, Object>> data_list;
    SimpleAdapter sim_adapter;
    TextView title;
    private TextView tvShare;
    TextView tel, address, dingdanshu;
    RatingBar rb;
    TextView jiayouzhan_Isuzanbuyingye, moretitle;
    private GridView gvInstallition;

    GridViewAdapterInstallition gvAdapter;
    /**
     * Column width returned by the grid setup and handed to the installation adapter so its cells
     * match the grid.
     */
    private int gvColumnWidth;

    private ArrayList<Basebean> listDate = null;
    private PinglunmoreAdapter adapter = null;
    private XListView lstview;
    private Handler handler;
    private LinearLayout pinglunll;
    /**
     * The station this screen shows: Arg1 is the id sent with every request, Arg3 is the number
     * dialled, Arg4 goes to the outward-image screen, Arg5 and Arg6 feed the distance check and
     * Arg12 decides whether prices are requested.
     */
    private Basebean basebean;
    /**
     * Service rows shown by gvAdapter; the adapter holds this same list, so the 210 reply appends
     * to it and then notifies.
     */
    ArrayList<Basebean> installations;
    /**
     * Request code passed to requestPermissions when the phone number is tapped.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jiayouzhanmore);
        // Every request and most click actions read this Basebean, so the starting intent must
        // carry it under "Basebean".
        basebean = (Basebean) getIntent().getSerializableExtra("Basebean");
        // init must come before the requests, because it creates the Handler they report to.
        init();
        // When Arg12 is "3" no fuel price request is sent, so the price grid stays empty.
        if (!"3".equals(basebean.getArg12())) {
            getOilPrice();
        }
        getStationService();
        get_station_item();


    }

    private void init() {
        gview = (GridView) findViewById(R.id.gistview);
        pinglunll = (LinearLayout) findViewById(R.id.jiayouzhanmore_pinglun_ll);
        back = (ImageView) findViewById(R.id.jiayouzhan_more_back);
        yzth = (ImageView) findViewById(R.id.jiayouzhan_more_yzth);
        yjjy = (FrameLayout) findViewById(R.id.jiayouzhan_more_yjjy);
        dzq = (FrameLayout) findViewById(R.id.jiayouzhan_more_dzq);
        yjjytv = (TextView) findViewById(R.id.jiayouzhan_more_yjjy_tv);
        lstview = (XListView) findViewById(R.id.more_jiayouzhan_lv);

        ivStationOutward = (ImageView) findViewById(R.id.jiayouzhan_more_iv);
        ivStationOutward.setOnClickListener(this);
        title = (TextView) findViewById(R.id.jiayouzhan_more_title);
        moretitle = (TextView) findViewById(R.id.jiayouzhan_more_titles);
        tel = (TextView) findViewById(R.id.jiayouzhan_more_tel);
        address = (TextView) findViewById(R.id.jiayouzhan_address);
        dingdanshu = (TextView) findViewById(R.id.jiayouzhan_more_dingdan);
        tvShare = (TextView) findViewById(R.id.tvShare);
        rb = (RatingBar) findViewById(R.id.room_ratingbar);
        jiayouzhan_Isuzanbuyingye = (TextView) findViewById(R.id.jiayouzhan_Isuzanbuyingye);

        tvInstallition = (TextView) findViewById(R.id.tv_installition);
        gvInstallition = (GridView) findViewById(R.id.gv_installition);
        installations = new ArrayList<>();
        gvColumnWidth = ImageViewLoadAndSetSizeAndCircle.initilizeGridView(JiayouzhanmoreActivity.this, gvInstallition, 4);
        gvColumnWidth = ImageViewLoadAndSetSizeAndCircle.initilizeGridView(JiayouzhanmoreActivity.this, gview, 4);
        // The adapter is given the installations list itself, not a copy made here, which is why
        // later appends only need a notify.
        gvAdapter = new GridViewAdapterInstallition(this, installations, gvColumnWidth);
        gvInstallition.setAdapter(gvAdapter);

        handler = new Handler() {
            @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 200 is the fuel price reply from getOilPrice.
                if (msg.what == 200) {

                    try {


                        JSONObject jsonObject = new JSONObject(msg.obj.toString());

                        if ("0".equals(jsonObject.optString("status"))) {
                            // A fresh list per reply means a repeated reply replaces the grid
                            // contents instead of adding to them.
                            data_list = new ArrayList<>();
                            JSONArray optJSONArray = jsonObject.optJSONArray("data");

                            Log.d(TAG, "handleMessagedfgh: " + optJSONArray.length());

                            int price_icon[] = new int[optJSONArray.length()];
                            String price_text[] = new String[optJSONArray.length()];

                            for (int i = 0; i < optJSONArray.length(); i++) {
                                JSONObject jsonObject1 = optJSONArray.optJSONObject(i);
                                Map<String, Object> map1 = new HashMap<>();

                                // Keeps the text after the first "|" in fuelDetail: "A|B" gives
                                // "B", and with no "|" indexOf returns -1, so the substring starts
                                // at 0 and the whole text is kept.
                                map1.put("text1", jsonObject1.optString("fuelDetail").substring(jsonObject1.optString("fuelDetail").indexOf("|") + 1, jsonObject1.optString("fuelDetail").length()));
                                map1.put("text2", jsonObject1.optString("fuelPrice"));
                                data_list.add(map1);
                            }
                            String[] from3 = {"text1", "text2"};
                            // SimpleAdapter pairs keys and view ids by position: text1 goes to
                            // jiayouzhan_tv3 and text2 to jiayouzhan_tv31.
                            sim_adapter = new SimpleAdapter(JiayouzhanmoreActivity.this, data_list, R.layout.item_gridview_app2, from3, new int[]{R.id.jiayouzhan_tv3, R.id.jiayouzhan_tv31});
                            gview.setAdapter(sim_adapter);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 210) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());

                        if ("0".equals(jsonObject.optString("status"))) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // The services label is made visible only when at least one service
                            // comes back; otherwise it keeps its layout visibility.
                            if (jsonArray.length() > 0) {
                                tvInstallition.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jb = jsonArray.optJSONObject(i);
                                    Log.d(TAG, jb.toString());
                                    String serviceId = jb.optString("serviceId");

                                    // This local basebean shadows the field, so the station
                                    // Basebean used by requests and clicks is left untouched.
                                    Basebean basebean = new Basebean();
                                    basebean.setArg1(jb.optString("serviceContent"));
                                    basebean.setArg2(jb.optString("serviceIcon"));

                                    // serviceId values "1" to "7" replace the server's serviceIcon
                                    // with fixed numeric strings; any other id keeps the
                                    // serviceIcon sent by the server.
                                    if ("1".equals(serviceId)) {
                                        basebean.setArg2("2130837771");
                                    } else if ("2".equals(serviceId)) {
                                        basebean.setArg2("2130837903");
                                    } else if ("3".equals(serviceId)) {
                                        basebean.setArg2("2130837838");
                                    } else if ("4".equals(serviceId)) {
                                        basebean.setArg2("2130837664");
                                    } else if ("5".equals(serviceId)) {
                                        basebean.setArg2("2130837712");
                                    } else if ("7".equals(serviceId)) {
                                        basebean.setArg2("2130837648");
                                    } else if ("6".equals(serviceId)) {
                                        basebean.setArg2("2130837949");
                                    }

                                    installations.add(basebean);
                                    // The grid is notified after each appended item rather than
                                    // once after the loop.
                                    gvAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 220) {
                    try {
                        Log.d(TAG, "handleMessage: " + msg.obj.toString());
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());

                        if ("0".equals(jsonObject.optString("status"))) {
                            JSONObject json = jsonObject.optJSONObject("data");

                            try {

                                // Any exception thrown while setting up the image load is caught
                                // here, so the text fields below are still filled.
                                Glide.with(JiayouzhanmoreActivity.this).load("https://app-server.example/statics/" + json.optString("describeImg")).into(ivStationOutward);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            title.setText(json.optString("stationName"));
                            tel.setText("电话：" + json.optString("telphone"));
                            address.setText("地址：" + json.optString("address"));

                            // The phone listener is attached only once station information has
                            // arrived, so tapping the number earlier does nothing.
                            tel.setOnClickListener(JiayouzhanmoreActivity.this);
                            dingdanshu.setText("接单数：" + json.optString("orderQuantity") + "单");
                            // A station without a star value (missing, empty or not a number)
                            // shows no stars.
                            rb.setRating((float) json.optDouble("star", 0));
                            // Returning true from the listener leaves the rating bar display-only,
                            // so the user cannot move the stars.
                            rb.setOnTouchListener((v, event) -> {
                                // 将触摸事件永久消费
                                return true;
                            });

                            // stationType "1", "2" and "3" choose the fuel station, gas station
                            // and repair-and-parts texts for the subtitle and the one-tap button;
                            // other values keep the layout's texts.
                            if ("1".equals(json.optString("stationType"))) {
                                moretitle.setText("加油站");
                                yjjytv.setText("一键加油");
                            } else if ("2".equals(json.optString("stationType"))) {
                                moretitle.setText("加气站");
                                yjjytv.setText("一键加气");
                            } else if ("3".equals(json.optString("stationType"))) {
                                yjjytv.setText("一键汽配/汽修");
                                moretitle.setText("汽修汽配");
                            }


                            // Only stationStatus "1" counts as open; any other value, including a
                            // missing one, shows the closed banner.
                            if ("1".equals(json.optString("stationStatus"))) {
                                jiayouzhan_Isuzanbuyingye.setVisibility(View.GONE);
                            } else {
                                // 未营业时显示
                                jiayouzhan_Isuzanbuyingye.setVisibility(View.VISIBLE);
                                jiayouzhan_Isuzanbuyingye.setText("该站点暂不营业，暂停服务");

                                // setOnClickListener in init already made this view clickable, and
                                // this later call overrides that, so a closed station's one-tap
                                // button ignores taps.
                                yjjy.setClickable(false);
                                yjjy.setBackgroundResource(R.drawable.boder_styles_gray);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        };

        // Both pull directions are enabled, but onRefresh and onLoadMore only stop the indicators.
        lstview.setPullLoadEnable(true);
        lstview.setPullRefreshEnable(true);
        lstview.setXListViewListener(this);
        listDate = new ArrayList<>();
        // The comment list is filled with six default Basebean rows; no request in this class
        // changes them.
        for (int i = 0; i < 6; i++) {
            Basebean t = new Basebean();
            listDate.add(t);
        }
        adapter = new PinglunmoreAdapter(this, listDate);
        lstview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        pinglunll.setOnClickListener(this);
        back.setOnClickListener(this);
        yzth.setOnClickListener(this);
        yjjy.setOnClickListener(this);
        dzq.setOnClickListener(this);
        tvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jiayouzhanmore_pinglun_ll:
                // The comment screen is started with no extras, so it receives no station data
                // from here.
                Intent intent2 = new Intent(JiayouzhanmoreActivity.this, JiayouzhanpinglunActivity.class);
                startActivity(intent2);

                break;
            case R.id.jiayouzhan_more_back:
                finish();
                break;
            case R.id.tvShare:
                ShareText();
                break;
            case R.id.jiayouzhan_more_yzth:
                // This image has a listener, but its case does nothing.
                break;
            case R.id.jiayouzhan_more_iv:
                Intent intent3 = new Intent(this, StationOurwardActivity.class);
                // The outward screen gets Arg4 from the incoming Basebean, not the describeImg
                // loaded into the header image.
                intent3.putExtra("imageUrl", basebean.getArg4());
                startActivity(intent3);
                break;
            case R.id.jiayouzhan_more_tel:
                try {

                    // Without CALL_PHONE granted, the permission is asked for; the dialer opens
                    // either way, since ACTION_DIAL needs no permission.
                    if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);

                    }
                    Log.d(TAG, "onClick: " + basebean.getArg3());
                    // ACTION_DIAL only opens the dialer with the number filled in; the number is
                    // Arg3 from the incoming Basebean, not the telphone text shown on screen.
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + basebean.getArg3()));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } catch (Exception e) {
                    // Reached on any exception while dialling, for example
                    // ActivityNotFoundException when no app handles ACTION_DIAL.
                    Toast.makeText(JiayouzhanmoreActivity.this, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


                break;
            case R.id.jiayouzhan_more_yjjy:
                //判断是否在五公里内
                String distances = ToolUtils.getDistance(MyPrefrence.getLongitude(), MyPrefrence.getLatitude()
                        , basebean.getArg6(), basebean.getArg5());
                // getDistance must return a numeric string, or parseFloat throws. A value of "5.3"
                // opens the navigation chooser, while "4.9", or exactly "5", opens the refuel
                // screen.
                if (Float.parseFloat(distances) > 5) {
                    NavUtils.showNavChooseDialog(this, basebean);
                } else {
                    // The refuel screen receives the station as a Serializable extra, the incoming
                    // "type" extra unchanged, and "from" naming this activity.
                    Intent yjjy = new Intent(JiayouzhanmoreActivity.this, JiayouActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("Basebean", basebean);
                    yjjy.putExtra("type", getIntent().getStringExtra("type"));
                    yjjy.putExtra("from", "JiayouzhanmoreActivity");
                    yjjy.putExtras(b);
                    startActivity(yjjy);
                }
                break;
            case R.id.jiayouzhan_more_dzq:
                // This button opens the navigation chooser directly, whatever the distance.
                NavUtils.showNavChooseDialog(this, basebean);
                break;
        }

    }

    /**
     * Builds a music share item with text, limits the chooser to four platforms and opens it; all
     * four callbacks are empty, so the share outcome is not acted on here.
     */
    private void ShareText() {
        UMusic music = new UMusic("http://play.baidu.com/?__methodName=mboxCtrl.playSong&fm=altg&__argsValue=100575177#");
        music.setTitle("This is music title");
        music.setThumb(new UMImage(this, "http://www.umeng.com/images/pic/social/chart_1.png"));
        music.setDescription("my description");
        music.setmTargetUrl("http://play.baidu.com/?__methodName=mboxCtrl.playSong&fm=altg&__argsValue=100575177#");


        ShareAction shareAction = new ShareAction(this);

        shareAction.withText("hahahahaha").withMedia(music);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library needs the activity result forwarded to it so that platform logins and
        // shares it started can complete and reach its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    private void onLoad() {
        lstview.stopRefresh();
        lstview.stopLoadMore();
        lstview.setRefreshTime("刚刚");
    }

    /*获取油价*/
    private void getOilPrice() {
        HashMap<String, String> map = new HashMap<>();

        map.put("stationId", basebean.getArg1());
        // The reply is routed to the Handler's 200 branch.
        Business.start(JiayouzhanmoreActivity.this, "https://app-server.example/api/getfuellistinapp.do", map, handler, 200);

    }

    /*站点服务*/
    private void getStationService() {

        HashMap<String, String> map = new HashMap<>();
        map.put("stationId", basebean.getArg1());
        // The reply is routed to the Handler's 210 branch.
        Business.start(JiayouzhanmoreActivity.this, "https://app-server.example/api/queryStationServiceListByApp" +
                ".do", map, handler, 210);
    }

    /*站点信息*/
    private void get_station_item() {

        HashMap<String, String> map = new HashMap<>();
        map.put("stationId", basebean.getArg1());
        // The reply is routed to the Handler's 220 branch.
        Business.start(JiayouzhanmoreActivity.this, "https://app-server.example/api/get_station_item.do", map, handler,
                220);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also runs right after onCreate, the station information is requested
        // twice on first display, and again whenever the screen comes back, for example after a
        // call or navigation.
        get_station_item();
    }
}
