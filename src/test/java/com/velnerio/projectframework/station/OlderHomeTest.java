/*
 * Robolectric tests for the main-screen tab that MainActivity registers under the fragment tag
 * "tab3": its station list, banner, category tiles, search box and type dropdown. setUp starts the
 * backend, logs in, switches the bottom menu to that tab and waits until the list's first rows
 * equal NEAREST, so every test starts from a loaded list. rows() turns the list adapter's rows
 * into one string, which each test compares with expected text. tearDown stops the server that
 * setUp started.
 */
package com.velnerio.projectframework.station;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.service.CommonLocalService;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.fragment.MainFragment;
import com.velnerio.projectframework.utils.BaseBeanUtils;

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
import static org.robolectric.Shadows.shadowOf;

/** The older home tab (MainFragment) in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest {
    /**
     * These are the first three rows once the list loads. Each row is a name followed straight by
     * its distance, in rising order: 1.06, 1.49, 1.80 km.
     */
    private static final String NEAREST = "武林加油站1.06km\n湖滨汽修1.49km\n西湖加油站1.80km\n";
    private BackendServer server;
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        StationSupport.login("13800000004");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.activity_main_home_menuRg)).check(R.id.activity_main_home_mainRb);
        tab = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        // Every test relies on this wait: each one begins with the nearby list already shown.
        AppHarness.waitFor(() -> rows().startsWith(NEAREST), 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nearbyStationsAreListedByDistanceAndKeptForOffline() {
        // There are eight rows in all, and NEAREST are the first three.
        assertEquals(8, rows().split("\n").length);
        Intent cache;
        // Started services are taken one at a time in start order, skipping any whose "type" extra
        // isn't "insert", until the cache write is found.
        do {
            cache = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"insert".equals(cache.getStringExtra("type")));
        assertEquals(CommonLocalService.class.getName(), cache.getComponent().getClassName());
        // Running the captured intent through the service by hand does the write a real service
        // start would do. The rows are therefore stored before the backend goes away.
        Robolectric.buildIntentService(CommonLocalService.class, cache).create().handleIntent();
        server.stop();
        ((MainFragment) main.getSupportFragmentManager().findFragmentByTag("tab3")).onRefresh();
        ((ListView) tab.findViewById(R.id.main_lv)).setAdapter(null);
        AppHarness.waitFor(() -> rows().startsWith(NEAREST), 10000);
        assertEquals(8, rows().split("\n").length);
    }

    @Test
    public void bannerCategoriesSearchAndTypeDropdown() {
        // The banner's first child holds its pages, and each page is clicked in turn.
        ViewGroup pager = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        // getNextStartedActivity returns the earliest start not yet read, so only the first page's
        // intent is checked. Its URL ends with the logged-in user's id.
        assertEquals("http://h5.app.example/ads/banner1.html?userId=" + StationSupport.id(),
                shadowOf(main).getNextStartedActivity().getStringExtra("app_url"));
        int[] tiles = {R.id.mian_jiayouzhan, R.id.main_jiaqizhan, R.id.main_qipeixiuli};
        for (int i = 0; i < 3; i++) {
            tab.findViewById(tiles[i]).performClick();
            // Tile i starts a screen whose "stainname" extra is i + 1, giving "1", "2" and "3" in
            // tile order.
            assertEquals(String.valueOf(i + 1), shadowOf(main).getNextStartedActivity().getStringExtra("stainname"));
        }
        tab.findViewById(R.id.main_searchIv).performClick();
        // An empty search field is refused with a toast instead of a request.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) tab.findViewById(R.id.main_searchEt)).setText("加气");
        tab.findViewById(R.id.main_searchIv).performClick();
        AppHarness.waitFor(() -> rows().startsWith("拱墅加气站"), 10000);
        // The search answer has three rows.
        assertEquals(3, rows().split("\n").length);
        tab.findViewById(R.id.popupwindow_fl).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_lv);
        AppHarness.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4, 10000);
        // This picks position 3 of the four entries. The label then shows that entry's text, and
        // the list reloads to exactly two rows, checked with equals rather than startsWith.
        types.performItemClick(null, 3, 3);
        assertEquals("汽修汽配", ((TextView) tab.findViewById(R.id.popupwindow_tv)).getText().toString());
        AppHarness.waitFor(() -> rows().equals("湖滨汽修1.49km\n城西汽配6.28km\n"), 10000);
    }

    @Test
    public void aFailedReloadWithNoCacheEmptiesTheListAndTheOpenTypeDropdown() {
        // This runs before the dropdown opens, so the failed refresh below has nothing saved to
        // fall back on.
        BaseBeanUtils.deleteAll();
        tab.findViewById(R.id.popupwindow_fl).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_lv);
        AppHarness.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4, 10000);
        server.stop();
        ((MainFragment) main.getSupportFragmentManager().findFragmentByTag("tab3")).onRefresh();
        // Both lists must empty: the dropdown's list, which stays open, and the main list.
        AppHarness.waitFor(() -> types.getAdapter().getCount() == 0 && rows().isEmpty(), 10000);
        assertEquals(0, types.getCount());
        ListView list = tab.findViewById(R.id.main_lv);
        // ListView keeps its own item count, updated when the adapter reports a change. Equal
        // counts show that the emptied adapter was reported to the list.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    /** The list's rows, one "name distance" a line. */
    private String rows() {
        ListAdapter adapter = ((ListView) tab.findViewById(R.id.main_lv)).getAdapter();
        StringBuilder sb = new StringBuilder();
        // A null adapter gives "". Each row is built fresh with getView and no recycled view, so
        // rows off the screen are included too.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            TextView name = row.findViewById(R.id.main_youzhan_tv);
            // Rows without a name view are skipped and add no line.
            if (name != null) {
                sb.append(name.getText()).append(((TextView) row.findViewById(R.id.main_youzhan_num)).getText()).append('\n');
            }
        }
        return sb.toString();
    }
}
