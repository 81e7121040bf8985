/*
 * Opens the station report screen. onCreate sets the title, passes false to hideLeftTv, then adds
 * an UploadStationFragment to R.id.container with an UploadStationPresenter already set on it.
 */
package com.velnerio.projectframework.ui.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.mine.fragment.UploadStationFragment;
import com.velnerio.projectframework.ui.mine.presenter.UploadStationPresenter;

/**
 * 站点上报
 */

public class UploadStationActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("站点上报");
        hideLeftTv(false);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        UploadStationFragment uploadStationFragment=new UploadStationFragment();
        // Setting the presenter before the transaction commits means the fragment's onViewCreated
        // uses this instance instead of creating its own fallback.
        uploadStationFragment.setPresenter(new UploadStationPresenter(uploadStationFragment));
        transaction.add(R.id.container,uploadStationFragment);
        transaction.commit();
    }
}
