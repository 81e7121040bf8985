/*
 * Links the home map presenter to its view. The presenter reaches the map and the activity through
 * ViewPart, which also declares preInit besides the view hooks the other contracts share.
 */
package com.velnerio.projectframework.ui.home.contract;

import com.amap.api.maps.TextureMapView;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

/**
 * 首页：地图上的站点与燃料类型
 */

public interface HomeContract {

    interface Presenter extends BasePresenter {

        void loadData();

        /**
         * Takes the fuel type and its display name as two separate strings.
         */
        void searchIndexStation(String fuelType, String fuelTypeName);
    }

    /**
     * Implemented by HomeFragment, which returns its host activity from getMyContext.
     */
    interface ViewPart extends BaseView<Presenter> {

        BaseActivity getMyContext();

        void initViews();

        void loadDatas();

        void preInit();

        TextureMapView getMapView();
    }
}
