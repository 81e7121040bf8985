/*
 * Pairs a view that exposes its hosting activity, builds its widgets and loads data with a
 * presenter whose only extra operation is loading data.
 */
package com.velnerio.projectframework.ui.pay.contract;

import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

public interface OrderConfirmContract {
    interface ViewPart extends BaseView<Presenter> {
        BaseActivity getMyContext();
        void initViews();

        void loadDatas();
    }

    interface Presenter extends BasePresenter {
         void loadData();
    }
}
