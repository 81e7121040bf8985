/*
 * Shows one transfer record, received as a Serializable BeanTransferRecord under the
 * "transfer_record_item" extra. onCreate finds the views first, then fills them from the record.
 * The back image closes the screen.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ArithmeticUtil;
import com.velnerio.projectframework.engin.bean.BeanTransferRecord;
import com.velnerio.projectframework.ui.base.BaseActivity;

public class TransferRecordDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvPhoneNum;
    private TextView tvTransferMoney;
    private TextView tvTransferResult;
    private TextView tvPayMethod;
    private TextView tvTime;
    private TextView tvOrderNum;
    private TextView tvDesc;
    private BeanTransferRecord transferRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_record_detail);
        initViews();
        // initViews must run first, because showRecord writes into the views it finds.
        showRecord();
    }

    /**
     * Reads the record again from the launching Intent each time it runs. It copies each field
     * into its matching view.
     */
    private void showRecord() {
        transferRecord = (BeanTransferRecord) getIntent().getSerializableExtra("transfer_record_item");
        tvName.setText(transferRecord.getName());
        tvPhoneNum.setText(transferRecord.getPhoneNum());
        // The amount is parsed as a double and its sign dropped before rounding to two places. For
        // example, "-12.5" becomes "12.5" before strRound is applied.
        tvTransferMoney.setText(ArithmeticUtil.strRound("" + Math.abs(Double.parseDouble(transferRecord.getMoney())), 2));
        tvTransferResult.setText(transferRecord.getResult());
        tvPayMethod.setText(transferRecord.getPaymentMethod());
        tvTime.setText(transferRecord.getTime());
        tvOrderNum.setText(transferRecord.getOrderNum());
        tvDesc.setText(transferRecord.getDescription());
    }

    /**
     * Finds every view that showRecord writes to. It also wires the back image to this activity's
     * onClick.
     */
    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tvTransferMoney = (TextView) findViewById(R.id.tv_transfer_money);
        tvTransferResult = (TextView) findViewById(R.id.tv_transfer_result);
        tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
