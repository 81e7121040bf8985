/*
 * Shows a list of account change records fetched once from the server. onCreate builds the views
 * and the Handler first, then initData shows a progress dialog and starts a request tagged 300.
 * The reply comes back as a Message whose obj text is parsed into Basebean rows (order number,
 * order type, amount, pay time, status label) for IncomedetailAdapter. Pull-to-refresh and
 * load-more only stop the list's indicators and send no new request.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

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

public class IncomedetailsActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lvTransferRecord;
    private ArrayList<Basebean> transferRecords;
    private IncomedetailAdapter adapter;
    private Handler handler;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomedetail_record);
        // initViews must run before initData, because the Handler that initData hands to
        // Business.start is created in initViews; in the other order the request would be given a
        // null handler.
        initViews();
        initData();
    }

    private void initData() {
        MyProgressDialog.showDialog(this);
        HashMap<String, String> map = new HashMap<>();
        // The parameter map is empty, so the request carries no fields; the code 300 is the what
        // value that handleMessage checks for.
        Business.start(this, "https://app-server.example/api/getaccountchangerecord.do", map, handler, 300);
    }

    private void initViews() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed on every message, whatever its code, so a reply with
                // another code still dismisses it.
                MyProgressDialog.closeDialog();
                if (msg.what == 300) {
                    MyProgressDialog.closeDialog();
                    // Clearing the existing list means a later reply replaces the earlier rows
                    // instead of appending to them.
                    if (transferRecords == null) {
                        transferRecords = new ArrayList<>();
                    } else {
                        transferRecords.clear();
                    }


                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // Only status "0" is treated as success; any other status shows the
                        // server's message text as a toast.
                        if ("0".equals(json.optString("status"))) {
                            JSONArray records = json.optJSONArray("data");

                            // The null check sits in the loop condition, so a missing or non-array
                            // data field gives zero rows rather than an exception.
                            for (int i = 0; records != null && i < records.length(); i++) {
                                JSONObject jsonObject = records.optJSONObject(i);

                                Basebean bn = new Basebean();
                                bn.setArg1(jsonObject.optString("orderNo"));
                                bn.setArg2(jsonObject.optString("orderType"));
                                bn.setArg3(jsonObject.optString("amount"));
                                bn.setArg4(TimeUtils.RemoveLastZero(jsonObject.optString("payTime")));
                                // orderStatus "1", "2" and "3" become the unpaid, paying and
                                // completed labels; any other value leaves Arg5 unset.
                                if ("1".equals(jsonObject.optString("orderStatus"))) {
                                    bn.setArg5("未付款");
                                } else if ("2".equals(jsonObject.optString("orderStatus"))) {
                                    bn.setArg5("付款中");
                                } else if ("3".equals(jsonObject.optString("orderStatus"))) {
                                    bn.setArg5("已完成");
                                }
                                transferRecords.add(bn);
                            }
                            // A new adapter is built for each successful reply over the same list
                            // instance.
                            adapter = new IncomedetailAdapter(IncomedetailsActivity.this, transferRecords);
                            lvTransferRecord.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            ShowToast(json.optString("message"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // Reply text that is not valid JSON is reported to the user as a network
                        // error.
                        ShowToast("网络异常，请稍后重试");
                    }
                }

            }
        };

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvTransferRecord = (XListView) findViewById(R.id.lv_transfer_record);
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
     * Used for both pull directions: it only ends the refresh and load-more animations and sets
     * the refresh-time label, without fetching data.
     */
    private void onLoad() {
        lvTransferRecord.stopRefresh();
        lvTransferRecord.stopLoadMore();
        lvTransferRecord.setRefreshTime("刚刚");
    }
}
