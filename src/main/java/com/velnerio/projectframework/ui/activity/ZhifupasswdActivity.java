/*
 * First step of changing the payment password. The user requests a verification code for the
 * stored phone number and enters it, and the screen moves to the second step once the server
 * accepts the code. init builds the Handler before any click can send a request, so both replies
 * reach it: code 210 for the code request and code 200 for the check. The phone number on screen
 * is masked by hideMobilePhone.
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
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhifupasswdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView next;
	private ImageView back;
	private TextView code;
	private Handler handler;
	private TextView phoneNum;
	private EditText eText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modizhifupasswd);
		init();
	}

	private void init() {
		// Case 200 answers the next button and opens the second step only when the server takes
		// the code; otherwise it shows the server's message. Case 210 answers the code request.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:
					MyProgressDialog.closeDialog();
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						if ("0".equals(json.optString("status"))) {
							startActivity(new Intent(ZhifupasswdActivity.this,ZhifupasswdTwoActivity.class));
						} else {
							ShowToast(json.optString("message"));
						}
 						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 210:
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
					if ("0".equals(json.optString("status"))) 
					{
						ShowToast("验证码发送成功");
					} else
					{
						ShowToast(json.optString("message"));
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				
			}
			
		};
		back = (ImageView) findViewById(R.id.modzhifupasswd_back);
		next = (ImageView) findViewById(R.id.modzhifupasswd_bt);
		phoneNum=(TextView) findViewById(R.id.tv_phonenum);
		code= (TextView) findViewById(R.id.modzhifupasswd_code);
		eText = (EditText) findViewById(R.id.modzhifupasswd_et);
		// The phone number comes from preferences, and the same stored value is used for both the
		// code request and the check.
		phoneNum.setText(ToolUtils.hideMobilePhone(MyPrefrence.getPhonenum()));
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modzhifupasswd_back:
			finish();
			break;
		case R.id.modzhifupasswd_code:
			// If no phone number is stored, no code is requested. Focus still moves to the code
			// field either way.
			if(!TextUtils.isEmpty(MyPrefrence.getPhonenum()))
			{
				// Passes the code TextView, the value "3" and what code 210, so the reply lands in
				// case 210 of the Handler.
				LoginUtils.getVerifyCode(this, code, MyPrefrence.getPhonenum(), "3", handler, 210);
			}
			eText.requestFocus();
			break;
		case R.id.modzhifupasswd_bt:
			// Sends the stored phone number as "username" and the trimmed code as "verifyCode" to
			// the login endpoint. An empty code is sent as it is, so the server decides whether it
			// is accepted.
			HashMap<String, String> map = new HashMap<>();
			map.put("username", MyPrefrence.getPhonenum());
			map.put("verifyCode", eText.getText().toString().trim());
			Business.start(this, "https://backend.example/api/login.do", map, handler, 200);
			break;
		default:
			break;
		}
	}

}
