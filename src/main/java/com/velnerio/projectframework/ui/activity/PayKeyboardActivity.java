package com.velnerio.projectframework.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.paykeyboard.OnPasswordInputFinish;
import com.velnerio.projectframework.ui.paykeyboard.PasswordView;

/**
 * The pay password keyboard as a screen of its own, the second way PayPasswordActivity offers.
 * Like the popup, a finished entry closes it with the same notice; the close button and the
 * keyboard's hide bar close it too.
 */
public class PayKeyboardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_keyboard);
        PasswordView pswView = (PasswordView) findViewById(R.id.pay_keyboard_pswView);
        pswView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String pass) {
                ShowToast("密码是否正确");
                finish();
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        pswView.getImgCancel().setOnClickListener(close);
        pswView.getVirtualKeyboard().getLayoutBack().setOnClickListener(close);
    }
}
