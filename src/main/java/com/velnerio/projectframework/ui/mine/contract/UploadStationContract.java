/*
 * Pairs the station report presenter with its view: the presenter adds nothing to BasePresenter,
 * and the view exposes its host activity plus a widget setup hook.
 */
package com.velnerio.projectframework.ui.mine.contract;

import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

/**
 * 站点上报
 */

public interface UploadStationContract {

    interface Presenter extends BasePresenter {

    }

    interface ViewPart extends BaseView<Presenter> {


        BaseActivity getMyContext();

        void initViews();
    }
}
