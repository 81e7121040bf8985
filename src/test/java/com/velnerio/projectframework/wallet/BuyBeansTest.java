/*
 * Tests the recharge screen, opened with a "rechargeType" extra: its tier list, the preview for a
 * typed amount, the payment buttons and the recharge history. Each test boots a backend, logs in a
 * new user and stops the backend after. The open helper returns only once six tiers are shown and
 * the promotion text has replaced its placeholder, so every test starts from a loaded screen.
 * Payments are checked by toasts, by the balance staying at zero and by the records the server
 * keeps.
 */
package com.velnerio.projectframework.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.BalanceRechargeActivity;
import com.velnerio.projectframework.ui.activity.BalancerechogActivity;
import com.velnerio.projectframework.ui.dialog.TipsWithButtonDialog;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying beans: tiers, the rate preview, the promotion text, the unpaid payment stand-ins; the recharge history. */
@RunWith(RobolectricTestRunner.class)
public class BuyBeansTest {
    private BackendServer server;
    /**
     * The id Users.login returns, used to query balance and records straight from the server.
     */
    private String userId;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        userId = Users.login("13800000021", "张三");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to ten seconds on two separate loads: the six tier rows and the promotion text,
     * whose initial value is the placeholder compared against.
     */
    private static BalanceRechargeActivity open(String rechargeType) {
        Intent intent = new Intent().putExtra("rechargeType", rechargeType);
        BalanceRechargeActivity screen = Robolectric.buildActivity(BalanceRechargeActivity.class, intent).setup().get();
        RecyclerView tiers = screen.findViewById(R.id.recylerview);
        AppHarness.waitFor(() -> tiers.getChildCount() == 6
                && !"优惠说明".equals(((TextView) screen.findViewById(R.id.tv_youhui_shuoming)).getText().toString()), 10000);
        return screen;
    }

    @Test
    public void tiersRatePreviewAndPromotionText() {
        // Type "2" is the bean recharge, shown by its title and rate line.
        BalanceRechargeActivity screen = open("2");
        String shown = AppHarness.texts(screen.getWindow().getDecorView());
        // "200元\n215.00" pairs a tier's price with the beans it grants, one line each.
        assertTrue(shown, shown.contains("油豆充值") && shown.contains("充值油豆，1元得1油豆") && shown.contains("200元\n215.00"));

        EditText amount = screen.findViewById(R.id.BalanceRecharge_et);
        TextView preview = screen.findViewById(R.id.BalanceRecharge_tv);
        amount.setText("100");
        AppHarness.run(1000);
        // For a typed 100 the preview reads 105.00; the wait covers the reply that fills it.
        AppHarness.waitFor(() -> "充值成功您将获得105.00".equals(preview.getText().toString()), 10000);

        ((RecyclerView) screen.findViewById(R.id.recylerview)).getChildAt(2).performClick();
        // Tapping a tier shows TipsWithButtonDialog and clears both the typed amount and the
        // preview, so a tier and a typed amount are not left standing together.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsWithButtonDialog && tips.isShowing());
        assertEquals("", amount.getText().toString());
        assertEquals("", preview.getText().toString());
    }

    @Test
    public void alipayAndWechatLeaveThePurchaseUnpaid() {
        BalanceRechargeActivity screen = open("3");
        EditText amount = screen.findViewById(R.id.BalanceRecharge_et);
        // A lone "." is refused like an empty field, with the same toast and no request.
        amount.setText(".");
        screen.findViewById(R.id.activity_balance_recharge_weixin).performClick();
        assertEquals("请选择或输入充值数额", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        screen.findViewById(R.id.activity_balance_recharge_zhifubao).performClick();
        assertEquals("请选择或输入充值数额", ShadowToast.getTextOfLatestToast());

        ((RecyclerView) screen.findViewById(R.id.recylerview)).getChildAt(1).performClick();
        screen.findViewById(R.id.activity_balance_recharge_zhifubao).performClick();
        // Tier 1 with Alipay ends in the failure toast.
        AppHarness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000);

        ((EditText) screen.findViewById(R.id.BalanceRecharge_et)).setText("50");
        screen.findViewById(R.id.activity_balance_recharge_weixin).performClick();
        // A typed 50 with WeChat reaches the call-out toast.
        AppHarness.waitFor(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast()), 10000);

        AppHarness.run(1000);
        // Neither purchase opens a screen or credits the balance, yet the server holds two
        // account-change records for this user.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("0.00", Users.beans(userId, "balance"));
        assertEquals(2, AppHarness.post("/api/getaccountchangerecord.do", userId).getAsJsonArray("data").size());
    }

    @Test
    public void rechargeHistoryListsCardRecharges() {
        // A card is activated before the screen opens so the history has a card recharge of 150.00
        // to list.
        AppHarness.post("/api/activecard.do", userId, "cardNo", "8800000004", "cardPass", "456789");
        BalanceRechargeActivity screen = open("1");
        screen.findViewById(R.id.BalanceRecharge_more).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BalancerechogActivity.class.getName(), next.getComponent().getClassName());

        BalancerechogActivity history = AppHarness.open(next);
        AppHarness.waitFor(() -> AppHarness.texts(history.getWindow().getDecorView()).contains("150.00"), 10000);
        String shown = AppHarness.texts(history.getWindow().getDecorView());
        // A tab separates the kind of recharge from the bean type in the bracket.
        assertTrue(shown, shown.contains("充值记录") && shown.contains("充值卡充值\t【气豆】"));
    }
}
