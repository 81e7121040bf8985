/*
 * Collects an amount, an amount type and a remark for one recipient, then submits a transfer for
 * that recipient. The recipient's name and username come from the launching Intent. All network
 * replies come back to one Handler, which uses message code 220 for the amount-type list and 310
 * for the transfer result. onCreate must build that Handler in initViews before getpopowin passes
 * it along. Choosing a row in the drop-down popup sets amountType, which the confirm click
 * requires before it calls doTransferAccounts. A status "0" transfer reply returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.CashierInputFilter;
import com.velnerio.projectframework.androidutil.ClickUtils;
import com.velnerio.projectframework.ui.adpater.PopowindowAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferAccountsConfirmActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TransferAccountsConfirmActivity";

    private String name;
    private String username;
    private EditText etMoney;
    private EditText etRemark;
    private TextView tvTipNumber;

    private TextView spinnerTv;
    /**
     * Created in initViews. Both Business.start calls pass it, so any request sent before
     * initViews would carry null.
     */
    private Handler handler;
    /**
     * Trimmed amount text saved by the confirm click. doTransferAccounts reads it from here rather
     * than taking it as a parameter.
     */
    private String payPeas;
    private PopowindowAdapter popuadapter;
    private TextView poptv;
    private PopupWindow mPopupWindow;
    private ImageView popiv;
    private ListView poplv;
    private boolean flag = true;
    /**
     * Stays null until the first 220 reply. In each row, arg1 is the key sent as amountType and
     * arg2 is the label shown in poptv.
     */
    private ArrayList<Basebean> populistDate = null;
    /**
     * Stays null until a popup row is tapped. While it is empty, the confirm click stops before
     * sending anything.
     */
    private String amountType;


    /**
     * Drives the remark counter in tvTipNumber against a limit of 300 characters.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence passed here so that afterTextChanged can measure it for the
            // counter.
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // afterTextChanged replaces this text with the count in the same edit.
            tvTipNumber.setText(s);
        }

        public void afterTextChanged(Editable s) {
            // The cursor and selection bounds are saved first, because the over-limit branch below
            // edits and resets the text.
            editStart = etRemark.getSelectionStart();
            editEnd = etRemark.getSelectionEnd();
            // For example, 12 characters shows "12/300". Exactly 300 turns the counter main_color,
            // and any other length shows gray1.
            tvTipNumber.setText(temp.length() + "/300");
            if (temp.length() == 300) {
                tvTipNumber.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                tvTipNumber.setTextColor(getResources().getColor(R.color.gray1));
            }

            // Over the limit, this deletes from the character before the cursor through the
            // selection end. It then writes the text back and puts the cursor at the saved start.
            if (temp.length() > 300) {
                Toast.makeText(TransferAccountsConfirmActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                etRemark.setText(s);
                etRemark.setSelection(tempSelection);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_accounts_confirm);
        // initData runs before initViews because initViews writes name and username into the
        // header views. initPopList sets tvTipNumber, which the remark watcher writes to.
        initData();
        initViews();
        initPopList();
        getpopowin();
    }

    /**
     * Asks for the "buy_type" list to fill the popup. The Handler closes the progress dialog when
     * the reply arrives as code 220.
     */
    private void getpopowin() {
        MyProgressDialog.showDialog(this);
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("type","buy_type");
        Business.start(this, "https://pay.example/api/common.do", pairs,handler,220);

    }

    private void initData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        username = intent.getStringExtra("username");
    }

    private void initViews() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is closed for every message, including codes the switch does not
                // handle.
                MyProgressDialog.closeDialog();
                switch (msg.what){
                    case 310:
                        MyProgressDialog.closeDialog();
                        JSONObject object3;
                        try {
                            object3 = new JSONObject(msg.obj.toString());
                            // Status "0" reports success, returns RESULT_OK and finishes. Status
                            // "1" shows the server's message and keeps the form open. Any other
                            // status, or a reply that is not JSON, only prints the stack trace.
                            if ("0".equals(object3.optString("status"))){
                                flag=true;
                                ShowToast("转账成功");
                                setResult(RESULT_OK);
                                finish();
                            }else if ("1".equals(object3.optString("status"))){
                                flag=true;
                                ShowToast(object3.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 220:
                        MyProgressDialog.closeDialog();
                        // The list is cleared rather than replaced, so a repeated reply does not
                        // duplicate rows.
                        if (populistDate == null) {
                            populistDate = new ArrayList<>();
                        } else {
                            populistDate.clear();
                        }
                        JSONObject object1;
                        try {
                            object1 = new JSONObject(msg.obj.toString());
                            // Rows are built only for status "0". A fresh adapter is then set on
                            // the popup list for each such reply.
                            if ("0".equals(object1.optString("status"))){
                                JSONArray arr = object1.optJSONArray("data");
                                for (int i=0;i<arr.length();i++){
                                    JSONObject object = arr.optJSONObject(i);
                                    Basebean bean = new Basebean();
                                    bean.setArg1(object.optString("key"));
                                    bean.setArg2(object.optString("value"));
                                    populistDate.add(bean);
                                }
                                popuadapter=new PopowindowAdapter(TransferAccountsConfirmActivity.this,populistDate);
                                poplv.setAdapter(popuadapter);
                                popuadapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        ImageView avatar = (ImageView) findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(name);
        TextView tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tvPhoneNum.setText(username);
        etMoney = (EditText) findViewById(R.id.et_money);
        // The amount field accepts only what CashierInputFilter lets through.
        InputFilter inputFilter[] = {new CashierInputFilter()};
        etMoney.setFilters(inputFilter);
        etRemark = (EditText) findViewById(R.id.et_remark);

        ClickUtils.singleClick(findViewById(R.id.fl_confirm), new ClickUtils.OnSingleClickListener() {
            @Override
            public void click(View view) {
                // Checks run in a fixed order: a non-empty amount, then a non-zero amount, then a
                // chosen amount type. The first failure shows a toast and stops.
                payPeas=etMoney.getText().toString().trim();
                String remark=etRemark.getText().toString().trim();
                if (TextUtils.isEmpty(payPeas)) {
                    etMoney.setHint("请输入转账金额");
                    ShowToast("请输入转账金额");
                    return;
                }
                // Zero is matched as text, so only the spellings "0", "0.0", "0.00" and "0." are
                // stopped here.
                if ("0".equals(payPeas) || "0.0".equals(payPeas) || "0.00".equals(payPeas) || "0.".equals(payPeas)) {
                    ShowToast(" 金额不能为0 ");
                    return;
                }
                if (TextUtils.isEmpty(amountType)){
                    ShowToast(getResources().getString(R.string.choose_amount_type));
                    return;
                }
                doTransferAccounts(remark);
            }
        });
        findViewById(R.id.seting_back).setOnClickListener(this);
        etRemark.addTextChangedListener(mTextWatcher);
        findViewById(R.id.popupwindow_fl).setOnClickListener(this);
        spinnerTv = (TextView) findViewById(R.id.popupwindow_tv);
    }

    /**
     * The list lives in the inflated popup view, so it is looked up there. The trigger frame,
     * label, arrow and counter come from the activity layout.
     */
    private void initPopList() {
        View popupView = getLayoutInflater().inflate(R.layout.popupwindow, null);
        FrameLayout popfl = (FrameLayout) findViewById(R.id.popupwindow_fl);
        poptv = (TextView) findViewById(R.id.popupwindow_tv);
        tvTipNumber=(TextView)findViewById(R.id.tvTipNumber);
        popiv = (ImageView) findViewById(R.id.popupwindow_iv);
        poplv = (ListView) popupView.findViewById(R.id.popupwindow_lv);
        // The final true makes the popup focusable, so it takes touches while it is showing.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Setting a background drawable, even an empty one, is what lets outside touches dismiss
        // the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popfl.setOnClickListener(this);
        poplv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                // The tapped row's label is shown, and its key is kept for the transfer request.
                poptv.setText(populistDate.get(position).getArg2());
                amountType=populistDate.get(position).getArg1();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seting_back:
                finish();
                break;
            case R.id.popupwindow_fl:
                // Opens the amount-type list under the tapped frame.
                mPopupWindow.showAsDropDown(v);
                break;
        }
    }

    /**
     * Sends the recipient, the amount, the chosen type key and the remark. The dialog cannot be
     * cancelled here, so it stays up until the Handler closes it on the 310 reply.
     */
    private void doTransferAccounts(String remark) {
        MyProgressDialog.showUncancelableDialog(this);
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("username", username);
        pairs.put("name", name);
        pairs.put("payPeas", payPeas);
        pairs.put("amountType",amountType);
        pairs.put("remark",remark);
        flag=false;
        Business.start(this, "https://pay.example/api/usertransfer.do", pairs,handler,310);
    }
}
