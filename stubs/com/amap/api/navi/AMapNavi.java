// Stand-in for the AMap navi SDK's navigator, one per process. A listener added gets
// onInitNaviSuccess on the main thread. A drive route is the first start point, the way points and
// the last end point; calculating it stores it and tells every listener at once, or tells them of
// the failure when a start or end is missing. Starting navigation on a route tells them it started.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static final int ERROR_NO_POINTS = 1;

    private static AMapNavi instance;
    private static String apiKey;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath naviPath;
    private AMapCarInfo carInfo;
    private boolean navigating;
    private int lastRouteId;

    private AMapNavi() {
    }

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            mainHandler.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            });
        }
    }

    /**
     * The choices are packed into bit flags, while the real SDK maps them to its own strategy
     * codes.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean highwayFirst, boolean multipleRoute) {
        if (highwayFirst && (avoidHighway || avoidCongestion || avoidCost)) {
            throw new IllegalArgumentException("highway first conflicts with the other choices");
        }
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (highwayFirst ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Builds a straight-line route from the first start, the way points and the last end, and
     * calls every listener before returning, while the real SDK plans a road route and reports
     * asynchronously; the strategy and car info are ignored here.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        List<AMapNaviListener> current = new ArrayList<>(listeners);
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            naviPath = null;
            for (AMapNaviListener listener : current) {
                listener.onCalculateRouteFailure(ERROR_NO_POINTS);
                listener.onCalculateRouteFailure(new AMapCalcRouteResult());
            }
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(to.size() - 1));
        naviPath = new AMapNaviPath(points);
        int[] routeIds = {++lastRouteId};
        for (AMapNaviListener listener : current) {
            listener.onCalculateRouteSuccess(routeIds);
            listener.onCalculateRouteSuccess(new AMapCalcRouteResult());
        }
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public boolean startNavi(int naviType) {
        if (naviPath == null) {
            return false;
        }
        navigating = true;
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onStartNavi(naviType);
        }
        return true;
    }

    /**
     * Only clears a flag, whereas the real navigator also stops its guidance.
     */
    public void stopNavi() {
        navigating = false;
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        naviPath = null;
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }
}
