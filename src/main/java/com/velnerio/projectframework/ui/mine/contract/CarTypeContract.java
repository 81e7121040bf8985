/*
 * Pairs the vehicle-type presenter with its view: the presenter adds nothing to BasePresenter, and
 * the view exposes its host activity plus a hook for setting up its widgets.
 */
package com.velnerio.projectframework.ui.mine.contract;

import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

/**
 * 配置用户常用车辆
 */

public interface CarTypeContract {

    interface Presenter extends BasePresenter {

    }

    interface ViewPart extends BaseView<Presenter> {

        BaseActivity getMyContext();

        void initViews();
    }
}
