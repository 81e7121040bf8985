package com.velnerio.projectframework.base.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velnerio.projectframework.base.activity.BaseActivity;

/**
 * Base of the MVP fragments. mActivity is the host, which must be a base.activity.BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }
}
