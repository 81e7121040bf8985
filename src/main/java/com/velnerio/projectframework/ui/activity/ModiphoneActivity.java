/*
 * Runs the first step of changing the account's phone number: the user requests a verification
 * code for the phone number stored in MyPrefrence, types it in, and submits it for checking. Both
 * requests are given the shared handler and a request code, and the handler's switch on msg.what
 * tells the two replies apart: 200 for the code request and 210 for the check. If the check reply
 * has status "0", ModiphoneTwoActivity opens and this screen closes; any other status shows the
 * server's message.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.engin.LoginUtils;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModiphoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back, next;
    private TextView code, modiphone;
    private Handler handler;
    private EditText eText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modiphone);
        init();
    }

    private void init() {
        // The handler is created before any click listener is set, so it exists whenever onClick
        // hands it to a request. Each reply is parsed from msg.obj as JSON; a parse failure only
        // prints the stack trace and shows the user nothing.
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

                            if ("0".equals(jsonObject.optString("status"))) {
                                startActivity(new Intent(ModiphoneActivity.this, ModiphoneTwoActivity.class));
                                finish();
                            } else {
                                ShowToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        back = (ImageView) findViewById(R.id.modiphone_back);
        next = (ImageView) findViewById(R.id.modiphone_bt);
        code = (TextView) findViewById(R.id.modiphone_code);
        modiphone = (TextView) findViewById(R.id.modiphone_tv);
        eText = (EditText) findViewById(R.id.modiphone_et);

        // The masked number is filled in only when the stored id is non-empty; otherwise the
        // layout's text is left untouched.
        if (!"".equals(MyPrefrence.getId())) {
            modiphone.setText(ToolUtils.hideMobilePhone(MyPrefrence.getPhonenum()));
        }
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modiphone_back:
                finish();
                break;
            case R.id.modiphone_bt:
                // Input is trimmed first, so a code made only of spaces is rejected just like an
                // empty one, and the trimmed text is what gets sent.
                if ("".equals(eText.getText().toString().trim())) {
                    ShowToast("请输入验证码");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("username", MyPrefrence.getPhonenum());
                    map.put("verifyCode", eText.getText().toString().trim());
                    Business.start(this, "https://app.example/api/changephoneold.do", map, handler, 210);
                }
                break;
            case R.id.modiphone_code:
                // Requests a code for the stored number with type "7" and passes the code TextView
                // along with it; the reply comes back to case 200.
                LoginUtils.getVerifyCode(ModiphoneActivity.this, code, MyPrefrence.getPhonenum(), "7", handler, 200);
                break;
        }
    }
}
