/*
 * Loads the spending list with one Business.start request when the screen is created and shows it
 * in an XListView. The reply reaches the handler under code 200, which turns each record in the
 * data array into a Basebean: order number, fee, pay time, status, title, bean type label, station
 * and pay method. An empty array swaps the list for a placeholder text. Pull-to-refresh and
 * load-more only end their animations. Tapping a row opens MycostMoreActivity with that row's
 * order number.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.adpater.RecordoilAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.view.XListView;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilgasActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView lstview;
    /**
     * Rows from the last reply: null until the first reply, then cleared and refilled on each one;
     * onItemClick reads order numbers from it.
     */
    private ArrayList<Basebean> listDate = null;
    private RecordoilAdapter adapter = null;
    private Handler handler;
    TextView tv_temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oilgas);
        init();
        // Runs after init because the request needs the handler that init builds.
        getinfo();
    }

    private void getinfo() {
        MyProgressDialog.showDialog(this);
        HashMap<String, String> params = new HashMap<>();
        // The reply is posted to the handler with code 200; no params are sent.
        Business.start(this, "https://app.example/api/getspendinglist.do", params, handler, 200);
    }

    private void init() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 200) {
                    MyProgressDialog.closeDialog();
                    try {

                        // The list is reused so that onItemClick always indexes the rows the
                        // adapter shows.
                        if (listDate == null) {
                            listDate = new ArrayList<Basebean>();
                        } else {
                            listDate.clear();
                        }
                        JSONObject object = new JSONObject(msg.obj.toString());
                        JSONArray dataArr = object.optJSONArray("data");
                        // With no data array, nothing changes beyond closing the dialog.
                        if (dataArr != null) {
                            if (dataArr.length() > 0) {
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject obj = dataArr.optJSONObject(i);
                                    Basebean bbean = new Basebean();
                                    bbean.setArg1(obj.optString("orderNo"));
                                    bbean.setArg2(obj.optString("totalFee"));
                                    bbean.setArg3(obj.optString("payTime"));
                                    bbean.setArg4(obj.optString("orderStatus"));
                                    bbean.setArg5(obj.optString("orderTitle"));
                                    // Codes 1 to 3 become the labels named in the comment below;
                                    // any other code leaves arg6 unset.
                                    switch (obj.optString("amountType")) {
                                        /**1:气豆；2:油豆；3:途悠豆**/
                                        case "1":
                                            bbean.setArg6("气豆");
                                            break;
                                        case "2":
                                            bbean.setArg6("油豆");
                                            break;
                                        case "3":
                                            bbean.setArg6("途悠豆");
                                            break;
                                    }
                                    bbean.setArg7(obj.optString("stationName"));
                                    bbean.setArg8(obj.optString("payMethod"));
                                    listDate.add(bbean);
                                }
                                // The placeholder is hidden and a new adapter is built over the
                                // refilled list on every reply.
                                tv_temp.setVisibility(View.GONE);

                                adapter = new RecordoilAdapter(OilgasActivity.this,
                                        listDate);
                                lstview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty array hides the list and shows the placeholder text in
                                // its place.
                                lstview.setVisibility(View.GONE);
                                tv_temp.setVisibility(View.VISIBLE);
                                tv_temp.setText("暂无数据");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable reply text shows a network error toast; the dialog is
                        // already closed above.
                        ShowToast("网络异常，请稍后重试");
                    }
                }
            }
        };
        lstview = (XListView) findViewById(R.id.oilgas_lv);
        tv_temp = (TextView) findViewById(R.id.tv_temp);

        // Both pull gestures are enabled, but both only reach onLoad.
        lstview.setPullLoadEnable(true);
        lstview.setPullRefreshEnable(true);

        lstview.setOnItemClickListener(this);
        lstview.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // No new request is made; the pull is simply ended.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    private void onLoad() {
        lstview.stopRefresh();
        lstview.stopLoadMore();
        // The refresh time label shows "just now".
        lstview.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, MycostMoreActivity.class);
        // The list position is shifted down by one before indexing listDate, so position 1 opens
        // the first record's order.
        intent.putExtra("orderNo", listDate.get(position - 1).getArg1());
        startActivity(intent);
    }
}
