/*
 * Tests the home tab inside MainActivity against the BackendServer. setUp logs in a station user
 * through StationSupport, builds MainActivity and waits until the fuel label shows its default.
 * The tests then change the fuel type, either from the popup list or through the fragment's
 * AsistantInterface, count the markers on the map and follow the Intents the tab starts. markers
 * collects the Marker children of the map view, so its count is the number of stations drawn.
 */
package com.velnerio.projectframework.station;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.home.activity.RouteActivity;
import com.velnerio.projectframework.ui.home.fragment.HomeFragment;
import com.velnerio.projectframework.ui.mine.activity.CarTypeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HomeFragment, HomePresenter) in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private BackendServer server;
    /**
     * Built in setUp after login, so the tab loads as that user in both tests.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        StationSupport.login("13800000005");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the default fuel label makes sure the tab's first load is done before a test
        // changes anything.
        AppHarness.waitFor(() -> "92#汽油".contentEquals(((TextView) main.findViewById(R.id.fragment_home_fuelTypeTv)).getText()), 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedFuelMarksItsStationsThatOpenTheirDetailPage() {
        main.findViewById(R.id.fragment_home_fuelTypeLl).performClick();
        // The popup appears after a short run; the first row of its list is the fuel that gets
        // picked.
        AppHarness.run(300);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RecyclerView) popup.findViewById(R.id.recylerview1)).getChildAt(0).performClick();
        // The toast reports how many stations the server returned for the picked fuel, here 2.
        AppHarness.waitFor(() -> "当前搜索到2个站点".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("0#柴油", ((TextView) main.findViewById(R.id.fragment_home_fuelTypeTv)).getText().toString());
        List<Marker> markers = markers();
        assertEquals(2, markers.size());
        // Clicking the first marker starts its detail page. The Intent must carry stationId 101
        // and a URL built from the user id, longitude 120.155, latitude 30.274 and that station
        // id.
        markers.get(0).performClick();
        Intent detail = AppHarness.nextStarted(main, 5000);
        assertEquals("101", detail.getStringExtra("stationId"));
        assertTrue(detail.getStringExtra("app_url"), detail.getStringExtra("app_url").matches(
                "http://h5\\.example/fuel/station_info\\.html\\?userId=" + StationSupport.id() + "&longit=120\\.155&latitude=30\\.274&stationId=101"));
    }

    @Test
    public void listSwitchUsualFuelTypeAndRoute() {
        // The visibility of the list container tells list mode apart from map mode.
        View list = main.findViewById(R.id.fragment_home_webViewLl);
        main.findViewById(R.id.fragment_home_listTv).performClick();
        AppHarness.run(400);
        assertEquals(View.VISIBLE, list.getVisibility());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        // goMap is called the way the web list would call it, switching back to the map with fuel
        // "CNG".
        home.new AsistantInterface().goMap("CNG", "CNG");
        AppHarness.waitFor(() -> "当前搜索到2个站点".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(2, markers().size());

        main.findViewById(R.id.fragment_home_routeTv).performClick();
        // The route view starts RouteActivity at once, so the Intent is read without waiting.
        assertEquals(RouteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fragment_home_mapOrListCb).performClick();
        // In this state the map-or-list checkbox opens CarTypeActivity.
        CarTypeActivity carType = AppHarness.open(shadowOf(main).getNextStartedActivity());
        carType.findViewById(R.id.fragment_car_type_oilRb).performClick();
        carType.findViewById(R.id.fragment_car_type_confirmFl).performClick();
        // Confirming saves the usual car type on the server, and then the screen finishes.
        AppHarness.waitFor(carType::isFinishing, 10000);
        assertEquals("常用车类型设置成功", ShadowToast.getTextOfLatestToast());
        // fuelDetail on the server must now hold the type picked with the oil radio button.
        assertEquals("柴油", AppHarness.post("/api/getbasicinfo.do", StationSupport.id()).get("fuelDetail").getAsString());
    }

    private List<Marker> markers() {
        ViewGroup map = main.findViewById(R.id.fragment_home_map);
        List<Marker> out = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Only Marker children are counted; other children of the map view are skipped.
            if (map.getChildAt(i) instanceof Marker) {
                out.add((Marker) map.getChildAt(i));
            }
        }
        return out;
    }
}
