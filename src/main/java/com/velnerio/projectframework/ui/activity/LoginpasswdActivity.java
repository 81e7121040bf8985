/*
 * Resets the login password using an SMS-style verification code. The phone number comes from
 * stored preferences when the stored id is non-empty, and otherwise from the "phone" intent extra.
 * Both network calls report back on one Handler: what 200 answers the code request and what 210
 * answers the reset, and each body is parsed as JSON whose "status" of "0" means success. The
 * reset is sent only after the confirmation dialog's yes button. On success the stored preferences
 * are cleared and LoginActivity is opened.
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
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.engin.LoginUtils;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.Tishidialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginpasswdActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView back,next;
    /**
     * et2 and et3 hold the new password and its repeat, and modiphone_et holds the typed
     * verification code.
     */
    private EditText eText,et2,et3,modiphone_et;
    /**
     * Created in init before any click listener is attached, so both request paths always receive
     * a non-null handler.
     */
    private Handler handler;
    private TextView code,modiphone;
    /**
     * Confirmation dialog shown before the reset request. Its yes and no listeners are reassigned
     * on each valid submit.
     */
    private Tishidialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modiloginpasswd);
        init();
    }

    private void init()
    {
        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    // Reply to the verification-code request. It toasts a fixed success text for
                    // status "0" and otherwise the server's "message". A body that is not JSON is
                    // only logged.
                    case 200:
                        try {
                            JSONObject job=new JSONObject(msg.obj.toString());

                            if("0".equals(job.optString("status")))
                            {
                                Toast.makeText(LoginpasswdActivity.this,"验证码发送成功",Toast.LENGTH_SHORT).show();

                            }else{

                                Toast.makeText(LoginpasswdActivity.this,job.optString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 210:
                        // Closes the progress dialog opened in modirpassword before parsing, so it
                        // goes away on success, rejection and parse failure alike.
                        MyProgressDialog.closeDialog();
                        try {
                            JSONObject job=new JSONObject(msg.obj.toString());
                            if("0".equals(job.optString("status")))
                            {
                                ShowImage(LoginpasswdActivity.this,null,"恭喜您，修改完成,请重新登录！");
                                // Stored login data is cleared before LoginActivity starts, and
                                // finish removes this screen so back does not return to it.
                                MyPrefrence.clearShare();
                                startActivity(new Intent(LoginpasswdActivity.this,LoginActivity.class));
                                finish();

                            }else
                            {
                                ShowToast(job.optString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowToast("修改失败");
                        }
                        break;
                }
            }
        };

        back=findViewById(R.id.modloginpasswd_back);
        next=findViewById(R.id.modloginpasswd_bt);
        modiphone_et=findViewById(R.id.modiphone_et);

        et2=findViewById(R.id.modloginpasswd_et2);
        et3=findViewById(R.id.modloginpasswd_et3);
        code=findViewById(R.id.modiphone_code);
        modiphone=findViewById(R.id.modiphone_tv);
        // With a non-empty stored id the stored number is shown through hideMobilePhone. Otherwise
        // the "phone" extra is shown unchanged, and with neither the label keeps its layout text.
        if (!"".equals(MyPrefrence.getId()))
        {
            modiphone.setText(ToolUtils.hideMobilePhone(MyPrefrence.getPhonenum()));
        }else {
            String phone=getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phone))
            {
                modiphone.setText(phone);
            }
        }
        dialog=new Tishidialog(this);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.modloginpasswd_back:
                finish();
                break;
            // The code request goes to LoginUtils together with the code TextView, the "2"
            // argument and reply target what 200. When the stored id is empty and no phone extra
            // exists, the click does nothing.
            case R.id.modiphone_code:
                if (!"".equals(MyPrefrence.getId())){
                    LoginUtils.getVerifyCode(LoginpasswdActivity.this,code, MyPrefrence.getPhonenum(),"2",handler,200);
                }else {
                    String phone=getIntent().getStringExtra("phone");
                    if (!TextUtils.isEmpty(phone))
                    {
                        LoginUtils.getVerifyCode(LoginpasswdActivity.this,code, phone,"2",handler,200);
                    }

                }
                break;
            case R.id.modloginpasswd_bt:
                String p2=et2.getText().toString().trim();
                String p3=et3.getText().toString().trim();
                // Checks run in order: code present, then password present, then both entries
                // equal, and only the first failing check is toasted. For example, with p2 "" and
                // p3 "abc" the second check passes because only one field is empty, and the third
                // toasts the mismatch.
                if (TextUtils.isEmpty(modiphone_et.getText().toString().trim()))
                {
                    ShowToast("请输入验证码");
                }
                else
                if (TextUtils.isEmpty(p2) && TextUtils.isEmpty(p3))
                {
                    ShowToast("请输入密码");
                }else
                if (!TextUtils.equals(p2,p3))
                {
                    ShowToast("两次密码不一致，请重新输入");
                }else
                {
                    // The request is sent only from the yes button, and both buttons close the
                    // dialog first.
                    if (dialog != null) {
                        dialog.ShowDialog();
                        dialog.getyes().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.closeDialog();
                                modirpassword();
                            }
                        });
                        dialog.getno().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.closeDialog();
                            }
                        });


                    }
                }
                break;
        }
    }

    /**
     * Shows the progress dialog, then builds the reset request from the username, the MD5 of the
     * trimmed new password and the trimmed code. It sends the request with what 210, whose handler
     * case closes that dialog. When neither a stored id nor a phone extra is available, the map
     * carries no username entry.
     */
    private void modirpassword()
    {
        MyProgressDialog.showDialog(LoginpasswdActivity.this);
        HashMap<String,String> map=new HashMap<>();
        if (!TextUtils.isEmpty(MyPrefrence.getId())){
            map.put("username", MyPrefrence.getPhonenum());
        }else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("phone")))
            {
                map.put("username", getIntent().getStringExtra("phone"));
            }
        }
        map.put("password", ToolUtils.MD5(et2.getText().toString().trim()));
        map.put("verifyCode",modiphone_et.getText().toString().trim());
        Business.start(this,"https://app.example/api/retrieve_password.do",map,handler,210);
    }
}
