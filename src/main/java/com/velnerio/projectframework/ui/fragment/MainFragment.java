/*
 * Home screen for nearby stations: an ad banner, a station-type filter popup and a pull-to-refresh
 * station list. Every network call goes through Business.start with the shared imghandler and a
 * message code: 200 and 201 for ads, 210 for the station list, 220 for station types and 222 for a
 * scanned-code lookup. The handler parses the JSON reply and updates the views. When location is
 * unavailable, the network is down or a reply fails, the list falls back to stations cached by
 * BaseBeanUtils, which CommonLocalService fills after each successful fetch. onResume reloads on
 * the first visit or after the user moves more than 50 metres, and pull-to-refresh resets that
 * baseline.
 */
package com.velnerio.projectframework.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.GlideImageLoader;
import com.velnerio.projectframework.androidutil.KeyBoardUtils;
import com.velnerio.projectframework.androidutil.NetUtils;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.map.MapActivity;
import com.velnerio.projectframework.service.CommonLocalService;
import com.velnerio.projectframework.ui.activity.JiayouActivity;
import com.velnerio.projectframework.ui.activity.JiayouzhanmoreActivity;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.activity.YuemoreActivity;
import com.velnerio.projectframework.ui.adpater.FragLstAdapter;
import com.velnerio.projectframework.ui.adpater.PopowindowAdapter;
import com.velnerio.projectframework.ui.base.BaseFragment;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.view.XListView;
import com.velnerio.projectframework.utils.BaseBeanUtils;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.zxing.app.CaptureActivity;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three listener roles in one class: clicks on the tiles, search, scan button and filter bar; taps
 * on station rows; and XListView pull-to-refresh, routed to onRefresh.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private ImageView btSaoMa;
    private View view;
    private TextView poptv;
    private ListView poplv;
    private PopupWindow mPopupWindow;
    private View popuview;
    private LinearLayout popLayout;
    private Banner banner;
    /**
     * Banner image addresses; the entry at each index pairs with the link at the same index in
     * urls, which the banner click listener reads by position.
     */
    private ArrayList<String> mris = new ArrayList<String>();
    private List<String> urls = new ArrayList<String>();
    private ArrayList<String> pris = null;
    /**
     * Rows the station adapter shows. Fallback paths replace it with the cached list, and case 210
     * empties and refills it in place.
     */
    private List<Basebean> listDate = null;
    private FragLstAdapter adapter = null;
    private XListView lstview;
    /**
     * Station-type options for the popup; the tapped row's position, not its key, becomes the
     * stationType sent to the server.
     */
    private ArrayList<Basebean> populistDate = null;
    private PopowindowAdapter popuadapter;
    /**
     * Created in init with the no-argument constructor, so it binds to the looper of the thread
     * running onCreateView, the main thread, and handleMessage may touch views directly.
     */
    private Handler imghandler;
    /**
     * Current station-type filter sent as stationType. It starts at "0" and is replaced by the
     * popup position, so onResume and refreshes reuse the last choice.
     */
    private String type = "0";
    private TextView tvNoStation;

    /**
     * Matched in onActivityResult to pick out the scanner's reply.
     */
    private final static int REQUEST_QRCODE = 1;
    /**
     * Passed to the activity's permission request, so the grant result is delivered to the
     * activity rather than to this fragment.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    private EditText searchEt;
    private String invitationCode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // init looks up every widget through this view, so it must be inflated before init runs.
        view = inflater.inflate(R.layout.fragment_news, container, false);
        init();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the first onResume to load stations and types even though the user has not moved;
        // onCreate always runs before onResume.
        flag = 1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Code 0 routes the reply to case 200, which fills both the image and link lists and
        // starts the banner.
        getinfo(0);
    }

    private ImageView jiayouzhan;
    private ImageView jiaqizhan;
    private ImageView qipeixiuli;

    /**
     * 1 means the next onResume must reload; it is reset to 0 after each reload in onResume and
     * onLoad.
     */
    private int flag = 0;

    /**
     * Read once when the fragment is constructed; onResume compares it with the current stored
     * position to decide whether to reload.
     */
    private String longitudeBefore = MyPrefrence.getLongitude();
    private String latitudeBefore = MyPrefrence.getLatitude();
    private String longitudeNow = "";
    private String latitudeNow = "";

    @Override
    public void onResume() {
        super.onResume();
        longitudeNow = MyPrefrence.getLongitude();
        latitudeNow = MyPrefrence.getLatitude();
        // Reloads happen only for a logged-in user, meaning the stored id is non-empty.
        if (!"".equals(MyPrefrence.getId())) {
            // The distance helper returns text that is parsed here as a float. For example, "73.2"
            // exceeds 50 and triggers a reload, while "12" does not unless flag is 1.
            if (flag == 1 || Float.valueOf(ToolUtils.getDistanceInMetre(longitudeBefore, latitudeBefore, longitudeNow, latitudeNow)) > 50) {
                getpopowin();
                getStation(type);
                // The baseline moves only when a reload happens, so small moves add up until the
                // position is more than 50 metres from the last load point.
                longitudeBefore = longitudeNow;
                latitudeBefore = latitudeNow;
                flag = 0;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //开启轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    private void getpopowin() {
        // The dialog is closed when the reply reaches case 220.
        MyProgressDialog.showDialog(mActivity);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", "station_type");
        String url = "https://fuelapp.example/api/common.do";
        Business.start(mActivity, url, hashMap, imghandler, 220);
    }

    /**
     * The parameter shadows the field. 0 maps to code 200, which replaces images and links and
     * starts the banner; any other value maps to 201, which replaces only the images.
     */
    private void getinfo(int flag) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", "1");
        String url = "https://fuelapp.example/api/getAdList.do";
        Business.start(mActivity, url, hashMap, imghandler, flag == 0 ? 200 : 201);
    }

    /**
     * Asks for stations of the given type within distance "2000" of the stored coordinates.
     * Without a location fix, no request is sent and the cached rows are shown instead.
     */
    private void getStation(String type) {
        MyProgressDialog.showDialog(mActivity);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("longit", MyPrefrence.getLongitude());
        hashMap.put("latitude", MyPrefrence.getLatitude());
        hashMap.put("distance", "2000");
        hashMap.put("stationType", type);

        if (VelnerioApplication.Islocation) {
            String url = "https://fuelapp.example/api/get_station_list.do";
            Business.start(mActivity, url, hashMap, imghandler, 210);
        } else {
            MyProgressDialog.closeDialog();
            Toast.makeText(getContext(), "定位失败，请检查定位权限是否开启并打开GPS，完成操作后请重新打开程序", Toast.LENGTH_LONG).show();
            // Rows that CommonLocalService stored after an earlier successful fetch.
            listDate = BaseBeanUtils.queryAllBasebeans();
            if (listDate != null && listDate.size() > 0) {
                lstview.setVisibility(View.VISIBLE);
                adapter = new FragLstAdapter(mActivity, listDate);
                lstview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // With nothing cached, the empty-state text becomes a tap target; its click
                // listener in init retries all requests.
                tvNoStation.setVisibility(View.VISIBLE);
                tvNoStation.setText(Html.fromHtml("点击刷新"));
            }
        }
    }

    /**
     * Same request as getStation plus a stationName, with the type fixed at "0". The reply also
     * goes to case 210, so search results replace the whole list.
     */
    private void searchStation(String stationName) {
        MyProgressDialog.showDialog(mActivity);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("longit", MyPrefrence.getLongitude());
        hashMap.put("latitude", MyPrefrence.getLatitude());
        hashMap.put("distance", "2000");
        hashMap.put("stationType", "0");
        hashMap.put("stationName", stationName);

        if (VelnerioApplication.Islocation) {
            String url = "https://fuelapp.example/api/get_station_list.do";
            Business.start(mActivity, url, hashMap, imghandler, 210);
        } else {
            MyProgressDialog.closeDialog();
            Toast.makeText(getContext(), "定位失败，请检查定位权限是否开启并打开GPS，完成操作后请重新打开程序", Toast.LENGTH_LONG).show();
            listDate = BaseBeanUtils.queryAllBasebeans();
            if (listDate != null && listDate.size() > 0) {
                lstview.setVisibility(View.VISIBLE);
                adapter = new FragLstAdapter(mActivity, listDate);
                lstview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                tvNoStation.setVisibility(View.VISIBLE);
                tvNoStation.setText(Html.fromHtml("点击刷新"));
            }
        }
    }

    private void init() {
        imghandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200://广告链接
                        try {
                            MyProgressDialog.closeDialog();

                            // The reply body arrives as msg.obj and is parsed as a JSON object; a
                            // parse failure only prints the stack trace.
                            JSONObject modelItem = new JSONObject(msg.obj.toString());
                            System.out.println(msg.obj.toString());
                            // Status "0" means success, and "000" is treated as a network failure.
                            // Any other status leaves the lists untouched but still sets the click
                            // listener.
                            if ("0".equals(modelItem.optString("status"))) {
                                // Both lists are cleared and refilled together, so image i and
                                // link i always come from the same array element.
                                mris.clear();
                                urls.clear();
                                JSONArray jsonArray = modelItem.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    mris.add(jsonObject.optString("icon"));
                                    urls.add(jsonObject.optString("url"));
                                }
                                // setImages followed by start begins showing the slides; case 201
                                // only swaps the images.
                                if (mris != null && mris.size() > 0)
                                    banner.setImages(mris).start();
                            } else if ("000".equals(modelItem.optString("status"))) {
                                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                            banner.setOnBannerListener(position -> {
                                String app_url = urls.get(position);
                                if (!TextUtils.isEmpty(app_url)) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, WebViewActivity.class);
                                    intent.putExtra("app_name", "");
                                    intent.putExtra("app_url", app_url + "?userId=" + MyPrefrence.getId());
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    case 201://广告
                        try {
                            MyProgressDialog.closeDialog();

                            JSONObject modelItem2 = new JSONObject(msg.obj.toString());
                            if ("0".equals(modelItem2.optString("status"))) {
                                // Only the image list is replaced here; urls keeps the links from
                                // the last code-200 reply, and taps are resolved against those
                                // links.
                                mris.clear();
                                JSONArray jsonArray = modelItem2.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    mris.add(jsonObject.optString("icon"));
                                }
                                banner.setImages(mris);
                            } else if ("000".equals(modelItem2.optString("status"))) {
                                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                            banner.setOnBannerListener(position -> {
                                String app_url = urls.get(position);
                                if (!TextUtils.isEmpty(app_url)) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, WebViewActivity.class);
                                    intent.putExtra("app_name", "");
                                    intent.putExtra("app_url", app_url + "?userId=" + MyPrefrence.getId());
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    case 210: // 查询油站列表
                        MyProgressDialog.closeDialog();
                        // Clears any earlier empty-state text before the new reply decides what to
                        // show.
                        tvNoStation.setText("");
                        // listDate is emptied before parsing, so on a status other than "0" the
                        // old rows are gone unless a fallback branch reloads them. The adapter
                        // shows this list, so it is told as soon as the list is emptied.
                        if (listDate == null) {
                            listDate = new ArrayList<Basebean>();
                        } else {
                            listDate.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        try {
                            JSONObject modelItem3 = new JSONObject(msg.obj.toString());
                            if ("0".equals(modelItem3.optString("status"))) {
                                if (modelItem3.has("data")) {
                                    JSONArray jsonArray = modelItem3.optJSONArray("data");
                                    // An empty data array shows the empty-state text with a
                                    // tap-to-refresh line and leaves the list cleared.
                                    if (jsonArray.length() == 0) {
                                        if (listDate != null) {
                                            listDate.clear();
                                        }
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        tvNoStation.setVisibility(View.VISIBLE);
                                        tvNoStation.setText(Html.fromHtml("附近没有符合您需求的站点<br/> <br/>点击刷新"));
                                    } else {
                                        tvNoStation.setVisibility(View.GONE);
                                        lstview.setVisibility(View.VISIBLE);
                                        listDate.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            Basebean oilStation = new Basebean();
                                            // Field mapping: Arg1 id, Arg2 name, Arg3 phone, Arg4
                                            // image, Arg5 latitude, Arg6 longitude, Arg7 message,
                                            // Arg8 order count, Arg9 star, Arg10 address, Arg12
                                            // station type, Arg13 discount type.
                                            oilStation.setArg1(jsonObject.optString("id"));
                                            oilStation.setArg2(jsonObject.optString("stationName"));
                                            oilStation.setArg3(jsonObject.optString("telphone"));
                                            oilStation.setArg4(jsonObject.optString("describeImg"));
                                            oilStation.setArg5(jsonObject.optString("latitude"));
                                            oilStation.setArg6(jsonObject.optString("longitude"));
                                            oilStation.setArg7(jsonObject.optString("message"));
                                            oilStation.setArg8(jsonObject.optString("orderQuantity"));
                                            oilStation.setArg9(jsonObject.optString("star"));
                                            oilStation.setArg10(jsonObject.optString("address"));
                                            // Distance from the stored position to this station,
                                            // passed longitude first; the station's longitude is
                                            // Arg6 and its latitude Arg5.
                                            oilStation.setArg11(ToolUtils.getDistance(MyPrefrence.getLongitude(), MyPrefrence.getLatitude(), oilStation.getArg6(), oilStation.getArg5()) + "");
                                            oilStation.setArg12(jsonObject.optString("stationType"));
                                            oilStation.setArg13(jsonObject.optString("discountType"));
                                            oilStation.setYingyezhuangtai(jsonObject.optString("stationStatus"));

                                            listDate.add(oilStation);
                                        }
                                        // 调用service，异步存入数据库
                                        Intent intent = new Intent(mActivity, CommonLocalService.class);
                                        intent.putExtra("type", "insert");
                                        intent.putExtra("basebean", (Serializable) listDate);
                                        mActivity.startService(intent);

                                        tvNoStation.setVisibility(View.GONE);
                                        lstview.setVisibility(View.VISIBLE);
                                        // A new adapter is built over the refilled list each time,
                                        // rather than reusing the old one.
                                        adapter = new FragLstAdapter(mActivity, listDate);
                                        lstview.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else if ("998".equals(modelItem3.optString("status"))) {
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                startActivity(intent);
                                mActivity.finish();
                            } else if ("000".equals(modelItem3.optString("status"))) {
                                listDate = BaseBeanUtils.queryAllBasebeans();
                                if (listDate != null && listDate.size() > 0) {
                                    tvNoStation.setVisibility(View.GONE);
                                    lstview.setVisibility(View.VISIBLE);
                                    adapter = new FragLstAdapter(mActivity, listDate);
                                    lstview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    tvNoStation.setVisibility(View.VISIBLE);
                                    tvNoStation.setText(Html.fromHtml("网络异常 <br/> <br/>点击刷新"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(VelnerioApplication.TAG, "handleMessage: 异常");
                            MyProgressDialog.closeDialog();
                            listDate = BaseBeanUtils.queryAllBasebeans();
                            if (listDate != null && listDate.size() > 0) {
                                tvNoStation.setVisibility(View.GONE);
                                lstview.setVisibility(View.VISIBLE);
                                adapter = new FragLstAdapter(mActivity, listDate);
                                lstview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                tvNoStation.setVisibility(View.VISIBLE);
                                tvNoStation.setText(Html.fromHtml("点击刷新"));
                            }
                        }
                        return;
                    case 220://油站种类
                        MyProgressDialog.closeDialog();
                        // populistDate is reused across responses, and the popup adapter is
                        // rebuilt from it on each success. The adapter shows this list, so it is
                        // told as soon as the list is emptied.
                        if (populistDate == null) {
                            populistDate = new ArrayList<Basebean>();
                        } else {
                            populistDate.clear();
                            if (popuadapter != null) {
                                popuadapter.notifyDataSetChanged();
                            }
                        }
                        try {
                            JSONObject modelItem4 = new JSONObject(msg.obj.toString());
                            // Each element's "key" goes into Arg1 and its "value" into Arg2; Arg2
                            // is the label shown on the filter bar when chosen.
                            if ("0".equals(modelItem4.optString("status"))) {
                                JSONArray jsonArray = modelItem4.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    Basebean oilStation = new Basebean();
                                    oilStation.setArg1(jsonObject.optString("key"));
                                    oilStation.setArg2(jsonObject.optString("value"));
                                    populistDate.add(oilStation);
                                }
                                // The popup list gets a fresh adapter over the refilled options on
                                // each successful reply.
                                popuadapter = new PopowindowAdapter(mActivity, populistDate);
                                poplv.setAdapter(popuadapter);
                                popuadapter.notifyDataSetChanged();

                            } else if ("000".equals(modelItem4.optString("status"))) {
                                Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    case 222: //解析扫描结果
                        try {
                            MyProgressDialog.closeDialog();
                            Log.d(VelnerioApplication.TAG, "handleMessage222" + msg.obj.toString());
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            //二维码扫描结果
                            if (jsonObject.optBoolean("status")) {
                                // 返回数据为true，表示有这个油站
                                MyProgressDialog.closeDialog();
                                jsonObject.optJSONObject("data").optString("stationCode");
                                Intent intent = new Intent(mActivity, JiayouActivity.class);
                                intent.putExtra("from", "qrcode");
                                // The station code from the reply's data object is forwarded, with
                                // "from" marking the scan as the source.
                                intent.putExtra("stationCode", jsonObject.optJSONObject("data").optString("stationCode"));
                                startActivity(intent);
                            } else if ("000".equals(jsonObject.optString("status"))) {
                                Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
                            } else {
                                MyProgressDialog.closeDialog();
                                Toast.makeText(mActivity, "未获取站点", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // break and return are equivalent here because nothing follows the switch.
                        break;
                    default:
                        break;
                }
            }
        };
        // Slides advance every 3000 ms, and images are loaded through the Glide-based loader.
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setDelayTime(3000);
        banner.setImageLoader(new GlideImageLoader());

        jiayouzhan = (ImageView) view.findViewById(R.id.mian_jiayouzhan);
        jiaqizhan = (ImageView) view.findViewById(R.id.main_jiaqizhan);
        qipeixiuli = (ImageView) view.findViewById(R.id.main_qipeixiuli);
        btSaoMa = (ImageView) view.findViewById(R.id.btSaoMa);
        searchEt = view.findViewById(R.id.main_searchEt);

        jiayouzhan.setOnClickListener(this);
        jiaqizhan.setOnClickListener(this);
        qipeixiuli.setOnClickListener(this);
        btSaoMa.setOnClickListener(this);
        view.findViewById(R.id.main_searchIv).setOnClickListener(this);

        lstview = (XListView) view.findViewById(R.id.main_lv);
        tvNoStation = view.findViewById(R.id.tv_no_station);
        lstview.setOnItemClickListener(this);
        // Load-more is off and pull-to-refresh is on; the refresh gesture calls onRefresh on this
        // fragment.
        lstview.setPullLoadEnable(false);
        lstview.setPullRefreshEnable(true);
        lstview.setXListViewListener(this);


        //popowindow
        popuview = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow, null);
        popLayout = (LinearLayout) view.findViewById(R.id.popupwindow_fl);
        poptv = (TextView) view.findViewById(R.id.popupwindow_tv);
        poplv = (ListView) popuview.findViewById(R.id.popupwindow_lv);
        // Focusable and touchable outside; the background drawable is set because older platform
        // versions dismiss a popup on outside touches only when it has a background.
        mPopupWindow = new PopupWindow(popuview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popLayout.setOnClickListener(this);
        // The lambda's view parameter shadows the field. A tap dismisses the popup, shows the
        // chosen label, stores the position as the new type and requests stations for it.
        poplv.setOnItemClickListener((adapterView, view, position, l) -> {
            mPopupWindow.dismiss();
            poptv.setText(populistDate.get(position).getArg2());
            getStation("" + position);
            type = "" + position;
            if (NetUtils.CheckNetwork(getActivity())) {
                getStation("" + position);
            } else {
                // When offline, waits 800 ms on the main thread, then shows a network toast and
                // the cached rows or a retry message.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                    listDate = BaseBeanUtils.queryAllBasebeans();
                    if (listDate != null && listDate.size() > 0) {
                        lstview.setVisibility(View.VISIBLE);
                        adapter = new FragLstAdapter(mActivity, listDate);
                        lstview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        tvNoStation.setVisibility(View.VISIBLE);
                        tvNoStation.setText(Html.fromHtml("网络异常<br/> <br/>点击重新连接"));
                    }
                }, 800);
            }
        });
        // Tapping the empty-state text retries stations, types and ads together when online;
        // offline it uses the same delayed cache fallback.
        tvNoStation.setOnClickListener(v -> {
            if (NetUtils.CheckNetwork(getActivity())) {
                tvNoStation.setText("");
                getStation(type);
                getpopowin();
                getinfo(0);
            } else {
                tvNoStation.setText("");
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                    listDate = BaseBeanUtils.queryAllBasebeans();
                    if (listDate != null && listDate.size() > 0) {
                        lstview.setVisibility(View.VISIBLE);
                        adapter = new FragLstAdapter(mActivity, listDate);
                        lstview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        tvNoStation.setVisibility(View.VISIBLE);
                        tvNoStation.setText(Html.fromHtml("网络异常<br/> <br/>点击重新连接"));
                    }
                }, 800);
            }
        });
    }

    /**
     * Only 1 opens YuemoreActivity; any other value does nothing.
     */
    public void dialog(int flag) {
        switch (flag) {
            case 1:
                Intent intent = new Intent(mActivity, YuemoreActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Built for the map screen up front; each tile adds its own "stainname" value ("1", "2" or
        // "3"), and a user who is not logged in is sent to login instead.
        Intent intent = new Intent(mActivity, MapActivity.class);
        switch (view.getId()) {
            case R.id.mian_jiayouzhan:
                if (!"".equals(MyPrefrence.getId())) {
                    intent.putExtra("stainname", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    mActivity.finish();
                }
                break;
            case R.id.main_jiaqizhan:
                if (!"".equals(MyPrefrence.getId())) {
                    intent.putExtra("stainname", "2");
                    startActivity(intent);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    mActivity.finish();
                }
                break;
            case R.id.main_qipeixiuli:
                if (!"".equals(MyPrefrence.getId())) {
                    intent.putExtra("stainname", "3");
                    startActivity(intent);
                } else {
                    intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    mActivity.finish();
                }
                break;
            case R.id.btSaoMa:
                saoMa();
                break;
            case R.id.popupwindow_fl:
                // The popup drops down under the tapped filter bar.
                mPopupWindow.showAsDropDown(view);
                break;
            case R.id.main_searchIv:
                // Whitespace is trimmed first, so text made only of spaces counts as empty and
                // gets a toast. Otherwise the field is cleared, the search is sent and the
                // keyboard is hidden.
                String stationName = searchEt.getText().toString().trim();
                if (TextUtils.isEmpty(stationName)) {
                    Toast.makeText(getContext(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    searchEt.setText("");
                    searchStation(stationName);
                    KeyBoardUtils.closeKeybord(searchEt, getContext());
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through onLoad.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled in init, so this only stops the footer.
        lstview.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position-1 正好是数据源list的索引
        if (!"".equals(MyPrefrence.getId())) {
            Intent intent = new Intent(mActivity, JiayouzhanmoreActivity.class);
            Basebean basebean = listDate.get(position - 1);
            // 将basebean传递到JiayouzhanmoreActivity显示
            Bundle bundle = new Bundle();
            bundle.putSerializable("Basebean", basebean);
            intent.putExtras(bundle);
            // Arg12, the station type from the list reply, goes along as a separate "type" extra.
            intent.putExtra("type", basebean.getArg12());
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
            mActivity.finish();
        }
    }

    /**
     * When online, re-requests stations, types and ads. When offline, falls back to the cache
     * after 800 ms; unlike the other fallbacks, it shows the list whenever the query returns a
     * non-null list, even an empty one.
     */
    private void onLoad() {
        if (NetUtils.CheckNetwork(getActivity())) {
            tvNoStation.setText("");
            getStation(type);
            getpopowin();
            getinfo(0);
        } else {
            tvNoStation.setText("");
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                listDate = BaseBeanUtils.queryAllBasebeans();
                if (listDate != null) {
                    lstview.setVisibility(View.VISIBLE);
                    adapter = new FragLstAdapter(mActivity, listDate);
                    lstview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    tvNoStation.setVisibility(View.VISIBLE);
                    tvNoStation.setText(Html.fromHtml("网络异常<br/> <br/>点击重新连接"));
                }
            }, 800);
        }
        // The refresh header stops right away, without waiting for the replies.
        lstview.stopRefresh();
        lstview.stopLoadMore();
        lstview.setRefreshTime("刚刚");

        // 刷新后以当前位置作为新的比较基准
        longitudeNow = MyPrefrence.getLongitude();
        latitudeNow = MyPrefrence.getLatitude();
        longitudeBefore = longitudeNow;
        latitudeBefore = latitudeNow;
        // With the baseline reset and flag at 0, the next onResume reloads only after a further
        // 50-metre move.
        flag = 0;
    }

    /**
     * On API 23 and above, a missing camera permission triggers only a request; the scanner does
     * not open, so the user must tap again once permission is granted. Below API 23, permission is
     * granted at install and the scanner opens directly.
     */
    private void saoMa() {
        // Android6.0及以上版本动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            int hasCameraPermission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {  //没有权限

                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            } else {
                // 有权限，直接打开扫码
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_QRCODE);
            }
        } else {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_QRCODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK carries the decoded code text; RESULT_LOCAL_PHOTO carries text decoded from a
        // picked image. Other result codes are ignored.
        if (requestCode == REQUEST_QRCODE) {
            if (resultCode == Activity.RESULT_OK) {
                String station_item = data.getStringExtra("SCAN_RESULT");
                get_station_item(station_item);
            } else if (resultCode == CaptureActivity.RESULT_LOCAL_PHOTO) {
                String local_photo = data.getStringExtra("LOCAL_PHOTO_RESULT");
                get_station_item(local_photo);
            }
        }
    }

    private void get_station_item(String station_item) {
        Log.d(VelnerioApplication.TAG, "get_station_item: " + station_item);
        // The string literals compared here are fixed, so in effect any result containing
        // "stationcs" is rejected with a not-found toast.
        if (("https://fuelapp.example".equals("https://fuelapp.example") && station_item.contains("stationcs"))
                || ("http://test.fuelapp.example".equals("https://fuelapp.example") && station_item.contains("station."))) {
            Toast.makeText(mActivity, "未查找到此站点", Toast.LENGTH_SHORT).show();
        } else {
            // In effect, a result containing "station." that also passes isServiceUrl is looked up
            // on the server; everything else opens in the web view titled as a scan result.
            if ((("http://test.fuelapp.example".equals("https://fuelapp.example") && station_item.contains("stationcs"))
                    || ("https://fuelapp.example".equals("https://fuelapp.example") && station_item.contains("station.")))
                    && isServiceUrl(station_item)) {
                // 根据stationCode直接跳到加油页面
                MyProgressDialog.showDialog(mActivity);
                HashMap<String, String> hashMap = new HashMap<>();
                // The scanned address itself is requested, with no parameters, and the reply goes
                // to case 222.
                Business.start(mActivity, station_item, hashMap, imghandler, 222);
            } else {
                Intent intent = new Intent();
                intent.setClass(mActivity, WebViewActivity.class);
                intent.putExtra("app_name", "扫描结果");
                intent.putExtra("app_url", station_item);
                startActivity(intent);
            }
        }
    }

    private static boolean isServiceUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) {
            return false;
        }
        // The service host is parsed from the same base address the other requests use, so both
        // sides compare bare host names.
        String serviceHost = Uri.parse("https://fuelapp.example").getHost();
        String lowerHost = host.toLowerCase(Locale.ROOT);
        return lowerHost.equals(serviceHost) || lowerHost.endsWith("." + serviceHost);
    }

}
