/*
 * Collects a name and a vehicle plate number, checks them, and posts them to the basic-info
 * endpoint, then moves to the main screen once the server accepts. initView builds the views and a
 * Handler whose what code 200 matches the code setBasic passes to Business.start, so the reply
 * comes back through that Handler. setListener uses carIdTv, so initView must run before it. The
 * plate field is filled through a pop-up plate keyboard rather than typed in.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.yoojia.keyboard.OnKeyActionListener;
import com.github.yoojia.keyboard.VehiclePlateKeyboard;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONObject;

/*
基本信息
 */
public class UpdateBasicActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler;
    private EditText nameEt;
    private TextView carIdTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_updatebasic);
    }

    @Override
    protected void initView() {
        nameEt = (EditText) findViewById(R.id.activity_updatebasic_nameEt);
        carIdTv = (TextView) findViewById(R.id.activity_updatebasic_carIdTv);

        // Reply for code 200: the progress dialog opened in setBasic is closed first. A status of
        // "0" counts as success, and any other status shows the server's own message. A body that
        // is not valid JSON, or a null msg.obj, falls into the catch, which shows a generic
        // failure toast.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200://设置基本信息
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if ("0".equals(json.optString("status")))
                            {
                                ShowToast("保存成功");
                                // On success the new-user value is cleared and the first-run flag
                                // is set before MainActivity opens. finish() removes this screen,
                                // so Back does not return to it.
                                MyPrefrence.setNewusers("");
                                MyPrefrence.setIsfirst(true);
                                startActivity(new Intent(UpdateBasicActivity.this, MainActivity.class));
                                finish();
                            } else {
                                ShowToast(json.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowToast("信息保存失败");
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void setListener() {
        findViewById(R.id.activity_updatebasic_confirmTv).setOnClickListener(this);
        carIdTv.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog, which only the code-200 reply closes. It sends the trimmed name
     * and plate under the keys "name" and "carno".
     */
    private void setBasic(String name,String carno) {
        MyProgressDialog.showDialog(UpdateBasicActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("name",name);
        map.put("carno",carno);
        Business.start(UpdateBasicActivity.this, "https://backend.example/api/setbasicinfo.do", map, handler, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_updatebasic_confirmTv:
                String name = nameEt.getText().toString().trim();
                String carNum = carIdTv.getText().toString().trim();
                // Checks run in this order: name present, plate present, plate format. The first
                // failure shows its toast and returns, so no request is sent.
                if (TextUtils.isEmpty(name)) {
                    ShowToast("姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(carNum)) {
                    ShowToast("车牌号不能为空");
                    return;
                }
                if (!ToolUtils.isCorrectCarNum(carNum)) {
                    ShowToast("请输入正确的车牌号");
                    return;
                }
                setBasic(name,carNum);
                break;
            case R.id.activity_updatebasic_carIdTv:
                // onProcess writes each partial entry into carIdTv as it is typed. onFinish
                // accepts the final value only if it is non-empty and passes isCorrectCarNum;
                // otherwise it shows a toast and leaves carIdTv holding the last value onProcess
                // wrote.
                new VehiclePlateKeyboard(UpdateBasicActivity.this, new OnKeyActionListener() {

                    @Override
                    public void onFinish(String carNum) {
                        if ("".equals(carNum) || !ToolUtils.isCorrectCarNum(carNum)) {
                            Toast.makeText(UpdateBasicActivity.this,"请输入正确的车牌号",Toast.LENGTH_SHORT).show();
                        } else {
                            carIdTv.setText(carNum);
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onProcess(String s) {
                        carIdTv.setText(s);
                    }
                }).show(getWindow().getDecorView().getRootView());
                break;
        }
    }
}
