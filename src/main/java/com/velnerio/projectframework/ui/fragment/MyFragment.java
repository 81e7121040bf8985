/*
 * Builds the user's "My" page: a header with avatar, name and account, a grid menu of wallet,
 * payment, record and help entries, and a QR scan entry. Login state comes from the stored user id
 * in MyPrefrence. An empty id means signed out, and most actions then open the login screen and
 * finish the host activity. Profile data comes from AppModel.getBasicInfo through a
 * reactive-streams Subscriber. A scanned station code is queried through Business.start and
 * answered on the fragment's Handler with message code 222, which then asks AppModel for an H5
 * address and opens it in WebViewActivity. The static iconRefreshFlag links a visit to the profile
 * screen with a reload in onStart.
 */
package com.velnerio.projectframework.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.BitmapUtils;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.engin.bean.BeanApp;
import com.velnerio.projectframework.entity.BasicInfoEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.AboutUSActivity;
import com.velnerio.projectframework.ui.activity.BalancerechogActivity;
import com.velnerio.projectframework.ui.activity.IncomedetailsActivity;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.MycardActivity;
import com.velnerio.projectframework.ui.activity.MycostlogActivity;
import com.velnerio.projectframework.ui.activity.RechargeActivity;
import com.velnerio.projectframework.ui.activity.SettingsActivity;
import com.velnerio.projectframework.ui.activity.TransferAccountsActivity;
import com.velnerio.projectframework.ui.activity.TransferRecordActivity;
import com.velnerio.projectframework.ui.activity.UserinfoActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.activity.YuemoreActivity;
import com.velnerio.projectframework.ui.adpater.GridMenuAdapter;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.mine.activity.UploadStationActivity;
import com.velnerio.projectframework.ui.view.GridVIewInScrollView;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.utils.Constants;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class MyFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View view;
    private ImageButton login;
    private TextView loginname;
    private LinearLayout llMyInfo;
    private GridVIewInScrollView menuGv;
    private LinearLayout wdqb, sz, szmx, wdkj, zzjl, xfjl, wdjf, gy, feedback;
    /**
     * Request code passed with the run-time CAMERA permission request in saoMa.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    /**
     * Request code for the scanner activity, matched in onActivityResult to read the scan text. It
     * has the same value as the permission code, but the two go to different callbacks.
     */
    private static final int REQUEST_QRCODE = 1;
    private String stationCode;
    /**
     * Static, so the value is shared across fragment instances. Opening the profile screen sets it
     * to 110, and onStart checks it and resets it to 0, so user info is reloaded once after
     * returning from that screen.
     */
    private static int iconRefreshFlag = 0;
    private TextView tvAccount;
    private String invitationCode;
    /**
     * 头像
     */
    private ImageView touxiang;
    /**
     * Decoded avatar bitmap; handler message 0 shows it only when it is not null.
     */
    private Bitmap head;
    /**
     * Created in init. It handles the station lookup result (what 222) and also message codes 0
     * and 200.
     */
    private Handler handler;

    /**
     * Menu labels paired by index with icons. The first 15 fill the main grid, and their positions
     * are the case numbers in onItemClick, so reordering either array changes which screen a tile
     * opens.
     */
    private String[] titles = {"我的钱包", "扫码付款", "我的卡券", "提货卡充值", "转账", "充值记录", "消费记录", "转账记录",
            "收支明细", "站点上报", "我要推荐", "推荐记录", "意见反馈", "设置", "关于", "京东", "途虎养车", "违章查询", "智慧停车"};

    /**
     * Must match titles in length (19 entries), since gatData and gatOtherData read both arrays at
     * the same index.
     */
    private int[] icons = {R.drawable.my_icon_wallet, R.drawable.my_icon_scan,
            R.drawable.my_icon_vip, R.drawable.my_icon_cardpay,
            R.drawable.my_icon_transfer, R.drawable.my_icon_paylist,
            R.drawable.my_icon_record, R.drawable.my_icon_transferlist,
            R.drawable.shouzhi_icon, R.drawable.my_report,
            R.drawable.my_icon_recommend, R.drawable.my_icon_recommendlist,
            R.drawable.fankui_icon,
            R.drawable.my_icon_set, R.drawable.my_icon_about,
            R.drawable.my_menu_jd, R.drawable.my_menu_lhyc, R.drawable.my_menu_wzcx, R.drawable.my_menu_zhtc
    };
    /**
     * Backing list of the main grid. gatData clears and refills it, and each map holds the "icon"
     * and "title" keys given to GridMenuAdapter.
     */
    private ArrayList<Map<String, Object>> dataList;
    private GridMenuAdapter adapter;

    // 应用列表
    private GridView gvFind;
    /**
     * Apps parsed by perseGetAppResponse. A tap on the gv_find grid uses the tapped position as an
     * index into this list.
     */
    private List<BeanApp> appFind = new ArrayList<BeanApp>();
    private int gvColumnWidth;
    /**
     * Request code for the settings screen. Case 100 in onActivityResult has this value and resets
     * the avatar on RESULT_OK.
     */
    private int REQUEST_CODE_SIGNOUT = 100;

    /**
     * Inflates into the view field before init runs, because init and initMenu look up every
     * widget through that field.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_va2, container, false);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!"".equals(MyPrefrence.getId())) {
            // Reloads only when signed in and the profile screen was opened. The flag is reset
            // first, so a later start without another visit does not reload again.
            if (iconRefreshFlag == 110) {
                iconRefreshFlag = 0;
                getuserinfo();
            }
        }
    }

    /**
     * Fragment隐藏/显示时回调
     *
     * @param hidden 隐藏标识
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!"".equals(MyPrefrence.getId())) {//已经登录
                // onResume fills tvAccount with a prompt only when signed out. For a signed-in
                // user the text stays empty until a profile load succeeds, and each time the
                // fragment is shown the load is tried again.
                if (TextUtils.isEmpty(tvAccount.getText().toString().trim())) {//用户信息为空
                    getuserinfo();
                }
            }
        }
    }

    /**
     * Shows the progress dialog and loads the profile through AppModel.getBasicInfo. The dialog is
     * closed in onComplete or onError, and onNext fills the header fields in between.
     */
    private void getuserinfo() {
        MyProgressDialog.showDialog(mActivity);
        AppModel.getInstance().getBasicInfo(new Subscriber<ResponseBody>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Requests an unbounded count, so the publisher can deliver every item without
                // further request calls.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(ResponseBody jsonObject) {
                String result;
                try {
                    // Reading the body can throw IOException. The exception is only printed, the
                    // header stays unchanged, and onComplete still closes the dialog.
                    result = jsonObject.string();
                    BasicInfoEntity basicInfoEntity = new Gson().fromJson(result, BasicInfoEntity.class);
                    Log.e("MyFragment--BASICINFO", basicInfoEntity.toString());
                    // Status 0 is success; any other value shows the server's message as a toast.
                    // A null or empty name is shown as empty text.
                    if (basicInfoEntity.getStatus() == 0) {
                        loginname.setText(TextUtils.isEmpty(basicInfoEntity.getData().getName()) ? "" : basicInfoEntity.getData().getName());
                        tvAccount.setText(basicInfoEntity.getData().getUsername());
                        // Also stores the username as the phone number, and the user id, in
                        // MyPrefrence.
                        MyPrefrence.setPhonenum(basicInfoEntity.getData().getUsername());
                        MyPrefrence.setUserId(basicInfoEntity.getData().getUserId());

                        // Only a non-empty thumbnail path is loaded, appended to the static-files
                        // base address. Both Glide caches are skipped, so the image is fetched
                        // from the network each time. The default figure shows while loading and
                        // on failure.
                        if (!TextUtils.isEmpty(basicInfoEntity.getData().getThumbnail())) {
                            String headImageUrl = basicInfoEntity.getData().getThumbnail();
                            Glide.with(mActivity).load("https://app.example/statics/" + headImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.my_figure_03).
                                    placeholder(R.drawable.my_figure_03).into(touxiang);
                        }

                        // When the response has no invitation code, invitationCode keeps its
                        // previous value. Menu position 11 passes it to the referral-record page.
                        if (basicInfoEntity.getInvitationCode() != null) {
                            invitationCode = "" + basicInfoEntity.getInvitationCode().getCode();
                        }
                    } else {
                        ToastUtils.showShort(mActivity, basicInfoEntity.getMessage());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                // A network failure only shows a toast and closes the dialog; the header fields
                // keep what they showed before.
                ToastUtils.showShort(mActivity, "网络异常，请稍后重试");
                MyProgressDialog.closeDialog();
            }

            @Override
            public void onComplete() {
                MyProgressDialog.closeDialog();
            }
        });
    }


    /**
     * Must run after the layout is inflated. Builds the Handler, binds the header widgets, fills
     * the menu, and routes header and scan clicks to onClick.
     */
    private void init() {
        // The no-argument Handler binds to the looper of the thread that calls init. That is the
        // main thread here, since onCreateView runs on it, so handleMessage can update views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // msg.obj is turned into text and parsed as JSON. Here status is a boolean; on
                    // true, data.stationCode is kept for the URL built below. A JSON error is only
                    // printed.
                    case 222://站点查询结果回调
                        MyProgressDialog.closeDialog();
                        try {
                            Log.d("ContentValues", "handleMessage: " + msg.obj.toString());
                            JSONObject jsonObjectDes = new JSONObject(msg.obj.toString());
                            if (jsonObjectDes.optBoolean("status")) {
                                MyProgressDialog.closeDialog();
                                stationCode = jsonObjectDes.optJSONObject("data").optString("stationCode");
                                // Asks for the order-confirmation H5 path. The callback appends
                                // stationId and the stored user id as query parameters, so a path
                                // of /pay.html with station S1 and user 42 gives the H5 base
                                // followed by /pay.html?stationId=S1&userId=42.
                                AppModel.getInstance().queryH5Address(Constants.H5_TYPE.ORDER_CONFIRM, new BaseApi.CallBackV2<String>(mActivity) {
                                    @Override
                                    public void onNextStep(String result) {
                                        Intent intent = new Intent();
                                        intent.setClass(mActivity, WebViewActivity.class);
                                        intent.putExtra("app_name", "");
                                        intent.putExtra("app_url", "http://h5.app.example" + result + "?stationId=" + stationCode + "&userId=" + MyPrefrence.getId());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onErrorStep(Throwable e) {

                                    }

                                    @Override
                                    public void onCompleteStep() {

                                    }
                                });
                            } else {
                                Toast.makeText(mActivity, jsonObjectDes.optString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Shows the head bitmap when one is set; a null bitmap leaves the current
                    // avatar.
                    case 0:
                        if (head != null) {
                            touxiang.setImageBitmap(head);
                            Log.d("MyFragment", "" + msg);
                        }
                        break;
                    // Same profile handling as getuserinfo but from raw JSON text, where status is
                    // compared as the string "0". The avatar loads whenever the thumbnail key is
                    // present.
                    case 200:
                        MyProgressDialog.closeDialog();
                        try {
                            Log.d("ContentValues", "obj: " + msg.obj.toString());
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONObject userInfo = jsonObject.optJSONObject("data");
                                String name = userInfo.optString("name");
                                loginname.setText(TextUtils.isEmpty(name) ? "" : name);
                                tvAccount.setText(userInfo.optString("username"));
                                MyPrefrence
                                        .setPhonenum(userInfo.optString("username"));
                                MyPrefrence.setUserId(userInfo.optString("userId"));
                                if (userInfo.has("thumbnail")) {
                                    String headImageUrl = userInfo.optString("thumbnail");
                                    Glide.with(mActivity).load("https://app.example/statics/" + headImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.my_figure_03).
                                            placeholder(R.drawable.my_figure_03).into(touxiang);
                                }
                                // Reads invitationCode from the top-level object, not from data.
                                JSONObject jsonObject1 = jsonObject.optJSONObject("invitationCode");
                                if (jsonObject1 != null) {
                                    invitationCode = jsonObject1.optString("code");
                                }
                            } else {
                                Toast.makeText(mActivity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        };
        // These lookups must come before initMenu and the listener calls. onResume and the network
        // callbacks use these fields.
        login = view.findViewById(R.id.login_ibt);
        loginname = view.findViewById(R.id.login_name);
        tvAccount = view.findViewById(R.id.tvAccount);
        llMyInfo = view.findViewById(R.id.llMyInfo);
        touxiang = view.findViewById(R.id.my_imgview);
        initMenu();
        login.setOnClickListener(this);
        view.findViewById(R.id.my_scan).setOnClickListener(this);
        llMyInfo.setOnClickListener(this);
        touxiang.setOnClickListener(this);
    }

    /**
     * Builds the main grid from gatData and sends its taps to onItemClick, which tells it apart
     * from gv_find by view id.
     */
    private void initMenu() {
        menuGv = (GridVIewInScrollView) view.findViewById(R.id.my_menuGv);
        dataList = new ArrayList<Map<String, Object>>();
        adapter = new GridMenuAdapter(mActivity, gatData());
        menuGv.setAdapter(adapter);
        menuGv.setOnItemClickListener(this);
    }

    /**
     * Clears and refills dataList with indices 0 to 14 of titles and icons, giving 15 tiles that
     * match cases 0 to 14 in onItemClick. Returns dataList itself rather than a new list.
     */
    private List<Map<String, Object>> gatData() {
        dataList.clear();
        for (int i = 0; i < 15; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("icon", icons[i]);
            map.put("title", titles[i]);
            dataList.add(map);
        }
        return dataList;
    }

    /**
     * Builds a new list from index 14 through the last entry, which is five maps for the 19-entry
     * titles array.
     */
    private List<Map<String, Object>> gatOtherData() {
        ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
        for (int i = 14; i < titles.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("icon", icons[i]);
            map.put("title", titles[i]);
            arrayList.add(map);
        }
        return arrayList;
    }

    /**
     * Switches the header between the login button and the user name on every resume. When signed
     * out, it also sets the name and account texts to prompts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!"".equals(MyPrefrence.getId())) {
            login.setVisibility(View.GONE);
            loginname.setVisibility(View.VISIBLE);
        } else {
            loginname.setText("您还未登录～");
            login.setVisibility(View.VISIBLE);
            tvAccount.setText("点击登录");
        }

    }

    @Override
    public void onClick(View v) {
        // The header login button finishes the host before opening login. The scan and profile
        // entries check the stored id first.
        switch (v.getId()) {
            // 跳转到登录界面
            case R.id.login_ibt:
                mActivity.finish();
                startActivity(new Intent(mActivity, LoginActivity.class));
                break;
            case R.id.my_scan:
                if (!"".equals(MyPrefrence.getId())) {
                    saoMa();
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    mActivity.finish();
                }
                break;
            case R.id.llMyInfo:
                if (!"".equals(MyPrefrence.getId())) {
                    // Marks that profile info may change, so onStart reloads it when this fragment
                    // starts again.
                    iconRefreshFlag = 110;
                    startActivity(new Intent(mActivity, UserinfoActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    mActivity.finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code: scanner results, 110 for a profile reload, and 100 for the
        // settings screen, whose RESULT_OK sets the avatar back to the default image.
        switch (requestCode) {
            case REQUEST_QRCODE:
                if (resultCode == Activity.RESULT_OK) {
                    // A camera scan returns its text under SCAN_RESULT, and a picked photo under
                    // LOCAL_PHOTO_RESULT; both go to get_station_item.
                    get_station_item(data.getStringExtra("SCAN_RESULT"));
                } else if (resultCode == CaptureActivity.RESULT_LOCAL_PHOTO) {
                    get_station_item(data.getStringExtra("LOCAL_PHOTO_RESULT"));
                }
                break;
            case 110:
                if (resultCode == Activity.RESULT_OK) {
                    getuserinfo();
                }
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    touxiang.setImageResource(R.drawable.my_figure_03);
                }
                break;
        }
    }

    /**
     * On API 23 and up, the camera permission is checked at run time. Without it, the permission
     * request and a toast are shown and no scan starts, so the user must tap again after granting.
     * Below 23 the scanner opens directly. The scan is started through the host activity with
     * REQUEST_QRCODE.
     */
    private void saoMa() {
        //Android6.0起的版本动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 申请CAMERA权限
                ActivityCompat.requestPermissions(mActivity, new String[]{
                                Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
                Toast.makeText(mActivity, "没有权限", Toast.LENGTH_SHORT).show();
            } else {
                mActivity.startActivityForResult(new Intent(mActivity, CaptureActivity.class), REQUEST_QRCODE);
            }
        } else {
            mActivity.startActivityForResult(new Intent(mActivity, CaptureActivity.class), REQUEST_QRCODE);
        }
    }

    /**
     * Sorts scanned text into three cases. With the constants as written, the first test reduces
     * to containing "stationcs", which shows a not-found toast. Otherwise, text containing
     * "station." goes to Business.start as a station lookup, whose answer arrives as handler
     * message 222. Anything else opens as a page in WebViewActivity. For example, "x/stationcs/1"
     * gives the toast and "a.station.b/9" a lookup.
     */
    private void get_station_item(String string) {
        Log.d("ContentValues", "get_station_item: " + string);
        // 按当前环境区分站点二维码：其他环境的站点码提示未找到，本环境的站点码查询站点，其余内容直接打开
        if ("https://app.example".equals("https://app.example") && string.contains("stationcs")
                || "http://test.app.example".equals("https://app.example") && string.contains("station.")) {
            Toast.makeText(mActivity, "未查找到此站点", Toast.LENGTH_SHORT)
                    .show();
        } else if ("http://test.app.example".equals("https://app.example") && string.contains("stationcs")
                || "https://app.example".equals("https://app.example") && string.contains("station.")) {
            // The dialog is closed when message 222 is handled.
            MyProgressDialog.showDialog(mActivity);
            HashMap<String, String> map = new HashMap<>();
            Business.start(mActivity, string, map, handler, 222);
        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("app_name", "扫描结果");
            intent.putExtra("app_url", string);
            startActivity(intent);
        }

    }

    /**
     * Binds gv_find to a GridMenuAdapter over gatOtherData and shares onItemClick with the main
     * grid. It replaces the adapter field, which afterwards refers to this grid's adapter.
     */
    private void initGridView() {
        // 获取GridView控件
        gvFind = (GridView) view.findViewById(R.id.gv_find);
        adapter = new GridMenuAdapter(mActivity, gatOtherData());
        // 绑定数据适配器
        gvFind.setAdapter(adapter);
        // 添加GridView项的点击事件监听 跳转到WebviewActivity
        gvFind.setOnItemClickListener(this);

    }

    /*解析数据*/
    public void perseGetAppResponse(JSONObject result) {
        // Appends one BeanApp per element of the "result" array, copying eight string fields; a
        // missing key becomes an empty string through optString. Entries build up across calls
        // because appFind is never cleared here. A null argument or a missing array throws inside
        // the try and is only printed.
        try {
            JSONArray jsonArray = result.optJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject app = jsonArray.optJSONObject(i);
                BeanApp beanApp = new BeanApp();

                beanApp.setAppId(app.optString("appId"));
                beanApp.setAppOrder(app.optString("appOrder"));
                beanApp.setAppIcon(app.optString("appIcon"));
                beanApp.setAppIconUrl(app.optString("appIconUrl"));
                beanApp.setAppIconLocUrl(app.optString("appIconLocUrl"));
                beanApp.setAppName(app.optString("appName"));
                beanApp.setAppUrl(app.optString("appUrl"));
                beanApp.setAppFlag(app.optString("appFlag"));

                appFind.add(beanApp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes bundled images and turns each into a string through BitmapUtils. It embeds them in a
     * fixed JSON response listing four apps and passes that to perseGetAppResponse, so appFind
     * gets entries in the order listed.
     */
    private void loadData() {
        //BitmapFactory将资源图片解码为bitmap类型数据
        Bitmap bitmapsjb = BitmapFactory.decodeResource(getResources(), R.drawable.app_sjb);
        Bitmap bitmapjd = BitmapFactory.decodeResource(getResources(), R.drawable.app_jd);
        Bitmap bitmaptuhu = BitmapFactory.decodeResource(getResources(), R.drawable.app_tuhu);
        Bitmap bitmapwzcx = BitmapFactory.decodeResource(getResources(), R.drawable.app_illegal_inquiry);
        Bitmap bitmapztct = BitmapFactory.decodeResource(getResources(), R.drawable.app_park_intelligent);
        BitmapUtils.BitmapPNGToString(bitmapsjb);
        //应用数据模拟
        String jd = "{\"message\":\"请求成功\",\"status\":\"00\",\"result\":[{\"appId\":\"01\",\"appOrder\":\"1\",\"appIcon\":\""
                + BitmapUtils.BitmapPNGToString(bitmapjd) + "\",\"appIconUrl\":\"\",\"appIconLocUrl\":\"\",\"appName\":\"京东\",\"appUrl\":\"https://m.jd.com\",\"appFlag\":\"sale\"},"
                + "{\"appId\":\"03\",\"appOrder\":\"3\",\"appIcon\":\"" + BitmapUtils.BitmapPNGToString(bitmaptuhu)
                + "\",\"appIconUrl\":\"\",\"appIconLocUrl\":\"\",\"appName\":\"途虎养车\",\"appUrl\":\"https://wx.tuhu.cn/\",\"appFlag\":\"new\"},"
                + "{\"appId\":\"04\",\"appOrder\":\"4\",\"appIcon\":\"" + BitmapUtils.BitmapPNGToString(bitmapwzcx)
                + "\",\"appIconUrl\":\"\",\"appIconLocUrl\":\"\",\"appName\":\"违章查询\",\"appUrl\":\"https://banli.cx580.com/QuickQuery/Default.aspx\",\"appFlag\":\"\"},"
                + "{\"appId\":\"05\",\"appOrder\":\"5\",\"appIcon\":\"" + BitmapUtils.BitmapPNGToString(bitmapztct)
                + "\",\"appIconUrl\":\"\",\"appIconLocUrl\":\"\",\"appName\":\"智慧停车\",\"appUrl\":\"http://dsf.etcp.cn/autoGo/login\",\"appFlag\":\"\"}"
                + "]}";
        // If parsing fails, null is passed on and the catch in perseGetAppResponse handles it.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        perseGetAppResponse(jsonObject);
    }

    /**
     * A tap on the main grid maps its position to the titles index. Most entries need a stored id;
     * otherwise the login screen opens and the host activity finishes. Positions 7, 8, 9 and 14
     * open without that check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        if (parent.getId() == R.id.my_menuGv) {
            switch (position) {
                case 0:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent = new Intent(mActivity, YuemoreActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 1:
                    if (!"".equals(MyPrefrence.getId())) {
                        saoMa();
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 2:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent = new Intent(mActivity, MycardActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 3:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent = new Intent(mActivity, RechargeActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 4:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent = new Intent(mActivity, TransferAccountsActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 5:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent = new Intent(mActivity, BalancerechogActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 6:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent = new Intent(mActivity, MycostlogActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 7:
                    Intent intent1 = new Intent(mActivity, TransferRecordActivity.class);
                    startActivity(intent1);
                    break;
                case 8:
                    Intent incomedetail = new Intent(mActivity, IncomedetailsActivity.class);
                    startActivity(incomedetail);
                    break;
                case 9:
                    Intent intent2 = new Intent(mActivity, UploadStationActivity.class);
                    startActivity(intent2);
                    break;
                // Positions 10 to 12 open H5 pages in WebViewActivity with the stored user id as
                // the userId query parameter. Position 11 also passes invitationCode, which is
                // null until a profile load has set it.
                case 10:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent3 = new Intent();
                        intent3.setClass(mActivity, WebViewActivity.class);
                        intent3.putExtra("app_name", "我要推荐");
                        intent3.putExtra("app_url", "http://h5.app.example/invites.html" + "?userId=" + MyPrefrence.getId());
                        startActivity(intent3);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 11:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent4 = new Intent();
                        intent4.setClass(mActivity, WebViewActivity.class);
                        intent4.putExtra("app_name", "推荐记录");
                        intent4.putExtra("invitationCode", invitationCode);
                        intent4.putExtra("app_url", "http://h5.app.example/driver.html" + "?userId=" + MyPrefrence.getId());
                        startActivity(intent4);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 12:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intentFeedback = new Intent();
                        intentFeedback.setClass(mActivity, WebViewActivity.class);
                        intentFeedback.putExtra("app_name", "");
                        intentFeedback.putExtra("app_url", "http://h5.app.example/drivers/my/feedback.html" + "?userId=" + MyPrefrence.getId());
                        startActivity(intentFeedback);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 13:
                    if (!"".equals(MyPrefrence.getId())) {
                        Intent intent6 = new Intent(mActivity,
                                SettingsActivity.class);
                        // Started for a result from the fragment itself, so onActivityResult
                        // receives REQUEST_CODE_SIGNOUT under case 100.
                        startActivityForResult(intent6, REQUEST_CODE_SIGNOUT);
                    } else {
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                    break;
                case 14:
                    Intent intent7 = new Intent(mActivity,
                            AboutUSActivity.class);
                    startActivity(intent7);
                    break;
                default:
                    break;
            }
        } else if (parent.getId() == R.id.gv_find) {
            // Uses position directly as an index into appFind; a position at or past its size
            // throws IndexOutOfBoundsException.
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("app_name", appFind.get(position).getAppName());
            intent.putExtra("app_url", appFind.get(position).getAppUrl());
            mActivity.startActivity(intent);
        }
    }
}
