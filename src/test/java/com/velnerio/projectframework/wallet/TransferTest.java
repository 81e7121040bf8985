/*
 * Runs the transfer flow end to end: enter a recipient, confirm an amount and bean type, then read
 * the records and detail, with the server balances checked through Users.beans. setUp registers
 * the payee, logs the payer in and activates a card that gives the payer a 100.00 balance, which
 * every later balance check counts from. The helpers next, pickType and confirm stand for the
 * three user steps and are reused by the refusal test. Every server reply is awaited by polling
 * for up to 10000 ms.
 */
package com.velnerio.projectframework.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.TransferAccountsActivity;
import com.velnerio.projectframework.ui.activity.TransferAccountsConfirmActivity;
import com.velnerio.projectframework.ui.activity.TransferRecordActivity;
import com.velnerio.projectframework.ui.activity.TransferRecordDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfers: the amount moves between two users on the server, and the records show it. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Fresh backend per test, stopped in tearDown.
     */
    private BackendServer server;
    private String payer;
    private String payee;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        // The payee is only registered; the payer logs in after it, so the screens act for the
        // payer.
        payee = AppHarness.register("13800000032", Users.PASSWORD, "李四", "");
        payer = Users.login("13800000031", "张三");
        AppHarness.post("/api/activecard.do", payer, "cardNo", "8800000001", "cardPass", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills in name and phone, taps next and returns the intent that was started, or null when the
     * screen started nothing, as when it rejects the phone number.
     */
    private static Intent next(TransferAccountsActivity screen, String name, String phone) {
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_phone_no)).setText(phone);
        screen.findViewById(R.id.fl_next).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Picks the bean type at the position from the popup list that the server filled. */
    private static void pickType(TransferAccountsConfirmActivity screen, int position) {
        // The popup is looked up as the application's latest popup window because it is not part
        // of the activity's view tree.
        screen.findViewById(R.id.popupwindow_fl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.popupwindow_lv);
        // The type list is filled from a server reply, so the test waits until all 3 entries have
        // arrived before clicking.
        AppHarness.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3, 10000);
        // A row view built by the adapter is passed in, so a listener that reads the clicked view
        // gets a real one.
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
    }

    private static void confirm(TransferAccountsConfirmActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_money)).setText(amount);
        // Sets the amount and then taps confirm; callers pick the type first when they expect the
        // transfer to go through.
        screen.findViewById(R.id.fl_confirm).performClick();
    }

    @Test
    public void transferMovesTheAmountAndTheRecordsShowIt() {
        TransferAccountsActivity start = Robolectric.buildActivity(TransferAccountsActivity.class).setup().get();
        Intent toConfirm = next(start, "李四", "13800000032");
        assertEquals(TransferAccountsConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        TransferAccountsConfirmActivity confirm = AppHarness.open(toConfirm);
        String shown = AppHarness.texts(confirm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李四\n13800000032"));
        pickType(confirm, 2);
        ((EditText) confirm.findViewById(R.id.et_remark)).setText("加油费");
        confirm(confirm, "30");
        // On success the confirm screen finishes itself, so polling isFinishing waits for the
        // server round trip.
        AppHarness.waitFor(confirm::isFinishing, 10000);
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // 100.00 − 30 = 70.00 left for the payer, and 0 + 30 = 30.00 for the payee.
        assertEquals("70.00", Users.beans(payer, "balance"));
        assertEquals("30.00", Users.beans(payee, "balance"));

        // Feeding RESULT_OK back to the start screen makes it open the records screen.
        shadowOf(start).receiveResult(toConfirm, Activity.RESULT_OK, null);
        Intent toRecords = shadowOf(start).getNextStartedActivity();
        assertEquals(TransferRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        TransferRecordActivity records = AppHarness.open(toRecords);
        AppHarness.waitFor(() -> AppHarness.texts(records.getWindow().getDecorView()).contains("李四\n30.00[3]"), 10000);

        ListView list = records.findViewById(R.id.lv_transfer_record);
        // Position 1 opens the detail of the transfer just made.
        list.performItemClick(null, 1, 1);
        Intent toDetail = shadowOf(records).getNextStartedActivity();
        assertEquals(TransferRecordDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        Activity detail = AppHarness.open(toDetail);
        shown = AppHarness.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李四") && shown.contains("30.00") && shown.contains("已转账")
                && shown.contains("余额划转") && shown.contains("加油费"));
    }

    @Test
    public void recentRecipientStartsAnotherTransfer() {
        // Seeds a past transfer of 10 through the API, so the recent-recipient list has exactly
        // one entry.
        AppHarness.post("/api/usertransfer.do", payer, "username", "13800000032", "name", "李四", "payPeas", "10",
                "amountType", "3", "remark", "");
        TransferAccountsActivity start = Robolectric.buildActivity(TransferAccountsActivity.class).setup().get();
        RecyclerView recent = start.findViewById(R.id.recylerview);
        // The recent list fills asynchronously; the test waits for one child view.
        AppHarness.waitFor(() -> recent.getChildCount() == 1, 10000);
        String shown = AppHarness.texts(recent);
        assertTrue(shown, shown.contains("李四\n10.00[途悠豆]\n13800000032"));
        recent.getChildAt(0).performClick();
        Intent toConfirm = shadowOf(start).getNextStartedActivity();
        // The tapped recent entry passes the name and username on to the confirm screen as extras.
        assertEquals("李四", toConfirm.getStringExtra("name"));
        assertEquals("13800000032", toConfirm.getStringExtra("username"));
    }

    @Test
    public void badRecipientMissingTypeAndShortBalanceAreRefused() throws InterruptedException {
        TransferAccountsActivity start = Robolectric.buildActivity(TransferAccountsActivity.class).setup().get();
        // A 7-digit phone number is refused with a toast.
        next(start, "李四", "1380000");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        TransferAccountsConfirmActivity confirm = AppHarness.open(next(start, "李四", "13800000032"));
        confirm(confirm, "30");
        // Confirming before any bean type is picked gives the choose-type toast.
        assertEquals(confirm.getString(R.string.choose_amount_type), ShadowToast.getTextOfLatestToast());
        pickType(confirm, 2);
        // Keeps the two confirm taps more than a second apart.
        Thread.sleep(1100);
        // 100.01 is one cent over the 100.00 balance, so the server refuses it.
        confirm(confirm, "100.01");
        AppHarness.waitFor(() -> "途悠豆余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A refused transfer leaves the confirm screen open.
        assertFalse(confirm.isFinishing());

        // A name that does not match the account is refused by the server.
        confirm = AppHarness.open(next(start, "王五", "13800000032"));
        pickType(confirm, 2);
        confirm(confirm, "30");
        AppHarness.waitFor(() -> "收款人姓名与账户不符".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the refusals both balances are unchanged from setup.
        assertEquals("100.00", Users.beans(payer, "balance"));
        assertEquals("0.00", Users.beans(payee, "balance"));
    }
}
