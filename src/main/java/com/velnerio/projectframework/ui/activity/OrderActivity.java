/*
 * Takes an order prepared on an earlier screen through Intent extras, shows its summary, and pays
 * for it through the Alipay or WeChat SDK. A tap on a payment icon posts the extras to a server
 * endpoint, and the JSON reply reaches the Handler built in init under a what code. The matching
 * case either hands the signed order to a payment SDK or shows the server's message. After an
 * Alipay payment, the Handler asks the server to confirm it, then fetches a success page path and
 * opens it in WebViewActivity before finishing. Order numbers and copies of the order extras sit
 * in public static fields, so other classes can read them.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.utils.Constants;
import com.velnerio.projectframework.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back;
    private ImageView alipay;
    private ImageView wechat;
    private TextView money,stationNameTv,fuelTypeTv,carNoTv,unitTv,realPayTv,accountPayTv,accountPayTitleTv;
    private Handler handler;
    /**
     * Set from the Alipay order reply in case 210, then read when confirming that payment and when
     * building the success page URL. Because it is static, it holds the last order of any
     * instance.
     */
    public static String orderNo;
    /**
     * Order number taken from the WeChat order reply in case 211. It is public and static, so
     * other classes can read it without a reference to this activity.
     */
    public static String orderNo_wx_dd;

    // 微信付款相关
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

    /**
     * Copies of the order extras, filled at the end of init. They are public static, so they stay
     * readable after this activity is gone, and each new OrderActivity overwrites them.
     */
    public static String wx_money,wx_companyId,wx_shifu,wx_chepai,wx_fuel_type,wx_discountType,order_rechargeType,wx_stationType;
    public static String wx_gun_num;
    /**
     * Amount type extra. Values "2" and "3" choose the account-payment title in init, and the
     * value is also placed in the Alipay success page URL.
     */
    public static String amountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        init();
    }

    private void init() {
        // Created on the UI thread during onCreate, so handleMessage runs there even when payV2's
        // worker thread sends to it. Every case except 200 closes the progress dialog that was
        // opened before its request.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Sent by payV2 once the Alipay SDK returns. The SDK's result map in msg.obj
                    // is not inspected here; the server is asked for the payment state instead.
                    case 200:
                        Toast.makeText(OrderActivity.this, "支付结果确认中...", Toast.LENGTH_SHORT).show();
                        // The query runs 500 ms later on the UI thread, and its reply is handled
                        // by case 220.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GetRealpayresult();
                            }
                        },500);
                        break;
                    // Reply to payByAliPay. With status "0", data.data is the signed order string
                    // handed to payV2, and data.orderNo is kept for the later confirmation. Any
                    // other status shows the reply's data field as a toast. Malformed JSON is only
                    // logged after the dialog closes.
                    case 210:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject object=new JSONObject(msg.obj.toString());
                            if("0".equals(object.optString("status"))){
                                JSONObject Djson=object.optJSONObject("data");
                                String support_url_Aly=Djson.optString("data");
                                orderNo=Djson.optString("orderNo");
                                payV2(support_url_Aly);
                            }else{
                                ShowToast(object.optString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    // Reply to payByWxPay. With status "0", the fields of the data object fill a
                    // WeChat PayReq. For any other status, nothing further happens after the
                    // dialog closes.
                    case 211:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject object=new JSONObject(msg.obj.toString());
                            if("0".equals(object.optString("status"))){
                                JSONObject data=object.optJSONObject("data");

                                PayReq request = new PayReq();
                                request.appId = data.optString("appid");
                                request.partnerId = data.optString("partnerid");
                                request.prepayId = data.optString("prepayid");
                                request.nonceStr = data.optString("noncestr");
                                // optInt yields 0 when timestamp is missing or not numeric, so the
                                // request then carries "0". For example, 12345 becomes "12345".
                                request.timeStamp = data.optInt("timestamp")+"";
                                // A fixed literal, not a field from the reply.
                                request.packageValue = "Sign=WXPay";
                                request.sign = data.optString("sign");
                                request.extData = "app data"; // optional
                                Log.d(TAG, "req: " + request.toString());
                                orderNo_wx_dd = data.optString("orderNo");
                                Toast.makeText(OrderActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                msgApi.registerApp(data.optString("appid"));
                                // The app is registered with the appid from the reply before the
                                // request is sent.
                                msgApi.sendReq(request);
                                // Labels the pending WeChat payment as an order payment, in a
                                // static field of WXPayEntryActivity.
                                WXPayEntryActivity.WX_TYPE = "订单支付";
                                Log.i(">>>>>", request.partnerId);

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        break;
                    // Reply to aliPayQuery. Status "0" means the payment is confirmed, so the
                    // success page path is fetched and opened. Any other status shows a failure
                    // toast and the activity stays open.
                    case 220:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject object=new JSONObject(msg.obj.toString());
                            if("0".equals(object.optString("status"))){
                                // queryH5Address supplies a path for the ORDER_SUCCESS page type.
                                // onNextStep opens that page, and onCompleteStep finishes this
                                // activity.
                                AppModel.getInstance().queryH5Address(Constants.H5_TYPE.ORDER_SUCCESS, new BaseApi.CallBackV2<String>(OrderActivity.this) {
                                    @Override
                                    public void onErrorStep(Throwable throwable) {

                                    }
                                    // Example: with data "/pay/ok", amountType "2", shifu "88.00",
                                    // orderNo "A1" and user id "7", the URL ends in
                                    // /pay/ok?amountType=2&payPeas=88.00&orderNo=A1&userId=7.
                                    @Override
                                    public void onNextStep(String data) {
                                        // Built as base host + returned path + query, with the
                                        // Alipay order number that was just confirmed.
                                        String url = "https://h5.fuelpay.example" + data + "?amountType=" + amountType + "&payPeas=" + getIntent().getStringExtra("shifu") + "&orderNo=" + orderNo + "&userId=" + MyPrefrence.getId();
                                        Intent intent = new Intent();
                                        intent.setClass(OrderActivity.this, WebViewActivity.class);
                                        intent.putExtra("app_name", "");
                                        intent.putExtra("app_url", url);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCompleteStep() {
                                        finish();
                                    }

                                });
                            }
                            else {
                                ShowToast("支付失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Reply to the account-balance payments from yuepay and yuepayother. On status
                    // "0" the same success page opens. Its URL carries only payPeas, an orderNo
                    // made of two quote characters, and the user id; it has no amountType. Other
                    // statuses only close the dialog.
                    case 240:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject object=new JSONObject(msg.obj.toString());
                            if("0".equals(object.optString("status"))){
                                AppModel.getInstance().queryH5Address(Constants.H5_TYPE.ORDER_SUCCESS, new BaseApi.CallBackV2<String>(OrderActivity.this) {
                                    @Override
                                    public void onErrorStep(Throwable throwable) {

                                    }
                                    @Override
                                    public void onNextStep(String data) {
                                        String url = "https://h5.fuelpay.example" + data + "?payPeas=" + getIntent().getStringExtra("shifu") + "&orderNo=\"\"" + "&userId=" + MyPrefrence.getId();
                                        Intent intent = new Intent();
                                        intent.setClass(OrderActivity.this, WebViewActivity.class);
                                        intent.putExtra("app_name", "");
                                        intent.putExtra("app_url", url);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCompleteStep() {
                                        finish();
                                    }

                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            /**
             * 获取支付结果
             */
            private void GetRealpayresult() {
                // Opens the dialog that case 220 closes. The query sends the static orderNo saved
                // by case 210.
                MyProgressDialog.showDialog(OrderActivity.this);
                HashMap<String,String>map=new HashMap<>();
                map.put("orderNo",orderNo);
                Business.start(OrderActivity.this, "https://api.fuelpay.example/api/aliPayQuery.do",map, handler,220);
            }
        };
        // These lookups depend on setContentView having run first in onCreate; otherwise
        // findViewById returns null.
        back= (ImageView) findViewById(R.id.order_back);
        alipay= (ImageView) findViewById(R.id.order_zhifubao_iv);
        wechat= (ImageView) findViewById(R.id.order_weixin_iv);
        money= (TextView) findViewById(R.id.activity_order_needPayTv);
        stationNameTv= (TextView) findViewById(R.id.activity_order_stationNameTv);
        fuelTypeTv= (TextView) findViewById(R.id.activity_order_fuelTypeTv);
        carNoTv= (TextView) findViewById(R.id.activity_order_carNoTv);
        unitTv= (TextView) findViewById(R.id.activity_order_unitTv);
        realPayTv= (TextView) findViewById(R.id.activity_order_realPayTv);
        accountPayTv= (TextView) findViewById(R.id.activity_order_accountPayTv);
        accountPayTitleTv= (TextView) findViewById(R.id.activity_order_accountPayTitleTv);

        // Every displayed value comes straight from the Intent extras. A missing extra gives null,
        // and the TextView then shows an empty field.
        money.setText(getIntent().getStringExtra("difference"));
        stationNameTv.setText(getIntent().getStringExtra("stationName"));
        fuelTypeTv.setText(getIntent().getStringExtra("fuelDetail"));
        carNoTv.setText(getIntent().getStringExtra("chepai"));
        unitTv.setText(getIntent().getStringExtra("unit"));
        realPayTv.setText(getIntent().getStringExtra("shifu"));
        accountPayTv.setText(getIntent().getStringExtra("balance"));

        // Only amount types "2" and "3" relabel the account-payment row; any other value keeps the
        // title from the layout.
        if ("2".equals(getIntent().getStringExtra("amountType"))) {
            accountPayTitleTv.setText("油豆支付");
        } else if ("3".equals(getIntent().getStringExtra("amountType"))) {
            accountPayTitleTv.setText("途悠豆支付");
        }

        back.setOnClickListener(this);
        alipay.setOnClickListener(this);
        wechat.setOnClickListener(this);
        // The request builders below read the extras directly from the Intent, not from these
        // static copies.
        order_rechargeType = getIntent().getStringExtra("recharge_type");
        amountType = getIntent().getStringExtra("amountType");

        wx_companyId = getIntent().getStringExtra("companyId");
        wx_fuel_type = getIntent().getStringExtra("fuel_type");
        wx_money = getIntent().getStringExtra("money");
        wx_shifu = getIntent().getStringExtra("shifu");
        wx_chepai = getIntent().getStringExtra("chepai");
        wx_gun_num = getIntent().getStringExtra("gun_num");
        wx_stationType = getIntent().getStringExtra("stationType");
        wx_discountType = getIntent().getStringExtra("discountType");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_back:
                finish();
                break;
            case R.id.order_zhifubao_iv:
                // Station types "1" and "2" use the Alipay request that carries gun and fuel
                // details. Any other type, including a missing extra, uses getOrderInfoOther,
                // which sends the user id instead.
                if ("1".equals(getIntent().getStringExtra("stationType")) || "2".equals(getIntent().getStringExtra("stationType"))) {
                    getOrderInfo();
                } else {
                    getOrderInfoOther();
                }
                break;
            case R.id.order_weixin_iv:
                // Both station-type branches send the same WeChat request.
                if("1".equals(getIntent().getStringExtra("stationType")) || "2".equals(getIntent().getStringExtra("stationType"))){
                    getOrderInfo_WX();
                }else{
                    getOrderInfo_WX();
                }
                break;
        }
    }

    /**
     * 支付宝支付
     */
    private void getOrderInfo() {
        // payPeas and money both take the shifu extra, while unit takes the money extra. With
        // shifu "88.00" and money "12.5", the server gets payPeas=money=88.00 and unit=12.5. The
        // reply is handled by case 210.
        MyProgressDialog.showDialog(this);
        HashMap<String,String>Parmars=new HashMap<>();
        Parmars.put("companyId",getIntent().getStringExtra("companyId"));
        Parmars.put("payCarNo",getIntent().getStringExtra("chepai"));
        Parmars.put("payPeas",getIntent().getStringExtra("shifu"));
        Parmars.put("money",getIntent().getStringExtra("shifu"));
        Parmars.put("unit",getIntent().getStringExtra("money"));
        Parmars.put("payTitle","Android支付宝支付");
        Parmars.put("gunNo",getIntent().getStringExtra("gun_num"));
        Parmars.put("fuelType",getIntent().getStringExtra("fuel_type"));
        Parmars.put("rechargeType",getIntent().getStringExtra("recharge_type"));
        Log.d(TAG, "getOrderInfo: "+Parmars.toString());
        Business.start(this, "https://api.fuelpay.example/api/payByAliPay.do",Parmars,handler,210);
    }

    /**
     * 支付宝支付（其他站点类型）
     */
    private void getOrderInfoOther() {
        // Differs from getOrderInfo by sending userId and leaving out unit and fuelType. gunNo is
        // added after the log line, so the logged map lacks it. It shares case 210 with
        // getOrderInfo.
        MyProgressDialog.showDialog(this);
        HashMap<String, String> Parmars = new HashMap<>();
        Parmars.put("companyId", getIntent().getStringExtra("companyId"));
        Parmars.put("payCarNo", getIntent().getStringExtra("chepai"));
        Parmars.put("payPeas", getIntent().getStringExtra("shifu"));
        Parmars.put("money", getIntent().getStringExtra("shifu"));
        Parmars.put("userId", MyPrefrence.getId());
        Parmars.put("payTitle", "支付宝支付");
        Parmars.put("rechargeType", getIntent().getStringExtra("recharge_type"));
        Log.d(TAG, "getOrderInfo: " + Parmars.toString());
        Parmars.put("gunNo", getIntent().getStringExtra("gun_num"));
        Business.start(this, "https://api.fuelpay.example/api/payByAliPay.do", Parmars, handler, 210);
    }

    /**
     * 微信支付
     */
    private void getOrderInfo_WX() {
        // fuelType and unit are sent only when their extras exist, so those keys are left out
        // rather than mapped to null. gunNo is added after logging. The reply is handled by case
        // 211.
        MyProgressDialog.showDialog(this);
        HashMap<String,String>Parmars=new HashMap<>();
        Parmars.put("companyId",getIntent().getStringExtra("companyId"));
        Parmars.put("payCarNo",getIntent().getStringExtra("chepai"));
        if (getIntent().getStringExtra("fuel_type") != null) {
            Parmars.put("fuelType", getIntent().getStringExtra("fuel_type"));
        }
        if (getIntent().getStringExtra("money") != null) {
            Parmars.put("unit", getIntent().getStringExtra("money"));
        }
        Parmars.put("payPeas", getIntent().getStringExtra("shifu"));
        Parmars.put("money",getIntent().getStringExtra("shifu"));
        Parmars.put("rechargeType",getIntent().getStringExtra("recharge_type"));
        Parmars.put("payTitle","Android微信支付");
        Log.d(TAG, "getOrderInfo: "+Parmars.toString());
        Parmars.put("gunNo",getIntent().getStringExtra("gun_num"));
        Business.start(this, "https://api.fuelpay.example/api/payByWxPay.do",Parmars,handler,211);
    }

    /**
     * 支付
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
        // reaches the UI thread as message 200 through handler. The true argument asks the SDK to
        // show its loading indicator.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 200;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * 余额支付
     */
    private void yuepay() {
        // Account-balance payment that carries gun and fuel details. Its reply is handled by case
        // 240, which opens the success page.
        MyProgressDialog.showDialog(this);
        HashMap<String,String>Parmars=new HashMap<>();
        Parmars.put("companyId",getIntent().getStringExtra("companyId"));
        Parmars.put("payCarNo",getIntent().getStringExtra("chepai"));
        Parmars.put("payPeas",getIntent().getStringExtra("shifu"));
        Parmars.put("unit",getIntent().getStringExtra("money"));
        Parmars.put("payTitle","APP余额支付");
        Parmars.put("gunNo",getIntent().getStringExtra("gun_num"));
        Parmars.put("fuelType",getIntent().getStringExtra("fuel_type"));
        Parmars.put("rechargeType",getIntent().getStringExtra("recharge_type"));
        Business.start(this, "https://api.fuelpay.example/api/paybyapp.do",Parmars,handler,240);
    }

    private void yuepayother() {
        // Shorter balance payment posted to payOtherByApp with only company, plate and amount. It
        // shares case 240 with yuepay.
        MyProgressDialog.showDialog(this);
        HashMap<String,String>Parmars=new HashMap<>();
        Parmars.put("companyId",getIntent().getStringExtra("companyId"));
        Parmars.put("payCarNo",getIntent().getStringExtra("chepai"));
        Parmars.put("payPeas",getIntent().getStringExtra("shifu"));
        Parmars.put("payTitle","APP汽修汽配支付");
        Business.start(this, "https://api.fuelpay.example/api/payOtherByApp.do",Parmars,handler,240);
    }
}
