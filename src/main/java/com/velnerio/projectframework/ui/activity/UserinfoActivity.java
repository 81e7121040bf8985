/*
 * Shows the signed-in user's name and phone. The phone number saved on the device is shown at
 * once, then the basic info request fills both fields. The reply body is parsed by hand with Gson
 * into BasicInfoEntity. Status 0 fills the views, any other status shows the server's message, and
 * a failed request shows a network error toast. The content layout is inflated into the base
 * screen's container, so the views can only be looked up after that inflate.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.entity.BasicInfoEntity;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.base.MyPrefrence;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 个人信息：显示登录用户的基本信息（getBasicInfo），取到之前先显示本机保存的手机号
 */
public class UserinfoActivity extends BaseActivity {

    private TextView nameTv;
    private TextView phoneTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("个人信息");
        hideLeftTv(false);
        getLayoutInflater().inflate(R.layout.activity_userinfo, (ViewGroup) findViewById(R.id.container));
        nameTv = (TextView) findViewById(R.id.activity_userinfo_nameTv);
        phoneTv = (TextView) findViewById(R.id.activity_userinfo_phoneTv);
        phoneTv.setText(MyPrefrence.getPhonenum());
        AppModel.getInstance().getBasicInfo(new Subscriber<ResponseBody>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Asks for every item at once; under Reactive Streams a publisher sends nothing
                // until request is called, so without this onNext would never run.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    // body.string() reads the whole body and can be read only once. If it throws
                    // an IOException, the error is printed and the saved phone number stays shown.
                    BasicInfoEntity info = new Gson().fromJson(body.string(), BasicInfoEntity.class);
                    if (info.getStatus() == 0) {
                        nameTv.setText(info.getData().getName());
                        phoneTv.setText(info.getData().getUsername());
                    } else {
                        ToastUtils.showShort(UserinfoActivity.this, info.getMessage());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShort(UserinfoActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
