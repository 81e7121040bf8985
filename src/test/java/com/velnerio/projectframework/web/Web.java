package com.velnerio.projectframework.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.MyPrefrence;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Support for the web tests: a registered, logged-in user and the page inside an X5 WebView. */
final class Web {
    private Web() {
    }

    /** Registers the phone through the server's endpoints and logs it in on this device. */
    static String login(String phone) {
        post("/api/getVerifyCode.do", "{\"username\":\"" + phone + "\",\"type\":\"1\"}");
        JsonObject reply = post("/api/register.do", "{\"username\":\"" + phone + "\",\"password\":\"e10adc\",\"name\":\"张三\",\"carNo\":\"浙A12345\",\"verifyCode\":\""
                + AppHarness.smsCode(phone, "1") + "\"}");
        String id = reply.getAsJsonObject("data").get("userId").getAsString();
        MyPrefrence.setId(id);
        MyPrefrence.setPhonenum(phone);
        return id;
    }

    static JsonObject post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.server") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity started by a, past the permission requests that screens make on start. */
    static Intent next(Activity a) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(a).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The next started activity of the given class, dropping the others before it; null if none. */
    static Intent started(Activity a, Class<?> screen) {
        for (Intent i = next(a); i != null; i = next(a)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The next start of the given service, dropping the other starts before it; null if none. */
    static Intent service(Class<?> service) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits up to 5 s for a to start the given screen. */
    static Intent await(Activity a, Class<?> screen) {
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> (found[0] = started(a, screen)) != null, 5000);
        return found[0];
    }

    /** The system WebView inside the X5 WebView with id webview under root. */
    static android.webkit.WebView page(View root) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) root.findViewById(R.id.webview)).getView();
    }

    static android.webkit.WebView page(Activity activity) {
        return page(activity.getWindow().getDecorView());
    }

    static ShadowWebView shadow(View root) {
        return Shadows.shadowOf(page(root));
    }

    /** The object registered as the page's JS bridge "AsistantInterface". */
    @SuppressWarnings("unchecked")
    static <T> T bridge(View root) {
        return (T) shadow(root).getJavascriptInterface("AsistantInterface");
    }
}
