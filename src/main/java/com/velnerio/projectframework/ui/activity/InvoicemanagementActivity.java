/*
 * Shows the invoice management layout; its only behaviour is the back image, which finishes the
 * activity through the shared onClick switch.
 */
package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;

public class InvoicemanagementActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicemanagement);
        init();

    }

    private void init() {
        back = (ImageView) findViewById(R.id.fapiao_back);
        title = (TextView) findViewById(R.id.fapiao_title);

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.fapiao_back:
                finish();
                break;
        }
    }
}
