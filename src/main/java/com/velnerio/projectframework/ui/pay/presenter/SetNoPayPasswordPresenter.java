/*
 * Turns password-free payment on or off by sending pay-password updates through the AppModel
 * singleton. Both actions follow the same path. Each shows a progress dialog, then calls
 * setPaymentPassword with a BaseApi.CallBack bound to the view's context. That callback toasts and
 * finishes the activity on success, toasts on error, and hides the dialog in its completion step.
 * The view must already be started so getMyContext returns the live activity.
 */
package com.velnerio.projectframework.ui.pay.presenter;

import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.pay.contract.SetNoPayPasswordContract;

public class SetNoPayPasswordPresenter implements SetNoPayPasswordContract.Presenter {

    //被代表的View对象(即fragment或者activity)
    private SetNoPayPasswordContract.ViewPart viewPart;

    public SetNoPayPasswordPresenter(SetNoPayPasswordContract.ViewPart viewPart){
        this.viewPart = viewPart;
    }

    @Override
    public void start() {
        viewPart.initViews();//初始化控件及其点击事件
        viewPart.loadDatas();//加载网络数据
    }

    @Override
    public void end() {

    }

    @Override
    public void loadData() {

    }

    /**
     * 更改支付密码
     * @param oldPayPassword
     * @param newPayPassword
     */
    @Override
    public void setPayPassword(String oldPayPassword, String newPayPassword) {
        //显示对话框
        MyProgressDialog.showDialog(viewPart.getMyContext());
        // The success toast reports password-free payment as closed. On error the activity stays
        // open so the user can retry.
        AppModel.getInstance().setPaymentPassword(oldPayPassword, newPayPassword, new BaseApi.CallBack<Object>(viewPart.getMyContext()) {
            @Override
            public void onNextStep(Object o) {
                ToastUtils.showShort(viewPart.getMyContext(), "免密支付已关闭");
                viewPart.getMyContext().finish();
            }

            @Override
            public void onErrorStep(Throwable e) {
                ToastUtils.showShort(viewPart.getMyContext(), "网络异常，请稍后重试");
            }

            @Override
            public void onCompleteStep() {
                //隐藏对话框
                MyProgressDialog.closeDialog();
            }
        });
    }

    /**
     * 打开免密支付
     * @param payPassword
     * @param setNoPaymentPwd
     */
    @Override
    public void setNoPasswordPay(String payPassword, boolean setNoPaymentPwd) {
        //为true时设置免密支付
        if(setNoPaymentPwd){
            // When setNoPaymentPwd is false, the method returns without a request or dialog.
            // Otherwise it sends the literal "1" in the new-password slot, the same value
            // PayPasswordPresenter sends from its password-free switch. It finishes the activity
            // only on success.
            MyProgressDialog.showDialog(viewPart.getMyContext());
            AppModel.getInstance().setPaymentPassword(payPassword, "1", new BaseApi.CallBack<Object>(viewPart.getMyContext()) {
                @Override
                public void onNextStep(Object o) {
                    ToastUtils.showShort(viewPart.getMyContext(), "免密支付已打开");
                    viewPart.getMyContext().finish();
                }

                @Override
                public void onErrorStep(Throwable e) {
                    ToastUtils.showShort(viewPart.getMyContext(), "网络异常，请稍后重试");
                }

                @Override
                public void onCompleteStep() {
                    //隐藏对话框
                    MyProgressDialog.closeDialog();
                }
            });
        }
    }
}
