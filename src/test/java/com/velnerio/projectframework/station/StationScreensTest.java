/*
 * Drives the station screens under Robolectric against a local backend that each test boots and
 * stops, with a user logged in and a location fix set before every test. Tests open the map with a
 * station type in the "stainname" extra and wait for the markers built from the backend's seeded
 * stations. They then follow clicks to the detail, the nearest-station carousel, the photo,
 * comment, dial, share and navigation screens, checking started intents and the visible text. Two
 * tests use reflection: one edits the backend's station map, the other posts replies straight to
 * the map's handler.
 */
package com.velnerio.projectframework.station;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.JsonObject;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.StationOurwardActivity;
import com.velnerio.projectframework.map.MapActivity;
import com.velnerio.projectframework.map.NavigationActivyty;
import com.velnerio.projectframework.ui.activity.GastationActivity;
import com.velnerio.projectframework.ui.activity.JiayouActivity;
import com.velnerio.projectframework.ui.activity.JiayouzhanmoreActivity;
import com.velnerio.projectframework.ui.activity.JiayouzhanpinglunActivity;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.ui.view.MyAdGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stations: the map by type, the carousel of the nearest, the detail and its links, navigation. */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {
    /**
     * Replaced in every setUp and stopped in every tearDown, so the station edited through
     * reflection in one test belongs only to that test's server.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        // Registration goes over the server's own endpoints, so this must come after boot; it
        // returns only once a non-empty latitude has been stored.
        StationSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mapMarkersOpenTheStationDetailAndTheNearest() {
        // The "stainname" extra picks the station type; with "1" the seeded backend yields the
        // three stations asserted below.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("stainname", "1")).setup().get();
        ViewGroup mapView = map.findViewById(R.id.map);
        // Markers arrive asynchronously, and waiting for exactly three children means no info
        // window has been added to the map yet.
        AppHarness.waitFor(() -> mapView.getChildCount() == 3, 5000);
        for (int i = 0; i < 3; i++) {
            // Marker order is not fixed, so each content description is matched against any of the
            // three names rather than checked by index.
            assertTrue(((Marker) mapView.getChildAt(i)).getContentDescription().toString().matches("西湖加油站|武林加油站|滨江加油站"));
        }
        map.findViewById(R.id.nearadd_iv).performClick();
        // The nearest button passes the same type on, so the next screen is asked for the same
        // kind of station.
        assertEquals("1", shadowOf(map).getNextStartedActivity().getStringExtra("stainname"));

        JiayouzhanmoreActivity detail = StationSupport.detail("1", "西湖加油站");
        // Arg1 carries the station id; "101" is the key this station has in the server's station
        // map, the same key edited in the next test.
        assertEquals("101", ((Basebean) detail.getIntent().getSerializableExtra("Basebean")).getArg1());
        // The regex drops everything from the rating heading to the end, so the check covers only
        // the header, counts, address, phone, prices and services, each text followed by a newline
        // in view order.
        assertEquals("加油站\n分享\n西湖加油站\n接单数：128单\n地址：杭州市西湖区南山路101号\n电话：0571-87010101\n今日油价\n"
                        + "92#汽油\n7.20\n95#汽油\n7.70\n0#柴油\n6.95\n站点服务\n便利店\n洗车\n卫生间\n",
                AppHarness.texts(detail.findViewById(android.R.id.content)).replaceAll("用户评价[\\s\\S]*", ""));
        GridView services = detail.findViewById(R.id.gv_installition);
        // The expected icons follow the service order shown in the text above: shop, wash, toilet.
        int[] icons = {R.drawable.service_shop, R.drawable.service_wash, R.drawable.service_toilet};
        for (int i = 0; i < 3; i++) {
            ImageView icon = services.getChildAt(i).findViewById(R.id.imageView);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Passing child 0 as the convertView checks that the adapter rebinds a reused row to
        // position 1's text and icon instead of keeping row 0's.
        View recycled = services.getAdapter().getView(1, services.getChildAt(0), services);
        assertEquals("洗车", ((TextView) recycled.findViewById(R.id.textView)).getText().toString());
        assertEquals(R.drawable.service_wash, shadowOf(((ImageView) recycled.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailOfAStationWithoutARatingShowsItsInfo() throws Exception {
        // The private station map is keyed by station id; removing "star" from "101" before the
        // detail loads makes the screen handle a reply with no rating.
        Field stations = BackendServer.class.getDeclaredField("stations");
        stations.setAccessible(true);
        ((Map<String, JsonObject>) stations.get(server)).get("101").remove("star");
        JiayouzhanmoreActivity detail = StationSupport.detail("1", "西湖加油站");
        assertTrue(AppHarness.texts(detail.findViewById(android.R.id.content)).contains("西湖加油站\n接单数：128单\n"));
        // With no rating in the reply the bar stays at zero instead of the screen failing.
        assertEquals(0f, ((RatingBar) detail.findViewById(R.id.room_ratingbar)).getRating(), 0f);
    }

    @Test
    public void mapLeavesOutAStationWithoutAPlaceAndTakesAReplyWithoutAList() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("stainname", "1")).setup().get();
        ViewGroup mapView = map.findViewById(R.id.map);
        AppHarness.waitFor(() -> mapView.getChildCount() == 3, 5000);
        // Messages with what 200 are posted to this handler directly, so the map's reply handling
        // runs without the network.
        Field field = MapActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(map);
        // The first station has an empty latitude and is left off the map; only the second adds a
        // marker, taking the count from 3 to 4.
        handler.obtainMessage(200, "{\"status\":\"0\",\"data\":[{\"id\":\"104\",\"stationName\":\"新站\",\"latitude\":\"\"},"
                + "{\"id\":\"105\",\"stationName\":\"南站\",\"latitude\":\"30.2\",\"longitude\":\"120.2\"}]}").sendToTarget();
        AppHarness.run(100);
        assertEquals(4, mapView.getChildCount());
        // A reply whose data is null is taken without a crash, and afterwards the nearest button
        // shows the toast checked below.
        handler.obtainMessage(200, "{\"status\":\"0\",\"data\":null}").sendToTarget();
        AppHarness.run(100);
        map.findViewById(R.id.nearadd_iv).performClick();
        assertEquals("附近暂时没有哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carouselShowsEachStationWithItsPricesAndOrdersOrNavigates() {
        GastationActivity gas = Robolectric.buildActivity(GastationActivity.class,
                new Intent().putExtra("stainname", "2")).setup().get();
        // Gives the carousel's loads time to finish before its texts are read.
        AppHarness.run(1500);
        assertEquals("附近站点\n1/3\n拱墅加气站\n杭州市拱墅区莫干山路200号\nCNG\n4.20\nLNG\n5.50\n导航\n一键加气\n",
                AppHarness.texts(gas.findViewById(android.R.id.content)));
        // The first station is open, so its button starts JiayouActivity.
        gas.findViewById(R.id.jiayouzhan_jiayou).performClick();
        assertEquals(JiayouActivity.class.getName(), shadowOf(gas).getNextStartedActivity().getComponent().getClassName());

        ((MyAdGallery) gas.findViewById(R.id.addadgallery)).setSelection(2);
        AppHarness.run(1500);
        // The third station carries the not-open line, and for it the same button starts
        // navigation instead of an order.
        assertEquals("附近站点\n3/3\n萧山加气站\n暂不营业\n杭州市萧山区金城路300号\nLNG\n5.60\n导航\n一键加气\n",
                AppHarness.texts(gas.findViewById(android.R.id.content)));
        gas.findViewById(R.id.jiayouzhan_jiayou).performClick();
        Intent far = shadowOf(gas).getNextStartedActivity();
        assertEquals(NavigationActivyty.class.getName(), far.getComponent().getClassName());
        // endjd holds the station's longitude and endwd its latitude.
        assertEquals(120.265, far.getDoubleExtra("endjd", 0), 1e-9);
        assertEquals(30.185, far.getDoubleExtra("endwd", 0), 1e-9);
        ((MyAdGallery) gas.findViewById(R.id.addadgallery)).performItemClick(null, 2, 2);
        // Clicking gallery position 2 opens the detail of the third station, id "203".
        assertEquals("203", ((Basebean) shadowOf(gas).getNextStartedActivity().getSerializableExtra("Basebean")).getArg1());
    }

    @Test
    public void detailLinksPhotoCommentCallAndShare() {
        JiayouzhanmoreActivity detail = StationSupport.detail("1", "西湖加油站");
        detail.findViewById(R.id.jiayouzhan_more_iv).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(StationOurwardActivity.class.getName(), photo.getComponent().getClassName());
        // The photo URL is built from the station id, here "101".
        assertEquals("station/101.png", photo.getStringExtra("imageUrl"));
        detail.findViewById(R.id.jiayouzhanmore_pinglun_ll).performClick();
        assertEquals(JiayouzhanpinglunActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Without the call permission the dialer still opens; it needs none.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.jiayouzhan_more_tel).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL needs no permission, so the dialer opens even with CALL_PHONE denied above.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0571-87010101", call.getDataString());
        detail.findViewById(R.id.tvShare).performClick();
        ListView platforms = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The share dialog lists four platforms.
        assertEquals(4, platforms.getAdapter().getCount());
    }

    @Test
    public void navigationChooserRunsTheInAppNavigation() {
        JiayouzhanmoreActivity detail = StationSupport.detail("1", "滨江加油站");
        detail.findViewById(R.id.jiayouzhan_more_yjjy).performClick();
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The chooser holds three entries; the first is an external map app, which is absent here,
        // so a toast points to the built-in navigation.
        assertEquals(3, choices.getAdapter().getCount());
        choices.performItemClick(null, 0, 0);
        assertEquals("您尚未安装高德地图，请使用本app内置的导航", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.jiayouzhan_more_dzq).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The third entry of this second chooser starts NavigationActivyty, which is created so it
        // computes a route.
        NavigationActivyty navigation = AppHarness.open(shadowOf(detail).getNextStartedActivity());
        AppHarness.run(500);
        List<NaviLatLng> route = AMapNavi.getInstance(RuntimeEnvironment.getApplication()).getNaviPath().getCoordList();
        // The route runs from the fix set at login, 30.274 and 120.155, to this station at 30.208
        // and 120.21, with no points between.
        assertEquals(2, route.size());
        assertEquals(30.274, route.get(0).getLatitude(), 1e-9);
        assertEquals(120.155, route.get(0).getLongitude(), 1e-9);
        assertEquals(30.208, route.get(1).getLatitude(), 1e-9);
        assertEquals(120.21, route.get(1).getLongitude(), 1e-9);
    }
}
