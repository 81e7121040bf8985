/*
 * Every outgoing request passes through intercept, which rebuilds the request before the chain
 * continues. serverUrl is public so other code can map addresses the same way.
 */
package com.velnerio.projectframework.api;

import android.text.TextUtils;

import com.velnerio.projectframework.ui.base.MyPrefrence;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 所有请求（HttpUtils 与 RetrofitApi）共用：带上登录用户的 userId 请求头；
 * 设置了系统属性 app.server（如 http://127.0.0.1:8090）时，把请求（与 H5 页面，见 serverUrl）的协议、主机和端口换成该服务器，路径与参数不变。
 */
public class ServerInterceptor implements Interceptor {

    public static final String SERVER_PROPERTY = "app.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header replaces any userId already on the request rather than adding a second one.
        return chain.proceed(request.newBuilder().header("userId", MyPrefrence.getId())
                .url(serverUrl(request.url().toString())).build());
    }

    /** 网址换到 app.server 上（未设置或不是 http(s) 网址时原样返回）。 */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl source = HttpUrl.parse(url);
        if (TextUtils.isEmpty(server) || source == null) {
            return url;
        }
        // When the override omits a port, HttpUrl supplies the scheme default, 80 for http or 443
        // for https, and the built string leaves that default out.
        HttpUrl target = HttpUrl.parse(server);
        return source.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build().toString();
    }
}
