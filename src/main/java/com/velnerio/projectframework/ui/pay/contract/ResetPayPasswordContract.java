/*
 * Links a view that supplies its activity, sets up widgets and loads data with a presenter that
 * loads data and resets the pay password from a new password and the vCode value.
 */
package com.velnerio.projectframework.ui.pay.contract;

import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

public interface ResetPayPasswordContract {
    interface ViewPart extends BaseView<Presenter> {
        BaseActivity getMyContext();
        void initViews();

        void loadDatas();
    }

    interface Presenter extends BasePresenter {
         void loadData();

        void resetPayPassword(String newPsw,String vCode);
    }
}
