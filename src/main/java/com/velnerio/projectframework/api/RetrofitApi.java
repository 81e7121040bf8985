/*
 * Each instance builds its own OkHttpClient with the ServerInterceptor, and its own Retrofit, so
 * instances share no connection pool.
 */
package com.velnerio.projectframework.api;

import com.velnerio.projectframework.utils.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 网络请求的基类，子类通过 apiService 调用接口
 */
public class RetrofitApi {

    protected ApiService apiService;

    public RetrofitApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ServerInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }
}
