/*
 * Links the route-planning presenter and its view. ViewPart exposes the host activity and the map,
 * and Presenter declares default setup, navigation setup, route search and the search for stations
 * along a route.
 */
package com.velnerio.projectframework.ui.home.contract;

import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.model.NaviLatLng;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.base.presenter.BasePresenter;
import com.velnerio.projectframework.base.view.BaseView;

import java.util.List;

/**
 * 路线规划与沿途站点
 */

public interface RouteContract {

    interface Presenter extends BasePresenter {

        void initDefault();

        void initNav();

        /**
         * Start and end are lists, so each can carry more than one point. There is no strategy
         * argument, unlike in ChooseAddressContract.
         */
        void searchRoute(List<NaviLatLng> startList, List<NaviLatLng> endList);

        void searchStationAroundLine(NaviLatLng startPoint, NaviLatLng endPoint, String fuelTypeName);
    }

    /**
     * Implemented by RouteFragment, which returns its host activity from getMyContext.
     */
    interface ViewPart extends BaseView<Presenter> {

        BaseActivity getMyContext();

        void initViews();

        void loadDatas();

        TextureMapView getMapView();
    }
}
