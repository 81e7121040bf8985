/*
 * Contract whose presenter both changes the pay password from an old and a new value and applies
 * setNoPasswordPay with a limit and a checked flag, matching PayPasswordContract apart from taking
 * no CheckBox.
 */
package com.velnerio.projectframework.ui.pay.contract;

import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

public interface SetNoPayPasswordContract {
    interface ViewPart extends BaseView<Presenter> {
        BaseActivity getMyContext();
        void initViews();

        void loadDatas();
    }

    interface Presenter extends BasePresenter {
         void loadData();

        void setPayPassword(String oldPayPassword, String newPayPassword);

        void setNoPasswordPay(String noPayLimit, boolean isCheck);

    }
}
