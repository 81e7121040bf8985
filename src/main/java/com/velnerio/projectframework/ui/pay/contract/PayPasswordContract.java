/*
 * Defines the view and presenter pair for changing the pay password, where the presenter also
 * handles setNoPasswordPay with an amount and a checked flag.
 */
package com.velnerio.projectframework.ui.pay.contract;

import android.widget.CheckBox;

import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

public interface PayPasswordContract {
    interface ViewPart extends BaseView<Presenter> {
        BaseActivity getMyContext();
        void initViews();

        void loadDatas();
    }

    interface Presenter extends BasePresenter {
         void loadData();
        void setPayPassword(String oldPassword, String newPassword);

        /**
         * Unlike SetNoPayPasswordContract's version, this one receives the CheckBox itself, so the
         * presenter can update the box directly.
         */
        void setNoPasswordPay(String amount, boolean isCheck,CheckBox cb);
    }
}
