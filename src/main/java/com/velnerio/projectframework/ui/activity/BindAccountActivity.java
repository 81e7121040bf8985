/*
 * Binds a WeChat identity (unionId, openId and accessToken from the launching Intent) to an app
 * account, either by registering with phone, SMS code, name and plate number or by logging in with
 * a password or SMS code. The radio group picks the register or login panel and sets bindType, and
 * a text toggle swaps the login panel between password and code entry and sets loginType. The
 * confirm button checks the visible fields and sends a request through Business.start, whose reply
 * the Handler from initHandler takes under the matching message code. Login takes two requests:
 * the userId from the login reply is sent on to the WeChat binding endpoint. Only that second
 * reply, like the single register reply, stores phone and userId in MyPrefrence and opens
 * MainActivity.
 */
package com.velnerio.projectframework.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.yoojia.keyboard.OnKeyActionListener;
import com.github.yoojia.keyboard.VehiclePlateKeyboard;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.engin.LoginUtils;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the radio group and for every clickable view wired in initView, so
 * both callbacks dispatch on the view id.
 */
public class BindAccountActivity extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

	private RadioGroup menuRg;
	private LinearLayout registerLl;
	private LinearLayout loginLl;
	private LinearLayout loginCodeLl;
	private LinearLayout loginPsdLl;

	private EditText registerPhoneEt;
	private EditText registerCodeEt;
	private EditText registerNameEt;
	private TextView registerCarIdTv;
	private TextView registerGetCodeTv;

	private EditText loginPhoneEt;
	private EditText loginPsdEt;

	private EditText loginCodeEt;
	private TextView codeLoginTv;
	private TextView loginGetCodeTv;

	/**
	 * Read by the confirm branch of onClick and changed only in onCheckedChanged, so it stays at
	 * 1, the register branch, until the radio group reports a change.
	 */
	private int bindType = 1;//1=用户注册,2用户登录
	/**
	 * Flipped between 1 and 2 by the code-login toggle; requestLogin reads it again to choose how
	 * its second argument is sent, so it must match the mode the fields were checked in.
	 */
	private int loginType = 1;//1=密码登录（用户登录时）  2是验证码登录（用户登录时）
	private CheckBox agreementCb;

	/**
	 * Filled from Intent extras in initData and forwarded in both binding requests; getStringExtra
	 * leaves them null if an extra is absent.
	 */
	private String unionId;
	private String openId;
	private String accessToken;


	/**
	 * Receives every network reply on this screen; each request is given this handler plus the
	 * message code that selects the branch in handleMessage.
	 */
	private Handler handler;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindaccount);
		AppManager.getInstance().addActivity(this);

		// Extras are read first, then views and listeners, then the Handler; no click can run
		// before onCreate returns, so handler is set before any request is sent.
		initData();

		initView();

		initHandler();
	}

	private void initData() {
		unionId = getIntent().getStringExtra("unionId");
		openId = getIntent().getStringExtra("openId");
		accessToken = getIntent().getStringExtra("accessToken");
	}

	/**
	 * 获取验证码
	 */
	private static final int GETVERIFYCODE_OK = 210;
	/**
	 * 微信登陆绑定流程，进行账户登陆验证
	 */
	private static final int BIND_LOGIN_OK = 200;
	/**
	 * 微信绑定已登录的账户
	 */
	private static final int BIND_OK = 201;
	/**
	 *  验证码注册
	 */
	private static final int BIND_REGISTER_OK = 202;

	/**
	 * Every branch parses msg.obj as JSON text with a status field where "0" means success; the
	 * two bind branches that check for "000" show it as a network problem, and other statuses show
	 * the server's message.
	 */
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					// Shows a toast only; no progress dialog is opened for code requests, so this
					// branch closes none.
					case GETVERIFYCODE_OK:
						try {
							JSONObject json = new JSONObject(msg.obj.toString());
							if ("0".equals(json.optString("status"))) {
								Toast.makeText(BindAccountActivity.this, "验证码发送成功", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(BindAccountActivity.this, json.optString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(BindAccountActivity.this, "验证码获取失败", Toast.LENGTH_LONG).show();
						}
						break;
					// First step of the login route: closes the dialog opened by requestLogin, and
					// on success reopens it and sends the returned userId as auth with the WeChat
					// credentials to the binding endpoint, so the result comes back as BIND_OK.
					case BIND_LOGIN_OK:
						MyProgressDialog.closeDialog();
						try {
							JSONObject json = new JSONObject(msg.obj.toString());
							if ("0".equals(json.optString("status"))) {
								JSONObject data = json.optJSONObject("data");

								MyProgressDialog.showDialog(BindAccountActivity.this);
								HashMap<String, String> map = new HashMap<>();
								map.put("auth",data.optString("userId"));
								map.put("unionId", unionId);
								map.put("openId", openId);
								map.put("accessToken", accessToken);
								Business.start(BindAccountActivity.this, "https://server.example/wechat/appWechatLoginByUnionId.do", map, handler, BIND_OK);

							} else if("000".equals(json.optString("status"))){
								Toast.makeText(BindAccountActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(BindAccountActivity.this, json.optString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(BindAccountActivity.this, "登录失败", Toast.LENGTH_LONG).show();
						}
						break;
					// Final step of the login route, so the stored phone comes from the login
					// field; a non-zero status only shows a failure toast and a parse error is
					// only logged.
					case BIND_OK:
						MyProgressDialog.closeDialog();
						try {
							JSONObject json = new JSONObject(msg.obj.toString());
							if ("0".equals(json.optString("status"))) {
								JSONObject data = json.optJSONObject("data");
								MyPrefrence.setPhonenum(loginPhoneEt.getText().toString().trim());
								MyPrefrence.setId(data.optString("userId"));

								startActivity(new Intent(BindAccountActivity.this,MainActivity.class));

								finish();
							} else {
								Toast.makeText(BindAccountActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// Reply to the single-request register route; on failure the message is read
					// from data when the reply has a data object, else from the top level, e.g.
					// {"status":"1","data":{"message":"x"}} shows x.
					case BIND_REGISTER_OK:
						MyProgressDialog.closeDialog();
						try {
							JSONObject json = new JSONObject(msg.obj.toString());
							if ("0".equals(json.optString("status"))) {
								Toast.makeText(BindAccountActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
								JSONObject data = json.optJSONObject("data");
								MyPrefrence.setPhonenum(registerPhoneEt.getText().toString().trim());
								MyPrefrence.setId(data.optString("userId"));

								startActivity(new Intent(BindAccountActivity.this,MainActivity.class));

								finish();
							} else if ("000".equals(json.optString("status"))){
								Toast.makeText(BindAccountActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
							} else{
								JSONObject data = json.optJSONObject("data");
								Toast.makeText(BindAccountActivity.this, data != null ? data.optString("message") : json.optString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(BindAccountActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
						}
						break;
				}
			}
		};
	}
	/**
	 * Must run before any reply is handled, since the handler reads loginPhoneEt and
	 * registerPhoneEt.
	 */
	private void initView() {
		menuRg = (RadioGroup) findViewById(R.id.activity_bindaccount_menuRg);
		registerPhoneEt = (EditText) findViewById(R.id.activity_bindaccount_registerPhoneEt);
		registerCodeEt = (EditText) findViewById(R.id.activity_bindaccount_registerCodeEt);
		registerNameEt = (EditText) findViewById(R.id.activity_bindaccount_registerNameEt);
		registerCarIdTv = (TextView) findViewById(R.id.activity_bindaccount_registerCarIdTv);
		registerGetCodeTv = (TextView) findViewById(R.id.activity_bindaccount_registerGetCodeTv);

		loginPhoneEt = (EditText) findViewById(R.id.activity_bindaccount_loginPhoneEt);
		loginPsdEt = (EditText) findViewById(R.id.activity_bindaccount_loginPsdEt);
		loginCodeEt = (EditText) findViewById(R.id.activity_bindaccount_loginCodeEt);
		codeLoginTv = (TextView) findViewById(R.id.activity_bindaccount_codeLoginTv);
		loginGetCodeTv = (TextView) findViewById(R.id.activity_bindaccount_loginGetCodeTv);

		registerLl = (LinearLayout) findViewById(R.id.activity_bindaccount_registerLl);
		loginLl = (LinearLayout) findViewById(R.id.activity_bindaccount_loginLl);
		loginCodeLl = (LinearLayout) findViewById(R.id.activity_bindaccount_loginCodeLl);
		loginPsdLl = (LinearLayout) findViewById(R.id.activity_bindaccount_loginPsdLl);
		agreementCb = (CheckBox) findViewById(R.id.activity_bindaccount_agreementCb);

		menuRg.setOnCheckedChangeListener(this);
		findViewById(R.id.activity_bindaccount_back).setOnClickListener(this);
		registerCarIdTv.setOnClickListener(this);
		codeLoginTv.setOnClickListener(this);
		findViewById(R.id.activity_bindaccount_confirmTv).setOnClickListener(this);
		findViewById(R.id.activity_bindaccount_registerGetCodeTv).setOnClickListener(this);
		findViewById(R.id.activity_bindaccount_loginGetCodeTv).setOnClickListener(this);
	}

	/**
	 * Shows one of the two panels and sets bindType; the agreement box matters only for register
	 * and the code-login toggle only for login, so each is hidden on the other panel.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId){
			case R.id.activity_bindaccount_registerRb:
				bindType = 1;
				registerLl.setVisibility(View.VISIBLE);
				loginLl.setVisibility(View.GONE);

				agreementCb.setVisibility(View.VISIBLE);
				codeLoginTv.setVisibility(View.GONE);
				break;
			case R.id.activity_bindaccount_loginRb:
				bindType = 2;
				registerLl.setVisibility(View.GONE);
				loginLl.setVisibility(View.VISIBLE);

				agreementCb.setVisibility(View.GONE);
				codeLoginTv.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.activity_bindaccount_back:
				finish();
				break;
			// The phone must pass ToolUtils.isMobileNO before a code is requested; the type
			// argument, "1" here and "3" in the login case, is the only difference between the two
			// requests.
			case R.id.activity_bindaccount_registerGetCodeTv://注册
				String phone1 = registerPhoneEt.getText().toString().trim();
				if(!ToolUtils.isMobileNO(phone1)){
					Toast.makeText(this, "手机号不合法，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}else {
					LoginUtils.getVerifyCode(this,registerGetCodeTv,phone1,"1",handler,GETVERIFYCODE_OK);
				}
				break;
			case R.id.activity_bindaccount_registerCarIdTv:
				// onProcess mirrors each partial entry into the text view, and onFinish rewrites
				// it only when ToolUtils.isCorrectCarNum accepts the result; otherwise the last
				// partial text stays and a toast asks again.
				new VehiclePlateKeyboard(this, new OnKeyActionListener() {

					@Override
					public void onProcess(String result) {
						registerCarIdTv.setText(result);
					}

					@Override
					public void onFinish(String result) {
						if ("".equals(result) || !ToolUtils.isCorrectCarNum(result)) {
							Toast.makeText(BindAccountActivity.this, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
						} else {
							registerCarIdTv.setText(result);
						}
					}

					@Override
					public void onDismiss() {
					}
				}).show(getWindow().getDecorView().getRootView());
				break;
			case R.id.activity_bindaccount_loginGetCodeTv://登录
				String phone2 = loginPhoneEt.getText().toString().trim();
				if(!ToolUtils.isMobileNO(phone2)){
					Toast.makeText(this, "手机号不合法，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}else {
					LoginUtils.getVerifyCode(this,loginGetCodeTv,phone2,"3",handler,GETVERIFYCODE_OK);
				}
				break;
			// The button text names the mode the next tap switches to: after moving to code mode
			// it reads the password-login label, and the reverse.
			case R.id.activity_bindaccount_codeLoginTv://登录界面，验证登录与密码登录转换
				if (loginType == 1) {
					loginType = 2;
					loginCodeLl.setVisibility(View.VISIBLE);
					loginPsdLl.setVisibility(View.GONE);
					codeLoginTv.setText("密码登录");
				} else if (loginType == 2) {
					loginType = 1;
					loginCodeLl.setVisibility(View.GONE);
					loginPsdLl.setVisibility(View.VISIBLE);
					codeLoginTv.setText("验证码登录");
				}
				break;
			// Each check stops at the first failure with a toast and an early return, so one tap
			// shows at most one message and sends no request.
			case R.id.activity_bindaccount_confirmTv:
				if (bindType == 1) {
					String phone = registerPhoneEt.getText().toString().trim();
					String code = registerCodeEt.getText().toString().trim();
					String name = registerNameEt.getText().toString().trim();
					String cardId = registerCarIdTv.getText().toString().trim();
					if (!ToolUtils.isMobileNO(phone)) {
						Toast.makeText(this, "手机号不合法，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					} else if (TextUtils.isEmpty(code)) {
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
						return;
					} else if (code.length() != 6) {
						Toast.makeText(this, "验证码不合法，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					} else if (TextUtils.isEmpty(name)) {
						Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else if(TextUtils.isEmpty(cardId)){
						Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else if (!agreementCb.isChecked()){
						Toast.makeText(this, "请同意用户协议", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Registration skips the login step: form values and WeChat credentials go
						// straight to the binding endpoint, and the reply arrives as
						// BIND_REGISTER_OK.
						MyProgressDialog.showDialog(this);
						HashMap<String, String> map = new HashMap<>();
						map.put("mobile", phone);
						map.put("code", code);
						map.put("carNo", cardId);
						map.put("nickName", name);
						map.put("unionId", unionId);
						map.put("openId", openId);
						map.put("accessToken", accessToken);
						Business.start(this, "https://server.example/wechat/appWechatLoginByUnionId.do", map, handler, BIND_REGISTER_OK);
					}
				} else if (bindType == 2) {
					// Both login modes use the same phone field; password mode only needs a
					// non-empty password, while code mode also checks the six-character length.
					if (loginType == 1) {//密码登录
						String phone = loginPhoneEt.getText().toString().trim();
						String password = loginPsdEt.getText().toString().trim();
						if (!ToolUtils.isMobileNO(phone)) {
							Toast.makeText(this, "手机号不合法，请重新输入", Toast.LENGTH_SHORT).show();
							return;
						} else if (TextUtils.isEmpty(password)) {
							Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
							return;
						} else{
							requestLogin(phone, password);//密码登录
						}
					} else if (loginType == 2) {//验证码登录
						String phone = loginPhoneEt.getText().toString().trim();
						String code = loginCodeEt.getText().toString().trim();
						if (!ToolUtils.isMobileNO(phone)) {
							Toast.makeText(this, "手机号不合法，请重新输入", Toast.LENGTH_SHORT).show();
							return;
						} else if (TextUtils.isEmpty(code)) {
							Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
							return;
						} else if (code.length() != 6) {
							Toast.makeText(this, "验证码不合法，请检查验证码", Toast.LENGTH_SHORT).show();
							return;
						} else {
							requestLogin(phone, code);//验证码登录
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 验证登陆信息
	 */
	private void requestLogin(String... params) {
		MyProgressDialog.showDialog(this);
		// params[0] is the phone and params[1] the password or code; loginType decides which key
		// carries the second value, and only a password is passed through ToolUtils.MD5 before
		// sending.
		HashMap<String, String> map = new HashMap<>();
		map.put("username", params[0]);
		if (loginType == 1) {
			map.put("password", ToolUtils.MD5(params[1]));
		} else if (loginType == 2) {
			map.put("verifyCode", params[1]);
		}

		// The dialog opened above is closed in the BIND_LOGIN_OK branch, which then sends the
		// second, binding request.
		Business.start(BindAccountActivity.this, "https://server.example/api/login.do", map, handler, BIND_LOGIN_OK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Counterpart of the addActivity call in onCreate, matched by this activity's class.
		AppManager.getInstance().finishActivity(getClass());
	}
}
