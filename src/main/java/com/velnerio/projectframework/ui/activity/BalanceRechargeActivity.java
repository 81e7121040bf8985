/*
 * Runs a recharge screen where the user either types an amount or picks a tier from a grid, then
 * pays through Alipay or WeChat. Every server call goes through Business.start with a reply code,
 * and one Handler switches on the codes it was given: 240 fills the tier grid, 250 shows the offer
 * text, 200 shows the reward for a typed amount, 210 and 211 start an Alipay or WeChat payment,
 * and 220 then 230 confirm an Alipay result. A typed amount and a picked tier exclude each other:
 * typing clears nothing, but picking clears the text box. rechargeType from the launching Intent
 * goes into the requests.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.CashierInputFilter;
import com.velnerio.projectframework.engin.bean.ItemModel;
import com.velnerio.projectframework.service.GetUserTrackService;
import com.velnerio.projectframework.ui.adpater.DemoAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.TipsWithButtonDialog;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值
 */
public class BalanceRechargeActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Amount box; a nonzero amount typed here wins over pickedMoney when a payment button is
     * pressed.
     */
    EditText BalanceRecharge_et;
    /**
     * Trimmed text of the amount box, written on every edit and read by delayRun when the debounce
     * fires.
     */
    private String money;
    /**
     * Created at the start of init(); the text watcher, payV2, GetRealpayresult and onDestroy all
     * use it, so it must exist before any of them runs.
     */
    private Handler handler;
    /**
     * Static and set in onCreate, so each newly created instance overwrites the value that every
     * instance then sends.
     */
    public static String rechargeType;
    private TextView tv, more, tv_youhui_shuoming, titleTv;
    private ImageView back;
    private FrameLayout bt;
    private DemoAdapter adapter;
    /**
     * Built when the activity is constructed; registerApp is called with the appid from each
     * WeChat order reply just before sendReq.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    /**
     * Order number from the last successful WeChat order reply (code 211); public and static.
     */
    public static String orderNo_wx;
    /**
     * Order number from the last successful Alipay order reply (code 210), sent later by
     * GetRealpayresult to ask the server for the real outcome.
     */
    private String orderNo_zfb;
    private TipsWithButtonDialog tipsWithButtonDialog;
    /**
     * Tier amount last received through onMoneyPicked; an empty string means no tier is picked,
     * and the pay buttons then need a typed amount.
     */
    private String pickedMoney = "";

    /**
     * Debounced rate query: the text watcher cancels and reposts this 800 ms after each edit, so
     * typing "100" sends one request for "100" rather than three for "1", "10" and "100". Its
     * reply arrives as code 200.
     */
    private Runnable delayRun = new Runnable() {
        //延迟要执行的方法
        @Override
        public void run() {
            HashMap<String, String> map = new HashMap<>();
            map.put("payPeas", money);
            map.put("amountType", rechargeType);
            Log.d(TAG, "rechargeType " + rechargeType);
            Log.d(TAG, "run: " + map.toString());
            Business.start(BalanceRechargeActivity.this, "https://recharge.example/api/getRechargeRate.do", map, handler, 200);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a recreated or repeated onCreate does not try to register the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        // Must be read before init(), which switches on it for the title and sends it with the
        // first two requests.
        rechargeType = getIntent().getStringExtra("rechargeType");
        Log.d(TAG, "rechargeType: " + rechargeType);
        setContentView(R.layout.activity_balance_recharge);
        init();
    }

    /**
     * 初始化方法
     *
     */
    private void init() {
        // Created on the main thread without a Looper argument, so every case runs on the UI
        // thread, including code 220 sent from the Alipay worker thread. Each reply case closes
        // the progress dialog shown before its request; 220 instead opens a new one through
        // GetRealpayresult.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200://获取充值倍率
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // A status of "0" marks success in every reply handled here; for the
                            // rate query the data string is appended to the reward label.
                            if ("0".equals(jsonObject.optString("status"))) {
                                tv.setText("充值成功您将获得" + jsonObject.optString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 210:  //支付宝下单
                        MyProgressDialog.closeDialog();
                        try {

                            Log.d(TAG, "handleMessage: " + msg.obj.toString());
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            Log.d(TAG, "handleMessage: " + jsonObject.toString());
                            // On success data.data is the signed order string handed to the Alipay
                            // SDK, and data.orderNo is kept for the status query after payment.
                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String payinfo = data.optString("data");
                                orderNo_zfb = data.optString("orderNo");
                                BalanceRechargeActivity.this.payV2(payinfo);
                            } else {
                                ShowToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 220:   //支付宝结果
                        // msg.obj holds the SDK result map from payV2, but it is not read; the
                        // outcome is instead asked from the server with the saved order number.
                        Toast.makeText(BalanceRechargeActivity.this, "支付结果确认中...", Toast.LENGTH_SHORT).show();
                        GetRealpayresult(1);
                        break;
                    case 230:   //支付宝结果查询
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            Log.d(TAG, "handleMessage: ");
                            // A confirmed payment starts GetUserTrackService with the collectTrack
                            // extra, opens the recharge history and finishes this screen, so Back
                            // does not return to a paid order.
                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONObject obj = jsonObject.optJSONObject("data");
                                Intent intent = new Intent(
                                        BalanceRechargeActivity.this,
                                        GetUserTrackService.class);
                                intent.putExtra("collectTrack", "collectTrack");
                                startService(intent);
                                startActivity(new Intent(
                                        BalanceRechargeActivity.this,
                                        BalancerechogActivity.class));
                                finish();
                            } else {
                                ShowToast("支付失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 211:  //微信下单
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Every request field except packageValue and extData comes from
                                // the server's signed reply; optInt gives 0 for a missing
                                // timestamp, which becomes the string "0".
                                PayReq req = new PayReq();
                                // 微信的AppID
                                req.appId = data.optString("appid");
                                // 商家向财付通申请的商家id
                                req.partnerId = data.optString("partnerid");
                                // 预支付订单
                                req.prepayId = data.optString("prepayid");
                                // 随机字符串，不长于32位。推荐随机数生成算法
                                req.nonceStr = data.optString("noncestr");
                                // 时间戳，请见接口规则-参数规定
                                req.timeStamp = data.optInt("timestamp") + "";
                                // 商家根据财付通文档填写的数据和签名
                                req.packageValue = "Sign=WXPay";
                                // 商家根据微信开放平台文档对数据做的签名
                                req.sign = data.optString("sign");
                                req.extData = "app data"; // optional
                                Log.d(TAG, "req: " + req.toString());
                                orderNo_wx = data.optString("orderNo");
                                Toast.makeText(BalanceRechargeActivity.this,
                                        "正常调起支付", Toast.LENGTH_SHORT).show();
                                // The appid is registered from the same reply just before sending,
                                // so the request is made under the appid the order was signed for.
                                msgApi.registerApp(data.optString("appid"));
                                msgApi.sendReq(req);
                                WXPayEntryActivity.WX_TYPE = "余额支付";
                                Log.i(">>>>>", req.partnerId);
                            } else {
                                ShowToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 240://充值档位
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            Log.d(TAG, "handleMessage: ");
                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONArray data = jsonObject.optJSONArray("data");
                                ArrayList<ItemModel> list = new ArrayList<>();
                                // Each tier entry becomes an ItemModel of type 1001 holding its
                                // money and real strings; replaceAll swaps the whole grid, so an
                                // empty array empties it.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject entity = data.optJSONObject(i);
                                    Map<String,String> map=new HashMap<>();
                                    map.put("money",entity.optString("money"));
                                    map.put("real",entity.optString("real"));
                                    list.add(new ItemModel(1001,map));
                                }
                                adapter.replaceAll(list);
                            } else {
                                ShowToast("查询失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 250:  //充值说明
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            Log.d(TAG, "handleMessage: ");
                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // The offer description arrives as HTML and is rendered through
                                // Html.fromHtml.
                                tv_youhui_shuoming.setText(Html.fromHtml(data.optString("text")));
                            } else {
                                ShowToast("支付失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        titleTv = (TextView) findViewById(R.id.activity_balance_recharge_titleTv);
        more = (TextView) findViewById(R.id.BalanceRecharge_more);
        tv_youhui_shuoming = (TextView) findViewById(R.id.tv_youhui_shuoming);
        tv = (TextView) findViewById(R.id.BalanceRecharge_tv);
        back = (ImageView) findViewById(R.id.BalanceRecharge_back);
        findViewById(R.id.activity_balance_recharge_weixin).setOnClickListener(this);//微信支付
        findViewById(R.id.activity_balance_recharge_zhifubao).setOnClickListener(this);  //支付宝支付
        more.setOnClickListener(this);
        back.setOnClickListener(this);
        BalanceRecharge_et = (EditText) findViewById(R.id.BalanceRecharge_et);
        // CashierInputFilter limits what can be typed into the amount box.
        InputFilter[] filters = {new CashierInputFilter()};
        BalanceRecharge_et.setFilters(filters);//设置编辑框金额格式
        more.setOnClickListener(this);
        back.setOnClickListener(this);
        // Picks the screen title from rechargeType; any value other than "1", "2" or "3" keeps the
        // title from the layout.
        switch (rechargeType) {
            case "1":
                titleTv.setText("气豆充值");
                break;
            case "2":
                titleTv.setText("油豆充值");
                break;
            case "3":
                titleTv.setText("途悠豆充值");
                break;
        }
        BalanceRecharge_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // delayRun is set at construction and never reassigned, so this branch runs on
                // every edit: the pending query is dropped and the old reward text cleared before
                // a new one can be scheduled.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                    tv.setText("");
                }
                money = editable.toString().trim() + "";
                // An empty box schedules nothing, so clearing the text leaves the reward label
                // blank.
                if (!"".equals(money)) {
                    handler.postDelayed(delayRun, 800);
                    //延迟800ms，如果不再输入字符，则执行该线程的run方法
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new DemoAdapter());
        // One progress dialog covers both requests below, and whichever reply arrives first closes
        // it.
        MyProgressDialog.showDialog(BalanceRechargeActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("rechargeType", rechargeType);
        // The two requests share one params map holding only rechargeType; their replies come back
        // as 240 (tiers) and 250 (offer text).
        Business.start(BalanceRechargeActivity.this, "https://recharge.example/api/getRechargeMoneyList.do", params, handler, 240);
        Business.start(BalanceRechargeActivity.this, "https://recharge.example/api/getRechargePrivilegeList.do", params, handler, 250);
    }

    @Override
    public void onClick(View view) {
        // The two pay buttons differ only in the type passed to getOrderInfo: 2 for WeChat, 1 for
        // Alipay.
        switch (view.getId()) {
            case R.id.BalanceRecharge_more:  //充值记录
                startActivity(new Intent(BalanceRechargeActivity.this, BalancerechogActivity.class));
                break;
            case R.id.BalanceRecharge_back:  //返回
                finish();
                break;
            case R.id.activity_balance_recharge_weixin: //微信支付
                String etMoney = BalanceRecharge_et.getText().toString();
                // Empty input or an amount that parses to zero, such as "0.00" or ".", falls back to
                // the picked tier. If neither is set, the user is prompted and nothing is sent.
                if (TextUtils.isEmpty(etMoney) || Double.parseDouble("0" + etMoney) == 0) {
                    if (TextUtils.isEmpty(pickedMoney)) {
                        ShowToast("请选择或输入充值数额");
                        return;
                    } else {
                        getOrderInfo(2, pickedMoney);
                    }
                } else {
                    getOrderInfo(2, etMoney);
                }
                break;
            case R.id.activity_balance_recharge_zhifubao: //支付宝支付
                String etMoney1 = BalanceRecharge_et.getText().toString();
                // Same choice as the WeChat branch: the "0" prefix lets "." parse as "0." and ".5"
                // as "0.5"; typing "12.5" gives 12.5, which is nonzero, so "12.5" is sent rather
                // than the picked tier.
                if (TextUtils.isEmpty(etMoney1) || Double.parseDouble("0" + etMoney1) == 0) {
                    if (TextUtils.isEmpty(pickedMoney)) {
                        ShowToast("请选择或输入充值数额");
                        return;
                    } else {
                        getOrderInfo(1, pickedMoney);
                    }
                } else {
                    getOrderInfo(1, etMoney1);
                }
                break;
        }
    }

    /**
     * Type 1 places an Alipay order with reply code 210; any other type places a WeChat order with
     * reply code 211. The amount is sent as given, a string, without reformatting.
     */
    private void getOrderInfo(int type, String money) {
        if (type == 1) { //支付宝
            MyProgressDialog.showDialog(BalanceRechargeActivity.this);
            HashMap<String, String> param = new HashMap<>();
            param.put("payTitle", "支付宝充值");
            // Alipay requests carry the amount three times: as payPeas, as money and inside the
            // payContent text.
            param.put("payPeas", money);
            param.put("money", money);
            param.put("payContent", "支付宝充值" + money + "元");
            param.put("rechargeType", rechargeType);
            Business.start(BalanceRechargeActivity.this, "https://recharge.example/api/rechargeByAlipay.do", param, handler, 210);
        } else {
            MyProgressDialog.showDialog(BalanceRechargeActivity.this);
            HashMap<String, String> param = new HashMap<>();
            param.put("payTitle", "App微信充值");
            param.put("money", money);
            param.put("rechargeType", rechargeType);
            Log.d(TAG, "getOrderInfo: " + param.toString());
            Business.start(BalanceRechargeActivity.this, "https://recharge.example/api/rechargeByWxPay.do", param, handler, 211);
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread; its result map
     * comes back to the UI thread as code 220 through the handler.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BalanceRechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 220;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * For type 1 asks the server for the status of orderNo_zfb, with the reply arriving as code
     * 230.
     */
    private void GetRealpayresult(int type) {
        MyProgressDialog.showDialog(BalanceRechargeActivity.this);
        HashMap<String, String> param = new HashMap<>();
        if (type == 1) {
            param.put("orderNo", orderNo_zfb);
            Business.start(BalanceRechargeActivity.this, "https://recharge.example/api/aliPayQuery.do", param, handler, 230);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and drops every queued message and callback, including a
        // pending delayRun, so none reaches this destroyed activity.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The dialog is created on first use and reused afterwards; its title and message are set
     * after show().
     */
    private void showTipsDialog() {
        if (tipsWithButtonDialog == null) {
            tipsWithButtonDialog = new TipsWithButtonDialog(BalanceRechargeActivity.this);
        }
        tipsWithButtonDialog.show();
        tipsWithButtonDialog.setTitle("温馨提示");
        tipsWithButtonDialog.setMessageTv("1、油豆仅支持油站消费\n2、途悠豆支持全站消费");
    }

    /**
     * Called on the main thread for each String posted to the default EventBus; the string is
     * taken as the picked tier amount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoneyPicked(String message) {
        pickedMoney = message;
        showTipsDialog();
        Log.d(TAG, "onMoneyPicked: " + pickedMoney);
        // A non-empty pick clears the amount box so the tier is what the pay buttons send; the
        // resulting empty edit schedules no rate query.
        if (!pickedMoney.equals("")) {
            BalanceRecharge_et.setText("");
            if (delayRun != null) {
                //移除上次发出的延迟线程
                handler.removeCallbacks(delayRun);
                tv.setText("");
            }
        }
    }
}
