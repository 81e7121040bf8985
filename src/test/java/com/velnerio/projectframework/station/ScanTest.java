/*
 * Robolectric tests for scanning. Each entry point starts CaptureActivity, scanned() plays back
 * its result, and the screen opened next is checked. Text carrying a stationCode opens that
 * station's order: OrderConfirmActivity, or JiayouActivity from the older home tab and from the
 * wallet. Other text opens WebViewActivity. OrderConfirmActivity is also opened directly with
 * "from" and "stationCode" extras, to check totals, the shortfall, repeated commits and what
 * happens when the price request fails. offline() and the "app.server" system property switch the
 * app between the backend and a closed port, and the test that goes offline sets the old address
 * back.
 */
package com.velnerio.projectframework.station;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.JiayouActivity;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.activity.MywalletActivity;
import com.velnerio.projectframework.ui.activity.OrderActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.pay.activity.OrderConfirmActivity;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scans (CaptureActivity): a station code opens its order, other text a web page; and the native order confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        StationSupport.login("13800000003");
        StationSupport.activate("8800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mainScanFromAnyTabOpensTheStationsOrderConfirmationPaidFromBalance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.activity_main_home_menuRg)).check(R.id.activity_main_home_findRb);
        main.findViewById(R.id.activity_main_home_qrCodeTv).performClick();
        Intent order = scanned(main, Activity.RESULT_OK, "SCAN_RESULT", "https://app.example/api/station.do?stationCode=201");
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The "from" extra marks the confirmation screen as opened by a scan.
        assertEquals("qrcode", order.getStringExtra("from"));
        OrderConfirmActivity confirm = AppHarness.open(order);
        String shown = quantity(confirm, "10");
        // The listed price is 4.50 and the offered price 4.20, so over 10 that is 3.00 off, and 10
        // × 4.20 = 42.00 is paid.
        assertTrue(shown, shown.contains("拱墅加气站\n油品\nCNG|CNG\n挂牌价\n4.50\n优惠价\n4.20\n喷枪号\n1号枪\n车牌号\n浙A12345\n"));
        assertTrue(shown, shown.contains("站点优惠\n3.00\n途悠豆余额\n100.00\n油豆余额\n0.00\n实付：\n42.00\n"));
        commit(confirm);
        AppHarness.waitFor(confirm::isFinishing, 10000);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The order is paid from the balance alone: 100.00 − 42.00 = 58.00.
        assertEquals("58.00", StationSupport.account().get("balance").getAsString());
    }

    @Test
    public void orderConfirmationShortfallGoesToOrder() {
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("from", "qrcode").putExtra("stationCode", "101")).setup().get();
        quantity(confirm, "20");
        commit(confirm);
        OrderActivity pay = AppHarness.open(AppHarness.nextStarted(confirm, 1000));
        // 20 at 7.20 is 144.00. Beans pay 100.00, leaving 44.00. The payment buttons' labels are
        // removed before comparing.
        assertEquals("订单支付\n站点\n西湖加油站\n油品\n92|92#汽油\n车牌号\n浙A12345\n加注量\n20\n实付金额\n144.00\n油豆支付\n100.00\n还需支付\n44.00\n",
                AppHarness.texts(pay.findViewById(android.R.id.content)).replace("支付宝支付\n微信支付\n", ""));
    }

    @Test
    public void balancePaymentConfirmedThreeTimesIsSentOnce() {
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("from", "qrcode").putExtra("stationCode", "201")).setup().get();
        quantity(confirm, "10");
        for (int i = 0; i < 3; i++) {
            commit(confirm);
        }
        AppHarness.waitFor(confirm::isFinishing, 10000);
        AppHarness.run(1000);
        // Only one charge went through: 100.00 − 42.00 = 58.00. Three charges would have been
        // 126.00.
        assertEquals("58.00", StationSupport.account().get("balance").getAsString());
    }

    @Test
    public void aFailedPriceRequestLeavesNoCommitForTheOldPrice() throws Exception {
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("from", "qrcode").putExtra("stationCode", "201")).setup().get();
        // The same commit view is checked through every step.
        View commit = confirm.findViewById(R.id.fragment_order_confirm_commitTv);
        quantity(confirm, "10");
        // The first quantity was priced online, and the change to 20 is priced offline.
        String online = offline();
        quantity(confirm, "20");
        // A failed price request disables commit, so the earlier price for 10 cannot be sent.
        assertFalse(commit.isEnabled());
        System.setProperty("app.server", online);
        quantity(confirm, "10");
        // Once prices load again, commit is enabled again.
        assertTrue(commit.isEnabled());
        offline();
        confirm.findViewById(R.id.fragment_order_confirm_fuelTypeTv).performClick();
        AppHarness.run(300);
        ((RecyclerView) popup().findViewById(R.id.popwindow_common_recyclerView)).getChildAt(1).performClick();
        AppHarness.run(1500);
        // Choosing another fuel while its request fails also leaves commit off.
        assertFalse(commit.isEnabled());
        // This restores the address that later tests need, because the property is shared by the
        // whole JVM.
        System.setProperty("app.server", online);
    }

    @Test
    public void aScannedStationThatDoesNotLoadOffersNoFuels() {
        JiayouActivity order = Robolectric.buildActivity(JiayouActivity.class,
                new Intent().putExtra("from", "qrcode").putExtra("stationCode", "999")).setup().get();
        AppHarness.run(1500);
        order.findViewById(R.id.rl_fuel_choose).performClick();
        // Opening the fuel choice then gives a toast instead of a list.
        assertEquals("站点信息不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeScanOfOtherTextOpensAWebPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fragment_home_payTv).performClick();
        // This entry point returns its text under the local-photo result code and key.
        Intent page = scanned(main, CaptureActivity.RESULT_LOCAL_PHOTO, "LOCAL_PHOTO_RESULT", "http://example.org/hello");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("扫描结果", page.getStringExtra("app_name"));
        // The scanned text is not a station code, so it opens as a page.
        assertEquals("http://example.org/hello", page.getStringExtra("app_url"));
    }

    @Test
    public void homeScanOnAndroid6WithoutTheCameraAsksForIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to the M level only around the click. It is restored in finally so other
        // code sees the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            main.findViewById(R.id.fragment_home_payTv).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        AppHarness.run(50);
        // No scanner is started, and the camera permission is requested instead.
        assertNull(AppHarness.started(main));
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void olderHomeScanOpensTheStationsOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup menu = main.findViewById(R.id.activity_main_home_menuRg);
        menu.check(R.id.activity_main_home_mainRb);
        // The older home tab has its own scan button.
        main.findViewById(R.id.btSaoMa).performClick();
        JiayouActivity order = AppHarness.open(scanned(main, Activity.RESULT_OK, "SCAN_RESULT",
                "https://fuelapp.example/api/station.do?stationCode=101"));
        // This waits until the balances loaded from the backend are shown.
        AppHarness.waitFor(() -> AppHarness.texts(order.findViewById(android.R.id.content)).contains("油豆\n0.00\n途悠豆\n100.00"), 10000);
        assertTrue(AppHarness.texts(order.findViewById(android.R.id.content)).startsWith("订单确认\n西湖加油站\n"));
    }

    @Test
    public void walletScanOpensTheStationsOrderOrAPageAndRefusesAnUnknownStation() {
        MywalletActivity wallet = Robolectric.buildActivity(MywalletActivity.class).setup().get();
        wallet.findViewById(R.id.ll_QrCode).performClick();
        AppHarness.run(300);
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://app.example/api/station.do?stationCode=999"));
        AppHarness.waitFor(() -> "未查找到此站点".equals(ShadowToast.getTextOfLatestToast()), 10000);
        wallet.findViewById(R.id.ll_QrCode).performClick();
        // Text that is not a station URL opens a page.
        assertEquals("扫描结果", scanned(wallet, Activity.RESULT_OK, "SCAN_RESULT", "hello").getStringExtra("app_name"));
        wallet.findViewById(R.id.recharge_saoma).performClick();
        JiayouActivity order = AppHarness.open(scanned(wallet, Activity.RESULT_OK, "SCAN_RESULT",
                "https://app.example/api/station.do?stationCode=301"));
        // The gun field gets station 301's text, and opening the gun dialog must list the other
        // expected entry.
        AppHarness.waitFor(() -> "保养".contentEquals(((TextView) order.findViewById(R.id.tv_oil_gun)).getText()), 10000);
        order.findViewById(R.id.ll_oil_gun_choose).performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("维修"), 10000);
    }


    /** Takes the scanner the activity started, hands it the scanned text and returns what the activity opens next. */
    private static Intent scanned(Activity activity, int resultCode, String key, String text) {
        // This lets the click start the scanner before the started intent is read.
        AppHarness.run(300);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The check fails at once if something other than the scanner was started.
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, resultCode, new Intent().putExtra(key, text));
        // The caller gets the intent that the activity starts while handling the result.
        return AppHarness.nextStarted(activity, 5000);
    }

    /** Points the app at a closed port, so its requests fail; returns the server address it had. */
    private static String offline() throws IOException {
        String online = System.getProperty("app.server");
        // Port 0 asks for any free port. The socket closes when the block ends, so nothing listens
        // on the port the app is pointed at, and its connections are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("app.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The caller sets this back with System.setProperty when done.
        return online;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String quantity(Activity confirm, String quantity) {
        // This waits for the station data before typing. After typing it waits again, so the price
        // reply for the new quantity is in before the text is read.
        AppHarness.run(1500);
        ((EditText) confirm.findViewById(R.id.fragment_order_confirm_amountEt)).setText(quantity);
        AppHarness.run(1500);
        return AppHarness.texts(confirm.findViewById(android.R.id.content));
    }

    /**
     * These are the same click-and-confirm steps as OrderTest.confirm, but on the confirmation
     * screen's commit view.
     */
    private static void commit(Activity confirm) {
        confirm.findViewById(R.id.fragment_order_confirm_commitTv).performClick();
        AppHarness.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.run(300);
    }
}
