package com.velnerio.projectframework.app;

import android.content.Intent;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.AppUtils;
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

import server.BackendServer;

import static org.junit.Assert.assertEquals;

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
        Intent guide = AppHarness.nextStarted(splash, 10000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = AppHarness.open(guide);
        guideActivity.findViewById(R.id.activity_guide_openTv).performClick();
        Intent login = AppHarness.nextStarted(guideActivity, 5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesFromSplashToMain() {
        MyPrefrence.setId("10001");
        MyPrefrence.setVersioncode(AppUtils.getversionCode(RuntimeEnvironment.getApplication()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = AppHarness.nextStarted(splash, 10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
