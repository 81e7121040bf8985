/*
 * Receives WeChat's payment response through IWXAPI.handleIntent, both on creation and when the
 * running screen gets a new intent. For a success, onResp takes the order number from the screen
 * named by the static WX_TYPE and asks the server through Business.start. The reply comes back to
 * handler as message 220 and goes on to onPayQueried. That method reads status from the JSON
 * reply; a paid order first fetches its H5 success path and finishes from that callback, while the
 * other outcomes finish this screen directly.
 */
package com.velnerio.projectframework.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.activity.BalanceRechargeActivity;
import com.velnerio.projectframework.ui.activity.BalancerechogActivity;
import com.velnerio.projectframework.ui.activity.OrderActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.utils.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果. WeChat opens this screen with the result of the PayReq that OrderActivity
 * ("订单支付") or BalanceRechargeActivity ("余额支付") sent; WX_TYPE, set when the request is sent,
 * tells which. As with their Alipay results, a payment is confirmed by asking the server with the
 * order number that screen kept.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Static, and set by the paying screen before the request goes out; only ORDER_PAY selects the
     * order path, and any other value, null included, is handled as a recharge.
     */
    public static String WX_TYPE;
    private static final String ORDER_PAY = "订单支付";
    private IWXAPI api;
    private Handler handler;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate on the main thread, so onPayQueried runs there and can close dialogs
        // and start screens.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 220 is the code passed to Business.start in onResp; other messages are ignored.
                if (msg.what == 220) {
                    onPayQueried(msg.obj.toString());
                }
            }
        };
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * errCode 0 is paid, -2 cancelled by the user, anything else failed.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == 0) {
            // Read from static fields of the paying screens, so they must still hold the number of
            // the payment that has just finished.
            orderNo = ORDER_PAY.equals(WX_TYPE) ? OrderActivity.orderNo_wx_dd : BalanceRechargeActivity.orderNo_wx;
            HashMap<String, String> map = new HashMap<>();
            map.put("orderNo", orderNo);
            // The dialog stays up until onPayQueried closes it when the reply arrives.
            MyProgressDialog.showDialog(this);
            Business.start(this, Constants.WXPAYQUERY, map, handler, 220);
        } else {
            ShowToast(resp.errCode == -2 ? "支付取消" : "支付失败");
            finish();
        }
    }

    /**
     * Paid: an order opens the H5 success page and closes OrderActivity; a recharge opens the
     * recharge records and closes BalanceRechargeActivity.
     */
    private void onPayQueried(String reply) {
        MyProgressDialog.closeDialog();
        boolean paid = false;
        try {
            // Paid only when status equals "0"; a missing status or a reply that is not JSON
            // counts as unpaid.
            paid = "0".equals(new JSONObject(reply).optString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (paid && ORDER_PAY.equals(WX_TYPE)) {
            AppModel.getInstance().queryH5Address(Constants.H5_TYPE.ORDER_SUCCESS, new BaseApi.CallBackV2<String>(this) {
                @Override
                public void onNextStep(String data) {
                    // The page path from the server is joined with the amount type, the paid
                    // amount, the order number and the user id as query parameters.
                    String url = "https://h5.fuelpay.example" + data + "?amountType=" + OrderActivity.amountType + "&payPeas=" + OrderActivity.wx_shifu + "&orderNo=" + orderNo + "&userId=" + MyPrefrence.getId();
                    Intent intent = new Intent(WXPayEntryActivity.this, WebViewActivity.class);
                    intent.putExtra("app_name", "");
                    intent.putExtra("app_url", url);
                    startActivity(intent);
                }

                @Override
                public void onCompleteStep() {
                    // Closes the order screen as well as this one, so the web page started in
                    // onNextStep is what remains in view.
                    AppManager.getInstance().finishActivity(OrderActivity.class);
                    finish();
                }

                @Override
                public void onErrorStep(Throwable throwable) {
                    finish();
                }
            });
            // Returns so that the finish() below does not close this screen before the H5 address
            // query answers.
            return;
        }
        // Reached for a paid recharge or for any unpaid reply, an unpaid order included, which
        // gets only the failure toast.
        if (paid) {
            startActivity(new Intent(this, BalancerechogActivity.class));
            AppManager.getInstance().finishActivity(BalanceRechargeActivity.class);
        } else {
            ShowToast("支付失败");
        }
        finish();
    }
}
