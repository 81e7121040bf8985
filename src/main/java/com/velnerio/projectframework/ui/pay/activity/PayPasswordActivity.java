/*
 * Hosts the pay password fragment: after setting the title, it creates the fragment, gives it a
 * presenter built around that same fragment, and adds it to the container with no arguments.
 */
package com.velnerio.projectframework.ui.pay.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.pay.fragment.PayPasswordFragment;
import com.velnerio.projectframework.ui.pay.presenter.PayPasswordPresenter;

public class PayPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("支付密码修改");
        hideLeftTv(false);


        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        PayPasswordFragment f=new PayPasswordFragment();
        // Presenter and fragment reference each other, so both exist before the fragment is
        // attached.
        f.setPresenter(new PayPasswordPresenter(f));
        transaction.add(R.id.container,f);
        transaction.commit();
    }
}
