/*
 * Loads the user's transfer history once when the screen opens and shows it in a pull-to-refresh
 * list. initViews creates the Handler before initData posts the request with code 300. The Handler
 * turns the JSON reply into BeanTransferRecord objects and sets them on the list through a new
 * adapter. Tapping a row opens TransferRecordDetailActivity with that record. Pulling to refresh
 * or to load more only ends the list's loading state and sets the refresh time; neither gesture
 * sends a request.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.TimeUtils;
import com.velnerio.projectframework.engin.bean.BeanTransferRecord;
import com.velnerio.projectframework.ui.adpater.TransferRecordAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.view.XListView;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferRecordActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private ImageView back;
    private XListView lvTransferRecord;
    /**
     * Rebuilt on each 300 reply. onItemClick also reads it to pick the record it forwards.
     */
    private List<BeanTransferRecord> transferRecords;
    private TransferRecordAdapter adapter;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_record);
        initViews();
        initData();
    }

    private void initData() {
        MyProgressDialog.showDialog(this);
        HashMap<String, String> pairs = new HashMap<>();
        // The request carries no parameters.
        Business.start(this, "https://pay.example/api/gettransferrecord.do", pairs,handler,300);
    }

    private void initViews() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed for every message, before the switch checks its code.
                MyProgressDialog.closeDialog();
                switch (msg.what){
                    case 300:
                        MyProgressDialog.closeDialog();
                        if (transferRecords == null) {
                            transferRecords = new ArrayList<>();
                        } else {
                            transferRecords.clear();
                        }
                        JSONObject object;
                        try {
                            object = new JSONObject(msg.obj.toString());
                            if ("0".equals(object.optString("status"))){
                                JSONArray arr = object.optJSONArray("data");
                                for (int i=0;i<arr.length();i++){
                                    JSONObject object1 = arr.optJSONObject(i);
                                    BeanTransferRecord bean = new BeanTransferRecord();
                                    bean.setDescription(object1.optString("remark"));
                                    // flowType "1" takes the name and avatar from the "from"
                                    // fields, and "2" takes them from the "to" fields. Any other
                                    // value leaves both unset. The avatar is set only when its key
                                    // is present.
                                    if ("1".equals(object1.optString("flowType"))){
                                        if (object1.has("fromThumbnail")){
                                            bean.setAvatar(object1.optString("fromThumbnail"));
                                        }
                                        bean.setName(object1.optString("fromName"));
                                    }else if ("2".equals(object1.optString("flowType"))){
                                        if (object1.has("toThumbnail")){
                                            bean.setAvatar(object1.optString("toThumbnail"));
                                        }
                                        bean.setName(object1.optString("toName"));
                                    }
                                    bean.setMoney(object1.optString("amount"));
                                    bean.setOrderNum(object1.optString("orderNo"));
                                    bean.setTime(TimeUtils.RemoveLastZero(object1.optString("payTime")));
                                    bean.setAmountType(object1.optString("amountType"));
                                    // orderStatus "1", "2" and "3" map to the not-transferred,
                                    // in-progress and transferred labels. Any other value leaves
                                    // the result unset.
                                    if ("1".equals(object1.optString("orderStatus"))){
                                        bean.setResult("未转账");
                                    }else if ("2".equals(object1.optString("orderStatus"))){
                                        bean.setResult("转账中");
                                    }else if ("3".equals(object1.optString("orderStatus"))){
                                        bean.setResult("已转账");
                                    }
                                    // Every record gets the same payment-method label.
                                    bean.setPaymentMethod("余额划转");
                                    transferRecords.add(bean);
                                }
                                adapter = new TransferRecordAdapter(TransferRecordActivity.this,transferRecords);
                                lvTransferRecord.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }else {
                                ShowToast(object.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lvTransferRecord = (XListView) findViewById(R.id.lv_transfer_record);
        lvTransferRecord.setPullLoadEnable(true);
        lvTransferRecord.setPullRefreshEnable(true);
        lvTransferRecord.setOnItemClickListener(this);
        lvTransferRecord.setXListViewListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TransferRecordDetailActivity.class);
        // List positions run one ahead of transferRecords, so position 1 maps to index 0. The
        // record travels to the detail screen as a Serializable extra.
        intent.putExtra("transfer_record_item", transferRecords.get(position - 1));
        startActivity(intent);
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
     * Both pull gestures land here. The request is not sent again, so the loading indicators
     * simply stop and the time reads as just now.
     */
    private void onLoad() {
        lvTransferRecord.stopRefresh();
        lvTransferRecord.stopLoadMore();
        lvTransferRecord.setRefreshTime("刚刚");
    }
}
