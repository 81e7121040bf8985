/*
 * Tests the car list screen: listing the user's cars, changing a plate on the popup plate
 * keyboard, adding a plate typed in the field, picking an oil grade and returning a chosen plate.
 * setUp binds one plate through the API so open can wait for exactly one row. typePlate finds each
 * key by its text in the latest popup window and presses it. Refusals are checked by toast and by
 * the car count on the server.
 */
package com.velnerio.projectframework.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.LovecarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My cars: the list, a plate edited on the plate keyboard, a plate added, the local pickers. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        userId = Users.login("13800000051", "张三");
        // The user starts with one car, the row open waits for.
        AppHarness.post("/api/updatecarinfo.do", userId, "carNo", "浙A12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LovecarActivity open() {
        LovecarActivity screen = Robolectric.buildActivity(LovecarActivity.class).setup().get();
        RecyclerView cars = screen.findViewById(R.id.addcar_lv);
        AppHarness.waitFor(() -> cars.getChildCount() == 1, 10000);
        return screen;
    }

    /** Presses the keys of the plate keyboard that is showing, then its finish key. */
    private static void typePlate(String plate) {
        // Puts a space after each character and splits, giving one key per character and then the
        // finish key; "浙B54321" becomes "浙", "B", "5", "4", "3", "2", "1", "完成".
        for (String key : (plate.replaceAll("(.)", "$1 ") + "完成").split(" ")) {
            // The latest popup is looked up again for every key, so each press goes to whichever
            // keyboard is showing then.
            View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ArrayList<View> found = new ArrayList<>();
            keys.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            ((Button) found.get(0)).performClick();
        }
    }

    private static String plates(LovecarActivity screen) {
        return AppHarness.texts(screen.findViewById(R.id.addcar_lv));
    }

    @Test
    public void carsAreListedEditedAndAdded() {
        LovecarActivity screen = open();
        assertTrue(plates(screen).contains("浙A12345"));

        ((RecyclerView) screen.findViewById(R.id.addcar_lv)).getChildAt(0).findViewById(R.id.lv_iv).performClick();
        typePlate("浙B54321");
        AppHarness.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The new plate is checked on the server, not only in the list.
        assertTrue(AppHarness.post("/api/getcarlist.do", userId).toString().contains("浙B54321"));

        ((EditText) screen.findViewById(R.id.lovecar_et)).setText("浙C11111");
        screen.findViewById(R.id.lovecare_bt).performClick();
        AppHarness.waitFor(() -> plates(screen).contains("浙C11111"), 10000);
        // The added plate makes two cars on the server.
        assertEquals(2, AppHarness.post("/api/getcarlist.do", userId).getAsJsonArray("data").size());

        screen.findViewById(R.id.lovecare_youhao).performClick();
        ListView grades = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        grades.performItemClick(null, 3, 3);
        // List position 3 holds the 95# grade, shown on the screen once picked.
        assertEquals("95#", ((TextView) screen.findViewById(R.id.lovecare_youhao_tv)).getText().toString());

        ((RecyclerView) screen.findViewById(R.id.addcar_lv)).getChildAt(1).performClick();
        // Tapping the second row finishes with result code 9 and its plate in the "cardno" extra.
        assertEquals(9, shadowOf(screen).getResultCode());
        assertEquals("浙C11111", shadowOf(screen).getResultIntent().getStringExtra("cardno"));
    }

    @Test
    public void wrongOrTakenPlatesAreRefused() {
        LovecarActivity screen = open();
        ((EditText) screen.findViewById(R.id.lovecar_et)).setText("浙12345");
        screen.findViewById(R.id.lovecare_bt).performClick();
        // A plate with no letter after the province is refused locally, so the toast is there at
        // once.
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.add_car).performClick();
        typePlate("浙A12345");
        // The keyboard path submits a plate already bound; the server refuses it and the count
        // stays at one.
        AppHarness.waitFor(() -> "该车牌已绑定".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, AppHarness.post("/api/getcarlist.do", userId).getAsJsonArray("data").size());
    }
}
