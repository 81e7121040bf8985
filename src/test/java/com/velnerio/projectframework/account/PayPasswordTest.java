/*
 * Tests the pay-password screens against a backend booted before each test, with a freshly
 * registered user already logged in. Screens are opened and confirmed through open and confirm,
 * which wait for MyProgressDialog to go away, so every toast checked belongs to an answered
 * request. Results are checked on the server: payPasswordIs asks whether a password is the current
 * pay password, and payStatus reads the password-free status. The last test drives the six-digit
 * number keyboards, both the popup and the keyboard activity.
 */
package com.velnerio.projectframework.account;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ToolUtils;
import com.velnerio.projectframework.ui.activity.PayKeyboardActivity;
import com.velnerio.projectframework.ui.activity.ZhifupasswdActivity;
import com.velnerio.projectframework.ui.activity.ZhifupasswdTwoActivity;
import com.velnerio.projectframework.ui.dialog.MyProgressDialog;
import com.velnerio.projectframework.ui.pay.activity.PayPasswordActivity;
import com.velnerio.projectframework.ui.pay.activity.ResetPayPasswordActivity;
import com.velnerio.projectframework.ui.pay.activity.SetNoPayPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static com.velnerio.projectframework.account.Accounts.*;
import static org.junit.Assert.*;

/** Pay password: set, change, reset, password-free pay, the older two-step screens and the pay keyboards. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    private BackendServer server;
    private String id;

    @Before
    public void boot() {
        server = AppHarness.boot();
        // The user id is kept for the direct server calls that set up and check the pay password.
        id = loggedIn(newPhone());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the screen and waits until its request has been answered. */
    private static <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen).setup().get();
        settle();
        return a;
    }

    private static void settle() {
        // Waits up to 5000 ms until the shared static progress dialog is absent or hidden, which
        // is when the screen's request has been answered.
        AppHarness.waitFor(() -> MyProgressDialog.dialog == null || !MyProgressDialog.dialog.isShowing(), 5000);
    }

    private static void confirm(Activity a, int id) {
        click(a, id);
        settle();
    }

    /** Whether the server takes the password as the user's current pay password. */
    private boolean payPasswordIs(String password) {
        // Sends a change whose old and new passwords are the same. A status of "0" means the
        // server accepted the old password, and the stored password stays the same.
        return "0".equals(AppHarness.post("/api/setPaymentPassword.do", id, "oldPassword", password, "password", password).get("status").getAsString());
    }

    @Test
    public void setFirstPayPassword() {
        PayPasswordActivity a = open(PayPasswordActivity.class);
        // With no pay password set yet, the old-password row stays hidden.
        assertFalse(a.findViewById(R.id.fragment_pay_password_oldLl).isShown());
        type(a, R.id.pswView_new, "12345");
        // Five digits are refused before any request is made.
        confirm(a, R.id.fragment_pay_password_confirmTv);
        assertEquals("支付密码必须为6位数字", toast());
        type(a, R.id.pswView_new, "123456");
        type(a, R.id.pswView_repeat, "123457");
        confirm(a, R.id.fragment_pay_password_confirmTv);
        assertEquals("两次输入的密码不一致", toast());
        type(a, R.id.pswView_repeat, "123456");
        confirm(a, R.id.fragment_pay_password_confirmTv);
        assertEquals("设置成功", toast());
        assertTrue(a.isFinishing());
        assertTrue(payPasswordIs("123456"));
    }

    @Test
    public void changePayPasswordNeedsTheOldOne() {
        // Sets the first pay password on the server directly, so the screen opens in change mode
        // with the old-password row showing.
        AppHarness.post("/api/setPaymentPassword.do", id, "password", "111111");
        PayPasswordActivity a = open(PayPasswordActivity.class);
        assertTrue(a.findViewById(R.id.fragment_pay_password_oldLl).isShown());
        type(a, R.id.pswView_old, "999999");
        type(a, R.id.pswView_new, "222222");
        type(a, R.id.pswView_repeat, "222222");
        confirm(a, R.id.fragment_pay_password_confirmTv);
        // A wrong old password only gives this toast, and the screen stays open for a retry.
        assertEquals("网络异常，请稍后重试", toast());
        assertFalse(a.isFinishing());
        type(a, R.id.pswView_old, "111111");
        confirm(a, R.id.fragment_pay_password_confirmTv);
        assertEquals("设置成功", toast());
        assertTrue(payPasswordIs("222222"));
    }

    @Test
    public void passwordFreeSwitchOnThePayPasswordScreenAsksTheCurrentPassword() {
        AppHarness.post("/api/setPaymentPassword.do", id, "password", "111111");
        PayPasswordActivity a = open(PayPasswordActivity.class);
        int flags = a.getWindow().getAttributes().flags;
        ((CheckBox) a.findViewById(R.id.fragment_pay_password_noPasswordPayCb)).setChecked(true);
        View popup = popup();
        assertTrue(AppHarness.texts(popup).contains("请输入原支付密码"));
        // Digits map to grid positions, so "111111" taps position 0 six times.
        keys(popup, "111111");
        settle();
        assertEquals("免密支付设置成功", toast());
        // Status 1 is what the server holds once password-free pay is on.
        assertEquals(1, payStatus(id));
        assertEquals(flags, a.getWindow().getAttributes().flags & flags);
    }

    @Test
    public void resetPayPasswordWithATypeThirteenCode() {
        AppHarness.post("/api/setPaymentPassword.do", id, "password", "111111");
        ResetPayPasswordActivity a = open(ResetPayPasswordActivity.class);
        // The screen shows the phone it sends the reset code to. The code is then awaited for that
        // phone as type "13".
        String phone = ((TextView) a.findViewById(R.id.fragment_reset_pay_password_phoneTv)).getText().toString();
        click(a, R.id.fragment_reset_pay_password_codeTv);
        type(a, R.id.fragment_reset_pay_password_codeEt, code(phone, "13"));
        type(a, R.id.pswView_new, "333333");
        type(a, R.id.pswView_repeat, "333333");
        confirm(a, R.id.fragment_reset_pay_password_confirmTv);
        assertEquals("支付密码重置成功", toast());
        assertTrue(a.isFinishing());
        assertTrue(payPasswordIs("333333"));
    }

    @Test
    public void passwordFreePayTurnsOnWithTheOldPasswordAndOffWithANewOne() {
        AppHarness.post("/api/setPaymentPassword.do", id, "password", "111111");
        SetNoPayPasswordActivity on = open(SetNoPayPasswordActivity.class);
        // Turning password-free pay on needs only the old password, so the new-password rows stay
        // hidden.
        assertFalse(on.findViewById(R.id.fragment_no_pay_password_newLl).isShown());
        type(on, R.id.pswView_old, "111111");
        confirm(on, R.id.fragment_no_pay_password_confirmTv);
        assertEquals("免密支付已打开", toast());
        assertEquals(1, payStatus(id));

        SetNoPayPasswordActivity off = open(SetNoPayPasswordActivity.class);
        // Reopened while password-free pay is on, the same screen offers to close it.
        assertEquals("关闭免密", ((TextView) off.findViewById(R.id.fragment_no_pay_password_confirmTv)).getText().toString());
        type(off, R.id.pswView_new, "444444");
        type(off, R.id.pswView_repeat, "444444");
        confirm(off, R.id.fragment_no_pay_password_confirmTv);
        assertEquals("免密支付已关闭", toast());
        // Turning it off sets status 2, and the new password entered becomes the current pay
        // password.
        assertEquals(2, payStatus(id));
        assertTrue(payPasswordIs("444444"));
    }

    @Test
    public void olderTwoStepScreensSetThePayPassword() {
        ZhifupasswdActivity a = open(ZhifupasswdActivity.class);
        String phone = com.velnerio.projectframework.ui.base.MyPrefrence.getPhonenum();
        // The screen shows the stored phone masked by ToolUtils.hideMobilePhone.
        assertEquals(ToolUtils.hideMobilePhone(phone), ((TextView) a.findViewById(R.id.tv_phonenum)).getText().toString());
        click(a, R.id.modzhifupasswd_code);
        waitToast("验证码发送成功");
        // Confirming with no code typed is refused, and nothing starts.
        confirm(a, R.id.modzhifupasswd_bt);
        waitToast("验证码错误或已过期");
        assertNull(AppHarness.started(a));
        type(a, R.id.modzhifupasswd_et, code(phone, "3"));
        confirm(a, R.id.modzhifupasswd_bt);
        ZhifupasswdTwoActivity two = AppHarness.open(AppHarness.nextStarted(a, 5000));
        type(two, R.id.modzhifupasswdtwo_phone, "555555");
        type(two, R.id.modzhifupasswdtwo_etcode, "555555");
        click(two, R.id.modzhifupasswdtwo_bt);
        dialog().findViewById(R.id.modisure_yes).performClick();
        waitToast("恭喜您，修改完成！");
        assertTrue(payPasswordIs("555555"));
    }

    @Test
    public void payKeyboardPopupAndScreenTakeSixDigits() {
        // A different class from the imported PayPasswordActivity, named in full because the two
        // share a simple name.
        com.velnerio.projectframework.PayPasswordActivity a =
                Robolectric.buildActivity(com.velnerio.projectframework.PayPasswordActivity.class).setup().get();
        click(a, R.id.btn_pay);
        View popup = popup();
        assertTrue(AppHarness.texts(popup).contains("请输入支付密码"));
        keys(popup, "123456");
        waitToast("密码是否正确");
        // The popup closes after six digits, so no showing popup remains.
        assertNull(popup());

        click(a, R.id.btn_nomal);
        PayKeyboardActivity keyboard = AppHarness.open(AppHarness.nextStarted(a, 5000));
        keys(keyboard.getWindow().getDecorView(), "123456");
        // The keyboard activity finishes by itself once six digits are in.
        assertTrue(keyboard.isFinishing());
    }
}
