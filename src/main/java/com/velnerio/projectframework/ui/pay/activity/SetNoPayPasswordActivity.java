/*
 * Sets the title and shows the SetNoPayPasswordFragment in the container, after pairing it with a
 * presenter that receives the fragment as its view.
 */
package com.velnerio.projectframework.ui.pay.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.pay.fragment.SetNoPayPasswordFragment;
import com.velnerio.projectframework.ui.pay.presenter.SetNoPayPasswordPresenter;

public class SetNoPayPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("免密支付");
        hideLeftTv(false);

        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        // No arguments bundle is set, so the fragment gets nothing from this activity's intent.
        SetNoPayPasswordFragment f=new SetNoPayPasswordFragment();
        f.setPresenter(new SetNoPayPasswordPresenter(f));
        transaction.add(R.id.container,f);
        transaction.commit();
    }
}
