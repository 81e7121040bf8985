/*
 * Second step of changing the payment password. After the user confirms in a Tishidialog, the new
 * password is posted to the payment-password endpoint. When the code-210 reply arrives, the
 * Handler closes the dialog and shows a completion image. The dialog and the Handler are both
 * built in init, before any click can use them.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.dialog.Tishidialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhifupasswdTwoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private Handler handler;
	private EditText etPassword,etConfirmPassword;
	private ImageView submit;
	private Tishidialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modzhifupasswdtwo);
		init();
	}

	private void init() {
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) 
				{
				// Only a status of "0" is acted on. Any other reply, or a body that is not valid
				// JSON, leaves the confirmation dialog open and shows nothing.
				case 210:
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						if ("0".equals(json.optString("status"))) 
						{
							dialog.closeDialog();
							ShowImage(ZhifupasswdTwoActivity.this, null, "恭喜您，修改完成！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
			
		};
		back = (ImageView) findViewById(R.id.modzhifupasswdtwo_back);
		submit = (ImageView) findViewById(R.id.modzhifupasswdtwo_bt);
		dialog= new Tishidialog(this);
		etPassword= (EditText) findViewById(R.id.modzhifupasswdtwo_phone);
		etConfirmPassword= (EditText) findViewById(R.id.modzhifupasswdtwo_etcode);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modzhifupasswdtwo_back:
			finish();
			break;
		case R.id.modzhifupasswdtwo_bt:
			if(dialog!=null){
				dialog.ShowDialog();
				// The yes and no listeners are set again on every press of submit, replacing the
				// earlier ones. Yes sends only the trimmed text of etPassword, under "password",
				// with what code 210.
				dialog.getyes().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HashMap<String, String> map = new HashMap<>();
						map.put("password", etPassword.getText().toString().trim());
						Business.start(ZhifupasswdTwoActivity.this, "https://backend.example/api/setPaymentPassword.do", map, handler, 210);
					}
				});
				dialog.getno().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.closeDialog();
					}
				});
			}
			break;
		}
	}

}
