/*
 * Sends parameters to a server as a JSON POST and hands the raw reply string to the caller's
 * Handler as a Message whose what is the caller's code. start converts a HashMap to JSON and calls
 * the Activity or Context variant of sendMessage. On a reply status of "999" or "998", both
 * variants stop GetUserTrackService, open LoginActivity and clear stored preferences and
 * activities. requestFromService takes Double values and uses a plain variant that skips the
 * status check and the empty-reply toast.
 */
package com.velnerio.projectframework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velnerio.projectframework.androidutil.HttpUtils;
import com.velnerio.projectframework.androidutil.L;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.service.GetUserTrackService;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器数据交互类
 *
 */
public class Business {

	private static ConnectivityManager manager;
	static boolean NetFlag = true;

	/**
	 * Overload resolution picks this version for an Activity argument, so the 999/998 path also
	 * finishes that activity. toJson runs outside any try block, so a null key or value throws
	 * from here.
	 */
	public static void start(final Activity activity, final String url, HashMap<String, String> map, final Handler handler, final int handlernum) {
		sendMessage(activity, toJson(map), url, handler, handlernum);
	}

	public static void start(final Context activity,
							 final String url, HashMap<String, String> map, final Handler handler, final int handlernum) {
		sendMessage(activity, toJson(map), url, handler, handlernum);
	}

	/**
	 * Each key and value is stored through toString, so every JSON value is a string; a Double 2.5
	 * becomes "2.5".
	 */
	private static JSONObject toJson(HashMap<String, ?> map) {
		JSONObject param = null;
		try {
			param = new JSONObject();
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				param.put(entry.getKey().toString(), entry.getValue().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@SuppressLint("ShowToast")
	private static void sendMessage(final Activity activity,
			final JSONObject param, final String url, final Handler handler,
			final int handlernum) {
		try {
			Log.d(url + "参数: ", param.toString());
			HttpUtils.doPostAsyn(activity,
					url,
					param.toString(), new HttpUtils.CallBack() {

						@Override
						public  void onRequestComplete(final String result) {
							Log.d("返回值", url+":"+result.toString());

							try {
								final JSONObject jsonObject = new JSONObject(result);
								// The Message below is still sent after this branch, so the
								// caller's handler receives the reply even after the redirect to
								// LoginActivity.
								if("999".equals(jsonObject.optString("status"))||"998".equals(jsonObject.optString("status"))){
									activity.stopService(new Intent(activity, GetUserTrackService.class));
									Intent intent=new Intent(activity, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									activity.startActivity(intent);
									activity.finish();
									MyPrefrence.clearShare();
									AppManager.getInstance().clearActivitiesExceptLogin();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// An empty reply first makes new JSONObject throw, which is caught
							// above. It then shows the timeout toast here, and the empty string is
							// still delivered to the handler.
							if (result.length() < 1) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(VelnerioApplication.getApplication(),"服务器访问超时，请稍后重试",Toast.LENGTH_SHORT).show();
									}
								});
							}
							Message msg = new Message();
							msg.obj = result;
							msg.what = handlernum;
							handler.sendMessage(msg);
						}
					});
		} catch (Exception e) {
			L.e("访问服务器出错...");
			Toast.makeText(VelnerioApplication.getApplication(),"服务器访问超时，请稍后重试",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@SuppressLint("ShowToast")
	private static void sendMessage(final Context activity,
			final JSONObject param,final String url, final Handler handler,
			final int handlernum) {
		try {
			Log.d(url + "参数: ", param.toString());
			HttpUtils.doPostAsyn(activity,
					url,
					param.toString(), new HttpUtils.CallBack() {

						@Override
						public  void onRequestComplete(String result) {
							Log.d("返回值", url+":"+result.toString());
							//状态为999或998时跳转到登录界面，清空缓存
                            try {
                                final JSONObject jsonObject = new JSONObject(result);
                                if("999".equals(jsonObject.optString("status"))||"998".equals(jsonObject.optString("status"))){
									// Unlike the Activity variant, no activity is finished here.
									// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
									// Context that is not an activity.
									activity.stopService(new Intent(activity, GetUserTrackService.class));
									Intent intent=new Intent(activity, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
									MyPrefrence.clearShare();
									AppManager.getInstance().clearActivitiesExceptLogin();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
							if (result.length() < 1) {
								// This runs on the request's worker thread; the toast goes to the handler's thread.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(VelnerioApplication.getApplication(),"服务器访问超时，请稍后重试",Toast.LENGTH_SHORT).show();
									}
								});
							}
							Message msg = new Message();
							msg.obj = result;
							msg.what = handlernum;
							handler.sendMessage(msg);
						}
					});
		} catch (Exception e) {
			L.e("访问服务器出错...");
			Toast.makeText(VelnerioApplication.getApplication(),"服务器访问超时，请稍后重试",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Values are Doubles, so 31.2 is sent as "31.2", and the reply reaches the handler with no
	 * status check and no empty-reply toast.
	 */
	public static void requestFromService(String url, HashMap<String, Double> map, final Handler handler, final int handlernum){
			sendMessage(toJson(map), url, handler, handlernum);
	}

	private static void sendMessage(
			final JSONObject param, final String url, final Handler handler,
			final int handlernum) {
		try {
			// Passes null where the other variants pass a Context, so HttpUtils gets no Context
			// for this request.
			HttpUtils.doPostAsyn(null,
					url,
					param.toString(), new HttpUtils.CallBack() {
						@Override
						public  void onRequestComplete(String result) {
							System.out.println("result=="+result);
							Message msg = new Message();
							msg.obj = result;
							msg.what = handlernum;
							handler.sendMessage(msg);
						}
					});
		} catch (Exception e) {
			L.e("访问服务器出错...");
			Toast.makeText(VelnerioApplication.getApplication(),"服务器访问超时，请稍后重试",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
