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
 * 设置了系统属性 app.server（如 http://127.0.0.1:8090）时，把请求的协议、主机和端口换成该服务器，路径与参数不变。
 */
public class ServerInterceptor implements Interceptor {

    public static final String SERVER_PROPERTY = "app.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().header("userId", MyPrefrence.getId());
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            HttpUrl target = HttpUrl.parse(server);
            builder.url(request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build());
        }
        return chain.proceed(builder.build());
    }
}
