/*
 * Shows the user's three account balances, each as a total, an available amount and a frozen
 * amount, and opens recharge, details and card-recharge screens. onCreate runs init, which creates
 * the Handler and looks up every view. Android calls onResume after onCreate; onResume then
 * requests the account through Business.start with code 200 and clears the three row highlights,
 * so the balances reload each time the screen comes back to the front. The Handler fills the nine
 * text views from the reply's "data" object. Touches drive a row highlight and the rechargeType
 * value, while clicks open other screens.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YuemoreActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private Handler handler;
    private TextView yuemoreTv;
    private ImageView back;
    private TextView tipsTv;
    private TextView cardRechargeTv;
    /**
     * Set only by onTouch: "1" or "2" for the highlighted row, and "" when no row is highlighted.
     */
    private String rechargeType = ""; // 充值类型
    private ImageView zhifubao;
    private ImageView weixin;
    private LinearLayout llContainer;
    private String total;
    private String keyong;
    private String dongjie;
    private LinearLayout llGasBea;
    private LinearLayout llOilBea;
    private LinearLayout llRoadyoCoin;
    private TextView tvGasTotal;
    private TextView tvGasAvailable;
    private TextView tvGasFreeze;
    private TextView tvOilTotal;
    private TextView tvOilAvailable;
    private TextView tvOilFreeze;
    private TextView tvCoinTotal;
    private TextView tvCoinAvailable;
    private TextView tvCoinFreeze;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuemore);

        init();
    }

    @Override
    protected void onResume() {
        // 刷新账户余额并重置选中状态
        getuseraccount();
        llGasBea.setBackgroundColor(getResources().getColor(R.color.white));
        llOilBea.setBackgroundColor(getResources().getColor(R.color.white));
        llRoadyoCoin.setBackgroundColor(getResources().getColor(R.color.white));
        super.onResume();
    }

    private void init() {
        // Reply for code 200: the progress dialog from getuseraccount is closed. Only a status of
        // "0" updates the text views; any other status keeps the previous values and shows no
        // message. Each field is read with optString, so a missing key shows as an empty string.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if ("0".equals(json.optString("status"))) {
                                JSONObject jsonObject = json.optJSONObject("data");
                                // Each balance kind has three keys in "data": the sum, the
                                // available amount and the frozen amount. For example, the first
                                // row reads sumPeas, peas and freezePeas.
                                tvGasTotal.setText(jsonObject.optString("sumPeas"));
                                tvGasAvailable.setText(jsonObject.optString("peas"));
                                tvGasFreeze.setText(jsonObject.optString("freezePeas"));

                                tvOilTotal.setText(jsonObject.optString("sumOil"));
                                tvOilAvailable.setText(jsonObject.optString("oil"));
                                tvOilFreeze.setText(jsonObject.optString("freezeOil"));

                                tvCoinTotal.setText(jsonObject.optString("sumBalance"));
                                tvCoinAvailable.setText(jsonObject.optString("balance"));
                                tvCoinFreeze.setText(jsonObject.optString("freezeBalance"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        llGasBea = (LinearLayout) findViewById(R.id.ll_gas_bea);
        llOilBea = (LinearLayout) findViewById(R.id.ll_oil_bea);
        llOilBea.setOnClickListener(this);
        llRoadyoCoin = (LinearLayout) findViewById(R.id.ll_road_yo_coin);
        llRoadyoCoin.setOnClickListener(this);

        llContainer = (LinearLayout) findViewById(R.id.container);
        // The container's touch listener routes presses on the screen background to onTouch.
        llContainer.setOnTouchListener(this);

        tvGasTotal = (TextView) findViewById(R.id.tv_gas_beas_num);
        tvGasAvailable = (TextView) findViewById(R.id.tv_gas_beas_available);
        tvGasFreeze = (TextView) findViewById(R.id.tv_gas_beas_freeze);

        tvOilTotal = (TextView) findViewById(R.id.tv_oil_beas_num);
        tvOilAvailable = (TextView) findViewById(R.id.tv_oil_beas_available);
        tvOilFreeze = (TextView) findViewById(R.id.tv_oil_beas_freeze);

        tvCoinTotal = (TextView) findViewById(R.id.tv_road_yo_coin);
        tvCoinAvailable = (TextView) findViewById(R.id.tv_road_yo_coin_available);
        tvCoinFreeze = (TextView) findViewById(R.id.tv_road_yo_coin_freeze);

        yuemoreTv = (TextView) findViewById(R.id.myyue_more);
        back = (ImageView) findViewById(R.id.myyue_back);
        tipsTv = (TextView) findViewById(R.id.activity_yuemore_tipsTv);
        cardRechargeTv = (TextView) findViewById(R.id.myqianbao_card_rechargeTv);

        findViewById(R.id.activity_yuemore_coinRechargeTv).setOnClickListener(this);
        findViewById(R.id.activity_yuemore_oilRechargeTv).setOnClickListener(this);
        yuemoreTv.setOnClickListener(this);
        back.setOnClickListener(this);
        cardRechargeTv.setOnClickListener(this);

        // Fixed tips text saying that oil beans can be spent only at fuel stations and that the
        // other bean can be spent across the whole site.
        tipsTv.setText("1、油豆仅支持油站消费。\n2、途悠豆支持全站消费。");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myyue_back:
                finish();
                break;
            case R.id.myyue_more:
                startActivity(new Intent(this, IncomedetailsActivity.class));
                break;
            // Both the coin recharge label and the coin row open BalanceRechargeActivity with
            // rechargeType "3". The oil pair below does the same with "2".
            case R.id.activity_yuemore_coinRechargeTv: // 途悠豆充值
            case R.id.ll_road_yo_coin:
                Intent intent = new Intent(YuemoreActivity.this,BalanceRechargeActivity.class);
                intent.putExtra("rechargeType","3");
                startActivity(intent);
                break;
            case R.id.activity_yuemore_oilRechargeTv: // 充油豆
            case R.id.ll_oil_bea:
                Intent intent_ = new Intent(YuemoreActivity.this,BalanceRechargeActivity.class);
                intent_.putExtra("rechargeType","2");
                startActivity(intent_);
                break;
            case R.id.myqianbao_card_rechargeTv:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
        }
    }

    /**
     * Sends an empty parameter map. The progress dialog stays up until the code-200 reply closes
     * it.
     */
    private void getuseraccount() {
        MyProgressDialog.showDialog(this);
        HashMap<String, String> map = new HashMap<>();
        Business.start(this, "https://backend.example/api/getuseraccount.do", map, handler, 200);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on ACTION_DOWN. A press on the first row highlights it with choice_type and
        // sets rechargeType to "1". A press on the second row does the same with "2". A press on
        // the coin row changes nothing. Any other view, such as the container, clears all three
        // highlights and sets rechargeType to "".
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.ll_gas_bea) {
                llGasBea.setBackgroundColor(getResources().getColor(R.color.choice_type));
                llOilBea.setBackgroundColor(getResources().getColor(R.color.white));
                llRoadyoCoin.setBackgroundColor(getResources().getColor(R.color.white));
                rechargeType = "1";
            } else if (view.getId() == R.id.ll_oil_bea) {
                llGasBea.setBackgroundColor(getResources().getColor(R.color.white));
                llOilBea.setBackgroundColor(getResources().getColor(R.color.choice_type));
                llRoadyoCoin.setBackgroundColor(getResources().getColor(R.color.white));
                rechargeType = "2";
            } else if (view.getId() != R.id.ll_road_yo_coin) {
                llGasBea.setBackgroundColor(getResources().getColor(R.color.white));
                llOilBea.setBackgroundColor(getResources().getColor(R.color.white));
                llRoadyoCoin.setBackgroundColor(getResources().getColor(R.color.white));
                rechargeType = "";
            }
        }
        // Returning true consumes every touch event, including those other than ACTION_DOWN, so
        // the view's own touch handling does not run for them.
        return true;
    }
}
