/*
 * Displays the activity_pointsmall layout and nothing more; it has no fields, listeners or data
 * loading of its own.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;

public class PointsmallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointsmall);
    }
}
