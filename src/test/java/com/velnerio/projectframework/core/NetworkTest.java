/*
 * Exercises the network layer against the BackendServer: AppModel with a BaseApi.CallBack,
 * HttpUtils.doPostAsyn, and Business.start with a Handler. recorder turns each callback step into
 * a string so the order can be checked: success gives "next" then "complete", and a refusal gives
 * an "error:" step then "complete". HttpUtils must hand back the raw reply body, or an empty
 * string once the server is stopped. Business.start must deliver that empty string to its handler
 * and show the timeout toast.
 */
package com.velnerio.projectframework.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.androidutil.HttpUtils;
import com.velnerio.projectframework.api.BaseApi;
import com.velnerio.projectframework.model.AppModel;
import com.velnerio.projectframework.utils.Business;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHarness.boot();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records the order in which a callback's steps are called. */
    private static BaseApi.CallBack<Object> recorder(final List<String> steps) {
        // CallBack needs a Context; the application is used because no screen is involved.
        return new BaseApi.CallBack<Object>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onNextStep(Object data) {
                steps.add("next");
            }

            @Override
            public void onErrorStep(Throwable e) {
                // The message is kept after the "error:" prefix, so a refusal can be told apart
                // from success by its prefix alone.
                steps.add("error:" + e.getMessage());
            }

            @Override
            public void onCompleteStep() {
                steps.add("complete");
            }
        };
    }

    @Test
    public void appModelCallReachesTheServerAndLandsInNextStepOrErrorStep() {
        List<String> sent = new ArrayList<>();
        AppModel.getInstance().getVerifyCode("13900000001", "1", recorder(sent));
        // A size of 2 means both the result step and the completion step have arrived.
        AppHarness.waitFor(() -> sent.size() == 2, 10000);
        assertEquals("next", sent.get(0));
        assertEquals("complete", sent.get(1));
        // smsCode reads the code the server stored for this phone and type, which proves the
        // request reached it.
        assertNotNull(AppHarness.smsCode("13900000001", "1"));

        // A login code for a phone nobody registered is refused by the server.
        List<String> refused = new ArrayList<>();
        // Type "3" is used here with a phone number that was never registered.
        AppModel.getInstance().getVerifyCode("13900000002", "3", recorder(refused));
        AppHarness.waitFor(() -> refused.size() == 2, 10000);
        assertEquals(true, refused.get(0).startsWith("error:"));
        assertEquals("complete", refused.get(1));
    }

    @Test
    public void httpUtilsPostsTheBodyAndHandsBackTheReplyOrEmptyOnFailure() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        // The context argument is null; the reply text goes straight into the AtomicReference.
        HttpUtils.doPostAsyn(null, "https://app-backend.example/api/mobileExist.do",
                "{\"mobile\":\"13900000003\"}", reply::set);
        AppHarness.waitFor(() -> reply.get() != null, 10000);
        JSONObject json = new JSONObject(reply.get());
        // mobileExist answers status "0" with data false for a number that is not registered.
        assertEquals("0", json.getString("status"));
        assertEquals(false, json.getBoolean("data"));

        // Once the server is stopped the post fails, but the callback must still fire, and with ""
        // rather than null.
        server.stop();
        AtomicReference<String> failed = new AtomicReference<>();
        HttpUtils.doPostAsyn(null, "https://app-backend.example/api/mobileExist.do", "{}", failed::set);
        AppHarness.waitFor(() -> failed.get() != null, 10000);
        assertEquals("", failed.get());
    }

    @Test
    public void anEmptyReplyToAContextRequestShowsTheTimeoutToastAndReachesTheHandler() {
        server.stop();
        AtomicReference<Object> reply = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply.set(msg.obj);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // The server is already stopped, so this request fails; the empty params map and the final
        // argument 1 go through unchanged.
        Business.start(context, "https://app-backend.example/api/mobileExist.do", new HashMap<String, String>(), handler, 1);
        AppHarness.waitFor(() -> reply.get() != null, 10000);
        assertEquals("", reply.get());
        // The same failed request must produce both the empty handler message and the timeout
        // toast.
        assertEquals("服务器访问超时，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
