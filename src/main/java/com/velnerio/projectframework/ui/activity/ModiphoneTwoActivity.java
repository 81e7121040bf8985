/*
 * Runs the second step of changing the phone number: the user enters a new number, requests a
 * verification code for it, enters the code, and confirms in a Tishidialog before the change is
 * submitted. As in the first step, each request carries the shared handler and a request code, and
 * handler cases 200 and 210 handle the code request and the submission. After a successful
 * submission the stored preferences are cleared and the user is sent to LoginActivity to sign in
 * again.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.engin.LoginUtils;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.Tishidialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModiphoneTwoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back, submit;
    private TextView code;
    private Handler handler;
    private Tishidialog dialog;
    private EditText etphone, etcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modiphonetwo);
        init();
    }

    private void init() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            if ("0".equals(jsonObject.optString("status"))) {
                                ShowToast("验证码发送成功");
                            } else {
                                ShowToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 210:
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            // The confirmation dialog is closed on both status branches, because
                            // sending the request from its yes button does not close it.
                            if ("0".equals(jsonObject.optString("status"))) {
                                dialog.closeDialog();
                                ShowImage(ModiphoneTwoActivity.this, null, "恭喜您，修改完成,请重新登录！");
                                // This runs before LoginActivity starts, so whatever clearShare
                                // removes is already gone when the login screen opens.
                                MyPrefrence.clearShare();
                                startActivity(new Intent(ModiphoneTwoActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                dialog.closeDialog();
                                ShowToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        back = (ImageView) findViewById(R.id.modiphonetwo_back);
        submit = (ImageView) findViewById(R.id.modiphonetwo_bt);
        code = (TextView) findViewById(R.id.modiphonetwo_code);
        etphone = (EditText) findViewById(R.id.modiphonetwo_phone);
        etcode = (EditText) findViewById(R.id.modiphonetwo_etcode);
        // The dialog is created once here and reused for every submit press; its yes and no
        // listeners are replaced on each press.
        dialog = new Tishidialog(this);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modiphonetwo_back:
                finish();
                break;
            case R.id.modiphonetwo_code:
                String phone=etphone.getText().toString().trim();
                // The new number must be non-empty and pass ToolUtils.isMobileNO before a code is
                // requested, and the request uses type "8" rather than the "7" of the first step.
                if (!TextUtils.isEmpty(phone)&& ToolUtils.isMobileNO(phone)){
                    LoginUtils.getVerifyCode(ModiphoneTwoActivity.this, code, etphone.getText().toString().trim(), "8", handler, 200);
                }else {
                    ShowToast("请输入有效新手机号");
                }
                break;
            case R.id.modiphonetwo_bt:
                if ("".equals(etcode.getText().toString().trim())) {
                    ShowToast("请输入验证码");
                } else if (dialog != null) {
                    dialog.ShowDialog();
                    // This listener reads both fields when yes is tapped, not when the dialog
                    // opened, so any edits made in between are what gets sent; the username sent
                    // is the new number.
                    dialog.getyes().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("username", etphone.getText().toString().trim());
                            map.put("verifyCode", etcode.getText().toString().trim());
                            Business.start(ModiphoneTwoActivity.this, "https://app.example/api/changephonenew.do", map, handler, 210);
                        }
                    });
                    dialog.getno().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing here sends nothing and leaves both fields as they were
                            // for another attempt.
                            dialog.closeDialog();
                        }
                    });
                }
                break;
        }
    }
}
