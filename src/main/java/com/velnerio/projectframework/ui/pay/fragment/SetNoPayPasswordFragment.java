/*
 * Lets the user switch password-free payment on or off, based on a status integer that AppModel
 * fetches when the views are initialised. The status is kept in psdStatus and decides two things:
 * which of the old, new and repeat password rows stay visible, and what the confirm button does.
 * Status 0 calls the presenter directly, status 1 needs a six-digit new password entered twice,
 * and status 2 needs the existing password. Touches on the three password grids only change their
 * border highlight. A progress dialog covers the status request.
 */
package com.velnerio.projectframework.ui.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.pay.contract.SetNoPayPasswordContract;
import com.velnerio.projectframework.ui.pay.presenter.SetNoPayPasswordPresenter;

public class SetNoPayPasswordFragment extends BaseFragment implements SetNoPayPasswordContract.ViewPart {


    @BindView(R.id.fragment_no_pay_password_newLl)
    LinearLayout newLl;
    @BindView(R.id.pswView_new)
    GridPasswordView passwordViewNew;
    @BindView(R.id.fragment_no_pay_password_oldLl)
    LinearLayout oldLl;
    @BindView(R.id.pswView_old)
    GridPasswordView passwordViewOld;
    @BindView(R.id.fragment_no_pay_password_repeatLl)
    LinearLayout repeatLl;
    @BindView(R.id.pswView_repeat)
    GridPasswordView passwordViewRepeat;
    @BindView(R.id.fragment_no_pay_password_confirmTv)
    TextView confirmTv;
    @BindView(R.id.pswView_newRl)
    RelativeLayout passwordViewNewRl;
    @BindView(R.id.pswView_oldRl)
    RelativeLayout passwordViewOldRl;
    @BindView(R.id.pswView_repeatRl)
    RelativeLayout passwordViewRepeatRl;

    private SetNoPayPasswordContract.Presenter presenter;

    /**
     * Stays -1 until the status query succeeds. Any value other than 0, 1 or 2 makes confirm show
     * the data-error toast instead of calling the presenter.
     */
    private int psdStatus = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_no_pay_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Keeps a presenter already supplied through setPresenter; start is called in either case.
        if (presenter == null) {
            presenter = new SetNoPayPasswordPresenter(this);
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
        // The dialog is closed in onErrorStep and onCompleteStep, not in onNextStep, so it covers
        // both outcomes.
        MyProgressDialog.showDialog(mActivity);
        AppModel.getInstance().queryPaymentPasswordType(new BaseApi.CallBack<Integer>(mActivity) {
            @Override
            public void onNextStep(Integer data) {
                // Stored before the views change, so onclick later branches on the same value that
                // chose the visible rows.
                psdStatus = data;
                switch (data) {
                    // Status 0 hides all three rows, so confirm needs no input. Status 1 hides
                    // only the old row. Status 2 hides the new and repeat rows. Any other value
                    // leaves the layout unchanged.
                    case 0:
                        oldLl.setVisibility(View.GONE);
                        newLl.setVisibility(View.GONE);
                        repeatLl.setVisibility(View.GONE);
                        confirmTv.setText("开启免密");
                        break;
                    case 1:
                        oldLl.setVisibility(View.GONE);
                        confirmTv.setText("关闭免密");
                        break;
                    case 2:
                        newLl.setVisibility(View.GONE);
                        repeatLl.setVisibility(View.GONE);
                        confirmTv.setText("开启免密");
                        break;
                    default:
                }
            }

            @Override
            public void onErrorStep(Throwable t) {
                MyProgressDialog.closeDialog();
            }

            @Override
            public void onCompleteStep() {
                MyProgressDialog.closeDialog();
            }
        });
    }


    @Override
    public void setPresenter(SetNoPayPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Same border scheme as the other password screen, with three grids: the touched one turns
     * black and the other two gray. Returning false leaves the touch to the grid.
     */
    @OnTouch({R.id.pswView_new, R.id.pswView_old, R.id.pswView_repeat})
    public boolean ontouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.pswView_old:
                    passwordViewNewRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                    passwordViewOldRl.setBackgroundResource(R.drawable.bg_black_boder_trans_radius);
                    passwordViewRepeatRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                    break;
                case R.id.pswView_new:
                    passwordViewNewRl.setBackgroundResource(R.drawable.bg_black_boder_trans_radius);
                    passwordViewOldRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                    passwordViewRepeatRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                    break;
                case R.id.pswView_repeat:
                    passwordViewNewRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                    passwordViewOldRl.setBackgroundResource(R.drawable.bg_gray_boder_trans_radius);
                    passwordViewRepeatRl.setBackgroundResource(R.drawable.bg_black_boder_trans_radius);
                    break;
                default:
            }
        }
        return false;
    }

    @OnClick(R.id.fragment_no_pay_password_confirmTv)
    public void onclick(View v) {
        // Stays empty for status 1, so setPayPassword receives an empty old password there.
        String oldNo = "";
        switch (v.getId()) {
            case R.id.fragment_no_pay_password_confirmTv:
                if (psdStatus == 0) {
                    // Status 0 reads no grid and sends an empty password with true.
                    presenter.setNoPasswordPay("", true);
                } else if (psdStatus == 1) {
                    // Status 1 checks the visible new and repeat grids. For example, "12345" fails
                    // the length check, and "123456" with repeat "123457" fails the match check.
                    String newP = passwordViewNew.getPassWord();
                    String rep = passwordViewRepeat.getPassWord();
                    if (TextUtils.isEmpty(newP)) {
                        ToastUtils.showShort(mActivity, "请输入新支付密码");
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
                    if (!TextUtils.equals(newP, rep)) {
                        ToastUtils.showShort(mActivity, "两次输入的密码不一致");
                        return;
                    }
                    // This status calls setPayPassword rather than setNoPasswordPay, passing the
                    // still-empty oldNo and the new password.
                    presenter.setPayPassword(oldNo, newP);
                } else if (psdStatus == 2) {
                    // Status 2 checks only the old-password grid, the single row left visible,
                    // before calling setNoPasswordPay with it.
                    oldNo = passwordViewOld.getPassWord();
                    if (TextUtils.isEmpty(oldNo)) {
                        ToastUtils.showShort(mActivity, "请输入原支付密码");
                        return;
                    }
                    if (oldNo.length() < 6) {
                        ToastUtils.showShort(mActivity, "支付密码必须为6位数字");
                        return;
                    }
                    presenter.setNoPasswordPay(oldNo, true);
                } else {
                    // Reached while psdStatus is still -1, for example when the query failed or
                    // has not answered yet, or when the server returned an unknown status.
                    ToastUtils.showShort(mActivity, "数据异常，请重新进入当前页面");
                }
                break;
            default:
        }
    }
}
