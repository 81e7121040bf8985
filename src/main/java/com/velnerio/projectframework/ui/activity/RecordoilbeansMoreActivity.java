/*
 * Detail screen with only a back button; it inflates its layout and closes when the button is
 * tapped.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;

public class RecordoilbeansMoreActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordoilbeansmore);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.recordoilmore_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closes for any click, which works because the back image is the only view registered
		// with this listener.
		finish();
	}
}
