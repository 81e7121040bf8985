/*
 * Tests the about screen, which shows the version, loads its intro from the server and opens
 * contact, help and feedback pages; the update check, both when the app is current and when it
 * downloads a new APK and asks to install it; the feedback form's checks and length counter; and
 * the user info screen. Each test boots a backend; tearDown closes any progress dialog before
 * stopping the server. Tests that need a session call Web.login first, and the feedback tests show
 * the login screen opening when there is none.
 */
package com.velnerio.projectframework.web;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.activity.AboutUSActivity;
import com.velnerio.projectframework.ui.activity.ContactUsActivity;
import com.velnerio.projectframework.ui.activity.FeedbackActivity;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.UserinfoActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.dialog.TipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
    }

    @After
    public void tearDown() {
        // The progress dialog is closed through a static call, so one left open by a test is shut
        // before the next test starts.
        MyProgressDialog.closeDialog();
        server.stop();
    }

    /**
     * Collects all text in an activity's window for substring checks.
     */
    private static String texts(android.app.Activity a) {
        return AppHarness.texts(a.getWindow().getDecorView());
    }

    @Test
    public void aboutShowsVersionAndIntroAndOpensContactHelpAndFeedback() {
        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
        // The version text is there right after setup, while the intro comes from the server and
        // is polled for up to 5000 ms.
        assertTrue(texts(about).contains("途悠e站 V1.0"));
        AppHarness.waitFor(() -> texts(about).contains("司机服务平台"), 5000);

        about.findViewById(R.id.gywm_lxwm_ll).performClick();
        ContactUsActivity contact = AppHarness.open(AppHarness.started(about));
        String shown = texts(contact);
        for (String s : new String[]{"示例出行服务有限公司", "0571-87000000", "service@driver.example", "http://h5.app.example"}) {
            assertTrue(s, shown.contains(s));
        }
        // Tapping the phone number starts an intent with tel: data both before and after
        // CALL_PHONE is granted.
        contact.findViewById(R.id.contact_tv2).performClick();
        assertEquals("tel:0571-87000000", AppHarness.started(contact).getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.contact_tv2).performClick();
        assertEquals("tel:0571-87000000", AppHarness.started(contact).getDataString());

        about.findViewById(R.id.ll_use_help).performClick();
        Intent help = AppHarness.started(about);
        assertEquals("APP使用帮助", help.getStringExtra("app_name"));
        assertEquals("https://app.example/pages/help/help.html", help.getStringExtra("app_url"));

        about.findViewById(R.id.gywm_yjfk_ll).performClick();
        // Feedback without a session opens the login screen and finishes the about screen.
        assertEquals(LoginActivity.class.getName(), AppHarness.started(about).getComponent().getClassName());
        assertTrue(about.isFinishing());
        // The id returned by the login ends up in the feedback page URL opened next.
        String id = Web.login("13800000031");
        AboutUSActivity again = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
        again.findViewById(R.id.gywm_yjfk_ll).performClick();
        assertEquals("http://h5.app.example/drivers/my/feedback.html?userId=" + id, AppHarness.started(again).getStringExtra("app_url"));
    }

    @Test
    public void updateCheckSaysUpToDateOrDownloadsTheNewApkAndInstallsIt() throws Exception {
        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
        about.findViewById(R.id.gywm_version_ll).performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog, 5000);
        // With the installed version already current, the check ends in a dialog saying the app is
        // up to date.
        assertEquals("当前已是最新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_messageTv)).getText().toString());

        PackageInfo installed = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName());
        // Setting the installed versionCode to 0 puts it below the server's version, so the next
        // check offers an update.
        installed.versionCode = 0;
        about.findViewById(R.id.gywm_version_ll).performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_tv1) != null, 5000);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Confirming the update first asks for storage permission.
        update.findViewById(R.id.tv_qd).performClick();
        int code = shadowOf(about).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the permission answer itself, so the test calls the
        // callback with the request code the activity used.
        about.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // One-element array so the lambda can hand back the intent it found.
        Intent[] started = new Intent[1];
        AppHarness.waitFor(() -> (started[0] = AppHarness.started(about)) != null, 10000);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under yyjdownload in external storage; its bytes are read back as UTF-8
        // text.
        File apk = new File(android.os.Environment.getExternalStorageDirectory(), "yyjdownload/driver-1.0.apk");
        assertEquals("stand-in APK 1.0 (1)", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void feedbackAsksForTitleContentAndLoginAndCountsTheLength() throws InterruptedException {
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView title = f.findViewById(R.id.et_feedback_title);
        TextView content = f.findViewById(R.id.et_feedback_content);
        // Submitting with an empty title gives the title toast.
        f.findViewById(R.id.yjfk_tj).performClick();
        assertEquals("请输入意见标题", ShadowToast.getTextOfLatestToast());
        title.setText("建议");
        // Keeps submit taps a second apart.
        Thread.sleep(1000);
        f.findViewById(R.id.yjfk_tj).performClick();
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        content.append("多开几个加气站");
        // The counter shows the content length against a 300 limit; the appended text is 7
        // characters, so 7/300.
        assertEquals("7/300", ((TextView) f.findViewById(R.id.tvTipNumber)).getText().toString());
        Thread.sleep(1000);
        f.findViewById(R.id.yjfk_tj).performClick();
        // With title and content filled in but no session, the form sends the user to login.
        assertEquals("请先登录后再提交信息", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), AppHarness.started(f).getComponent().getClassName());
    }

    @Test
    public void userinfoShowsTheUsersNameAndPhone() {
        // After logging in, the user info screen fills in from the server.
        Web.login("13800000032");
        UserinfoActivity u = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        AppHarness.waitFor(() -> texts(u).contains("张三"), 5000);
        assertTrue(texts(u).contains("13800000032"));
    }
}
