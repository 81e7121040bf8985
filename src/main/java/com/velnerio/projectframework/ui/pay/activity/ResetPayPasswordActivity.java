/*
 * Sets the title, then creates the reset pay password fragment, links it both ways with a
 * presenter constructed from it, and commits it into the container without arguments.
 */
package com.velnerio.projectframework.ui.pay.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.pay.fragment.ResetPayPasswordFragment;
import com.velnerio.projectframework.ui.pay.presenter.ResetPayPasswordPresenter;

public class ResetPayPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("忘记支付密码");
        hideLeftTv(false);

        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        ResetPayPasswordFragment f=new ResetPayPasswordFragment();
        // The presenter is set before the fragment is added and committed, so it is already in
        // place when the fragment's lifecycle begins.
        f.setPresenter(new ResetPayPasswordPresenter(f));
        transaction.add(R.id.container,f);
        transaction.commit();
    }
}
