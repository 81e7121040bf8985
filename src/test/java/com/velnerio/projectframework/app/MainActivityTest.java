/*
 * Checks that the bottom RadioGroup of MainActivity shows exactly one tab fragment at a time.
 * setUp boots the server, sets a fixed location through AppHarness.locate and stores id "10001",
 * so the main screen opens as a logged-in user; tearDown stops the server. shownTabs picks, from
 * the support fragment manager, only the fragments whose tag starts with "tab" and that are not
 * hidden.
 */
package com.velnerio.projectframework.app;

import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.fragment.FindFragment;
import com.velnerio.projectframework.ui.home.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /**
     * Fragments with no tag or another prefix are skipped, so only tab fragments are counted.
     */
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
        // Right after setup, the home tab must be the first tab shown.
        assertTrue(shownTabs(main).get(0) instanceof HomeFragment);

        RadioGroup menu = main.findViewById(R.id.activity_main_home_menuRg);
        menu.check(R.id.activity_main_home_findRb);
        // run(500) gives the tab switch time to finish before the shown tabs are counted.
        AppHarness.run(500);
        assertEquals(1, shownTabs(main).size());
        assertTrue(shownTabs(main).get(0) instanceof FindFragment);

        menu.check(R.id.activity_main_home_homeRb);
        AppHarness.run(500);
        assertEquals(1, shownTabs(main).size());
        assertTrue(shownTabs(main).get(0) instanceof HomeFragment);
        // After switching back home, the fragment tagged "tab4" must still be attached but hidden,
        // not removed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab4").isHidden());
    }

}
