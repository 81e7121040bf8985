/*
 * Posts a JSON string on a new background thread per call and hands the response body to a
 * callback on that same thread. Every call shares one OkHttpClient that carries the
 * ServerInterceptor, so each request gets the userId header and any server override. Non-2xx
 * replies and exceptions both reach the callback as an empty string.
 */
package com.velnerio.projectframework.androidutil;

import android.content.Context;

import com.velnerio.projectframework.api.ServerInterceptor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http请求的工具类
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once and shared by every call, so connections are pooled across requests.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new ServerInterceptor())
            .build();

    public interface CallBack {
        /**
         * 在工作线程中回调；请求失败时 result 为 ""
         */
        void onRequestComplete(String result);
    }

    /**
     * 异步的Post请求：把 json 作为请求体发送到 url
     */
    public static void doPostAsyn(Context context, final String url, final String json, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String result = "";
                try {
                    Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
                    Response response = client.newCall(request).execute();
                    try {
                        if (response.isSuccessful()) {
                            result = response.body().string();
                        }
                    } finally {
                        // Closing in finally frees the connection even when reading the body
                        // throws.
                        response.close();
                    }
                } catch (Exception e) {
                    L.e("请求失败: " + url + " " + e);
                }
                if (callBack != null) {
                    callBack.onRequestComplete(result);
                }
            }
        }.start();
    }
}
