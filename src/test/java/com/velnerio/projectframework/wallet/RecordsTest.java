/*
 * Drives the record, card, points, invoice and credits screens in Robolectric against a backend
 * booted fresh for each test and stopped afterwards. A test logs a user in, may seed server state
 * through HTTP posts such as a card activation or an app payment, builds a screen with setup(),
 * polls until the asynchronously loaded text appears, then clicks rows or buttons and checks which
 * activity the screen started. The tab screens host child activities through a
 * LocalActivityManager, so some tests reach into the embedded page's views or read the private
 * "manager" field. The feature-flag swap in setUp must come before any such screen is built.
 */
package com.velnerio.projectframework.wallet;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.CouponActivity;
import com.velnerio.projectframework.ui.activity.CreditsLogActivity;
import com.velnerio.projectframework.ui.activity.InvoicemanagementActivity;
import com.velnerio.projectframework.ui.activity.MycardActivity;
import com.velnerio.projectframework.ui.activity.MycostMoreActivity;
import com.velnerio.projectframework.ui.activity.MycostlogActivity;
import com.velnerio.projectframework.ui.activity.MypointsActivity;
import com.velnerio.projectframework.ui.activity.RecordoilbeansActivity;
import com.velnerio.projectframework.ui.activity.RecordoilbeansMoreActivity;
import com.velnerio.projectframework.ui.activity.RepairshopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consumption, bean and repair records; cards and coupons; points; the invoice and credits screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Fresh backend per test; tearDown stops it so no state leaks into the next test.
     */
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        // The returned id is the caller identity for every later AppHarness.post in a test.
        userId = Users.login("13800000041", "张三");
        // The tab screens embed activities through LocalActivityManager. The host's ActivityThread
        // has no system context for the SDK-sandbox check of a launch, so that check is switched off.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // Replacing the static FEATURE_FLAGS field makes every later Flags lookup read the fake,
        // so it must run before the first buildActivity call.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void consumptionRecordsOpenTheOrderDetail() {
        // Seeding happens before the screen is built, so the record list it loads already holds
        // the payment made on the next line.
        AppHarness.post("/api/activecard.do", userId, "cardNo", "8800000003", "cardPass", "345678");
        AppHarness.post("/api/paybyapp.do", userId, "companyId", "101", "fuelType", "92", "unit", "10", "payCarNo", "浙A12345",
                "payTitle", "APP余额支付", "gunNo", "1号枪");
        MycostlogActivity host = Robolectric.buildActivity(MycostlogActivity.class).setup().get();
        // The list fills only after the server replies, so the test polls for up to 10000 ms
        // instead of asserting straight after setup.
        AppHarness.waitFor(() -> AppHarness.texts(host.getWindow().getDecorView()).contains("西湖加油站"), 10000);
        String shown = AppHarness.texts(host.getWindow().getDecorView());
        // The whole shown text is the assertion message, so a failure prints what was actually on
        // screen.
        assertTrue(shown, shown.contains("75.00") && shown.contains("余额支付") && shown.contains("油豆"));

        // The page is the embedded activity's own window, which a search from the host's window skips.
        View page = ((ViewGroup) host.findViewById(R.id.xfjl_pager)).getChildAt(0);
        ((ListView) page.findViewById(R.id.oilgas_lv)).performItemClick(null, 1, 1);
        // An embedded child activity starts new screens through its parent, which is why the
        // intent is read from the host's shadow rather than the page's.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MycostMoreActivity.class.getName(), next.getComponent().getClassName());
        // Turns the captured intent into a running screen so its own server load runs.
        Activity detail = AppHarness.open(next);
        AppHarness.waitFor(() -> AppHarness.texts(detail.getWindow().getDecorView()).contains("西湖加油站"), 10000);
        shown = AppHarness.texts(detail.getWindow().getDecorView());
        // The detail figures are consistent with each other: 75.00 total, a 3.00 deduction, and
        // 75.00 − 3.00 = 72.00 left to pay, with the 10 units from the payment shown as KG/L.
        assertTrue(shown, shown.contains("75.00\t元") && shown.contains("3.00\t元") && shown.contains("72.00\t元")
                && shown.contains("10\tKG/L") && shown.contains("浙A12345") && shown.contains("【油豆】"));
    }

    @Test
    public void noConsumptionShowsNoData() {
        // No payment is seeded, so the fresh server has no orders for this user and the
        // empty-state text must appear.
        MycostlogActivity host = Robolectric.buildActivity(MycostlogActivity.class).setup().get();
        AppHarness.waitFor(() -> AppHarness.texts(host.getWindow().getDecorView()).contains("暂无数据"), 10000);
    }

    @Test
    public void beanAndRepairRecordsOpenTheirDetails() {
        Activity beans = Robolectric.buildActivity(RecordoilbeansActivity.class).setup().get();
        ListView rows = beans.findViewById(R.id.recordoil_lv);
        // Position 1 is clicked straight after setup, without waiting for a server reply.
        rows.performItemClick(null, 1, 1);
        Activity detail = AppHarness.open(shadowOf(beans).getNextStartedActivity());
        assertTrue(detail instanceof RecordoilbeansMoreActivity);
        // The back control finishes the detail screen, which isFinishing confirms.
        detail.findViewById(R.id.recordoilmore_back).performClick();
        assertTrue(detail.isFinishing());

        Activity repairs = Robolectric.buildActivity(RepairshopActivity.class).setup().get();
        rows = repairs.findViewById(R.id.repairshop_lv);
        rows.performItemClick(null, 1, 1);
        // Repair rows open the same detail screen as consumption rows.
        assertEquals(MycostMoreActivity.class.getName(), shadowOf(repairs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardsPointsInvoiceAndCreditsScreensOpen() {
        Activity cards = Robolectric.buildActivity(MycardActivity.class).setup().get();
        // The card screen's pager holds exactly one page.
        assertEquals(1, ((ViewPager) cards.findViewById(R.id.wdkj_pager)).getAdapter().getCount());
        Activity points = Robolectric.buildActivity(MypointsActivity.class).setup().get();
        ViewPager pages = points.findViewById(R.id.wdjf_pager);
        assertEquals(2, pages.getAdapter().getCount());
        ((RadioButton) points.findViewById(1)).performClick();
        // Clicking the radio button with id 1 moves the pager to index 1, the second of its two
        // pages.
        assertEquals(1, pages.getCurrentItem());

        // Coupon and credits screens are only checked to get through setup without throwing.
        Robolectric.buildActivity(CouponActivity.class).setup();
        Robolectric.buildActivity(CreditsLogActivity.class).setup();
        // Only the invoice screen's back control is exercised.
        Activity invoices = Robolectric.buildActivity(InvoicemanagementActivity.class).setup().get();
        invoices.findViewById(R.id.fapiao_back).performClick();
        assertTrue(invoices.isFinishing());
    }

    @Test
    public void closingATabScreenDestroysTheScreensItEmbeds() {
        ActivityController<MypointsActivity> points = Robolectric.buildActivity(MypointsActivity.class).setup();
        // The private "manager" field gives the test the embedded activities, looked up by their
        // tags "View1" and "View2".
        LocalActivityManager pages = ReflectionHelpers.getField(points.get(), "manager");
        Activity log = pages.getActivity("View1");
        Activity mall = pages.getActivity("View2");
        points.get().findViewById(R.id.mypoints_back).performClick();
        // The back click alone does not drive the lifecycle under Robolectric, so the controller
        // runs pause, stop and destroy explicitly; only then can the embedded activities be
        // checked as destroyed.
        points.pause().stop().destroy();
        assertTrue(log.isDestroyed() && mall.isDestroyed());

        ActivityController<MycardActivity> cards = Robolectric.buildActivity(MycardActivity.class).setup();
        // The card screen's tag "View2" holds the coupon page.
        Activity coupons = ((LocalActivityManager) ReflectionHelpers.getField(cards.get(), "manager")).getActivity("View2");
        cards.get().findViewById(R.id.mycard_back).performClick();
        cards.pause().stop().destroy();
        assertTrue(coupons.isDestroyed());

        ActivityController<MycostlogActivity> costs = Robolectric.buildActivity(MycostlogActivity.class).setup();
        // The cost log's tag "View1" holds the spending page.
        Activity spendings = ((LocalActivityManager) ReflectionHelpers.getField(costs.get(), "manager")).getActivity("View1");
        costs.get().findViewById(R.id.mycostlog_back).performClick();
        costs.pause().stop().destroy();
        assertTrue(spendings.isDestroyed());
    }
}
