/*
 * Shows a screen with two buttons that each bring up a payment-password keypad in a different way:
 * one pops a PopEnterPassword window over this screen, the other launches PayKeyboardActivity.
 * onCreate registers this activity as the click listener of both buttons, and onClick picks the
 * action by the clicked view's id.
 */
package com.velnerio.projectframework;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.velnerio.projectframework.ui.activity.PayKeyboardActivity;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.paykeyboard.PopEnterPassword;

public class PayPasswordActivity extends BaseActivity implements View.OnClickListener {


    private Button btnPay;
    private Button btnNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
        btnNormal = (Button) findViewById(R.id.btn_nomal);
        btnNormal.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 弹出输入密码框
     */
    public void showPayKeyBoard() {
        PopEnterPassword popEnterPassword = new PopEnterPassword(this, "请输入支付密码", "", "");
        // The popup is anchored to the layoutContent view of this activity's layout, at bottom
        // centre with zero x and y offsets.
        popEnterPassword.showAtLocation((View) findViewById(R.id.layoutContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 另一种方式键盘
     */
    public void start() {
        Intent intent = new Intent(this, PayKeyboardActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Any other view id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.btn_pay:
                showPayKeyBoard();
                break;
            case R.id.btn_nomal:
                start();
                break;
        }
    }
}
