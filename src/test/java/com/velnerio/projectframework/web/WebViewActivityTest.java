/*
 * Tests WebViewActivity under Robolectric against a local backend: how it loads a URL or raw HTML,
 * its title and back handling, its load-failure view, and the screens, dialogs and popups its JS
 * bridge opens. Each test builds activities through open or a direct controller and adds every
 * controller to opened, so tearDown can destroy them all before stopping the server. Bridge
 * methods are called straight on the object the WebView registered as AsistantInterface; those
 * that run from page script off the main thread go through onBridgeThread. Started screens and
 * services are read back as intents from the shadow application.
 */
package com.velnerio.projectframework.web;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.service.GetUserTrackService;
import com.velnerio.projectframework.ui.activity.BalanceRechargeActivity;
import com.velnerio.projectframework.ui.activity.BalancerechogActivity;
import com.velnerio.projectframework.ui.activity.FeedbackActivity;
import com.velnerio.projectframework.ui.activity.IncomedetailsActivity;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.MycardActivity;
import com.velnerio.projectframework.ui.activity.MycostlogActivity;
import com.velnerio.projectframework.ui.activity.OrderActivity;
import com.velnerio.projectframework.ui.activity.RechargeActivity;
import com.velnerio.projectframework.ui.activity.TransferAccountsActivity;
import com.velnerio.projectframework.ui.activity.TransferRecordActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.activity.YuemoreActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.mine.activity.UploadStationActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Every activity controller a test builds; tearDown destroys each, since one test may open
     * several WebViewActivity instances.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
    }

    @After
    public void tearDown() {
        // Destroys the activities before the server stops, so none is left running against a
        // stopped backend.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Starts WebViewActivity with the two extras it reads, app_name as the first title and app_url
     * as either a URL or an HTML string, and records the controller for tearDown.
     */
    private WebViewActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("app_name", title).putExtra("app_url", url);
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String title(WebViewActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String texts(WebViewActivity a) {
        return AppHarness.texts(a.getWindow().getDecorView());
    }

    @Test
    public void loadsUrlOrHtmlWithItsTitleAndGoesBack() {
        WebViewActivity a = open("使用帮助", "http://h5.app.example/help.html");
        ShadowWebView page = Web.shadow(a.getWindow().getDecorView());
        // The h5.app.example host in app_url is replaced by the server's base URL when the page is
        // loaded.
        assertEquals(server.baseUrl() + "/help.html", page.getLastLoadedUrl());
        assertEquals("使用帮助", title(a));
        // A title reported by the page replaces the one passed in app_name.
        page.getWebChromeClient().onReceivedTitle(Web.page(a), "常见问题");
        assertEquals("常见问题", title(a));

        // The back button goes back in the WebView while it has history, and finishes the activity
        // only when it has none.
        page.setCanGoBack(true);
        a.findViewById(R.id.webview_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(a.isFinishing());
        page.setCanGoBack(false);
        a.findViewById(R.id.webview_back).performClick();
        assertTrue(a.isFinishing());

        String html = "<html><body><h1>用户协议</h1></body></html>";
        // An app_url holding HTML instead of a URL is loaded as data with a base URL, so no URL
        // load is recorded.
        WebViewActivity h = open("用户协议", html);
        ShadowWebView htmlPage = Web.shadow(h.getWindow().getDecorView());
        assertEquals(html, htmlPage.getLastLoadDataWithBaseURL().data);
        assertNull(htmlPage.getLastLoadedUrl());
    }

    @Test
    public void showsThe404ViewOfflineAndOnALoadError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline at start: the failure view appears and no URL is loaded at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity offline = open("", "http://h5.app.example/a.html");
        assertTrue(texts(offline).contains("页面加载失败"));
        assertNull(Web.shadow(offline.getWindow().getDecorView()).getLastLoadedUrl());

        // A connected Wi-Fi network info lets the next activity load normally.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WebViewActivity a = open("", "http://h5.app.example/a.html");
        ShadowWebView page = Web.shadow(a.getWindow().getDecorView());
        assertFalse(texts(a).contains("页面加载失败"));
        // The error marks this load as failed; the failure view appears on the onPageFinished that
        // follows.
        page.getWebViewClient().onReceivedError(Web.page(a), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://h5.app.example/a.html");
        page.getWebViewClient().onPageFinished(Web.page(a), "http://h5.app.example/a.html");
        assertTrue(texts(a).contains("页面加载失败"));
        // A later finish with no error before it removes the failure view, so one error only
        // affects the load it came with.
        page.getWebViewClient().onPageFinished(Web.page(a), "http://h5.app.example/a.html");
        assertFalse(texts(a).contains("页面加载失败"));
    }

    /** Calls a bridge method as the page does and returns what it starts. */
    private static Intent call(WebViewActivity a, Runnable method) {
        method.run();
        AppHarness.run(50);
        return AppHarness.started(a);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void bridgeMethodsOpenTheirScreensAndSendLoggedOutUsersToLogin() {
        // With no stored id, each of these eight bridge methods sends the user to LoginActivity,
        // and the page ends up finishing.
        WebViewActivity out = open("", "http://h5.app.example/my.html");
        WebViewActivity.AsistantInterface js = Web.bridge(out.getWindow().getDecorView());
        for (Runnable m : new Runnable[]{js::gotransfer, js::gocardpay, js::voucher, js::recharge, js::consume,
                js::want, js::record, js::myAccount}) {
            assertOpens(LoginActivity.class, call(out, m));
        }
        assertTrue(out.isFinishing());

        // A non-empty stored id is enough for the bridge to treat the user as logged in.
        MyPrefrence.setId("10001");
        WebViewActivity a = open("", "http://h5.app.example/my.html");
        WebViewActivity.AsistantInterface bridge = Web.bridge(a.getWindow().getDecorView());
        assertOpens(TransferAccountsActivity.class, call(a, bridge::gotransfer));
        assertOpens(RechargeActivity.class, call(a, bridge::gocardpay));
        // gobalance and gooil start screens that differ by rechargeType, 3 from gobalance and 2
        // from gooil.
        assertEquals("3", call(a, bridge::gobalance).getStringExtra("rechargeType"));
        assertEquals("2", call(a, bridge::gooil).getStringExtra("rechargeType"));
        assertOpens(MycardActivity.class, call(a, bridge::voucher));
        assertOpens(BalancerechogActivity.class, call(a, bridge::recharge));
        assertOpens(MycostlogActivity.class, call(a, bridge::consume));
        assertOpens(TransferRecordActivity.class, call(a, bridge::transfer));
        assertOpens(IncomedetailsActivity.class, call(a, bridge::income));
        Intent want = call(a, bridge::want);
        // want and record open pages in WebViewActivity with their own titles and the stored id
        // appended as userId.
        assertEquals("我要推荐", want.getStringExtra("app_name"));
        assertEquals("http://h5.app.example/invites.html?userId=10001", want.getStringExtra("app_url"));
        Intent record = call(a, bridge::record);
        assertEquals("推荐记录", record.getStringExtra("app_name"));
        assertEquals("http://h5.app.example/driver.html?userId=10001", record.getStringExtra("app_url"));
        assertOpens(UploadStationActivity.class, call(a, bridge::site));
        assertOpens(YuemoreActivity.class, call(a, bridge::myAccount));
        // toPay with an empty type opens YuemoreActivity; a type of "2" opens
        // BalanceRechargeActivity instead, as checked further down.
        assertOpens(YuemoreActivity.class, call(a, () -> bridge.toPay("")));

        Application app = RuntimeEnvironment.getApplication();
        // phone asks for CALL_PHONE with request code 10 and keeps the number for the permission
        // result.
        bridge.phone("057187000000");
        assertEquals(10, shadowOf(a).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED; even then a tel: intent for the kept number is started.
        a.onRequestPermissionsResult(10, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertEquals("tel:057187000000", AppHarness.started(a).getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // 0 is PERMISSION_GRANTED; with the permission held, the result starts ACTION_DIAL for the
        // number.
        a.onRequestPermissionsResult(10, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent dial = AppHarness.started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057187000000", dial.getDataString());
        // goPhone starts its tel: intent within the call, the permission being held by now.
        assertEquals("tel:057187000001", call(a, () -> bridge.goPhone("057187000001")).getDataString());

        // toPay("2") passes the type on as rechargeType and finishes this page.
        Intent pay = call(a, () -> bridge.toPay("2"));
        assertOpens(BalanceRechargeActivity.class, pay);
        assertEquals("2", pay.getStringExtra("rechargeType"));
        assertTrue(a.isFinishing());

        // login clears the stored id to an empty string and starts LoginActivity in a new task.
        Intent login = call(a, bridge::login);
        assertOpens(LoginActivity.class, login);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", MyPrefrence.getId());
    }

    @Test
    public void bridgeOrdersRechargesAndNavigatesThroughTheServer() {
        // Registers and logs in a user through the server, whose id must appear in the order URL.
        String id = Web.login("13800000011");
        MyPrefrence.setLatitude("30.274");
        MyPrefrence.setLongitude("120.155");
        WebViewActivity a = open("", "http://h5.app.example/fuel/station_info.html");
        WebViewActivity.AsistantInterface bridge = Web.bridge(a.getWindow().getDecorView());

        // goOrder(stationId, fuelType) opens the order-confirm page with fuelType, stationId and
        // the user id, in that order.
        bridge.goOrder("101", "92");
        Intent order = Web.await(a, WebViewActivity.class);
        assertEquals("http://h5.app.example/fuel/order_confirm.html?fuelType=92&stationId=101&userId=" + id,
                order.getStringExtra("app_url"));

        // The JSON order is unpacked into OrderActivity extras: difference arrives as 100.0 rather
        // than the JSON's 100.00, payCarNo becomes chepai and unit becomes money; the call also
        // starts GetUserTrackService.
        bridge.goRecharge("{\"companyId\":\"101\",\"payCarNo\":\"浙A12345\",\"payPeas\":\"150.00\",\"gunNo\":\"1\","
                + "\"stationType\":\"1\",\"amountType\":\"2\",\"unit\":\"20\",\"stationName\":\"西湖加油站\","
                + "\"fuelDetail\":\"92#汽油\",\"balance\":\"50.00\",\"rechargeType\":\"2\",\"difference\":\"100.00\",\"fuelType\":\"92\"}");
        // The OrderActivity start is read at once, without polling.
        Intent pay = AppHarness.started(a);
        assertOpens(OrderActivity.class, pay);
        assertEquals("100.0", pay.getStringExtra("difference"));
        assertEquals("西湖加油站", pay.getStringExtra("stationName"));
        assertEquals("浙A12345", pay.getStringExtra("chepai"));
        assertEquals("20", pay.getStringExtra("money"));
        // Web.service skips other service starts until the tracking service, whose collectTrack
        // extra holds that same word.
        assertEquals("collectTrack", Web.service(GetUserTrackService.class).getStringExtra("collectTrack"));

        // A station page opened with a stationId extra, the same extra the circle tab's goDetails
        // passes.
        Intent stationPage = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("app_name", "").putExtra("app_url", "http://h5.app.example/fuel/station_info.html")
                .putExtra("stationId", "101");
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, stationPage).setup();
        opened.add(c);
        WebViewActivity.AsistantInterface stationBridge = Web.bridge(c.get().getWindow().getDecorView());
        // goNavigation is called off the main thread, as page script would call it, and results in
        // a dialog listing three choices.
        onBridgeThread(stationBridge::goNavigation);
        AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    /** Calls a bridge method on a thread of its own, as the page's script does. */
    private static void onBridgeThread(Runnable method) {
        // Holds any throwable from the bridge thread so it is rethrown on the test thread, where
        // JUnit reports it.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                method.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        try {
            // join makes the call synchronous; an interrupt fails the test rather than being
            // swallowed.
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        // Runs UI work the bridge posted to the main thread, such as showing a popup or dialog.
        AppHarness.run(50);
    }

    /**
     * Opens the share popup from a bridge thread and fails unless it is showing; each call asks
     * for the popup afresh.
     */
    private static PopupWindow share(WebViewActivity.AsistantInterface bridge) {
        onBridgeThread(bridge::share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void sharePopupReportsMissingAppsCopiesTheLinkAndShowsTheQrCode() {
        MyPrefrence.setId("10001");
        WebViewActivity a = open("我要推荐", "http://h5.app.example/invites.html?userId=10001");
        WebViewActivity.AsistantInterface bridge = Web.bridge(a.getWindow().getDecorView());

        // With no messaging apps installed, the first two share targets toast the same missing-app
        // text and the third toasts its own text.
        share(bridge).getContentView().findViewById(R.id.popwindow_share_wechatTv).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        share(bridge).getContentView().findViewById(R.id.popwindow_share_momentsTv).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        share(bridge).getContentView().findViewById(R.id.popwindow_share_qqTv).performClick();
        assertEquals("分享失败，请先安装QQ客户端", ShadowToast.getTextOfLatestToast());

        PopupWindow popup = share(bridge);
        // The link entry dismisses the popup and copies the page URL with status=1 appended to the
        // clipboard.
        popup.getContentView().findViewById(R.id.popwindow_share_linkTv).performClick();
        assertFalse(popup.isShowing());
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://h5.app.example/invites.html?userId=10001&status=1",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());

        // The QR entry shows a dialog whose image view holds a generated bitmap.
        share(bridge).getContentView().findViewById(R.id.popwindow_share_qrcodeTv).performClick();
        View qr = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sharecode_qrCodeIv);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((BitmapDrawable) ((ImageView) qr).getDrawable()).getBitmap());

        // Cancel dismisses the popup.
        share(bridge).getContentView().findViewById(R.id.popwindow_share_cancelTv).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void pageTitlesSetTheRightButtonAndFeedbackReloadsThePage() {
        String id = Web.login("13800000012");
        String url = "http://h5.app.example/drivers/my/feedback.html?userId=" + id;
        WebViewActivity a = open("", url);
        ShadowWebView page = Web.shadow(a.getWindow().getDecorView());
        TextView right = a.findViewById(R.id.webview_rightTv);
        // Titles reported by the page drive the right-hand button: the payment-success title shows
        // it, and a click opens MycostlogActivity and starts GetUserTrackService.
        page.getWebChromeClient().onReceivedTitle(Web.page(a), "支付成功");
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertOpens(MycostlogActivity.class, AppHarness.started(a));
        assertNotNull(Web.service(GetUserTrackService.class));
        // The title 我的 hides the button again.
        page.getWebChromeClient().onReceivedTitle(Web.page(a), "我的");
        assertEquals(View.GONE, right.getVisibility());

        // The feedback title shows the button labelled 反馈, and a click opens FeedbackActivity.
        page.getWebChromeClient().onReceivedTitle(Web.page(a), "意见反馈");
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("反馈", right.getText().toString());
        right.performClick();
        Intent form = AppHarness.started(a);
        assertOpens(FeedbackActivity.class, form);

        // The page moves on to the feedback list so the reload after submitting can be told apart
        // from the last load.
        Web.page(a).loadUrl("http://h5.app.example/drivers/my/feedback_list.html");
        FeedbackActivity f = AppHarness.open(form);
        ((TextView) f.findViewById(R.id.et_feedback_title)).setText("加油站地址有误");
        ((TextView) f.findViewById(R.id.et_feedback_content)).setText("西湖加油站的地址应为南山路101号");
        // Submitting finishes the form asynchronously, so the test waits up to five seconds for
        // it.
        f.findViewById(R.id.yjfk_tj).performClick();
        AppHarness.waitFor(f::isFinishing, 5000);
        // After submission the page reloads the feedback URL it was opened with, not the list
        // page, with the host swapped for the server's.
        assertEquals(server.baseUrl() + "/drivers/my/feedback.html?userId=" + id, page.getLastLoadedUrl());
        // The default bus is process-wide; removing the sticky EventMessage keeps it from being
        // delivered to subscribers registered in later tests.
        EventBus.getDefault().removeStickyEvent(EventMessage.class);
    }
}
