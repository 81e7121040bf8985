/*
 * Tests the wallet hub's navigation, how it handles a scan result, the balance overview's figures
 * and recharge links, and the income details list when the reply carries no data. Each test boots
 * a backend and logs a user in; clickOpens taps a view and returns the class name of the activity
 * that was started. The last test points the app at its own small HTTP server through the
 * "app.server" system property, and stops that server in a finally block.
 */
package com.velnerio.projectframework.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.BalanceRechargeActivity;
import com.velnerio.projectframework.ui.activity.IncomedetailsActivity;
import com.velnerio.projectframework.ui.activity.JiayouActivity;
import com.velnerio.projectframework.ui.activity.MywalletActivity;
import com.velnerio.projectframework.ui.activity.RechargeActivity;
import com.velnerio.projectframework.ui.activity.TransferAccountsActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.activity.YuemoreActivity;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The wallet hub and the balance overview. */
@RunWith(RobolectricTestRunner.class)
public class WalletHubTest {
    /**
     * Fresh backend per test, stopped in tearDown.
     */
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        userId = Users.login("13800000011", "张三");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Throws a NullPointerException if the tap started nothing, which fails the calling test.
     */
    private static String clickOpens(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hubOpensCardBalanceTransferAndScansAStation() {
        MywalletActivity hub = Robolectric.buildActivity(MywalletActivity.class).setup().get();
        assertEquals(RechargeActivity.class.getName(), clickOpens(hub, R.id.myqianbao_chongzhi));
        assertEquals(YuemoreActivity.class.getName(), clickOpens(hub, R.id.myqianbao_yue));
        assertEquals(TransferAccountsActivity.class.getName(), clickOpens(hub, R.id.ll_transfer_accounts));

        hub.findViewById(R.id.ll_QrCode).performClick();
        Intent scan = shadowOf(hub).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A scan result that names a station code makes the hub look the code up on the server
        // before it opens the order screen.
        shadowOf(hub).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://app.example/api/station.do?stationCode=101"));
        // The order screen starts only after the station lookup returns, so the test polls for it
        // instead of reading the next intent at once.
        Intent order = AppHarness.nextStarted(hub, 10000);
        assertEquals(JiayouActivity.class.getName(), order.getComponent().getClassName());
        // The order screen learns through extras that it came from a QR code and which station it
        // is for.
        assertEquals("qrcode", order.getStringExtra("from"));
        assertEquals("101", order.getStringExtra("stationCode"));
    }

    @Test
    public void scanOfAnUnknownStationOrOtherTextGoesNowhereElse() {
        MywalletActivity hub = Robolectric.buildActivity(MywalletActivity.class).setup().get();
        // A second scan entry on the hub leads to the same handling.
        hub.findViewById(R.id.recharge_saoma).performClick();
        Intent scan = shadowOf(hub).getNextStartedActivity();
        // A result picked from a local photo arrives with its own result code and extra key;
        // station code 999 is unknown, so only a toast follows.
        shadowOf(hub).receiveResult(scan, CaptureActivity.RESULT_LOCAL_PHOTO,
                new Intent().putExtra("LOCAL_PHOTO_RESULT", "https://app.example/api/station.do?stationCode=999"));
        AppHarness.waitFor(() -> "未查找到此站点".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Nothing is started for an unknown station.
        assertNull(shadowOf(hub).getNextStartedActivity());

        // The same scan intent is reused; text that is not a station link opens a web view with
        // that text as its URL extra.
        shadowOf(hub).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://h5.app.example/x"));
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.app.example/x", page.getStringExtra("app_url"));
    }

    @Test
    public void balanceOverviewShowsBeansAndOpensRecharges() {
        // Two card activations set up the account whose figures the overview shows.
        AppHarness.post("/api/activecard.do", userId, "cardNo", "8800000001", "cardPass", "123456");
        AppHarness.post("/api/activecard.do", userId, "cardNo", "8800000003", "cardPass", "345678");
        YuemoreActivity screen = Robolectric.buildActivity(YuemoreActivity.class).setup().get();
        TextView coin = screen.findViewById(R.id.tv_road_yo_coin);
        // The figures arrive from the server, so the test waits for the coin value before reading
        // the other two.
        AppHarness.waitFor(() -> "100.00".equals(coin.getText().toString()), 10000);
        assertEquals("300.00", ((TextView) screen.findViewById(R.id.tv_oil_beas_available)).getText().toString());
        assertEquals("0.00", ((TextView) screen.findViewById(R.id.tv_gas_beas_num)).getText().toString());

        screen.findViewById(R.id.activity_yuemore_coinRechargeTv).performClick();
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(BalanceRechargeActivity.class.getName(), buy.getComponent().getClassName());
        // Each recharge entry tells the recharge screen its type through the "rechargeType" extra:
        // "3" for coin and "2" for oil beans.
        assertEquals("3", buy.getStringExtra("rechargeType"));
        screen.findViewById(R.id.ll_oil_bea).performClick();
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("rechargeType"));
        assertEquals(IncomedetailsActivity.class.getName(), clickOpens(screen, R.id.myyue_more));
        assertEquals(RechargeActivity.class.getName(), clickOpens(screen, R.id.myqianbao_card_rechargeTv));
    }

    @Test
    public void accountChangesWithoutDataShowAnEmptyList() throws IOException {
        // A server whose every reply is a success with no data.
        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noData.createContext("/", ex -> {
            // Status "0" with no data field is the reply shape under test.
            byte[] reply = "{\"status\":\"0\",\"message\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            // The content length is the exact byte count of the UTF-8 reply, not its character
            // count.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        noData.start();
        // The app reads the server address from this property, so it must be set before the screen
        // is built.
        System.setProperty("app.server", "http://127.0.0.1:" + noData.getAddress().getPort());
        try {
            IncomedetailsActivity screen = Robolectric.buildActivity(IncomedetailsActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.lv_transfer_record);
            // The list's adapter is wrapped in a HeaderViewListAdapter; the test waits until the
            // inner adapter has been set, which happens once the reply is handled.
            AppHarness.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                    && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null, 10000);
            // A success reply with no data gives zero rows rather than an error.
            assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        } finally {
            // Stops with no delay so the port is freed at once.
            noData.stop(0);
        }
    }
}
