/*
 * Lets the user set a payment password for the first time, change an existing one, or switch
 * password-free payment on or off. initViews fetches the account's status from AppModel into
 * psdStatus. That status then decides which rows are shown, which checks the confirm button runs,
 * and what the checkbox and the password popup do. All server changes go through the presenter as
 * setPayPassword or setNoPasswordPay calls. Some paths call it directly, and others go through the
 * reusable PasswordPopwindow or the SetPayPasswordTipsDialog confirm dialog.
 */
package com.velnerio.projectframework.ui.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.jungly.gridpasswordview.GridPasswordView;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.fragment.BaseFragment;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.SetPayPasswordTipsDialog;
import com.velnerio.projectframework.ui.pay.activity.ResetPayPasswordActivity;
import com.velnerio.projectframework.ui.pay.contract.PayPasswordContract;
import com.velnerio.projectframework.ui.pay.presenter.PayPasswordPresenter;
import com.velnerio.projectframework.ui.view.PasswordPopwindow;

/**
 * 设置，修改 支付密码
 */
public class PayPasswordFragment extends BaseFragment implements PayPasswordContract.ViewPart, CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.fragment_pay_password_newLl)
    LinearLayout newLl;
    /**
     * The code only ever hides this row, for status 0 or 1; the new and repeat rows always stay
     * visible.
     */
    @BindView(R.id.fragment_pay_password_oldLl)
    LinearLayout oldLl;
    @BindView(R.id.fragment_pay_password_repeatLl)
    LinearLayout repeatLl;

    @BindView(R.id.pswView_old)
    GridPasswordView passwordViewOld;
    @BindView(R.id.pswView_new)
    GridPasswordView passwordViewNew;
    @BindView(R.id.pswView_repeat)
    GridPasswordView passwordViewRepeat;

    @BindView(R.id.fragment_pay_password_noPasswordPayCb)
    CheckBox noPasswordPayCb;
    /**
     * These are the frames around the three password grids; ontouch gives the touched grid's frame
     * the black border and the other two the grey one.
     */
    @BindView(R.id.pswView_newRl)
    RelativeLayout passwordViewNewRl;
    @BindView(R.id.pswView_oldRl)
    RelativeLayout passwordViewOldRl;
    @BindView(R.id.pswView_repeatRl)
    RelativeLayout passwordViewRepeatRl;
    /**
     * This is created in onViewCreated unless setPresenter supplied one first. Besides start, the
     * fragment calls only setPayPassword and setNoPasswordPay on it.
     */
    private PayPasswordContract.Presenter presenter;
    private View.OnFocusChangeListener onFocusChangeListener;

    /**
     * This is assigned only in the status query callback. While it is still -1, the confirm button
     * shows the data error toast and ticking the checkbox does nothing.
     */
    private int psdStatus = -1; //该用户支付密码状态：-1 未查询，0 是第一次设置密码，1 限制免密状态，2 已设置支付密码

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pay_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, since every @BindView field used by initViews and the
        // handlers stays null until ButterKnife assigns it.
        ButterKnife.bind(this, view);

        // A presenter passed earlier through setPresenter is kept; it is also reused when the view
        // is recreated.
        if (presenter == null) {
            presenter = new PayPasswordPresenter(this);
        }
        presenter.start();
    }


    @Override
    public void loadDatas() {

    }

    @Override
    public BaseActivity getMyContext() {
        return mActivity;
    }

    @Override
    public void initViews() {
        // The listener is attached before the query runs, so setChecked(true) in case 1 fires
        // onCheckedChanged. By then psdStatus is already 1, so that callback does nothing.
        noPasswordPayCb.setOnCheckedChangeListener(this);

        // The progress dialog is closed in either onErrorStep or onCompleteStep, so it does not
        // stay up after a failed query.
        MyProgressDialog.showDialog(mActivity);
        AppModel.getInstance().queryPaymentPasswordType(new BaseApi.CallBack<Integer>(mActivity) {
            @Override
            public void onNextStep(Integer type) {
                // Any other value, such as 2, keeps all three rows visible and leaves the checkbox
                // unticked.
                psdStatus = type;
                switch (type) {
                    case 0://第一次设置支付密码
                        oldLl.setVisibility(View.GONE);
                        break;
                    case 1://已设置支付密码，已限制免密支付
                        oldLl.setVisibility(View.GONE);
                        noPasswordPayCb.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onErrorStep(Throwable e) {
                MyProgressDialog.closeDialog();
            }

            @Override
            public void onCompleteStep() {
                MyProgressDialog.closeDialog();
            }
        });

        // The popup is built right away, without waiting for the query; its listener reads
        // psdStatus only when input finishes or is cancelled.
        initPasswordPopwindow();
    }

    @OnTouch({R.id.pswView_new, R.id.pswView_old, R.id.pswView_repeat})
    public boolean ontouch(View v, MotionEvent e) {
        // Only ACTION_UP changes the borders. Returning false leaves the event unconsumed, so the
        // GridPasswordView still handles the touch itself.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            int i1 = v.getId();
            if (i1 == R.id.pswView_new) {
                passwordViewNewRl.setBackgroundResource(R.drawable.bg_black_boder_trans_radius);
                passwordViewOldRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                passwordViewRepeatRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);

            } else if (i1 == R.id.pswView_old) {
                passwordViewNewRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                passwordViewOldRl.setBackgroundResource(R.drawable.bg_black_boder_trans_radius);
                passwordViewRepeatRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);

            } else if (i1 == R.id.pswView_repeat) {
                passwordViewNewRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                passwordViewOldRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                passwordViewRepeatRl.setBackgroundResource(R.drawable.bg_black_boder_trans_radius);
            }
        }
        return false;
    }

    private PasswordPopwindow passwordPopwindow;

    /**
     * A single popup instance is reused; showPasswordPopwindow only swaps its title before showing
     * it.
     */
    private void initPasswordPopwindow() {
        passwordPopwindow = new PasswordPopwindow(mActivity);
        passwordPopwindow.setPopwindowTitle("请输入原支付密码");

        passwordPopwindow.setOnSelectListener(new PasswordPopwindow.OnSelectListener() {

            @Override
            public void onInputFinish(String password) {
                passwordPopwindow.dismiss();
                // If the box is ticked and the status is 2, the typed password goes to
                // setNoPasswordPay with true; a ticked box with any other status sends nothing. An
                // unticked box sends the input as a new password with an empty old one.
                if (noPasswordPayCb.isChecked()) {
                    if (psdStatus == 2) {
                        presenter.setNoPasswordPay(password, true, noPasswordPayCb);
                    }
                } else {
                    presenter.setPayPassword("", password);
                }
            }

            @Override
            public void cancel() {
                // This puts the box back to what the status implies: ticked for 1, unticked
                // otherwise. setChecked runs onCheckedChanged only when the state actually
                // changes.
                if (psdStatus == 1) {
                    noPasswordPayCb.setChecked(true);
                } else {
                    noPasswordPayCb.setChecked(false);
                }

                passwordPopwindow.dismiss();
            }

            @Override
            public void dismiss() {
                // The window is returned to full opacity whenever the popup closes, however it was
                // closed.
                setBackgroundAlpha(1f);
            }
        });
    }

    private void showPasswordPopwindow(String title) {
        // The field is null only before initViews has run, and then nothing is shown.
        if (passwordPopwindow != null) {
            passwordPopwindow.setPopwindowTitle(title);

            // The popup is anchored to the bottom of the activity's decor view.
            passwordPopwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * bgAlpha applies to the whole activity window, 1f being fully opaque. FLAG_KEEP_SCREEN_ON is
     * added to the window's existing flags.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.alpha = bgAlpha;
        window.setAttributes(layoutParams);
    }

    @Override
    public void setPresenter(PayPasswordContract.Presenter presenter) {
        // This replaces any current presenter; onViewCreated builds its own only while this field
        // is still null.
        this.presenter = presenter;
    }

    @OnClick({R.id.fragment_pay_password_confirmTv, R.id.fragment_pay_password_forgetTv})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.fragment_pay_password_confirmTv:
                // The checks run in order, and the first failure shows a toast and returns. For
                // example, a new password of "12345" fails the length check before the repeat
                // field is read. Only the length minimum is checked here.
                if (psdStatus == 0) {//第一次设置支付密码
                    String passwordNew = passwordViewNew.getPassWord();
                    String passwordRepeat = passwordViewRepeat.getPassWord();
                    if (TextUtils.isEmpty(passwordNew)) {
                        ToastUtils.showShort(mActivity, "请输入支付密码");
                        return;
                    }
                    if (passwordNew.length() < 6) {
                        ToastUtils.showShort(mActivity, "支付密码必须为6位数字");
                        return;
                    }

                    if (TextUtils.isEmpty(passwordRepeat)) {
                        ToastUtils.showShort(mActivity, "请重复支付密码");
                        return;
                    }

                    if (!TextUtils.equals(passwordNew, passwordRepeat)) {
                        ToastUtils.showShort(mActivity, "两次输入的密码不一致");
                        return;
                    }

                    presenter.setPayPassword("", passwordNew);
                } else if (psdStatus == 1) {//已设置支付密码，已限制免密支付
                    String passwordNew = passwordViewNew.getPassWord();
                    String passwordRepeat = passwordViewRepeat.getPassWord();

                    if (TextUtils.isEmpty(passwordNew)) {
                        ToastUtils.showShort(mActivity, "请输入支付密码");
                        return;
                    }
                    if (passwordNew.length() < 6) {
                        ToastUtils.showShort(mActivity, "支付密码必须为6位数字");
                        return;
                    }

                    if (TextUtils.isEmpty(passwordRepeat)) {
                        ToastUtils.showShort(mActivity, "请重复支付密码");
                        return;
                    }

                    if (!TextUtils.equals(passwordNew, passwordRepeat)) {
                        ToastUtils.showShort(mActivity, "两次输入的密码不一致");
                        return;
                    }
                    showComfirmDialog();

                } else if (psdStatus == 2) {//已设置支付密码
                    // For status 2 the old password must also be entered, and both old and new are
                    // sent.
                    String passwordOld = passwordViewOld.getPassWord();
                    String passwordNew = passwordViewNew.getPassWord();
                    String passwordRepeat = passwordViewRepeat.getPassWord();
                    if (TextUtils.isEmpty(passwordOld)) {
                        ToastUtils.showShort(mActivity, "请输入原支付密码");
                        return;
                    }

                    if (TextUtils.isEmpty(passwordNew)) {
                        ToastUtils.showShort(mActivity, "请输入支付密码");
                        return;
                    }
                    if (passwordNew.length() < 6) {
                        ToastUtils.showShort(mActivity, "支付密码必须为6位数字");
                        return;
                    }

                    if (TextUtils.isEmpty(passwordRepeat)) {
                        ToastUtils.showShort(mActivity, "请重复支付密码");
                        return;
                    }

                    if (!TextUtils.equals(passwordNew, passwordRepeat)) {
                        ToastUtils.showShort(mActivity, "两次输入的密码不一致");
                        return;
                    }
                    presenter.setPayPassword(passwordOld, passwordNew);
                } else {
                    // This is reached while the status is still -1 or has any value other than 0,
                    // 1 or 2.
                    ToastUtils.showShort(mActivity, "数据异常，请重新进入当前页面");
                }
                break;
            case R.id.fragment_pay_password_forgetTv:
                startActivity(new Intent(mActivity, ResetPayPasswordActivity.class));
                break;

        }
    }

    private SetPayPasswordTipsDialog commonDialog;

    private void showComfirmDialog() {
        // The dialog and its listener are created once. The listener reads passwordViewNew when
        // confirm is pressed, so it sends the grid's contents at that moment, not the value that
        // was validated.
        if (commonDialog == null) {
            commonDialog = new SetPayPasswordTipsDialog(mActivity);
            commonDialog.setOnConfirmListener(new SetPayPasswordTipsDialog.OnConfirmListener() {
                @Override
                public void onClick(View v) {
                    presenter.setPayPassword("", passwordViewNew.getPassWord());
                }
            });
        }
        commonDialog.show();
        // The message and title are set again on every call, after show().
        commonDialog.setMessageTv("设置密码后，将关闭免密支付");
        commonDialog.setTitle("温馨提示");
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ticking the box with status 2 asks for the current password through the popup. With
        // status 0 it calls setNoPasswordPay directly with an empty password, and with 1 or -1 it
        // does nothing. Unticking always opens the popup; because the box is then unticked, the
        // input goes to setPayPassword with an empty old password.
        if (isChecked) {
            if (psdStatus == 2) {
                showPasswordPopwindow("请输入原支付密码");
            } else if (psdStatus == 0) {
                presenter.setNoPasswordPay("", true, noPasswordPayCb);
            }
        } else {
            showPasswordPopwindow("请设置支付密码");
        }
    }
}
