/*
 * Lets the user redeem a card by typing its number and password, or by filling the number from the
 * scanner in CaptureActivity, and sends both trimmed values to the card-activation endpoint
 * through Business.start. The handler built in init receives the reply as message 200 and parses
 * its JSON. Status "0" shows a toast, opens IncomedetailsActivity and closes this screen; any
 * other status, or unparseable text, shows the reply's message where there is one and allows
 * another submit. The isSubmit flag is shared between the click path and the handler so that only
 * one request is in flight at a time.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.T;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.utils.Business;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private Handler handler;
	private EditText cardnum;
	private ImageView back, submit;
	private ImageView saoma;
	private EditText cardpasswd;
	/**
	 * Set when a request is sent and cleared only when the reply fails or cannot be parsed; a
	 * successful reply finishes the activity, so the flag is never cleared then.
	 */
	private boolean isSubmit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		init();
	}

	private void init() {

		// Must be created before any click can reach Business.start, which receives this handler
		// and posts the reply to it under the "what" code passed in (200 here).
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Closes the progress dialog opened in onClick before parsing, so the dialog is
				// dismissed whether or not parsing succeeds.
				case 200:
					MyProgressDialog.closeDialog();
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						String status = obj.optString("status");
						if ("0".equals(status)) {
							T.show(RechargeActivity.this,
									"充值成功", -1);
							Intent intent = new Intent(RechargeActivity.this,
									IncomedetailsActivity.class);
							startActivity(intent);
							finish();
						} else {
							T.show(RechargeActivity.this,
									obj.optString("message"),
									-1);
							// Re-enables the submit button path so the user can correct the card
							// data and try again.
							isSubmit = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON also frees the guard; no message is shown
						// in this case.
						isSubmit = false;
					}
					break;

				default:
					break;
				}
			}
		};

		cardnum = (EditText) findViewById(R.id.recharge_cardnum);
		cardpasswd = (EditText) findViewById(R.id.recharge_cardpasswd);
		back = (ImageView) findViewById(R.id.recharge_back);
		saoma = (ImageView) findViewById(R.id.recharge_saoma);
		submit = (ImageView) findViewById(R.id.recharge_cardsubmit);
		saoma.setOnClickListener(this);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_back:
			finish();
			break;
		case R.id.recharge_saoma:
			Intent intent = new Intent(RechargeActivity.this,
					CaptureActivity.class);
			// Request code 5 is matched in onActivityResult to copy the scanned text into the
			// card-number field.
			startActivityForResult(intent, 5);
			break;
		case R.id.recharge_cardsubmit:
			// Serialises the check-and-set of isSubmit; clicks are delivered on the main thread,
			// and the flag is what blocks a second request while one is pending.
			synchronized (this) {
				// The emptiness check uses the raw text while the parameters below are trimmed, so
				// a field holding only spaces passes here and is sent as an empty string.
				if ("".equals(cardnum.getText().toString())
						|| "".equals(cardpasswd.getText().toString())) {
					T.show(RechargeActivity.this, "卡号或密码不能为空",
							-1);
				} else {
					// A second tap while a request is pending does nothing, with no message.
					if (!isSubmit) {
						isSubmit = true;
						MyProgressDialog.showDialog(RechargeActivity.this);
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("cardNo", cardnum.getText().toString()
								.trim());
						param.put("cardPass", cardpasswd.getText().toString()
								.trim());
						Business.start(RechargeActivity.this,
								"https://app.example/api/activecard.do", param,
								handler, 200);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5) {
			// The scanner returns a camera scan under "SCAN_RESULT" and a photo's code (result
			// 300) under "LOCAL_PHOTO_RESULT".
			if (data != null) {
				String detail = data.getStringExtra(resultCode == CaptureActivity.RESULT_LOCAL_PHOTO ? "LOCAL_PHOTO_RESULT" : "SCAN_RESULT");
				cardnum.setText(detail);
			}
		}
		// Called after handling request 5 so other results still reach the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
