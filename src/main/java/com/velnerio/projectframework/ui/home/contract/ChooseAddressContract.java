/*
 * Pairs the address-picker presenter with its view. The presenter reaches the map and the host
 * activity through ViewPart, and the view reaches route search and the along-route station search
 * through Presenter.
 */
package com.velnerio.projectframework.ui.home.contract;

import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.model.NaviLatLng;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

import java.util.List;

/**
 * 在地图上选择地址
 */

public interface ChooseAddressContract {

    interface Presenter extends BasePresenter {

        void initDefault(TextView address);

        /**
         * Unlike RouteContract.Presenter.searchRoute, this variant takes a strategy int alongside
         * the start and end lists.
         */
        void searchRoute(List<NaviLatLng> startList, List<NaviLatLng> endList, int strategy);

        void searchStationAroundLine(NaviLatLng startPoint, NaviLatLng endPoint, String fuelTypeName);
    }

    /**
     * Implemented by ChooseAddressFragment, which returns its host activity from getMyContext.
     */
    interface ViewPart extends BaseView<Presenter> {

        BaseActivity getMyContext();

        void initViews();

        void loadDatas();

        TextureMapView getMapView();
    }
}
