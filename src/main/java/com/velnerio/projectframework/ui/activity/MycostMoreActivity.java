/*
 * Shows the details of one spending order: onCreate looks up the views, then requests the order by
 * the orderNo passed in the starting intent. The reply arrives on the handler under code 200. A
 * status of "0" fills the text views from the data object and shows or hides the optional amount,
 * coupon and plate-number rows; any other status shows the server's message.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.TimeUtils;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MycostMoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
    private TextView amountTv, tvPayType;
    private FrameLayout youhuiquanfl, chepaihaofl;
    private FrameLayout amountFl;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycostmore);
        init();
        // This must follow init, because the request is given the handler that init creates.
        getinfo();
    }

    private void getinfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", getIntent().getStringExtra("orderNo"));
        Business.start(this, "https://app.example/api/getspendinginfo.do", map, handler, 200);
    }

    private void init() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        // The dialog is closed before parsing, so the progress dialog goes away
                        // whether the reply succeeds, reports an error status or fails to parse.
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());

                            if ("0".equals(jsonObject.optString("status"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                tv1.setText(data.optString("stationName"));
                                tv2.setText(data.optString("totalFee") + "\t元");
                                tv4.setText(data.optString("realPaid") + "\t元");
                                tv5.setText(data.optString("orderTitle"));
                                // The amount row is made visible only when data has a unit key;
                                // without it, the row keeps whatever visibility the layout gives
                                // it.
                                if (data.has("unit")) {
                                    amountTv.setText(data.optString("unit") + "\tKG/L");
                                    amountFl.setVisibility(View.VISIBLE);
                                }
                                tv7.setText(TimeUtils.RemoveLastZero(data.optString("payTime")));

                                // This matches the exact text "0.00", so a coupon of "0" or "0.0"
                                // would still show the coupon row.
                                if ("0.00".equals(data.optString("coupon"))) {
                                    youhuiquanfl.setVisibility(View.GONE);
                                } else {
                                    youhuiquanfl.setVisibility(View.VISIBLE);
                                    tv3.setText(data.optString("coupon") + "\t元");
                                }

                                // The presence of the carNo key, not its value, decides the plate
                                // row, so an empty carNo still shows an empty row.
                                if (data.has("carNo")) {
                                    chepaihaofl.setVisibility(View.VISIBLE);
                                    tv6.setText(data.optString("carNo"));
                                } else {
                                    chepaihaofl.setVisibility(View.GONE);
                                }
                                // Only amountType values 1, 2 and 3 set a label; any other value
                                // leaves tvPayType with its layout text.
                                if ("1".equals(data.optString("amountType"))) {
                                    tvPayType.setText("【气豆】");
                                } else if ("2".equals(data.optString("amountType"))) {
                                    tvPayType.setText("【油豆】");
                                } else if ("3".equals(data.optString("amountType"))) {
                                    tvPayType.setText("【途悠豆】");
                                }
                            } else {
                                ShowToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON is reported to the user as a network
                            // error, unlike the status branch, which shows the server's own
                            // message.
                            ShowToast("网络异常，请稍后重试");
                        }
                        break;
                }
            }
        };
        back = (ImageView) findViewById(R.id.mycostmore_back);
        tv1 = (TextView) findViewById(R.id.mycostmore_tv1);
        tv2 = (TextView) findViewById(R.id.mycostmore_tv2);
        tv3 = (TextView) findViewById(R.id.mycostmore_tv3);
        tv4 = (TextView) findViewById(R.id.mycostmore_tv4);
        tv5 = (TextView) findViewById(R.id.mycostmore_tv5);
        tv6 = (TextView) findViewById(R.id.mycostmore_tv6);
        tv7 = (TextView) findViewById(R.id.mycostmore_tv7);
        amountTv = (TextView) findViewById(R.id.mycostmore_addAmountTv);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        youhuiquanfl = (FrameLayout) findViewById(R.id.youhuiquan_fl);
        chepaihaofl = (FrameLayout) findViewById(R.id.mycost_chepaihao_fl);
        amountFl = (FrameLayout) findViewById(R.id.mycostmore_addAmountFl);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click closes the screen.
        finish();
    }
}
