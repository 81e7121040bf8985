/*
 * Drives a registration screen: it collects a phone number, name, plate number, SMS code and a
 * twice-typed password, and it also opens agreement pages, dials a service number and can send the
 * user back to a login mode. The click handler routes each button. doReg validates the fields and
 * reqRegister sends them. Network replies come back to one shared Handler whose message codes (200
 * for registration, 210 for the SMS code) match the codes passed to Business.start and
 * LoginUtils.getVerifyCode. Focus-loss checks only show toasts; doReg repeats its own checks
 * before submitting.
 */
package com.velnerio.projectframework.ui.register.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.yoojia.keyboard.OnKeyActionListener;
import com.github.yoojia.keyboard.VehiclePlateKeyboard;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.L;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.engin.LoginUtils;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every clickable view itself, so any new button must be wired in init and
 * given a case in onClick.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

	private EditText username;
	private EditText name;
	private TextView carNo;
	private EditText code;
	private EditText passwd;
	private EditText passwds;
	private TextView codetime;
	private TextView bypasswd;
	private TextView bycode;
	private FrameLayout reg;
	private TextView login;
	private OnFocusChangeListener onFocusChangeListener;
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 100;
	private Handler handler;
	/**
	 * Built with getClass at runtime, so a subclass logs under its own simple name.
	 */
	private String TAG = getClass().getSimpleName();
	private ImageView back;
	private CheckBox agreementCb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	private void init() {

		// Created before the views are looked up. Both requests are handed this same instance, and
		// its switch on msg.what tells the registration reply apart from the SMS-code reply.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 200:
					MyProgressDialog.closeDialog();
					// A reply that is not valid JSON lands in the catch and shows a generic
					// failure toast; a status other than "0" shows the server's message instead.
					try {
						L.d(TAG, msg.obj.toString());
						JSONObject json = new JSONObject(msg.obj.toString());
						if ("0".equals(json.optString("status"))) {
							ShowImage(RegisterActivity.this, null, "恭喜，注册成功！");

							// The phone number is read from the field when the reply arrives, not
							// from the submitted parameters, so edits made while waiting would be
							// the ones stored.
							MyPrefrence.setIsfirst(true);
							MyPrefrence.setPhonenum(username.getText().toString().trim());
							finish();

						} else {
							ShowToast(json.optString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ShowToast("注册失败");
					}
					break;
				case 210:// 获取短信验证码
					// Unlike case 200, no dialog is closed here, because the SMS request path
					// never opens one. A parse failure is only printed, with no toast.
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						if ("0".equals(json.optString("status"))) {
							ShowToast("验证码发送成功");
						} else {
							ShowToast(json.optString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		back = (ImageView) findViewById(R.id.reg_back);
		username = (EditText) findViewById(R.id.reg_username);
		name = (EditText) findViewById(R.id.reg_name);
		carNo = (TextView) findViewById(R.id.reg_carno);
		code = (EditText) findViewById(R.id.reg_code);
		passwd = (EditText) findViewById(R.id.reg_passwd);
		passwds = (EditText) findViewById(R.id.reg_passwds);
		codetime = (TextView) findViewById(R.id.reg_codetime);
		bypasswd = (TextView) findViewById(R.id.reg_bypasswd);
		bycode = (TextView) findViewById(R.id.reg_bycode);
		reg = (FrameLayout) findViewById(R.id.reg_reg);
		login = (TextView) findViewById(R.id.reg_login);
		agreementCb = (CheckBox) findViewById(R.id.agreementCb);

		back.setOnClickListener(this);
		codetime.setOnClickListener(this);
		bypasswd.setOnClickListener(this);
		bycode.setOnClickListener(this);
		reg.setOnClickListener(this);
		login.setOnClickListener(this);
		carNo.setOnClickListener(this);

		// 以下为客服电话
		findViewById(R.id.tv_phone).setOnClickListener(this);
		// 用户协议
		findViewById(R.id.agreementTv).setOnClickListener(this);
		// 隐私协议
		findViewById(R.id.privateTv).setOnClickListener(this);

		// A single listener is shared by five fields and switches on the view id. It acts only
		// when a field loses focus and only warns; it never blocks submission.
		onFocusChangeListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					switch (v.getId()) {
					case R.id.reg_username:
						// 手机号格式判断
						if (!ToolUtils.isMobileNO(username.getText().toString().trim())) {

							ToastUtils.showShort(RegisterActivity.this, "请输入正确的手机号");
						}
						break;

					case R.id.reg_name:
						if (TextUtils.isEmpty(name.getText().toString().trim())) {
							ToastUtils.showShort(RegisterActivity.this, "姓名不能为空");
						}
						break;

					case R.id.reg_code:
						// 验证码长度判断
						if (TextUtils.isEmpty(code.getText().toString().trim())) {
							ToastUtils.showShort(RegisterActivity.this, "验证码不能为空");
						} else {
							// Any length other than 6 is flagged here. doReg is stricter only in
							// one direction: it rejects codes shorter than 6 and lets longer ones
							// through.
							if (code.getText().toString().trim().length() != 6) {
								ToastUtils.showShort(RegisterActivity.this, "请输入正确的验证码");
							}
						}
						break;

					case R.id.reg_passwd:
						// 密码输入不为空
						if (TextUtils.isEmpty(passwd.getText().toString().trim())) {
							ToastUtils.showShort(RegisterActivity.this, "密码不能为空");
						} else {
							// 密码长度判断
							if (passwd.getText().toString().trim().length() < 6) {
								ToastUtils.showShort(RegisterActivity.this, "密码长度必须大于或等于6位");
							}
						}
						break;
					case R.id.reg_passwds:
						if (TextUtils.isEmpty(passwds.getText().toString().trim())) {
							ToastUtils.showShort(RegisterActivity.this, "确认密码不能为空");
							return;
						} else {
							// 密码输入不为空
							if (TextUtils.isEmpty(passwd.getText().toString().trim())) {
								ToastUtils.showShort(RegisterActivity.this, "密码不能为空");
								return;
							}
						}
						// 密码一致性判断
						if (!passwds.getText().toString().trim()
								.equals(passwd.getText().toString().trim())) {
							ToastUtils.showShort(RegisterActivity.this, "两次输入密码不一致");
							return;
						}
						break;
					default:
						break;
					}
				}
			}
		};

		username.setOnFocusChangeListener(onFocusChangeListener);
		name.setOnFocusChangeListener(onFocusChangeListener);
		code.setOnFocusChangeListener(onFocusChangeListener);
		passwd.setOnFocusChangeListener(onFocusChangeListener);
		passwds.setOnFocusChangeListener(onFocusChangeListener);
	}

	@Override
	public void onClick(View view) {
		// Reused by the bypasswd and bycode cases, which return it as the result so the caller can
		// read the "type" extra.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.tv_phone:

			// Only API levels strictly above M check CALL_PHONE. At M and below, the dial intent
			// is started directly, and any exception is caught and logged.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					// When the permission is missing, the dial happens later in
					// onRequestPermissionsResult under request code 100.
					ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
				} else {
					Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.server_tel)));
					intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentPhone);
				}
			} else {
				try {
					Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.server_tel)));
					intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentPhone);
				} catch (Exception e) {
					Log.d(TAG, "onClick: 没有权限");
				}

			}


			break;
		case R.id.agreementTv:
			intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("app_name", "用户协议");
			intent.putExtra("app_url", "file:///android_asset/tyy_agreement.html");
			startActivity(intent);
			break;
		case R.id.privateTv:
			intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("app_name", "隐私协议");
			intent.putExtra("app_url", "file:///android_asset/tyy_private.html");
			startActivity(intent);
			break;

		case R.id.reg_login:
			finish();
			break;
		case R.id.reg_back:
			finish();
			break;

		case R.id.reg_carno://车牌号
			// onProcess writes each partial plate into the view as keys are typed. If onFinish
			// rejects the plate, the last partial text stays shown, and doReg will later refuse it
			// through isCorrectCarNum.
			VehiclePlateKeyboard vehiclePlateKeyboard = new VehiclePlateKeyboard(RegisterActivity.this, new OnKeyActionListener() {
				@Override
				public void onFinish(String carNum) {
					if (!"".equals(carNum) && ToolUtils.isCorrectCarNum(carNum)) {
						carNo.setText(carNum);
					} else {
						ShowToast("请输入正确的车牌号");
					}
				}

				@Override
				public void onProcess(String vehiclePlate) {
					carNo.setText(vehiclePlate);
				}

				@Override
				public void onDismiss() {
				}
			});
			vehiclePlateKeyboard.show(getWindow().getDecorView().getRootView());
			break;

		case R.id.reg_codetime: // 手机号输入正确后才能请求

			String userNameStr = username.getText().toString().trim();
			// The empty check comes first, so isMobileNO is never asked about an empty string.
			if (TextUtils.isEmpty(userNameStr) || !ToolUtils.isMobileNO(userNameStr)) {
				ShowToast("请输入有效用户名(手机号)");
				return;
			}
			//判断是否有权限
			if (ContextCompat
					.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Returns right after asking for the permission. onRequestPermissionsResult has no
				// case for request code 1, so after granting, the user has to tap again to send
				// the code.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
				return;
			}
			LoginUtils.getVerifyCode(this, codetime, userNameStr, "1", handler, 210);

			// Moving focus to the code field also takes focus from the username field, which runs
			// its focus-loss phone check.
			code.requestFocus();
			break;

		case R.id.reg_bypasswd:
			intent.putExtra("type", "bypasswd");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.reg_bycode:
			intent.putExtra("type", "bycode");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.reg_reg:
			doReg();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the call request code is handled. In both the granted and the denied branch, the
		// dial intent is started.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
				// 如果请求被取消了，那么结果数组就是空的。
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//已经取得权限
					Log.i("CMCC", "权限被允许");
					if (ContextCompat.checkSelfPermission(getApplicationContext(),
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
					} else {
						Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.server_tel)));
						intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentPhone);
					}
				} else {
					Log.i("CMCC", "权限被拒绝");
					// 拨号不需要权限
					Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.server_tel)));
					intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentPhone);
				}
			}
		}
	}

	private void doReg() {
		// The agreement checkbox is checked before anything else, so no other field is validated
		// until it is ticked.
		if (!agreementCb.isChecked()) {
			ToastUtils.showShort(RegisterActivity.this, "请先阅读并同意用户协议");
			return;
		}

		String username = this.username.getText().toString().trim();
		String name = this.name.getText().toString().trim();
		// Upper-casing before validation means a plate typed in lower case is accepted whenever
		// its upper-case form passes isCorrectCarNum, and the upper-case form is what gets sent.
		String carNo = this.carNo.getText().toString().trim().toUpperCase();
		String code_s = this.code.getText().toString().trim();
		String password_s = this.passwd.getText().toString().trim();
		String passwords_s = this.passwds.getText().toString().trim();

		// 判断输入格式
		if (TextUtils.isEmpty(username)) {
			ShowToast("请输入手机号");
			return;
		}
		if (!ToolUtils.isMobileNO(username)) {
			ShowToast("请输入有效用户名(手机号)");
			return;
		}
		if (TextUtils.isEmpty(name)) {
			ShowToast("请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(carNo)) {
			ShowToast("请输入车牌号");
			return;
		} else if (!ToolUtils.isCorrectCarNum(carNo)) {
			ShowToast("请输入有效车牌号");
			return;
		}
		if (TextUtils.isEmpty(code_s)) {
			ShowToast("请输入验证码");
			return;
		} else if (code_s.length() < 6) {
			ShowToast("请输入6位验证码");
			return;
		}
		if (TextUtils.isEmpty(password_s)) {
			ShowToast("请输入密码");
			return;
		}
		if (TextUtils.isEmpty(passwords_s)) {
			ShowToast("请再次输入密码");
			return;
		}
		// 密码一致性判断
		if (!TextUtils.equals(password_s, passwords_s)) {
			ShowToast("两次密码不一致，请重新输入");
			return;
		}
		// The argument order must match the index positions read in reqRegister: username, name,
		// plate, code, password. The confirmation password is not sent.
		reqRegister(username, name, carNo, code_s, password_s);

	}

	/**
	 * Parameters are read by position, so a call with fewer than five values would throw an
	 * ArrayIndexOutOfBoundsException.
	 */
	private void reqRegister(String... params) {
		// The dialog opened here is closed in the Handler's case 200, which is the code passed to
		// Business.start below.
		MyProgressDialog.showDialog(this);
		HashMap<String, String> data = new HashMap<>();
		data.put("username", params[0]);
		data.put("name", params[1]);
		data.put("carNo", params[2]);
		data.put("verifyCode", params[3]);
		// Only the MD5 result of the password goes into the request map, never the plain text.
		// userType is always sent as the fixed string "1".
		data.put("password", ToolUtils.MD5(params[4]));
		data.put("userType","1");

		Business.start(this, "https://api.example/api/register.do", data, handler, 200);
	}

}
