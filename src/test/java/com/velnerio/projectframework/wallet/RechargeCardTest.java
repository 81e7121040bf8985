/*
 * Tests card activation on RechargeActivity: a typed card number and password, a number filled in
 * from scan results, and refused cards. Each test boots a backend, logs in a user with an empty
 * balance and stops the backend after. submit fills both fields and presses the button; success is
 * shown by a toast, the records screen starting, the activity finishing and the balance read back
 * from the server.
 */
package com.velnerio.projectframework.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.IncomedetailsActivity;
import com.velnerio.projectframework.ui.activity.RechargeActivity;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge-card activation: typed or scanned card number, then the account records. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCardTest {
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        // The same phone is logged in for every test; each test gets its own server.
        userId = Users.login("13800000001", "张三");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills the card number and password before the click, as the screen reads both fields when
     * submit is pressed.
     */
    private static void submit(RechargeActivity screen, String cardNo, String cardPass) {
        ((EditText) screen.findViewById(R.id.recharge_cardnum)).setText(cardNo);
        ((EditText) screen.findViewById(R.id.recharge_cardpasswd)).setText(cardPass);
        screen.findViewById(R.id.recharge_cardsubmit).performClick();
    }

    @Test
    public void cardActivationCreditsBalanceAndOpensRecords() {
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        submit(screen, "8800000001", "123456");
        // Waits up to ten seconds for a started screen, since activation answers asynchronously.
        Intent next = AppHarness.nextStarted(screen, 10000);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals(IncomedetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Card 8800000001 with its password credits 100.00 to a balance that was 0.00.
        assertEquals("100.00", Users.beans(userId, "balance"));

        Activity records = AppHarness.open(next);
        // The records screen lists the credit as +100.00 with its kind and a finished status.
        AppHarness.waitFor(() -> AppHarness.texts(records.getWindow().getDecorView()).contains("+100.00"), 10000);
        String shown = AppHarness.texts(records.getWindow().getDecorView());
        assertTrue(shown, shown.contains("充值卡充值") && shown.contains("已完成"));
    }

    @Test
    public void scannedCardNumberFillsTheField() {
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        screen.findViewById(R.id.recharge_saoma).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        EditText cardNo = screen.findViewById(R.id.recharge_cardnum);

        // RESULT_OK with SCAN_RESULT and RESULT_LOCAL_PHOTO with LOCAL_PHOTO_RESULT both fill the
        // number field; the second replaces the first.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8800000002"));
        assertEquals("8800000002", cardNo.getText().toString());
        shadowOf(screen).receiveResult(scan, CaptureActivity.RESULT_LOCAL_PHOTO,
                new Intent().putExtra("LOCAL_PHOTO_RESULT", "8800000003"));
        assertEquals("8800000003", cardNo.getText().toString());
    }

    @Test
    public void badCardsAreRefusedAndMayBeRetried() {
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        submit(screen, "8800000001", "");
        // An empty password is refused before any request, so the toast is read at once.
        assertEquals("卡号或密码不能为空", ShadowToast.getTextOfLatestToast());

        submit(screen, "8800000001", "999999");
        // A wrong password reaches the server and is refused there.
        AppHarness.waitFor(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A second user activates 8800000002 first, so this user's try finds the card already
        // used.
        AppHarness.post("/api/activecard.do", AppHarness.register("13800000002", Users.PASSWORD, "李四", ""),
                "cardNo", "8800000002", "cardPass", "234567");
        submit(screen, "8800000002", "234567");
        AppHarness.waitFor(() -> "该卡已被使用".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Neither refusal opens a screen or changes this user's balance.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("0.00", Users.beans(userId, "balance"));
    }
}
