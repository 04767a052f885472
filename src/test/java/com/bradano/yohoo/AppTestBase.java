package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.yohoo.activity.Main_activity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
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

    /** Runs what is queued on the main looper now (fragment transactions, posted work). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Waits until the latest toast shows this text, and fails if it does not come. */
    protected static void assertToast(String text) {
        idleUntil(() -> text.equals(latestToast()));
        assertEquals(text, latestToast());
    }

    /** Waits until the activity starts another activity and returns its intent (null after 10 s). */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Takes the activity through setup with the intent; an intent that names a screen must name this one. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (intent.getComponent() != null) {
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the view and opens the screen it starts, which must be cls. */
    protected static <T extends Activity> T click(Activity from, int id, Class<T> cls) {
        click(from, id);
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The older main screen on its Me tab. */
    protected static Main_activity meTab() {
        Main_activity main = Robolectric.buildActivity(Main_activity.class).setup().get();
        main.findViewById(R.id.me_radio).performClick();
        idle();
        return main;
    }

    /** Taps a tile of the older Me tab, once user 1's answer has filled its header, and returns the screen it starts. */
    protected static Intent fromMe(int tile) {
        Main_activity main = meTab();
        assertTrue(idleUntil(() -> showsText(main.findViewById(R.id.user_name), "小优")));
        main.findViewById(tile).performClick();
        return nextStarted(main);
    }

    /** A list laid out so that its rows exist as views. */
    protected static ListView laidOut(View root, int id) {
        ListView lv = root.findViewById(id);
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 5000);
        return lv;
    }

    protected static boolean listShows(View root, int id, String text) {
        return showsText(laidOut(root, id), text);
    }

    /** Back shows the toast, back again within two seconds finishes the activity and exits the process with 0. */
    protected static void assertBackTwiceExits(Activity main, String toast) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(toast, latestToast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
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
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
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

    /** Points plain http calls at a stand-in that answers each with 500; stop it when done. */
    protected static com.sun.net.httpserver.HttpServer answering500() throws java.io.IOException {
        com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", x -> { while (x.getRequestBody().read() != -1) { } x.sendResponseHeaders(500, -1); x.close(); });
        down.start();
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        return down;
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
