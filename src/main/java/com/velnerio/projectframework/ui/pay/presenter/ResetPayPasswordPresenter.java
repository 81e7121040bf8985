/*
 * Resets the pay password with a verification code through the AppModel singleton, using a
 * BaseApi.CallBackV2 bound to the view's context. A progress dialog is shown before the request.
 * Success only shows a toast, while the error and completion steps each close the dialog and
 * finish the view's activity.
 */
package com.velnerio.projectframework.ui.pay.presenter;

import com.velnerio.projectframework.androidutil.ToastUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.pay.contract.ResetPayPasswordContract;

public class ResetPayPasswordPresenter implements ResetPayPasswordContract.Presenter {

    //被代表的View对象(即fragment或者activity)
    private ResetPayPasswordContract.ViewPart viewPart;

    public ResetPayPasswordPresenter(ResetPayPasswordContract.ViewPart viewPart){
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
     * 重置支付密码
     * @param password
     * @param verifyCode
     */
    @Override
    public void resetPayPassword(String password, String verifyCode) {
        MyProgressDialog.showDialog(viewPart.getMyContext());
        // onErrorStep closes the dialog and finishes by itself, so a failed request also ends the
        // screen, with no toast shown. Success adds a toast and leaves the closing to
        // onCompleteStep.
        AppModel.getInstance().resetPayPassword(password, verifyCode, new BaseApi.CallBackV2<Object>(viewPart.getMyContext()) {
            @Override
            public void onNextStep(Object o) {
                ToastUtils.showShort(viewPart.getMyContext(), "支付密码重置成功");
            }

            @Override
            public void onErrorStep(Throwable e) {
                MyProgressDialog.closeDialog();
                viewPart.getMyContext().finish();
            }

            @Override
            public void onCompleteStep() {
                MyProgressDialog.closeDialog();
                viewPart.getMyContext().finish();
            }
        });
    }
}
