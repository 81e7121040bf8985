/*
 * Opens the screen where the user picks their usual vehicle fuel type. onCreate sets the title,
 * passes false to hideLeftTv, builds a CarTypeFragment with its presenter attached, and adds it to
 * R.id.container.
 */
package com.velnerio.projectframework.ui.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.mine.fragment.CarTypeFragment;
import com.velnerio.projectframework.ui.mine.presenter.CarTypePresenter;

/**
 * 配置用户常用车辆属性
 */

public class CarTypeActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("请选择您的常用车型");
        hideLeftTv(false);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        CarTypeFragment carTypeFragment=new CarTypeFragment();
        // The presenter is set before the fragment is added, so the fragment's null check in
        // onViewCreated finds it and does not build a second one.
        carTypeFragment.setPresenter(new CarTypePresenter(carTypeFragment));
        transaction.add(R.id.container,carTypeFragment);
        transaction.commit();
    }
}
