/*
 * Shows contact details (company, phone, mail and URL) passed in as intent extras and opens the
 * system dialer when the phone row is tapped. Only the back icon and the phone row react to taps.
 * The dial path depends on the API level: from API 24 up, CALL_PHONE is also requested when
 * missing; below that, the start is wrapped in a try that logs any failure.
 */
package com.velnerio.projectframework.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView tv1, tv2, tv3, tv4;
    /**
     * The request code passed with the CALL_PHONE permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        init();
    }

    private void init() {
        tv1 = (TextView) findViewById(R.id.contact_tv1);
        tv2 = (TextView) findViewById(R.id.contact_tv2);
        tv3 = (TextView) findViewById(R.id.contact_tv3);
        tv4 = (TextView) findViewById(R.id.contact_tv4);
        tv1.setText(getIntent().getStringExtra("company"));
        tv2.setText(getIntent().getStringExtra("tel"));
        tv3.setText(getIntent().getStringExtra("mail"));
        tv4.setText(getIntent().getStringExtra("url"));
        back = (ImageView) findViewById(R.id.contact_back);
        back.setOnClickListener(this);
        // Only the phone row gets a listener; the company, mail and URL rows just display their
        // text.
        tv2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_back:
                finish();
                break;
            // The test SDK_INT > 23 means API 24 and up, so a device on API 23 takes the else
            // branch; both branches build the same tel: URI from the "tel" extra.
            case R.id.contact_tv2:
                //申请CALL_PHONE权限
                if (Build.VERSION.SDK_INT > 23) {
                    // When the permission is missing, this tap also asks for it; the dialer opens
                    // either way, since ACTION_DIAL needs no permission.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //如果没有拨打电话权限
                        ActivityCompat.requestPermissions(ContactUsActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                    //直接调用系统的拨号功能
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("tel")));
                    // NEW_TASK starts the dialer as a task of its own.
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentPhone);
                } else {
                    try {
                        //直接调用系统的拨号功能
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getIntent().getStringExtra("tel")));
                        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentPhone);
                    } catch (Exception e) {
                        Log.d(TAG, "onClick: 没有权限");
                    }
                }

                break;
        }
    }
}
