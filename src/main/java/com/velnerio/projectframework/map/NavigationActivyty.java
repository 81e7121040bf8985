/*
 * Runs in-app driving navigation between the two points that NavUtils passes as extras. onCreate
 * builds the start and end points, then sets up the base class and the navigation view. When
 * navigation is ready, a route is calculated, and when the route is ready, guidance starts.
 * Destroying the screen posts an "initNavi" event.
 */
package com.velnerio.projectframework.map;

import android.os.Bundle;
import android.util.Log;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.entity.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class NavigationActivyty extends DaoHangBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The points are set before super.onCreate runs, so the base class sees them from the
        // start. Each NaviLatLng takes latitude first, so the wd values go first, and a missing
        // key reads as 0.0.
        Bundle bundle=getIntent().getExtras();
        double startjd=bundle.getDouble("startjd");
        double startwd=bundle.getDouble("startwd");
        double endjd=bundle.getDouble("endjd");
        double endwd=bundle.getDouble("endwd");
        mStartLatlng = new NaviLatLng(startwd,startjd);
        mEndLatlng = new NaviLatLng(endwd,endjd);
        Log.e("startLatLng","jingd:"+startjd+",weid:"+startwd);
        Log.e("endLatLng","jingd:"+endjd+",weid:"+endwd);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
    }
    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        /**
         * 方法:
         *   int strategy=mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, multipleroute);
         * 参数:
         * @congestion 躲避拥堵
         * @avoidhightspeed 不走高速
         * @cost 避免收费
         * @hightspeed 高速优先
         * @multipleroute 多路径
         *
         * 说明:
         *      以上参数都是boolean类型，其中multipleroute参数表示是否多条路线，如果为true则此策略会算出多条路线。
         *      注意: 不走高速与高速优先不能同时为true
         *      高速优先不能与躲避拥堵，避免收费同时为true
         */
        int strategy=0;
        // If strategyConvert throws, strategy stays 0 and the route is still calculated with that
        // value.
        try {
            //最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        super.onCalculateRouteSuccess(ids);
        //开始导航
        mAMapNavi.startNavi(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new EventMessage(true,"initNavi"));
    }
}
