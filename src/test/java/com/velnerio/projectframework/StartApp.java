/*
 * Walks the app from its launcher screen without input, one activity at a time. Each pass lets the
 * current activity run for 500 ms, prints its texts and saves a screenshot. It then polls that
 * activity's shadow for the next started intent and opens it as the new current screen. The walk
 * ends at the first screen that starts nothing within ten seconds, and the server is stopped
 * however the walk ends.
 */
package com.velnerio.projectframework;

import android.app.Activity;
import android.content.Intent;

import com.velnerio.projectframework.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.BackendServer;

/**
 * The start: boots the backend replacement, launches the launcher activity and lets the app move on
 * by itself, printing and photographing each screen it reaches. Run with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        BackendServer server = AppHarness.boot();
        System.out.println("Backend replacement at " + server.baseUrl());
        AppHarness.locate(30.274, 120.155);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        try {
            for (int n = 1; screen != null; n++) {
                AppHarness.run(500);
                String name = screen.getClass().getSimpleName();
                System.out.println("== screen " + n + ": " + name);
                System.out.print(AppHarness.texts(screen.getWindow().getDecorView()));
                // With n = 3 on LoginActivity the file is target/screens/03-LoginActivity.png, and
                // the zero padding keeps the files sorted in visiting order.
                AppHarness.shot(screen, new File(String.format("target/screens/%02d-%s.png", n, name)));
                Intent next = null;
                // Polls at most 40 times, 250 ms apart, and stops early once an intent appears.
                for (int waited = 0; waited < 10000 && next == null; waited += 250) {
                    AppHarness.run(250);
                    next = Shadows.shadowOf(screen).getNextStartedActivity();
                }
                if (next == null) {
                    System.out.println("== " + name + " waits for the user");
                    screen = null;
                } else {
                    screen = AppHarness.open(next);
                }
            }
        } finally {
            server.stop();
        }
    }
}
