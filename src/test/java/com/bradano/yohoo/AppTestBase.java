package com.bradano.yohoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.State;
import server.YohooServer;

/** Each test runs against a fresh server replacement in this JVM; the app reaches it through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected YohooServer server;

    @Before
    public void startServer() throws Exception {
        server = YohooServer.startAndPoint();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    protected State state() {
        return server.state();
    }

    /** Runs the main looper (and what background threads post to it) until the condition holds, at most 10 s. */
    protected static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Idles the main looper for a while, for answers that must NOT come (or to let pending work finish). */
    protected static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The text of the latest toast, also when it shows the app's own toast layout (ToastUtil). */
    protected static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            return firstText(toast.getView());
        }
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits until the activity starts another activity and returns its intent (null after 10 s). */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** True when a visible TextView under root shows exactly this text (or contains it, when partial). */
    protected static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new session from the server, stored where both versions of the app keep it (prefs `session_id`, BaseApplication.session_id). */
    protected String newSession() throws Exception {
        String body = http("http://shop.example/Index-app_session_id.html", null);
        String sid = com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("info").getAsJsonObject().get("session_id").getAsString();
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).setContent("session_id", sid);
        BaseApplication.session_id = sid;
        return sid;
    }

    /** Logs in through the server's own login call and marks both versions of the app logged in. */
    protected String login(String phone, String password) throws Exception {
        String sid = newSession();
        String body = http("http://app.example/User-do_login.html",
                new FormBody.Builder().add("session_id", sid).add("user_name", phone).add("password", password).build());
        if (!body.contains("\"status\":1")) {
            throw new AssertionError("login refused: " + body);
        }
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).setLogin("islogin", true);
        new ShareUtil(RuntimeEnvironment.getApplication()).SetStatus("login", true);
        return sid;
    }

    /** A plain call to the server from the test (GET when body is null). */
    protected static String http(String url, FormBody body) throws Exception {
        Request.Builder b = new Request.Builder().url(url);
        if (body != null) {
            b.post(body);
        }
        try (okhttp3.Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.body().string();
        }
    }
}
