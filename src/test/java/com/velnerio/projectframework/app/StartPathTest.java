/*
 * Follows the launch path from SplashActivity. On a first run it goes to GuideActivity and then
 * LoginActivity; a logged-in user whose stored version matches the installed one goes straight to
 * MainActivity; after the installed version rises, that user sees the guide once. The next screen
 * therefore depends on the stored id and on whether the MyPrefrence version code matches the
 * installed one. The last test checks that pressing back on the splash cancels the delayed start,
 * both in the delay before the guide and during the ad countdown.
 */
package com.velnerio.projectframework.app;

import android.content.Intent;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.AppUtils;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.splash.GuideActivity;
import com.velnerio.projectframework.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunGoesFromSplashThroughGuideToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts the next screen only after a delay, hence the longer 10000 ms wait.
        Intent guide = AppHarness.nextStarted(splash, 10000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = AppHarness.open(guide);
        // For a user with no stored id, the open button on the guide leads to login.
        guideActivity.findViewById(R.id.activity_guide_openTv).performClick();
        Intent login = AppHarness.nextStarted(guideActivity, 5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesFromSplashToMain() {
        MyPrefrence.setId("10001");
        // Storing the installed version code marks this version as already seen, so only the id
        // decides where the splash goes.
        MyPrefrence.setVersioncode(AppUtils.getversionCode(RuntimeEnvironment.getApplication()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = AppHarness.nextStarted(splash, 10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserSeesTheGuideOnceAfterAnUpdate() {
        MyPrefrence.setId("10001");
        // The application stores the installed version (1) once at its start; then a newer one is installed.
        AppHarness.waitFor(() -> MyPrefrence.getVersioncode() == 1, 5000);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Raising versionCode in the shadow package manager makes the installed version (2) differ
        // from the stored one (1).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 2;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = AppHarness.nextStarted(splash, 10000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // Opening the guide is expected to store version 2, so a second splash must go straight to
        // main.
        AppHarness.open(guide);

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), AppHarness.nextStarted(next, 10000).getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        // First run: back during the delay before the guide.
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed before the delay runs out, and then the activity is torn down.
        first.get().onBackPressed();
        first.pause().stop().destroy();
        // run(3000) moves time past the delay; started() must still be null, so nothing was
        // launched after back.
        AppHarness.run(3000);
        assertNull(AppHarness.started(first.get()));

        // Logged in: back during the ad countdown.
        AppHarness.login("13900000021", ToolUtils.MD5("abc123"), "张三", "浙A12345");
        MyPrefrence.setVersioncode(AppUtils.getversionCode(RuntimeEnvironment.getApplication()));
        ActivityController<SplashActivity> ad = Robolectric.buildActivity(SplashActivity.class).setup();
        // The skip view shows only while the countdown runs, so back is pressed during it.
        AppHarness.waitFor(() -> ad.get().findViewById(R.id.activity_splash_skipTv).isShown(), 10000);
        ad.get().onBackPressed();
        ad.pause().stop().destroy();
        // Running 5000 ms covers the rest of the countdown, which would otherwise have started a
        // screen.
        AppHarness.run(5000);
        assertNull(AppHarness.started(ad.get()));
    }
}
