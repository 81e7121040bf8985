/*
 * Drives the pay-password screen by sending password changes through the AppModel singleton and
 * reporting back to the view. Each request first shows a progress dialog. A BaseApi.CallBack tied
 * to the view's context then shows a toast on success or on error, and its completion step hides
 * the dialog. Success also finishes the view's activity. start must run first so the view builds
 * its widgets and loads its data.
 */
package com.velnerio.projectframework.ui.pay.presenter;

import android.widget.CheckBox;

import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.pay.contract.PayPasswordContract;

public class PayPasswordPresenter implements PayPasswordContract.Presenter {

    //被代表的View对象(即fragment或者activity)
    private PayPasswordContract.ViewPart viewPart;

    public PayPasswordPresenter(PayPasswordContract.ViewPart viewPart){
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
     * 设置支付密码
     * @param oldPassword
     * @param newPassword
     */
    @Override
    public void setPayPassword(String oldPassword, String newPassword) {
        //显示对话框
        MyProgressDialog.showDialog(viewPart.getMyContext());
        // On success this finishes the activity returned by getMyContext. On error only a toast is
        // shown, so the screen stays open for another try.
        AppModel.getInstance().setPaymentPassword(oldPassword, newPassword, new BaseApi.CallBack<Object>(viewPart.getMyContext()) {
            @Override
            public void onNextStep(Object o) {
                ToastUtils.showShort(viewPart.getMyContext(), "设置成功");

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
     * 选中时设置免密支付，并根据结果设置免密支付按钮的状态
     * @param payPassword
     * @param hasSetCheckedBox
     * @param mNoPasswordPaySwitch
     */
    @Override
    public void setNoPasswordPay(String payPassword, boolean hasSetCheckedBox, CheckBox mNoPasswordPaySwitch) {
        // Only a checked box starts a request. When the flag is false, nothing is sent, no dialog
        // appears and the switch is left as it is.
        if(hasSetCheckedBox){
            MyProgressDialog.showDialog(viewPart.getMyContext());
            // Reuses setPaymentPassword with the literal "1" in the new-password slot. The switch
            // is set checked only on success and forced unchecked on error, so its state follows
            // the server result.
            AppModel.getInstance().setPaymentPassword(payPassword, "1", new BaseApi.CallBack<Object>(viewPart.getMyContext()) {
                @Override
                public void onNextStep(Object o) {
                    ToastUtils.showShort(viewPart.getMyContext(), "免密支付设置成功");
                    mNoPasswordPaySwitch.setChecked(true);
                    viewPart.getMyContext().finish();
                }

                @Override
                public void onErrorStep(Throwable e) {
                    mNoPasswordPaySwitch.setChecked(false);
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
