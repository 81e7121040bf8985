/*
 * Hosts the order confirmation fragment: on creation it sets the title, forwards two intent extras
 * as fragment arguments, pairs the fragment with a presenter and adds it to the container.
 */
package com.velnerio.projectframework.ui.pay.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.pay.fragment.OrderConfirmFragment;
import com.velnerio.projectframework.ui.pay.presenter.OrderConfirmPresenter;

public class OrderConfirmActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("订单确认");
        hideLeftTv(false);

        // Either extra is null if the launching intent did not supply it, and that null is passed
        // on unchanged.
        String from  = getIntent().getStringExtra("from");
        String stationId = getIntent().getStringExtra("stationCode");
        Bundle bundle = new Bundle();
        bundle.putString("from",from);
        // The extra read as "stationCode" is stored under "stationId", which is the key the
        // fragment receives.
        bundle.putString("stationId",stationId);
        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        OrderConfirmFragment f=new OrderConfirmFragment();
        f.setPresenter(new OrderConfirmPresenter(f));
        f.setArguments(bundle);
        transaction.add(R.id.container,f);
        transaction.commit();
    }
}
