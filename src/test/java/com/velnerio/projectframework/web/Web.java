package com.velnerio.projectframework.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

/** Support for the web tests: a registered, logged-in user and the page inside an X5 WebView. */
final class Web {
    private Web() {
    }

    /** Registers the phone through the server's endpoints and logs it in on this device. */
    static String login(String phone) {
        return AppHarness.login(phone, "e10adc", "张三", "浙A12345");
    }

    /** The next started activity of the given class, dropping the others before it; null if none. */
    static Intent started(Activity a, Class<?> screen) {
        for (Intent i = AppHarness.started(a); i != null; i = AppHarness.started(a)) {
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
