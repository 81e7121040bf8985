package com.velnerio.projectframework.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.androidutil.ToolUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/** Support for the account tests: users made through the server's endpoints, and screen helpers. */
final class Accounts {
    static final String PASSWORD = "abc123";
    static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    static String newPhone() {
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** Registers a user with PASSWORD and a plate through the server's endpoints; returns the user id. */
    static String register(String phone) {
        return AppHarness.register(phone, ToolUtils.MD5(PASSWORD), "张三", "浙A12345");
    }

    /** A registered user whose login the app has stored, as after a login. */
    static String loggedIn(String phone) {
        return AppHarness.login(phone, ToolUtils.MD5(PASSWORD), "张三", "浙A12345");
    }

    /** The pay-password status the server holds for the user. */
    static int payStatus(String userId) {
        return AppHarness.post("/api/queryPaymentPasswordType.do", userId).get("data").getAsInt();
    }

    /** Waits for the SMS code the server sends to the phone for the type. */
    static String code(String phone, String type) {
        AppHarness.waitFor(() -> AppHarness.smsCode(phone, type) != null, 5000);
        return AppHarness.smsCode(phone, type);
    }

    static void grantAll() {
        AppHarness.grant();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHarness.run(50);
    }

    /** The text of the latest toast, or the texts of its own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : AppHarness.texts(t.getView()).trim();
    }

    static void waitToast(String text) {
        AppHarness.waitFor(() -> text.equals(toast()), 5000);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** Types a plate on the plate keyboard that is showing, then taps 完成. */
    static void plate(String plate) {
        for (char c : plate.toCharArray()) {
            tap(popup(), String.valueOf(c));
        }
        tap(popup(), "完成");
        AppHarness.run(50);
    }

    private static boolean tap(View root, String label) {
        if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps digits on the number keyboard inside the given view (positions 0-8 = 1-9, 10 = 0). */
    static void keys(View root, String digits) {
        GridView grid = find(root, GridView.class);
        for (char d : digits.toCharArray()) {
            int position = d == '0' ? 10 : d - '1';
            grid.performItemClick(null, position, position);
        }
        AppHarness.run(50);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
