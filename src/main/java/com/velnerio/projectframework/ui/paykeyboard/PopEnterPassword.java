/*
 * Popup that wraps an inflated PasswordView showing a payment label, amount and description. It
 * closes itself on cancel, on the keyboard's back key, or once input finishes. Finishing the input
 * starts a worker thread that posts straight back to the UI thread to dismiss the popup and show a
 * toast.
 */
package com.velnerio.projectframework.ui.paykeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.app.VelnerioApplication;

public class PopEnterPassword extends PopupWindow {
    private Activity activity;
    private View menuView;
    private PasswordView pswView;


    /**
     * infos must hold at least three strings, read in order as the label, the amount and the
     * description. Fewer throws ArrayIndexOutOfBoundsException.
     */
    public PopEnterPassword(final Activity activity, String... infos) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.pop_enter_password, null);
        pswView = (PasswordView) menuView.findViewById(R.id.psw_view);
        pswView.setWhyPay(infos[0]);//设置标签
        pswView.setHowMuchPay(infos[1]);//设置要付款的钱数
        pswView.setPayDescription(infos[2]);//设置付款描述
        // 设置按钮监听
        pswView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String psw) {
                // The entered password is not checked here. The worker thread only re-posts to the
                // UI thread, because dismiss and Toast must run there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                Toast.makeText(VelnerioApplication.getApplication(), "密码是否正确", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }).start();
            }
        });

        pswView.getImgCancel().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pswView.getVirtualKeyboard().getLayoutBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.pop_add_ainm);
        // The content, size, focus and background are all set at the end of the constructor, so
        // the popup takes input focus and uses a plain colour drawable as its backdrop.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        this.setBackgroundDrawable(dw);
    }
}
