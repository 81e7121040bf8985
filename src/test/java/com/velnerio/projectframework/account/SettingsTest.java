/*
 * Drives the settings screen, the two-step change-phone flow and the end of a session under
 * Robolectric, against a BackendServer that boot() starts and stop() shuts down for each test.
 * Each test seeds a login with the Accounts helpers (loggedIn, newPhone), builds an activity with
 * setup(), clicks or types into its views, and reads the Intent it starts through
 * AppHarness.nextStarted with a timeout. Every path that ends a session is checked by
 * assertLoginWithLoginCleared, which expects LoginActivity and then waits for the stored id and
 * phone number to become empty.
 */
package com.velnerio.projectframework.account;

import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.LoginpasswdActivity;
import com.velnerio.projectframework.ui.activity.ModiphoneActivity;
import com.velnerio.projectframework.ui.activity.ModiphoneTwoActivity;
import com.velnerio.projectframework.ui.activity.SettingsActivity;
import com.velnerio.projectframework.ui.base.BaseActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.pay.activity.PayPasswordActivity;
import com.velnerio.projectframework.ui.pay.activity.ResetPayPasswordActivity;
import com.velnerio.projectframework.ui.pay.activity.SetNoPayPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

import static com.velnerio.projectframework.account.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings (log out, links, pay-password label), change phone, and the end of a session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Assigned in boot() before each test and stopped in stop() after it, so no test sees
     * another's server.
     */
    private BackendServer server;

    @Before
    public void boot() {
        server = AppHarness.boot();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Shared by log out, change phone and the ended-session test; the Intent passed in must
     * already be the one that was started, so the component check runs before any waiting.
     */
    private static void assertLoginWithLoginCleared(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Business clears the login on its worker thread, just after it starts Login.
        AppHarness.waitFor(() -> "".equals(MyPrefrence.getPhonenum()), 5000);
        // Both stored values must be exactly the empty string, the same value that
        // rowsOpenTheirScreensOrLoginWhenLoggedOut writes with setId("") to mean logged out.
        assertEquals("", MyPrefrence.getId());
        assertEquals("", MyPrefrence.getPhonenum());
    }

    @Test
    public void logOutClearsTheLoginAndShowsLogin() {
        loggedIn(newPhone());
        // setup() runs create, start, resume and visible, so the views are laid out and isShown()
        // reflects the real visibility.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The log-out row is shown only while logged in; the logged-out half of the next test
        // checks that it is hidden.
        assertTrue(a.findViewById(R.id.seting_loginout).isShown());
        click(a, R.id.seting_loginout);
        assertLoginWithLoginCleared(AppHarness.nextStarted(a, 5000));
    }

    @Test
    public void rowsOpenTheirScreensOrLoginWhenLoggedOut() {
        loggedIn(newPhone());
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i. For example, index 2, the pay-password row, must start PayPasswordActivity.
        int[] rows = {R.id.seting_phone, R.id.seting_loginpasswd, R.id.seting_zhifupasswd, R.id.seting_resetzhifupasswd,
                R.id.seting_noPayPasswordLl};
        Class<?>[] screens = {ModiphoneActivity.class, LoginpasswdActivity.class, PayPasswordActivity.class,
                ResetPayPasswordActivity.class, SetNoPayPasswordActivity.class};
        // The same activity is reused, and each click is checked against the next started Intent
        // before the next row is clicked.
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertEquals(screens[i].getName(), AppHarness.nextStarted(a, 5000).getComponent().getClassName());
        }
        // An empty id means logged out. A new activity is built so that this screen is set up with
        // the id already cleared.
        MyPrefrence.setId("");
        SettingsActivity out = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(out.findViewById(R.id.seting_loginout).isShown());
        // While logged out, a guarded row starts LoginActivity instead of its own screen, and the
        // settings screen finishes itself.
        click(out, R.id.seting_zhifupasswd);
        assertEquals(LoginActivity.class.getName(), AppHarness.nextStarted(out, 5000).getComponent().getClassName());
        assertTrue(out.isFinishing());
    }

    @Test
    public void payPasswordLabelShowsWhetherPasswordFreePayIsOn() {
        String id = loggedIn(newPhone());
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        TextView label = c.get().findViewById(R.id.seeting_noPayPasswordStatusTv);
        // The label is filled after setup, so the test waits for it; a fresh account must show
        // "关闭" (off).
        AppHarness.waitFor(() -> "关闭".equals(label.getText().toString()), 5000);
        // Changes the payment-password state on the server directly, with no UI involved.
        AppHarness.post("/api/setPaymentPassword.do", id, "password", "1");
        // The label changes only after pause and resume, so the screen is expected to refresh it
        // when it resumes; the test then waits for "开启" (on).
        c.pause().resume();
        AppHarness.waitFor(() -> "开启".equals(label.getText().toString()), 5000);
    }

    @Test
    public void changePhoneChecksTheOldNumberThenTheNewOne() {
        String old = newPhone();
        loggedIn(old);
        ModiphoneActivity a = Robolectric.buildActivity(ModiphoneActivity.class).setup().get();
        // The old number must appear masked exactly as ToolUtils.hideMobilePhone masks it.
        assertEquals(ToolUtils.hideMobilePhone(old), ((TextView) a.findViewById(R.id.modiphone_tv)).getText().toString());
        click(a, R.id.modiphone_code);
        // Reads the SMS code the server issued for the old number. The second argument is the code
        // type, and the new number below uses a different one.
        String code = code(old, "7");
        // A wrong code is sent first and must be refused with the expired-or-wrong toast.
        type(a, R.id.modiphone_et, "000000");
        click(a, R.id.modiphone_bt);
        waitToast("验证码错误或已过期");
        type(a, R.id.modiphone_et, code);
        click(a, R.id.modiphone_bt);
        // AppHarness.open builds the activity named by the Intent, so the second step runs on a
        // live instance.
        ModiphoneTwoActivity two = AppHarness.open(AppHarness.nextStarted(a, 5000));
        String phone = newPhone();
        type(two, R.id.modiphonetwo_phone, phone);
        click(two, R.id.modiphonetwo_code);
        type(two, R.id.modiphonetwo_etcode, code(phone, "8"));
        click(two, R.id.modiphonetwo_bt);
        // Confirming in the dialog submits the new number; the session then ends just as it does
        // on log out.
        dialog().findViewById(R.id.modisure_yes).performClick();
        assertLoginWithLoginCleared(AppHarness.nextStarted(two, 5000));
        // A login with the new number and the MD5 of PASSWORD must return status "0", which shows
        // the account now uses that number.
        assertEquals("0", AppHarness.post("/api/login.do", "", "username", phone, "password", ToolUtils.MD5(PASSWORD)).get("status").getAsString());
    }

    @Test
    public void anEndedSessionReturnsToLoginWithTheLoginCleared() {
        // The stored login is one the server does not know: its replies carry status 999.
        MyPrefrence.setId("99999");
        // The phone number is set too, so the later empty check proves the app cleared it rather
        // than that it was never set.
        MyPrefrence.setPhonenum(newPhone());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // There is no click here: setting up the screen alone must lead, through the 999 reply, to
        // the login screen.
        Intent login = AppHarness.nextStarted(settings, 5000);
        assertLoginWithLoginCleared(login);
        // The login Intent must carry FLAG_ACTIVITY_NEW_TASK, and the screen that got the 999
        // reply must finish.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(settings.isFinishing());

        // The unknown login is stored again because the first half of the test cleared it.
        MyPrefrence.setId("99999");
        MyPrefrence.setPhonenum(newPhone());
        ModiphoneActivity a = Robolectric.buildActivity(ModiphoneActivity.class).setup().get();
        // Any code will do: submitting it sends the unknown id to the server, so this screen must
        // also end the session.
        type(a, R.id.modiphone_et, "123456");
        click(a, R.id.modiphone_bt);
        assertLoginWithLoginCleared(AppHarness.nextStarted(a, 5000));
        assertTrue(a.isFinishing());
    }

    @Test
    public void onApiLevel23AScreenAsksForItsPermissions() {
        loggedIn(newPhone());
        // SDK_INT is a static field. It is saved here and restored in finally, so the forced level
        // does not outlive this test even when the assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Set up at API level 23 (M), SettingsActivity must have requested a permission with
            // request code 1.
            assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void imageToastGivenTheScreenAsRootLeavesTheScreenAsItIs() {
        loggedIn(newPhone());
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The child count is kept so it can be compared afterwards: passing the content view
        // itself as root must leave its children unchanged, yet the toast text must still appear.
        int children = content.getChildCount();
        BaseActivity.ShowImage(a, content, "恭喜您，修改完成！");
        assertEquals(children, content.getChildCount());
        assertEquals("恭喜您，修改完成！", toast());
    }
}
