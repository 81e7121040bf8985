/*
 * Lets the user reset a six-digit payment password: it shows the stored phone number, requests a
 * verification code for it, and checks the code and two matching password entries before passing
 * the new password and code to the presenter. ButterKnife binds the views and sends touches on the
 * password grids to ontouch and clicks on the two text buttons to onclick. onViewCreated binds
 * before it creates or starts the presenter, so the bound fields are already set for any view
 * method the presenter calls. The code request goes straight to AppModel, while the reset itself
 * goes to the presenter.
 */
package com.velnerio.projectframework.ui.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.velnerio.projectframework.engin.LoginUtils;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.pay.contract.ResetPayPasswordContract;
import com.velnerio.projectframework.ui.pay.presenter.ResetPayPasswordPresenter;

public class ResetPayPasswordFragment extends BaseFragment implements ResetPayPasswordContract.ViewPart {

    @BindView(R.id.fragment_reset_pay_password_phoneTv)
    TextView phoneTv;
    @BindView(R.id.pswView_new)
    GridPasswordView passwordViewNew;
    @BindView(R.id.pswView_repeat)
    GridPasswordView passwordViewRepeat;
    @BindView(R.id.fragment_reset_pay_password_confirmTv)
    TextView confirmTv;
    @BindView(R.id.pswView_newRl)
    RelativeLayout passwordViewNewRl;
    @BindView(R.id.pswView_repeatRl)
    RelativeLayout passwordViewRepeatRl;
    @BindView(R.id.fragment_reset_pay_password_codeTv)
    TextView codeTv;
    @BindView(R.id.fragment_reset_pay_password_codeEt)
    EditText codeEt;

    /**
     * Either injected through setPresenter or created in onViewCreated when still null; onclick
     * hands it only input that has passed every check.
     */
    private ResetPayPasswordContract.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would give the view two parents.
        return inflater.inflate(R.layout.fragment_reset_pay_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills every @BindView field and installs the touch and click listeners; the fields stay
        // null until this runs.
        ButterKnife.bind(this, view);
        // Keeps a presenter already supplied through setPresenter instead of replacing it.
        if (presenter == null) {
            presenter = new ResetPayPasswordPresenter(this);
        }
        presenter.start();
    }

    @Override
    public BaseActivity getMyContext() {
        return mActivity;
    }

    @Override
    public void initViews() {
        // The stored number is shown only when non-empty; otherwise phoneTv keeps its layout text,
        // which onclick reads later when a code is requested.
        if (!TextUtils.isEmpty(MyPrefrence.getPhonenum())) {
            phoneTv.setText(MyPrefrence.getPhonenum());
        }
    }

    @Override
    public void loadDatas() {

    }

    @Override
    public void setPresenter(ResetPayPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Only ACTION_UP changes anything: the container of the touched grid gets the black border and
     * the other gets gray. Returning false leaves the event unconsumed, so the grid still handles
     * the touch itself.
     */
    @OnTouch({R.id.pswView_new, R.id.pswView_repeat})
    public boolean ontouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.pswView_new:
                    passwordViewNewRl.setBackgroundResource(R.drawable.bg_black_boder_trans_radius);
                    passwordViewRepeatRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                    break;
                case R.id.pswView_repeat:
                    passwordViewNewRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                    passwordViewRepeatRl.setBackgroundResource(R.drawable.bg_black_boder_trans_radius);
                    break;
                default:
            }
        }
        return false;
    }


    @OnClick({R.id.fragment_reset_pay_password_confirmTv, R.id.fragment_reset_pay_password_codeTv})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.fragment_reset_pay_password_confirmTv:
                // Each check below shows one toast and returns, so only the first failing rule is
                // reported. For example, code "12345" fails the length check and the password
                // grids are never read for errors.
                String code = codeEt.getText().toString().trim();
                String newP = passwordViewNew.getPassWord();
                String rep = passwordViewRepeat.getPassWord();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort(mActivity, "请输入验证码");
                    return;
                }
                if (code.length() < 6) {
                    ToastUtils.showShort(mActivity, "验证码必须为6位");
                    return;
                }
                if (TextUtils.isEmpty(newP)) {
                    ToastUtils.showShort(mActivity, "请输入支付密码");
                    return;
                }
                if (newP.length() < 6) {
                    ToastUtils.showShort(mActivity, "支付密码必须为6位数字");
                    return;
                }
                if (TextUtils.isEmpty(rep)) {
                    ToastUtils.showShort(mActivity, "请重复支付密码");
                    return;
                }
                // TextUtils.equals also handles null. Only newP is length-checked, and rep must
                // equal it, so rep cannot be shorter.
                if (!TextUtils.equals(newP, rep)) {
                    ToastUtils.showShort(mActivity, "两次输入的密码不一致");
                    return;
                }
                // Only the new password and the code are sent; the repeated entry is used just for
                // the comparison above.
                presenter.resetPayPassword(newP, code);
                break;
            case R.id.fragment_reset_pay_password_codeTv:
                // The number is read from the displayed text, not from the preference. The request
                // is sent only when both the text and the stored number are non-empty; otherwise
                // the click has no effect.
                String phone = phoneTv.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(MyPrefrence.getPhonenum())) {

                } else {
                    // The callback is built with mActivity, and the second argument is the fixed
                    // value "13".
                    AppModel.getInstance().getVerifyCode(phone, "13", new BaseApi.CallBack<Object>(mActivity) {
                        @Override
                        public void onNextStep(Object data) {
                            ToastUtils.showShort(mActivity, "验证码发送成功");
                            // Runs only after a successful request, handing the code button to
                            // LoginUtils.gettime.
                            LoginUtils.gettime(codeTv);
                        }

                        @Override
                        public void onErrorStep(Throwable t) {
                            // A failure only shows a toast and leaves codeTv untouched, so the
                            // user can tap it again.
                            ToastUtils.showShort(mActivity, "验证码发送失败");
                        }

                        @Override
                        public void onCompleteStep() {

                        }
                    });
                }
                break;
            default:
        }
    }
}
