/*
 * Shows the coupon screen by inflating activity_coupon after BaseActivity setup; it keeps no state
 * and handles no input.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;

public class CouponActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon);
    }
}
