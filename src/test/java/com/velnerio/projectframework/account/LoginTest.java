/*
 * Tests the login screen and the screens it opens, each against a backend booted before the test
 * and stopped after it. Users are made through the server's endpoints, and the screens are driven
 * through the Accounts helpers. Results are checked in three places: the intent each screen
 * starts, the values stored in MyPrefrence, and direct calls to the server's login endpoint. The
 * forced-update test edits the server's seed data through reflection and swaps in a
 * SecurityManager, so that the app's exit can be caught.
 */
package com.velnerio.projectframework.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.LoginpasswdActivity;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.activity.WebViewActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;
import com.velnerio.projectframework.ui.register.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.security.Permission;

import server.BackendServer;

import static com.velnerio.projectframework.account.Accounts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login with password and with SMS code, register, forgot password, the version check and the links of Login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
     * Switches to the phone form before typing. Passing "" leaves the phone field empty for tests
     * that only use the screen's links.
     */
    private LoginActivity openLoginForm(String phone) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.activity_login_byPhoneTv);
        type(a, R.id.login_username, phone);
        return a;
    }

    private static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void passwordLoginAsksPermissionsThenOpensMain() {
        String phone = newPhone();
        String id = register(phone);
        LoginActivity a = openLoginForm(phone);
        type(a, R.id.login_passwd, PASSWORD);
        click(a, R.id.login_login);
        // The login button first asks for the permissions; answering them starts the login.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        grantAll();
        // Five results, one per entry of PERMISSIONS, where 0 is PERMISSION_GRANTED. A shorter
        // array would not match the names passed.
        a.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0, 0});
        assertStarted(MainActivity.class, AppHarness.nextStarted(a, 5000));
        assertEquals(id, MyPrefrence.getId());
        assertEquals(phone, MyPrefrence.getPhonenum());
    }

    @Test
    public void codeLoginUsesATypeThreeCode() {
        String phone = newPhone();
        String id = register(phone);
        grantAll();
        LoginActivity a = openLoginForm(phone);
        // Switches the form from password to SMS code. The code is then requested and awaited as
        // type "3".
        click(a, R.id.login_passwdway);
        click(a, R.id.login_codetime);
        type(a, R.id.login_code, code(phone, "3"));
        click(a, R.id.login_login);
        assertStarted(MainActivity.class, AppHarness.nextStarted(a, 5000));
        assertEquals(id, MyPrefrence.getId());
    }

    @Test
    public void wrongPasswordAndWrongCodeAreRefused() {
        String phone = newPhone();
        register(phone);
        grantAll();
        LoginActivity a = openLoginForm(phone);
        type(a, R.id.login_passwd, "wrong1");
        click(a, R.id.login_login);
        waitToast("密码错误");
        click(a, R.id.login_passwdway);
        // A code the server never sent, so the code login is refused as wrong or expired.
        type(a, R.id.login_code, "000000");
        click(a, R.id.login_login);
        waitToast("验证码错误或已过期");
        assertNull(AppHarness.started(a));
        // Neither refusal stores a user id, so the stored id stays "".
        assertEquals("", MyPrefrence.getId());
    }

    @Test
    public void registerMakesAUserThatLogsIn() {
        grantAll();
        LoginActivity login = openLoginForm("");
        click(login, R.id.login_reg);
        RegisterActivity a = AppHarness.open(AppHarness.nextStarted(login, 5000));
        String phone = newPhone();
        type(a, R.id.reg_username, phone);
        type(a, R.id.reg_name, "李四");
        click(a, R.id.reg_codetime);
        // Registration waits for a type "1" code, the same type used for new phones on the bind
        // screens.
        type(a, R.id.reg_code, code(phone, "1"));
        click(a, R.id.reg_carno);
        plate("浙B88888");
        assertEquals("浙B88888", ((android.widget.TextView) a.findViewById(R.id.reg_carno)).getText().toString());
        type(a, R.id.reg_passwd, PASSWORD);
        type(a, R.id.reg_passwds, PASSWORD);
        click(a, R.id.reg_reg);
        assertEquals("请先阅读并同意用户协议", toast());
        ((CheckBox) a.findViewById(R.id.agreementCb)).setChecked(true);
        click(a, R.id.reg_reg);
        waitToast("恭喜，注册成功！");
        // A successful registration closes the register screen. The server then accepts the new
        // user's MD5 password with status "0".
        assertTrue(a.isFinishing());
        assertEquals("0", AppHarness.post("/api/login.do", "", "username", phone, "password", ToolUtils.MD5(PASSWORD)).get("status").getAsString());
    }

    @Test
    public void registerScreenChoosesTheLoginForm() {
        LoginActivity login = openLoginForm("");
        click(login, R.id.login_reg);
        Intent reg = AppHarness.nextStarted(login, 5000);
        RegisterActivity a = AppHarness.open(reg);
        click(a, R.id.tv_phone);
        // Answers with the request code the register screen actually used. Even a denied call
        // permission starts the tel: intent.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("tel:400-000-0000", AppHarness.started(a).getDataString());
        click(a, R.id.reg_bycode);
        // Hands the register screen's result back to login, as the system would, and login then
        // shows its code form instead of the password field.
        shadowOf(login).receiveResult(reg, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertTrue(login.findViewById(R.id.code_ll).isShown());
        assertFalse(login.findViewById(R.id.login_passwd).isShown());
    }

    @Test
    public void forgotPasswordSetsANewOneWithATypeTwoCode() {
        String phone = newPhone();
        register(phone);
        LoginActivity login = openLoginForm(phone);
        click(login, R.id.login_forgetpsd);
        LoginpasswdActivity a = AppHarness.open(AppHarness.nextStarted(login, 5000));
        click(a, R.id.modiphone_code);
        type(a, R.id.modiphone_et, code(phone, "2"));
        type(a, R.id.modloginpasswd_et2, "new456");
        type(a, R.id.modloginpasswd_et3, "new456");
        click(a, R.id.modloginpasswd_bt);
        dialog().findViewById(R.id.modisure_yes).performClick();
        assertStarted(LoginActivity.class, AppHarness.nextStarted(a, 5000));
        assertEquals("恭喜您，修改完成,请重新登录！", toast());
        assertEquals("0", AppHarness.post("/api/login.do", "", "username", phone, "password", ToolUtils.MD5("new456")).get("status").getAsString());
    }

    @Test
    public void forcedUpdateAsksAndCancelExits() throws Exception {
        // Reaches the server's private seed object through reflection. The version it answers with
        // becomes 2.0, with updateType "2", which this test expects to give a forced-update
        // dialog.
        Field seed = BackendServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonObject version = ((JsonObject) seed.get(server)).getAsJsonObject("version");
        version.addProperty("versionCode", "2");
        version.addProperty("versionName", "2.0");
        version.addProperty("updateType", "2");
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppHarness.waitFor(() -> dialog() != null && dialog().isShowing(), 5000);
        Dialog update = dialog();
        assertTrue(AppHarness.texts(update.getWindow().getDecorView()).contains("2.0"));
        SecurityManager before = System.getSecurityManager();
        // Every permission check passes, but System.exit throws a SecurityException carrying the
        // status. This lets the test see the exit without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            update.findViewById(R.id.tv_qx).performClick();
            fail("cancel of a forced update must exit");
        } catch (SecurityException e) {
            // The cancel must exit with status 0. Reaching fail instead means cancel did not exit.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous manager even when the assertion fails, so later tests run
            // without the exit trap.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void callServiceAgreementPrivacyAndWeChat() {
        LoginActivity a = openLoginForm("");
        click(a, R.id.tv_phone);
        // A refused call permission still opens the dialer, which needs none.
        a.onRequestPermissionsResult(17, new String[]{android.Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("tel:400-000-0000", AppHarness.started(a).getDataString());
        click(a, R.id.tv_phone);
        // Answering the call prompt must not start a login (which would ask for a phone number).
        int asked = shadowOf(a).getLastRequestedPermission().requestCode;
        grantAll();
        a.onRequestPermissionsResult(asked, new String[]{android.Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppHarness.run(200);
        // No toast appears, which shows that the answer did not start a login with the empty
        // phone.
        assertNull(toast());
        click(a, R.id.tv_phone);
        Intent dial = AppHarness.nextStarted(a, 5000);
        // Once the permission is granted, a tap starts ACTION_DIAL with the same tel: number.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        click(a, R.id.agreementTv);
        Intent page = AppHarness.nextStarted(a, 5000);
        assertStarted(WebViewActivity.class, page);
        assertEquals("file:///android_asset/tyy_agreement.html", page.getStringExtra("app_url"));
        click(a, R.id.activity_login_privateTv);
        assertEquals("file:///android_asset/tyy_private.html", AppHarness.nextStarted(a, 5000).getStringExtra("app_url"));
        click(a, R.id.login_wxTv);
        // No WeChat client exists in the test environment, so the WeChat button only toasts.
        assertEquals("您还未安装微信客户端！", toast());
    }
}
