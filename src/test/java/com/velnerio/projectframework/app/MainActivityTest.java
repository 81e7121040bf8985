package com.velnerio.projectframework.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.fragment.FindFragment;
import com.velnerio.projectframework.ui.fragment.MyFragment;
import com.velnerio.projectframework.ui.home.fragment.HomeFragment;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
        AppHarness.locate(30.274, 120.155);
        MyPrefrence.setId("10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<Fragment> shownTabs(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith("tab") && !f.isHidden()) {
                shown.add(f);
            }
        }
        return shown;
    }

    @Test
    public void menuShowsOneTabAtATime() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownTabs(main).get(0) instanceof HomeFragment);

        RadioGroup menu = main.findViewById(R.id.activity_main_home_menuRg);
        menu.check(R.id.activity_main_home_findRb);
        AppHarness.run(500);
        assertEquals(1, shownTabs(main).size());
        assertTrue(shownTabs(main).get(0) instanceof FindFragment);

        menu.check(R.id.activity_main_home_homeRb);
        AppHarness.run(500);
        assertEquals(1, shownTabs(main).size());
        assertTrue(shownTabs(main).get(0) instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab4").isHidden());
    }

    @Test
    public void scanStartsTheScannerAndItsResultReachesTheShownTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_home_qrCodeTv).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1, scan.requestCode);

        ((RadioGroup) main.findViewById(R.id.activity_main_home_menuRg)).check(R.id.activity_main_home_myRb);
        AppHarness.run(500);
        assertTrue(shownTabs(main).get(0) instanceof MyFragment);
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://example.org/page"));
        Intent web = AppHarness.nextStarted(main, 5000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/page", web.getStringExtra("app_url"));
    }
}
