/*
 * Route-planning screen that, like the address picker, pairs a new RouteFragment with a
 * RoutePresenter built around it and places the fragment in R.id.container.
 */
package com.velnerio.projectframework.ui.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.home.fragment.RouteFragment;
import com.velnerio.projectframework.ui.home.presenter.RoutePresenter;

/**
 * 路线规划
 */

public class RouteActivity extends BaseActivity {

    /**
     * Hosts RouteFragment in R.id.container, with its presenter attached before the add.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("路线规划");
        hideLeftTv(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RouteFragment routeFragment = new RouteFragment();
        routeFragment.setPresenter(new RoutePresenter(routeFragment));
        transaction.add(R.id.container, routeFragment);
        // commit only schedules the add, so the fragment is attached on a later pass of the main
        // thread, not before onCreate returns.
        transaction.commit();
    }
}
