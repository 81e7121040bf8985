/*
 * Drives the main screen's tabs under Robolectric against a local backend, checking the pages each
 * tab loads and the screens its controls open. Each test boots the server and seeds a location in
 * setUp, then calls tab, which may log in a new user, builds MainActivity and checks one tab's
 * radio button; tearDown destroys that activity and stops the server. Web pages are inspected
 * through the shadow of the WebView inside each tab fragment's view, and JS bridge objects are
 * called directly as a page would call them. Started screens are read back as intents, either at
 * once or by polling with Web.await.
 */
package com.velnerio.projectframework.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.ui.activity.AboutUSActivity;
import com.velnerio.projectframework.ui.activity.BalancerechogActivity;
import com.velnerio.projectframework.ui.activity.IncomedetailsActivity;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.activity.MycardActivity;
import com.velnerio.projectframework.ui.activity.MycostlogActivity;
import com.velnerio.projectframework.ui.activity.RechargeActivity;
import com.velnerio.projectframework.ui.activity.SettingsActivity;
import com.velnerio.projectframework.ui.activity.TransferAccountsActivity;
import com.velnerio.projectframework.ui.activity.TransferRecordActivity;
import com.velnerio.projectframework.ui.activity.UserinfoActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.activity.YuemoreActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.circle.CircleFragment;
import com.velnerio.projectframework.ui.fragment.PersonalFragment;
import com.velnerio.projectframework.ui.mine.activity.UploadStationActivity;
import com.velnerio.projectframework.ui.view.MyAdGallery;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Backend booted in setUp and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * Controller of the MainActivity built by tab; it stays null when a test fails before tab
     * runs, which tearDown checks.
     */
    private ActivityController<MainActivity> controller;
    /**
     * User id returned by the login in tab; many expected URLs end with it, and it stays null in
     * tests that open a tab logged out.
     */
    private String id;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        // Seeded location; the station URL built by the circle tab's goDetails must contain
        // longit=120.155&latitude=30.274 from these values.
        MyPrefrence.setLatitude("30.274");
        MyPrefrence.setLongitude("120.155");
    }

    @After
    public void tearDown() {
        // Null when the test failed before tab built the activity; only then is the lifecycle
        // teardown skipped.
        if (controller != null) {
            // Walks the activity down through the rest of its lifecycle so its fragments and
            // listeners are torn down before the server stops.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the main screen, logged in or not, and checks the given tab. */
    private MainActivity tab(boolean loggedIn, int tabId) {
        if (loggedIn) {
            // Picks a phone from 13800002000 to 13800009999: a Math.random() of 0.5 gives 2000 +
            // 4000 = 6000, so the number is 13800006000.
            id = Web.login("1380000" + (2000 + (int) (Math.random() * 8000)));
        }
        // setup() takes the activity through create, start, resume and visible, so the tab views
        // exist before the radio button is checked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((RadioButton) main.findViewById(tabId)).setChecked(true);
        // Lets work queued by the tab switch run before the caller looks up the tab's fragment or
        // views.
        AppHarness.run(100);
        return main;
    }

    private static String waitForPage(ShadowWebView page) {
        // Pages load asynchronously, so this polls for up to five seconds until some URL has been
        // loaded and returns it.
        AppHarness.waitFor(() -> page.getLastLoadedUrl() != null, 5000);
        return page.getLastLoadedUrl();
    }

    /**
     * Calls one bridge method and returns the app_url extra of the WebViewActivity it starts,
     * waiting up to five seconds for that start.
     */
    private static String pageUrl(Activity a, Runnable bridgeMethod) {
        bridgeMethod.run();
        return Web.await(a, WebViewActivity.class).getStringExtra("app_url");
    }

    /**
     * The circle tab's own page is loaded from the server's base URL, while the intents its bridge
     * starts keep the h5.app.example host in app_url; goDetails also passes the station id as its
     * own extra.
     */
    @Test
    public void circleTabLoadsItsH5PageAndOpensStationsShopAndNotices() {
        MainActivity main = tab(true, R.id.activity_main_home_circleRb);
        // The circle fragment is registered under tag tab1; its view holds the WebView and,
        // through it, the bridge.
        View root = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        assertEquals(server.baseUrl() + "/circle/index.html", waitForPage(Web.shadow(root)));
        CircleFragment.AsistantInterface js = Web.bridge(root);

        js.goDetails("101");
        Intent station = Web.await(main, WebViewActivity.class);
        // Station URL layout: an empty fuelType, the logged-in user id, the seeded longitude and
        // latitude, then the station id given to goDetails.
        assertEquals("http://h5.app.example/fuel/station_info.html?fuelType=&userId=" + id
                + "&longit=120.155&latitude=30.274&stationId=101", station.getStringExtra("app_url"));
        assertEquals("101", station.getStringExtra("stationId"));
        assertEquals("http://h5.app.example/circle/shop.html", pageUrl(main, js::goGood));
        assertEquals("http://h5.app.example/circle/notice.html", pageUrl(main, js::goNotice));
    }

    @Test
    public void personalTabLoadsTheCentreAndOpensItsPages() {
        MainActivity main = tab(true, R.id.activity_main_home_personalRb);
        // The personal centre fragment is tag tab2, and its page URL carries the user id.
        View root = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        assertEquals(server.baseUrl() + "/drivers/center.html?userId=" + id, waitForPage(Web.shadow(root)));
        PersonalFragment.AsistantInterface js = Web.bridge(root);

        js.center();
        assertNotNull(Web.await(main, UserinfoActivity.class));
        // Wallet, invite and find pages get the user id appended; card and history pages do not.
        assertEquals("http://pages.portal.example/drivers/my/wallet.html?userId=" + id, pageUrl(main, js::wallet));
        assertEquals("http://pages.portal.example/drivers/my/card.html", pageUrl(main, js::card));
        assertEquals("http://pages.portal.example/drivers/my/history.html", pageUrl(main, js::history));
        assertEquals("http://pages.portal.example/drivers/my/invite.html?userId=" + id, pageUrl(main, js::invite));
        assertEquals("http://pages.portal.example/drivers/my/find.html?userId=" + id, pageUrl(main, js::find));
        js.goSet();
        assertNotNull(Web.await(main, SettingsActivity.class));
        js.goAbout();
        assertNotNull(Web.await(main, AboutUSActivity.class));

        // An empty stored id counts as logged out: center() then starts LoginActivity instead of
        // UserinfoActivity and finishes the main screen.
        MyPrefrence.setId("");
        js.center();
        assertNotNull(Web.await(main, LoginActivity.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void findTabShowsTheAdsAndOpensPartnerApps() {
        // Opened logged out; nothing checked on the find tab needs a user id.
        MainActivity main = tab(false, R.id.activity_main_home_findRb);
        MyAdGallery gallery = main.findViewById(R.id.adgallery);
        // The ad gallery fills asynchronously, so this waits for its two ads; the dot layout then
        // holds one dot per ad.
        AppHarness.waitFor(() -> gallery.getCount() == 2, 5000);
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ovalLayout)).getChildCount());

        GridView apps = main.findViewById(R.id.gv_find);
        assertEquals(4, apps.getCount());
        // Clicking position 1 opens the second partner entry in a WebViewActivity, with that
        // entry's name and URL as extras.
        apps.performItemClick(null, 1, 1);
        Intent web = Web.await(main, WebViewActivity.class);
        assertEquals("途虎养车", web.getStringExtra("app_name"));
        assertEquals("https://wx.tuhu.cn/", web.getStringExtra("app_url"));

        // Binds position 2 into the view first made for position 0, so the adapter must set the
        // label and the new-app marker's visibility for position 2 on a reused view.
        View recycled = apps.getAdapter().getView(2, apps.getAdapter().getView(0, null, apps), apps);
        assertEquals("违章查询", ((TextView) recycled.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.GONE, recycled.findViewById(R.id.iv_new_app).getVisibility());

        Fragment find = main.getSupportFragmentManager().findFragmentByTag("tab4");
        // Detaching and reattaching the tab4 fragment rebuilds its view; the grid still holding
        // four entries shows that recreating the view does not add the items again.
        main.getSupportFragmentManager().beginTransaction().detach(find).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(find).commitNow();
        assertEquals(4, ((GridView) main.findViewById(R.id.gv_find)).getCount());
    }

    @Test
    public void personalAndHomeTabsDropThe404ViewWhenALaterPageLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after simulating being offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the personal tab shows the load-failure view instead of its page.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = tab(true, R.id.activity_main_home_personalRb);
        View personal = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        AppHarness.waitFor(() -> AppHarness.texts(personal).contains("页面加载失败"), 5000);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Posting EventMessage(true, "personal") on the default bus makes the personal tab load
        // its page again now that the network is back.
        EventBus.getDefault().post(new EventMessage(true, "personal"));
        String url = waitForPage(Web.shadow(personal));
        // The shadow WebView does not finish a load by itself, so the test calls onPageFinished to
        // let the fragment drop the failure view.
        Web.shadow(personal).getWebViewClient().onPageFinished(Web.page(personal), url);
        assertFalse(AppHarness.texts(personal).contains("页面加载失败"));

        View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        ShadowWebView page = Web.shadow(home);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; an error followed by onPageFinished puts the
        // failure text inside the home tab's webview container.
        page.getWebViewClient().onReceivedError(Web.page(home), -2, "net::ERR_NAME_NOT_RESOLVED", url);
        page.getWebViewClient().onPageFinished(Web.page(home), url);
        assertTrue(AppHarness.texts(home.findViewById(R.id.webview)).contains("页面加载失败"));
        // After the carType event, the next finished load no longer shows the failure view.
        EventBus.getDefault().post(new EventMessage(true, "carType"));
        page.getWebViewClient().onPageFinished(Web.page(home), url);
        assertFalse(AppHarness.texts(home.findViewById(R.id.webview)).contains("页面加载失败"));
    }

    /**
     * Clicks one menu entry, lets its handler run, and returns the next started intent, or null
     * when the entry started nothing.
     */
    private static Intent item(MainActivity main, GridView menu, int position) {
        menu.performItemClick(null, position, position);
        AppHarness.run(50);
        return AppHarness.started(main);
    }

    /**
     * Fails with the screen's simple name when nothing was started, then compares the full class
     * name of the intent's component.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * The user's name comes from the registration in Web.login, and the account line shows the
     * stored phone number.
     */
    @Test
    public void myTabShowsTheUserAndItsMenuOpensEachDestination() {
        MainActivity main = tab(true, R.id.activity_main_home_myRb);
        TextView account = main.findViewById(R.id.tvAccount);
        AppHarness.waitFor(() -> account.getText().length() > 0, 5000);
        assertEquals("张三", ((TextView) main.findViewById(R.id.login_name)).getText().toString());
        assertEquals(MyPrefrence.getPhonenum(), account.getText().toString());

        GridView menu = main.findViewById(R.id.my_menuGv);
        // Fifteen menu entries; screens lists the expected target per position, with null for
        // position 1, which is not clicked.
        assertEquals(15, menu.getCount());
        Class<?>[] screens = {YuemoreActivity.class, null, MycardActivity.class, RechargeActivity.class,
                TransferAccountsActivity.class, BalancerechogActivity.class, MycostlogActivity.class,
                TransferRecordActivity.class, IncomedetailsActivity.class, UploadStationActivity.class,
                WebViewActivity.class, WebViewActivity.class, WebViewActivity.class, SettingsActivity.class,
                AboutUSActivity.class};
        // Expected app_url prefixes for positions 10 to 12, each followed by the user id: position
        // 11 expects pages[1] + id.
        String[] pages = {"http://h5.app.example/invites.html?userId=", "http://h5.app.example/driver.html?userId=",
                "http://h5.app.example/drivers/my/feedback.html?userId="};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                Intent intent = item(main, menu, i);
                assertOpens(screens[i], intent);
                if (i >= 10 && i <= 12) {
                    assertEquals(pages[i - 10] + id, intent.getStringExtra("app_url"));
                }
                if (i == 10) {
                    // The position-10 intent is also started, to check that WebViewActivity swaps
                    // the h5.app.example host for the server's base URL when loading.
                    WebViewActivity page = AppHarness.open(intent);
                    assertEquals(server.baseUrl() + "/invites.html?userId=" + id, Web.shadow(page.getWindow().getDecorView()).getLastLoadedUrl());
                }
            }
        }
        main.findViewById(R.id.llMyInfo).performClick();
        assertOpens(UserinfoActivity.class, AppHarness.started(main));
    }

    @Test
    public void myTabScanOpensTheStationsOrderPageOrTheScannedPage() {
        MainActivity main = tab(true, R.id.activity_main_home_myRb);
        // Camera permission is granted so the scan button starts CaptureActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.my_scan).performClick();
        Intent scan = AppHarness.started(main);
        assertOpens(CaptureActivity.class, scan);

        // A scanned station link whose stationCode the server knows leads to the order-confirm
        // page with that station id and the user id, and no fuelType parameter.
        Intent station = new Intent().putExtra("SCAN_RESULT", "https://app.example/api/station.do?stationCode=101");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, station);
        assertEquals("http://h5.app.example/fuel/order_confirm.html?stationId=101&userId=" + id,
                Web.await(main, WebViewActivity.class).getStringExtra("app_url"));

        // With stationCode 999 the screen only toasts a not-found message, which arrives
        // asynchronously.
        Intent unknown = new Intent().putExtra("SCAN_RESULT", "https://app.example/api/station.do?stationCode=999");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, unknown);
        AppHarness.waitFor(() -> "未查找到此站点".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // Result code 300 with LOCAL_PHOTO_RESULT is handled apart from RESULT_OK: the scanned
        // text is opened as a page under the scan-result title.
        shadowOf(main).receiveResult(scan, 300, new Intent().putExtra("LOCAL_PHOTO_RESULT", "http://h5.app.example/ads/start.html"));
        Intent page = Web.await(main, WebViewActivity.class);
        assertEquals("扫描结果", page.getStringExtra("app_name"));
        assertEquals("http://h5.app.example/ads/start.html", page.getStringExtra("app_url"));
    }

    @Test
    public void myTabSendsLoggedOutUsersToLogin() {
        // Logged out, the header shows the not-logged-in text, and the first menu entry goes to
        // LoginActivity and finishes the main screen.
        MainActivity main = tab(false, R.id.activity_main_home_myRb);
        assertEquals("您还未登录～", ((TextView) main.findViewById(R.id.login_name)).getText().toString());
        GridView menu = main.findViewById(R.id.my_menuGv);
        assertOpens(LoginActivity.class, item(main, menu, 0));
        assertTrue(main.isFinishing());
    }
}
