/*
 * Tests the screens reached after a WeChat sign-in, and the basic-info screen, against a backend
 * that is booted before each test and stopped after it. Each test builds a screen with the WeChat
 * extras and fills its fields through the Accounts helpers. It then taps confirm and checks three
 * things: the next started activity, what the app stored in MyPrefrence, and what the server
 * reports. boundTo asks the server directly, so the WeChat binding is checked apart from what the
 * app saved.
 */
package com.velnerio.projectframework.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.app.AppManager;
import com.velnerio.projectframework.ui.activity.BindAccountActivity;
import com.velnerio.projectframework.ui.activity.BindUserNameActivity;
import com.velnerio.projectframework.ui.activity.LoginActivity;
import com.velnerio.projectframework.ui.activity.MainActivity;
import com.velnerio.projectframework.ui.activity.UpdateBasicActivity;
import com.velnerio.projectframework.ui.base.MyPrefrence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static com.velnerio.projectframework.account.Accounts.*;
import static org.junit.Assert.*;

/** The screens after a WeChat sign-in (from their extras) and the new user's basic info. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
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
     * The union id "union-1" set here is the one the tests later pass to boundTo to find which
     * user the server bound.
     */
    private static <T extends Activity> T afterWeChat(Class<T> screen) {
        Intent i = new Intent().putExtra("unionId", "union-1").putExtra("openId", "open-1").putExtra("accessToken", "token-1");
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** The user id the server gives for the WeChat union id, or "" when none is bound. */
    private static String boundTo(String unionId) {
        // Posts with an empty user id. The data is a JSON object carrying userId only when the
        // union id is bound, otherwise the method returns "".
        JsonElement data = AppHarness.post("/wechat/appWechatLoginByUnionId.do", "", "unionId", unionId).get("data");
        return data.isJsonObject() ? data.getAsJsonObject().get("userId").getAsString() : "";
    }

    @Test
    public void bindUserNameWithANewPhoneAsksBasicInfo() {
        BindUserNameActivity a = afterWeChat(BindUserNameActivity.class);
        String phone = newPhone();
        type(a, R.id.activity_bind_username_phoneEt, phone);
        click(a, R.id.activity_bind_username_getCodeTv);
        // A phone not yet registered waits for a type "1" code, while the known-phone test below
        // waits for type "3".
        type(a, R.id.activity_bind_username_codeEt, code(phone, "1"));
        AppHarness.waitFor(() -> "验证码发送成功".equals(toast()), 5000);
        // The first confirm is made with the agreement box unticked, so it must only toast and
        // start nothing.
        click(a, R.id.activity_bind_username_confirmTv);
        assertEquals("请同意用户协议", toast());
        assertNull(AppHarness.started(a));
        ((CheckBox) a.findViewById(R.id.activity_bind_username_agreementCb)).setChecked(true);
        click(a, R.id.activity_bind_username_confirmTv);
        assertEquals(UpdateBasicActivity.class.getName(), AppHarness.nextStarted(a, 5000).getComponent().getClassName());
        // The app marks the bound user as new with "1", which is why UpdateBasicActivity opens
        // next instead of MainActivity.
        assertEquals("1", MyPrefrence.getNewusers());
        assertEquals(boundTo("union-1"), MyPrefrence.getId());
    }

    @Test
    public void bindUserNameWithAKnownPhoneUsesALoginCodeAndOpensMain() {
        String phone = newPhone();
        String id = register(phone);
        // LoginActivity is opened first so the test can check that binding closes it once
        // MainActivity starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BindUserNameActivity a = afterWeChat(BindUserNameActivity.class);
        type(a, R.id.activity_bind_username_phoneEt, phone);
        click(a, R.id.activity_bind_username_getCodeTv);
        type(a, R.id.activity_bind_username_codeEt, code(phone, "3"));
        ((CheckBox) a.findViewById(R.id.activity_bind_username_agreementCb)).setChecked(true);
        click(a, R.id.activity_bind_username_confirmTv);
        assertEquals(MainActivity.class.getName(), AppHarness.nextStarted(a, 5000).getComponent().getClassName());
        assertEquals(id, MyPrefrence.getId());
        // The known phone's existing user, not a new one, is the user the WeChat union id is bound
        // to.
        assertEquals(id, boundTo("union-1"));
        // Login is closed through the manager, which then no longer holds it.
        assertTrue(login.isFinishing());
        assertNull(AppManager.getInstance().getActivity(LoginActivity.class));
    }

    @Test
    public void updateBasicSavesNameAndPlateThenOpensMain() {
        String id = loggedIn(newPhone());
        MyPrefrence.setNewusers("1");
        UpdateBasicActivity a = Robolectric.buildActivity(UpdateBasicActivity.class).setup().get();
        // Confirming with an empty name is refused before any request is sent.
        click(a, R.id.activity_updatebasic_confirmTv);
        assertEquals("姓名不能为空", toast());
        type(a, R.id.activity_updatebasic_nameEt, "王五");
        click(a, R.id.activity_updatebasic_carIdTv);
        // Taps each character on the plate keyboard popup that the plate field opened, then taps
        // 完成.
        plate("浙C54321");
        click(a, R.id.activity_updatebasic_confirmTv);
        assertEquals(MainActivity.class.getName(), AppHarness.nextStarted(a, 5000).getComponent().getClassName());
        assertEquals("保存成功", toast());
        assertEquals("", MyPrefrence.getNewusers());
        // Reads the name and car list back from the server, so the save is checked on the server
        // and not only in the app.
        assertEquals("王五", AppHarness.post("/api/getbasicinfo.do", id).getAsJsonObject("data").get("name").getAsString());
        assertTrue(AppHarness.post("/api/getcarlist.do", id).toString().contains("浙C54321"));
    }

    @Test
    public void bindAccountRegistersANewUserForTheWeChat() {
        BindAccountActivity a = afterWeChat(BindAccountActivity.class);
        String phone = newPhone();
        type(a, R.id.activity_bindaccount_registerPhoneEt, phone);
        click(a, R.id.activity_bindaccount_registerGetCodeTv);
        type(a, R.id.activity_bindaccount_registerCodeEt, code(phone, "1"));
        type(a, R.id.activity_bindaccount_registerNameEt, "赵六");
        click(a, R.id.activity_bindaccount_registerCarIdTv);
        plate("京A11111");
        click(a, R.id.activity_bindaccount_confirmTv);
        assertEquals("请同意用户协议", toast());
        ((CheckBox) a.findViewById(R.id.activity_bindaccount_agreementCb)).setChecked(true);
        click(a, R.id.activity_bindaccount_confirmTv);
        assertEquals(MainActivity.class.getName(), AppHarness.nextStarted(a, 5000).getComponent().getClassName());
        assertEquals(phone, MyPrefrence.getPhonenum());
        assertEquals(boundTo("union-1"), MyPrefrence.getId());
    }

    @Test
    public void bindAccountLogsInAnExistingUserAndBindsTheWeChat() {
        String phone = newPhone();
        String id = register(phone);
        BindAccountActivity a = afterWeChat(BindAccountActivity.class);
        // Switches the screen from its register form to its login form, which uses a password
        // instead of an SMS code.
        click(a, R.id.activity_bindaccount_loginRb);
        type(a, R.id.activity_bindaccount_loginPhoneEt, phone);
        // A wrong password is tried first, so the later success shows the same screen recovers
        // after a refusal.
        type(a, R.id.activity_bindaccount_loginPsdEt, "wrong1");
        click(a, R.id.activity_bindaccount_confirmTv);
        waitToast("密码错误");
        type(a, R.id.activity_bindaccount_loginPsdEt, PASSWORD);
        click(a, R.id.activity_bindaccount_confirmTv);
        assertEquals(MainActivity.class.getName(), AppHarness.nextStarted(a, 5000).getComponent().getClassName());
        assertEquals(id, MyPrefrence.getId());
        assertEquals(id, boundTo("union-1"));
    }
}
