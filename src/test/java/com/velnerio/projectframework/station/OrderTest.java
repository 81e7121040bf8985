/*
 * Robolectric tests for ordering fuel in JiayouActivity, reached from a station's detail screen or
 * from GastationActivity, and for paying what the account cannot cover in OrderActivity. Each test
 * logs in, activates a card through StationSupport and drives the screens by clicks. It then
 * checks the screen text, the toasts and the account as read back from the backend. quantity()
 * must run before confirm(), since it picks the fuel and amount that confirm() pays for. Both
 * helpers are static and package-private, so other classes in the package can call them.
 */
package com.velnerio.projectframework.station;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.GastationActivity;
import com.velnerio.projectframework.ui.activity.JiayouActivity;
import com.velnerio.projectframework.ui.activity.JiayouzhanmoreActivity;
import com.velnerio.projectframework.ui.activity.MycostlogActivity;
import com.velnerio.projectframework.ui.activity.OrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering at a station (JiayouActivity) and paying the shortfall (OrderActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        StationSupport.login("13800000002");
        StationSupport.activate("8800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderFromTheMapIsPaidFromBeansAndBalance() {
        // A second card is activated for this test only; the screen then shows 300.00 and 100.00
        // for the two bean kinds.
        StationSupport.activate("8800000003", "345678");
        JiayouzhanmoreActivity detail = StationSupport.detail("1", "西湖加油站");
        detail.findViewById(R.id.jiayouzhan_more_yjjy).performClick();
        JiayouActivity order = AppHarness.open(shadowOf(detail).getNextStartedActivity());
        String shown = quantity(order, 0, "50");
        // 50 at 7.20 is 360.00, which is the total shown.
        assertTrue(shown, shown.contains("西湖加油站\n92#汽油\n7.20\n") && shown.contains("油豆\n300.00\n途悠豆\n100.00\n实付：\n360.00"));
        confirm(order);
        assertEquals(MycostlogActivity.class.getName(), AppHarness.nextStarted(order, 5000).getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The 360.00 is taken as all 300.00 of the oil field plus 60.00 of the balance, and 100.00
        // − 60.00 = 40.00.
        assertEquals("0.00", StationSupport.account().get("oil").getAsString());
        assertEquals("40.00", StationSupport.account().get("balance").getAsString());
    }

    @Test
    public void shortfallGoesToOrderWhereAlipayAndWechatStayUnpaid() {
        JiayouActivity order = fromStation();
        quantity(order, 0, "20");
        confirm(order);
        // The total is more than the beans cover, so confirming opens OrderActivity instead of
        // paying.
        OrderActivity pay = AppHarness.open(AppHarness.nextStarted(order, 1000));
        // 20 at 7.30 is 146.00. The balance pays 100.00, leaving 46.00. The two payment button
        // labels are removed first so the rest matches line by line.
        assertEquals("订单支付\n站点\n武林加油站\n油品\n92#汽油\n车牌号\n浙A12345\n加注量\n20\n实付金额\n146.00\n途悠豆支付\n100.00\n还需支付\n46.00\n",
                AppHarness.texts(pay.findViewById(android.R.id.content)).replace("支付宝支付\n微信支付\n", ""));
        pay.findViewById(R.id.order_zhifubao_iv).performClick();
        // The first button ends in a failure toast, and the second only reports that payment was
        // started.
        AppHarness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        pay.findViewById(R.id.order_weixin_iv).performClick();
        AppHarness.waitFor(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String records = AppHarness.post("/api/getaccountchangerecord.do", StationSupport.id()).toString();
        // The backend logs both attempts as account change records.
        assertTrue(records, records.contains("Android微信支付") && records.contains("Android支付宝支付"));
        // Neither attempt completes, so the balance is still 100.00.
        assertEquals("100.00", StationSupport.account().get("balance").getAsString());
    }

    @Test
    public void aBalancePaymentConfirmedThreeTimesIsSentOnce() {
        JiayouActivity order = fromStation();
        quantity(order, 0, "5");
        // The three confirms run with no wait between them.
        for (int i = 0; i < 3; i++) {
            confirm(order);
        }
        AppHarness.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Extra time after the first success lets any further payment land before the balance is
        // read.
        AppHarness.run(1000);
        // 5 at 7.30 is 36.50, and 100.00 − 36.50 = 63.50, so only one charge went through. Three
        // charges would have been 109.50.
        assertEquals("63.50", StationSupport.account().get("balance").getAsString());
    }

    @Test
    public void aLateGunReplyLeavesTheOpenPlatePickerWithThePlates() {
        JiayouActivity order = fromStation();
        order.findViewById(R.id.ll_car_id_choose).performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview_chepai) != null, 5000);
        // The dialog is held here so it can still be used after another dialog becomes the latest.
        Dialog plates = ShadowDialog.getLatestDialog();
        // The gun dialog opens while the plate picker is still open.
        order.findViewById(R.id.ll_oil_gun_choose).performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null, 5000);
        ((ListView) plates.findViewById(R.id.listview_chepai)).performItemClick(null, 0, 0);
        assertEquals("浙A12345", ((TextView) order.findViewById(R.id.tv_carid)).getText().toString());
    }

    @Test
    public void aQuantityTypedBeforeTheFuelKeepsTheTotalAtZero() {
        JiayouActivity order = fromStation();
        ((EditText) order.findViewById(R.id.dingdan_money_et)).setText("20");
        // With no fuel picked there is no price, so the typed 20 gives 0.00 and the pay button
        // stays off.
        assertEquals("0.00", ((TextView) order.findViewById(R.id.dingdanqueren_money)).getText().toString());
        assertFalse(order.findViewById(R.id.jiayou_pay).isEnabled());
    }

    /** The order screen opened from a station's 一键加油. */
    private static JiayouActivity fromStation() {
        GastationActivity gas = Robolectric.buildActivity(GastationActivity.class,
                new Intent().putExtra("stainname", "1")).setup().get();
        // This gives the station screen time to load before its order button is tapped.
        AppHarness.run(1500);
        gas.findViewById(R.id.jiayouzhan_jiayou).performClick();
        // The order screen is the activity the station screen has just started.
        return AppHarness.open(shadowOf(gas).getNextStartedActivity());
    }

    /** Picks the fuel at the index in the fuel dialog, types the quantity and returns what the screen shows. */
    static String quantity(Activity order, int fuel, String quantity) {
        // The order screen loads its station data first, because the fuel dialog needs it.
        AppHarness.run(1500);
        order.findViewById(R.id.rl_fuel_choose).performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null, 5000);
        // The fuel dialog lists its fuels in a grid, and fuel is used both as the position and as
        // the row id.
        GridView fuels = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        fuels.performItemClick(null, fuel, fuel);
        ((EditText) order.findViewById(R.id.dingdan_money_et)).setText(quantity);
        return AppHarness.texts(order.findViewById(android.R.id.content));
    }

    /** Taps pay and confirms the order dialog. */
    static void confirm(Activity order) {
        order.findViewById(R.id.jiayou_pay).performClick();
        // This lets the confirmation dialog appear, so the latest dialog is the one whose positive
        // button gets pressed.
        AppHarness.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This gives the click's payment request time to start before the caller checks the
        // result.
        AppHarness.run(300);
    }
}
