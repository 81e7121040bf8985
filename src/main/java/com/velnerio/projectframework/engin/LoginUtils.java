/*
 * Sends a verification-code request for a phone number through Business.start, passing the
 * caller's handler and what through unchanged; this class does no response handling itself. One
 * overload also runs a 60-second countdown on a TextView. It starts the timer before it issues the
 * request, and both overloads build the same three-entry parameter map.
 */
package com.velnerio.projectframework.engin;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.velnerio.projectframework.utils.Business;

import java.util.HashMap;

public class LoginUtils {
	/**
	 * 网络请求获取验证码，并开始倒计时
	 * @param phone
	 */
	public static void getVerifyCode(final Activity activity,TextView btnTime,String phone,String type,Handler handler ,int what) {
		// The timer starts before the request is sent, so the countdown runs whatever the
		// request's outcome.
		gettime(btnTime);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", phone);
		params.put("type", type);
		params.put("target", "1");
		Business.start(activity, "https://service.example/api/getVerifyCode.do", params, handler, what);
	}

	/**
	 * 网络请求获取验证码
	 * @param phone
	 */
	public static void getVerifyCode(final Activity activity,String phone,String type,Handler handler ,int what) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", phone);
		params.put("type", type);
		params.put("target", "1");
		Business.start(activity, "https://service.example/api/getVerifyCode.do", params, handler, what);
	}
	/**
	 *获取验证码倒计时
	 * @param codetime
	 */
	public static void  gettime(final TextView codetime){

		// 60,000 ms in total, ticking every 1,000 ms; no reference to the timer is kept, so
		// nothing here can cancel it.
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				// Integer division truncates, so 59,400 ms remaining shows as 59秒.
				codetime.setText(millisUntilFinished / 1000 + "秒");
				codetime.setClickable(false);
			}
			@Override
			public void onFinish() {
				codetime.setText("重获验证码");
				codetime.setClickable(true);
			}
		}.start();
	}
}
