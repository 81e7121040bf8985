/*
 * Shows the recharge history: onCreate builds the views and the Handler, then asks the server once
 * for the list with reply code 300. The handler turns each record into a Basebean and sets a new
 * IncomedetailAdapter on the list. Pull-to-refresh and load-more only stop their indicators and
 * stamp the refresh time; they send no new request.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.TimeUtils;
import com.velnerio.projectframework.ui.adpater.IncomedetailAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.view.XListView;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class BalancerechogActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * Created in initViews, which onCreate runs before initData so the reply has a handler to
     * reach.
     */
    private Handler handler;
    /**
     * Created on the first reply and cleared on later ones, so repeated replies replace records
     * instead of appending.
     */
    private ArrayList<Basebean> transferRecords;

    private XListView lvTransferRecord;

    private IncomedetailAdapter adapter;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomedetail_record);
        initViews();
        initData();
    }

    /**
     * 初始化网络请求操作
     */
    private void initData() {
        MyProgressDialog.showDialog(BalancerechogActivity.this);
        HashMap<String, String> links = new HashMap<String, String>();
        // The history request carries no parameters.
        Business.start(BalancerechogActivity.this, "https://recharge.example/api/getrechargehistory.do", links, handler, 300);
    }

    private void initViews() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Closes the progress dialog for any reply code, before the switch.
                MyProgressDialog.closeDialog();
                switch (msg.what) {
                    case 300:
                        MyProgressDialog.closeDialog();
                        if (transferRecords == null) {
                            transferRecords = new ArrayList<>();
                        } else {
                            transferRecords.clear();
                        }
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if ("0".equals(json.optString("status"))) {
                                JSONArray orders = json.optJSONArray("data");
                                // A missing data array is treated as empty, so a successful reply
                                // with no records still sets an empty list.
                                for (int i = 0; orders != null && i < orders.length(); i++) {
                                    JSONObject order = orders.optJSONObject(i);
                                    Basebean item = new Basebean();
                                    // Mapping onto the generic bean: arg1 order number, arg2 pay
                                    // type, arg3 total fee, arg4 trimmed pay time, arg5 gift
                                    // amount, arg6 realFea, arg7 amount type, arg15 order type.
                                    item.setArg1(order.optString("orderNo"));
                                    item.setArg2(order.optString("payType"));
                                    item.setArg3(order.optString("totalFee"));
                                    item.setArg4(TimeUtils.RemoveLastZero(order.optString("payTime")));
                                    item.setArg6(order.optString("realFea"));
                                    item.setArg5(order.optString("giftPea"));
                                    item.setArg7(order.optString("amountType"));
                                    item.setArg15(order.optString("orderType"));
                                    transferRecords.add(item);
                                }
                                // 发送到适配器
                                adapter = new IncomedetailAdapter(
                                        BalancerechogActivity.this, transferRecords);
                                lvTransferRecord.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                ShowToast(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.transfer_title);
        title.setText("充值记录");
        lvTransferRecord = (XListView) findViewById(R.id.lv_transfer_record);
        // Both gestures are enabled, but the listener methods below only call onLoad.
        lvTransferRecord.setPullLoadEnable(true);
        lvTransferRecord.setPullRefreshEnable(true);
        lvTransferRecord.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Stops both list indicators and sets the refresh time label to "刚刚"; the records shown stay
     * those from the request in onCreate.
     */
    private void onLoad() {
        lvTransferRecord.stopRefresh();
        lvTransferRecord.stopLoadMore();
        lvTransferRecord.setRefreshTime("刚刚");
    }
}
