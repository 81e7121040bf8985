package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;

/**
 * 个人信息：显示本机保存的登录用户信息
 */
public class UserinfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("个人信息");
        hideLeftTv(false);
        getLayoutInflater().inflate(R.layout.activity_userinfo, (ViewGroup) findViewById(R.id.container));
        ((TextView) findViewById(R.id.activity_userinfo_nameTv)).setText(MyPrefrence.getName());
        ((TextView) findViewById(R.id.activity_userinfo_phoneTv)).setText(MyPrefrence.getPhonenum());
    }
}
