/*
 * Hosts the map address picker. It sets the title, creates ChooseAddressFragment, hands it a
 * ChooseAddressPresenter built around that same fragment as its view, and adds the fragment to
 * R.id.container.
 */
package com.velnerio.projectframework.ui.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.home.fragment.ChooseAddressFragment;
import com.velnerio.projectframework.ui.home.presenter.ChooseAddressPresenter;

/**
 * 选择地址. Started for result; ChooseAddressPresenter's "确定" in the title bar sets RESULT_OK
 * with the extras "address" and "latlng" and finishes.
 */

public class ChooseAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择地址");
        hideLeftTv(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ChooseAddressFragment chooseAddressFragment = new ChooseAddressFragment();
        // The presenter is set before the transaction, so it is already in place when the
        // fragment's lifecycle starts, which happens only after the commit runs.
        chooseAddressFragment.setPresenter(new ChooseAddressPresenter(chooseAddressFragment));
        transaction.add(R.id.container, chooseAddressFragment);
        transaction.commit();
    }
}
