/*
 * Robolectric tests for planning a route in RouteActivity between typed places, with Places
 * answering the geocoder calls. Before any screen opens, setUp logs in and sets the user's
 * fuelType to "fuel_diesel" through the backend. The route is read back from AMapNavi's current
 * path. Station markers are found among the map view's children by their content description. The
 * second test also detaches and reattaches the screen's fragment, to check that the old map view
 * is emptied when a new one replaces it.
 */
package com.velnerio.projectframework.station;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.home.activity.RouteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Route planning (RouteActivity, RouteFragment, RoutePresenter). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class RouteTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        StationSupport.login("13800000006");
        AppHarness.post("/api/setbasicinfo.do", StationSupport.id(), "fuelType", "fuel_diesel");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void routeBetweenChosenPlacesMarksTheStationsAlongIt() {
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
        EditText start = route.findViewById(R.id.fragment_route_startEt);
        // A reverse lookup fills the start field, which gives NAMES[0].
        AppHarness.waitFor(() -> "杭州市拱墅区武林广场".contentEquals(start.getText()), 10000);
        route.findViewById(R.id.fragment_route_searchTv).performClick();
        AppHarness.run(300);
        // Searching with no end is refused with a toast.
        assertEquals("终点不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) route.findViewById(R.id.fragment_route_endEt)).setText("江南大道");
        // This lets the end field's lookup finish before the search.
        AppHarness.run(300);
        route.findViewById(R.id.fragment_route_searchTv).performClick();
        ViewGroup map = route.findViewById(R.id.mapView);
        List<Marker> stations = new ArrayList<>();
        // stations() refills the list on every check, so the list holds the three markers once the
        // wait ends.
        AppHarness.waitFor(() -> stations(map, stations) == 3, 10000);
        List<NaviLatLng> path = AMapNavi.getInstance(RuntimeEnvironment.getApplication()).getNaviPath().getCoordList();
        // The path ends at POINTS[1], the place found for the typed end.
        assertEquals(30.208, path.get(path.size() - 1).getLatitude(), 1e-9);
        assertEquals(120.21, path.get(path.size() - 1).getLongitude(), 1e-9);
        StringBuilder names = new StringBuilder();
        for (Marker m : stations) {
            // The first line of each description is the station name.
            names.append(m.getContentDescription().toString().split("\n")[0]).append(' ');
        }
        assertEquals("武林加油站 西湖加油站 滨江加油站 ", names.toString());

        stations.get(2).performClick();
        // After the third marker, the map's last child is tapped, which opens that station's
        // detail with id 103.
        map.getChildAt(map.getChildCount() - 1).performClick();
        Intent detail = AppHarness.nextStarted(route, 5000);
        assertEquals("103", detail.getStringExtra("stationId"));
    }

    @Test
    public void startAndEndTypedAtOnceKeepTheirOwnPlacesAndARebuiltViewReleasesTheOldMap() {
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
        EditText start = route.findViewById(R.id.fragment_route_startEt);
        AppHarness.waitFor(() -> "杭州市拱墅区武林广场".contentEquals(start.getText()), 10000);
        // Both fields change before either lookup ends, and each must keep its own answer.
        start.setText("南山路");
        ((EditText) route.findViewById(R.id.fragment_route_endEt)).setText("江南大道");
        AppHarness.run(300);
        route.findViewById(R.id.fragment_route_searchTv).performClick();
        AppHarness.run(300);
        List<NaviLatLng> path = AMapNavi.getInstance(RuntimeEnvironment.getApplication()).getNaviPath().getCoordList();
        // The start resolves to NAMES[2] (30.259) and the end to NAMES[1] (30.208), not both to
        // one place.
        assertEquals(30.259, path.get(0).getLatitude(), 1e-9);
        assertEquals(30.208, path.get(path.size() - 1).getLatitude(), 1e-9);

        ViewGroup oldMap = route.findViewById(R.id.mapView);
        assertTrue(oldMap.getChildCount() > 0);
        FragmentManager fm = route.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);
        fm.beginTransaction().detach(fragment).commitNow();
        // Detaching and reattaching rebuilds the fragment's view, which gets a new map view.
        fm.beginTransaction().attach(fragment).commitNow();
        assertNotSame(oldMap, route.findViewById(R.id.mapView));
        // The old map view must have been emptied when its view was destroyed.
        assertEquals(0, oldMap.getChildCount());
    }

    private static int stations(ViewGroup map, List<Marker> out) {
        // The list is cleared first because the waits call this again and again; without the
        // clear, markers would pile up across checks.
        out.clear();
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // Only markers with a content description count as stations.
            if (child instanceof Marker && child.getContentDescription() != null) {
                out.add((Marker) child);
            }
        }
        return out.size();
    }
}
