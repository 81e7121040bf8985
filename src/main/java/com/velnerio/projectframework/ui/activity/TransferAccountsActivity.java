/*
 * Starts a transfer to another user, either from a typed name and mobile number or by tapping a
 * past recipient. Each onResume fetches the transfer record from AppModel, keeps only entries
 * whose flow type is "2" and rebuilds the RecyclerView adapter over that filtered list. doNext
 * validates the typed fields and opens TransferAccountsConfirmActivity for a result; when that
 * returns RESULT_OK, the record screen opens and this one closes. The overflow menu also opens the
 * record screen.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.entity.TransferRecordItemEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.adpater.BaseRecycleViewAdapter;
import com.velnerio.projectframework.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TransferAccountsActivity extends BaseActivity implements View.OnClickListener {
    private View btnNext;
    private View back,more;
    private EditText etName,etPhoneNo;
    private Handler handler;
    private RecyclerView recyclerView;
    /**
     * Owned by this activity and refilled in place on each fetch; the adapter is given this same
     * list instance.
     */
    private List<TransferRecordItemEntity> list=new ArrayList<>();
    private BaseRecycleViewAdapter<TransferRecordItemEntity> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_accounts);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a confirmed transfer or another screen reloads
        // the recipients.
        AppModel.getInstance().getTransferRecord(new BaseApi.CallBack<List<TransferRecordItemEntity>>(this) {
            @Override
            public void onNextStep(List<TransferRecordItemEntity> transferRecordItemEntities) {
                // Cleared before filtering so repeated resumes do not duplicate rows; for example,
                // records with flow types "1", "2", "2" leave two rows.
                list.clear();
                for (TransferRecordItemEntity itemEntity:transferRecordItemEntities){
                    if (!"2".equals(itemEntity.getFlowType())){
                        continue;
                    }
                    list.add(itemEntity);
                }

                // A new adapter is built and set on each fetch instead of refreshing the old one.
                recyclerView.setAdapter(adapter = new BaseRecycleViewAdapter<TransferRecordItemEntity>(TransferAccountsActivity.this,list,R.layout.item_transfer_record) {
                    @Override
                    public void bindView(MyViewHolder holder, int position) {
                        final TransferRecordItemEntity itemData = getItemData(position);
                        holder.setText(R.id.tv_name,itemData.getToName());
                        holder.setText(R.id.tv_phone_num,itemData.getToMobile());
                        holder.setText(R.id.tv_time,itemData.getPayTime());
                        // Amount type codes "3", "2" and "1" each append a different unit label;
                        // any other code leaves tv_money without new text.
                        switch (itemData.getAmountType()){
                            case "3":
                                holder.setText(R.id.tv_money,itemData.getAmount()+"[途悠豆]");
                                break;
                            case "2":
                                holder.setText(R.id.tv_money,itemData.getAmount()+"[油豆]");
                                break;
                            case "1":
                                holder.setText(R.id.tv_money,itemData.getAmount()+"[气豆]");
                                break;
                        }
                        // The avatar URL is the static base plus the recipient's thumbnail path,
                        // with my_03 as the placeholder image.
                        holder.setNetWorkImg(R.id.iv_avatar, R.drawable.my_03,"https://app.example/statics/"+itemData.getToThumbnail());
                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String toName = itemData.getToName();
                                String toNum = itemData.getToMobile();
                                // A past recipient missing either a name or a mobile number cannot
                                // be reused; the tap is silently ignored.
                                if (TextUtils.isEmpty(toName)){
                                    return;
                                }
                                if (TextUtils.isEmpty(toNum)){
                                    return;
                                }
                                // Started without a request code, so a transfer confirmed from
                                // this path does not reach onActivityResult and this screen stays
                                // open.
                                Intent intent = new Intent(TransferAccountsActivity.this, TransferAccountsConfirmActivity.class);
                                intent.putExtra("name",toName);
                                intent.putExtra("username",toNum);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }

            @Override
            public void onCompleteStep() {

            }

            @Override
            public void onErrorStep(Throwable e) {

            }
        });
    }

    public void  initViews(){
        btnNext = findViewById(R.id.fl_next);
        btnNext.setOnClickListener(this);
        back = findViewById(R.id.seting_back);
        back.setOnClickListener(this);
        more = findViewById(R.id.iv_more);
        more.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        etPhoneNo = (EditText) findViewById(R.id.et_phone_no);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.seting_back:
                finish();
                break;
            case R.id.fl_next:
                doNext();
                break;
            case R.id.iv_more:
                // The menu is anchored to the overflow icon, and its only handled item opens the
                // transfer record.
                PopupMenu pMenu = new PopupMenu(TransferAccountsActivity.this, more);
                pMenu.getMenuInflater().inflate(R.menu.transfer_record, pMenu.getMenu());
                pMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.transfer_record:
                                Intent intent = new Intent(TransferAccountsActivity.this, TransferRecordActivity.class);
                                startActivity(intent);
                                break;

                        }
                        return true;
                    }
                });

                pMenu.show();
                break;
        }
    }

    /**
     * Checks the name first, then requires a non-empty number that ToolUtils.isMobileNO accepts; a
     * failure moves focus to the offending field and shows a toast.
     */
    public void doNext(){
        String name = etName.getText().toString().trim();
        String phoneNo = etPhoneNo.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            etName.requestFocus();
            ShowToast("用户名不能为空");
        } else if (!TextUtils.isEmpty(phoneNo) && ToolUtils.isMobileNO(phoneNo)) {
            Intent intent = new Intent(TransferAccountsActivity.this, TransferAccountsConfirmActivity.class);
            intent.putExtra("name",name);
            intent.putExtra("username",phoneNo);
            // Uses the requestCode field, 101, which onActivityResult compares against.
            startActivityForResult(intent,requestCode);
        } else {
            etPhoneNo.requestFocus();
            ShowToast("请输入正确的手机号码");
        }
    }

    /**
     * Declared after doNext but initialised when the object is constructed, so the value is
     * already set when doNext runs.
     */
    private int requestCode = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions are required; a cancelled confirmation leaves the user on this screen
        // with the fields filled in.
        if (requestCode == 101 && resultCode == RESULT_OK){
            startActivity(new Intent(TransferAccountsActivity.this,TransferRecordActivity.class));
            finish();
        }


    }
    private String amountType = "";


}
