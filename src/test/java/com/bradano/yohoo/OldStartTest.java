/*
 * Robolectric tests that drive the older start flow and its main shell against the `server`
 * instance, whose recorded data `state()` exposes and whose actions can be refused through
 * `state().failing` or cut off by `server.stop()`. The `splash()` helper clears the static
 * `BaseApplication.session_id`, runs `Main_StartActivity` through its three seconds and returns
 * the intent it launched. The tests then check which activity comes next, the session id in
 * `ShareUtil` preferences and the static field, and the `login` flag. The other helpers reach into
 * `Main_activity`'s fragments to find the news pager's lists and their rows. The remaining tests
 * cover tab switching, news paging and refresh, the Me menu logged in, logged out and offline, and
 * cached answers when the server is down.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.yohoo.activity.Login_activity;
import com.bradano.yohoo.activity.Main_StartActivity;
import com.bradano.yohoo.activity.Main_activity;
import com.bradano.yohoo.activity.Me_CollectCenterActivity;
import com.bradano.yohoo.activity.NewsDetailActivity;
import com.bradano.yohoo.activity.StartPagerActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.helper.AppConfig;
import com.bradano.yohoo.util.ShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import server.State;

/** The older version's start, guide pages, tabs, news by category and the Me menu. */
public class OldStartTest extends AppTestBase {

    private static ShareUtil prefs() {
        // A new `ShareUtil` is made over the Robolectric application on each call, so tests read
        // and write the same keys the activities use without keeping an instance.
        return new ShareUtil(RuntimeEnvironment.getApplication());
    }

    /** Runs the splash (its 3 s fade, then the session call) and returns what it starts. */
    private static Intent splash() {
        // Cleared so the splash has to restore or fetch the session itself instead of reusing one
        // left by `login()` or by an earlier splash in the same test.
        BaseApplication.session_id = null;
        Main_StartActivity start = Robolectric.buildActivity(Main_StartActivity.class).setup().get();
        // Advances the main looper by the three seconds of the fade, running every task posted
        // within that time, so the session call and the hand-over get their turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(start);
        // The splash finishes itself once it hands over, so back never returns to it.
        assertTrue(start.isFinishing());
        return next;
    }

    private static Main_activity shell() {
        return Robolectric.buildActivity(Main_activity.class).setup().get();
    }

    private static View tab(Main_activity main, int fragmentId) {
        // Returns the fragment's root view; a fragment id the shell does not hold makes this throw
        // a `NullPointerException`.
        return main.getSupportFragmentManager().findFragmentById(fragmentId).getView();
    }

    /** The list of a category page; the pager adds pages in order and keeps all three (one off-screen page each side). */
    private static ListView list(View home, int page) {
        ViewPager pager = home.findViewById(R.id.home_lsit_viewpager);
        // Null while the pager has not created the page yet, so callers can poll with `idleUntil`;
        // for example, page 1 needs at least two children.
        return pager.getChildCount() > page ? pager.getChildAt(page).findViewById(R.id.home_listvie) : null;
    }

    /** The shown row with this title, or null. */
    private static View row(ListView lv, String title) {
        // A null list counts as empty, which lets `row(list(...), ...)` be polled before the page
        // exists; only the rows currently laid out as children are searched, not the whole
        // adapter.
        for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
            if (showsText(lv.getChildAt(i), title)) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void firstRunFetchesSessionAndShowsDownloadedGuide() {
        Intent next = splash();
        assertEquals(StartPagerActivity.class.getName(), next.getComponent().getClassName());
        String[] paths = next.getStringArrayExtra("path");
        // One path per guide image the server lists, and each file must have been written with
        // content.
        assertEquals(state().guide_images.size(), paths.length);
        for (String p : paths) {
            assertTrue(new File(p).length() > 0);
        }
        String sid = prefs().GetContent("session_id");
        // The id stored in preferences must be one the server actually handed out, and the same
        // value must sit in the static field.
        assertTrue(state().sessions.containsKey(sid));
        assertEquals(sid, BaseApplication.session_id);
        assertFalse(prefs().GetStatus("login"));
    }

    @Test
    public void laterStartKeepsStoredSessionAndLogin() throws Exception {
        String sid = login("13800000001", "123456");
        // Marking a later start makes the splash go to `Main_activity` instead of the guide.
        prefs().SetContent(AppConfig.isFirst, "NoFirst");
        // The session count is taken so the test can prove the stored session was reused and no
        // new one was requested.
        int sessions = state().sessions.size();
        Intent next = splash();
        assertEquals(Main_activity.class.getName(), next.getComponent().getClassName());
        assertEquals(sid, BaseApplication.session_id);
        assertTrue(prefs().GetStatus("login"));
        assertEquals(sessions, state().sessions.size());
    }

    @Test
    public void storedSessionTheServerDropped_startsLoggedOut() {
        // A session id the server does not hold, stored with the `login` flag on, as if left from
        // an earlier run.
        prefs().SetContent("session_id", "sess-gone");
        prefs().SetStatus("login", true);
        prefs().SetContent(AppConfig.isFirst, "NoFirst");
        assertEquals(Main_activity.class.getName(), splash().getComponent().getClassName());
        String sid = prefs().GetContent("session_id");
        // The splash must replace the dropped id with a new one the server knows, and clear
        // `login`.
        assertNotEquals("sess-gone", sid);
        assertTrue(state().sessions.containsKey(sid));
        assertFalse(prefs().GetStatus("login"));
    }

    /** A refused guide call, a refused session call and a server that is down: the splash still leads on to the shell. */
    @Test
    public void splashLeadsOnWhenTheServerRefusesOrIsDown() throws Exception {
        // `failing` holds server action names to refuse; entries accumulate, so the second splash
        // has both the guide and the session call refused, and the third faces a stopped server.
        state().failing.add("Index-index");
        assertEquals(Main_activity.class.getName(), splash().getComponent().getClassName());
        state().failing.add("Index-app_session_id");
        // `login` is set first so the test can show that a refused session call clears it.
        prefs().SetStatus("login", true);
        assertEquals(Main_activity.class.getName(), splash().getComponent().getClassName());
        assertFalse(prefs().GetStatus("login"));
        server.stop();
        assertEquals(Main_activity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void guideCallFailingStillOpensShell() throws Exception {
        BaseApplication.session_id = null;
        int sessions = state().sessions.size();
        Main_StartActivity start = Robolectric.buildActivity(Main_StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Polls for up to 1000 × 10 ms until the server records a new session, meaning the session
        // request has arrived; the app cannot act on the answer yet, so the server stops between
        // the session call and the guide call.
        for (int i = 0; i < 1000 && state().sessions.size() == sessions; i++) {
            Thread.sleep(10); // the main looper does not run, so the answer waits there
        }
        server.stop(); // the session is handed out; the guide call that follows it finds no server
        assertEquals(Main_activity.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void guideImageFailingStillOpensGuide() {
        // The first guide image is pointed at a path the server cannot serve; the guide still
        // opens, and the `path` extra carries two entries.
        state().guide_images.set(0, "Uploads/guide/gone");
        Intent next = splash();
        assertEquals(StartPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getStringArrayExtra("path").length);
    }

    @Test
    public void guidePagesAndStartButtonLeadToShell() {
        // `splash()` on a fresh state leads to the guide, and its intent, carrying the image
        // paths, is used to build `StartPagerActivity`.
        StartPagerActivity guide = Robolectric.buildActivity(StartPagerActivity.class, splash()).setup().get();
        View button = guide.findViewById(R.id.start_banner_button);
        ViewPager pager = guide.findViewById(R.id.start_banner_autoViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The start button stays hidden until the last of the two pages (index 1) is current.
        assertEquals(View.INVISIBLE, button.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(Main_activity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void fourTabsSwitchAndBackTwiceExits() {
        Main_activity main = shell();
        // Setting up the shell alone stores `NoFirst`, so a later splash skips the guide.
        assertEquals("NoFirst", prefs().GetContent(AppConfig.isFirst));
        // Three parallel arrays indexed by tab: radio button, label and fragment.
        int[] tabs = {R.id.home_radio, R.id.Myorder_radio, R.id.OrderService_radio, R.id.me_radio};
        int[] labels = {R.id.home_radio_tv, R.id.Myorder_radio_tv, R.id.OrderService_radio_tv, R.id.me_radio_tv};
        int[] fragments = {R.id.fragment_home, R.id.fragment_Myorder, R.id.fragment_OrderService, R.id.fragment_Me};
        int red = main.getResources().getColor(R.color.title_red);
        // The order 2, 1, 3, 0 visits each tab once, starts away from the default and ends back on
        // home.
        for (int t : new int[] {2, 1, 3, 0}) {
            main.findViewById(tabs[t]).performClick();
            idle();
            for (int i = 0; i < 4; i++) {
                // After each click, only the chosen tab's fragment is shown and only its label has
                // the `title_red` color.
                assertEquals(i == t, tab(main, fragments[i]).isShown());
                assertEquals(i == t, ((TextView) main.findViewById(labels[i])).getCurrentTextColor() == red);
            }
        }
        assertBackTwiceExits(main, main.getString(R.string.again_press));
    }

    /** Category 2 gets 12 articles: a full page and two more. */
    private void twelveNewsInCategory2() {
        // Eight articles, ids 100 to 107, titled 旧闻0 to 旧闻7; the paging test then expects 10 rows
        // on the first page and 12 after loading the next.
        for (int i = 0; i < 8; i++) {
            State.Article a = new State.Article();
            a.id = 100 + i;
            a.cat_id = 2;
            a.title = "旧闻" + i;
            a.source = "测试";
            a.content = "正文";
            state().articles.add(a);
        }
    }

    @Test
    public void newsByCategoryPagesAndOpensArticle() {
        twelveNewsInCategory2();
        View home = tab(shell(), R.id.fragment_home);
        // The category strip is the first child of the horizontal scroll view, with one `TextView`
        // per category; it fills in asynchronously, hence the wait for three children.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_list_hscrollview)).getChildAt(0);
        assertTrue(idleUntil(() -> strip != null && strip.getChildCount() == 3));
        assertEquals("热点", ((TextView) strip.getChildAt(0)).getText().toString());
        ListView hot = list(home, 0);
        // The header and footer views the list adds are subtracted, leaving the 10 articles of
        // page 1; the first load-more adds the last 2, making 12, and a third request finds
        // nothing and shows `NoContent`.
        assertEquals(10, hot.getAdapter().getCount() - hot.getFooterViewsCount() - hot.getHeaderViewsCount());
        hot.findViewById(R.id.refresh_more_footer_text).performClick();
        assertTrue(idleUntil(() -> hot.getAdapter().getCount() - hot.getFooterViewsCount() - hot.getHeaderViewsCount() == 12));
        hot.findViewById(R.id.refresh_more_footer_text).performClick();
        assertTrue(idleUntil(() -> home.getContext().getString(R.string.NoContent).equals(latestToast())));

        strip.getChildAt(1).performClick(); // 生活
        idle();
        ListView life = list(home, 1);
        // The page for this category loads on its own after the tab click, so the row is polled
        // for; the night-run article belongs to another category and must not appear.
        assertTrue(idleUntil(() -> row(life, "十分钟学会家常红烧肉") != null));
        assertNull(row(life, "城市夜跑的五个好习惯"));
        row(life, "十分钟学会家常红烧肉").performClick();
        Intent open = nextStarted((Main_activity) home.getContext());
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail intent carries the article id as a string, here 5.
        assertEquals("5", open.getStringExtra("article_id"));
    }

    private static int rows(ListView lv) {
        // Counts only adapter rows, leaving out the pull header and the load-more footer.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void pull(ListView lv) {
        // A synthetic drag fed straight to `onTouchEvent`: down at y=10, move to y=600, up at
        // y=600, all at x=10 with times 0; the 590-pixel pull is what sets off the refresh.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            lv.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0)); // pull to refresh
        }
    }

    @Test
    public void newsLoadMoreAndRefreshRefused_stopTheirIndicators() {
        twelveNewsInCategory2();
        View home = tab(shell(), R.id.fragment_home);
        assertTrue(idleUntil(() -> list(home, 0) != null && rows(list(home, 0)) == 10));
        ListView hot = list(home, 0);
        TextView more = hot.findViewById(R.id.refresh_more_footer_text), header = hot.findViewById(R.id.refresh_more_header_text);
        // Refusing the news action makes load-more fail; its footer must return to the idle text
        // 查看更多.
        state().failing.add("Info-news");
        more.performClick();
        assertTrue(idleUntil(() -> "查看更多".equals(more.getText().toString())));
        state().failing.clear();
        more.performClick();
        assertTrue(idleUntil(() -> rows(hot) == 12)); // p=2 asked again, not p=3
        // Refresh is refused this time; the header shows 正在刷新... right after the pull and must
        // fall back to 下拉刷新.
        state().failing.add("Info-news");
        pull(laidOut(hot, R.id.home_listvie));
        assertEquals("正在刷新...", header.getText().toString());
        assertTrue(idleUntil(() -> "下拉刷新".equals(header.getText().toString())));
    }

    @Test
    public void newsAnswerWithoutInfoObject_endsTheWaitAndIsNotReused() throws Exception {
        View home = tab(shell(), R.id.fragment_home);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_list_hscrollview)).getChildAt(0);
        assertTrue(idleUntil(() -> strip != null && strip.getChildCount() == 3));
        String empty = "{\"status\":1,\"info\":[]}"; // an answer once kept by HttpUtil, handed on while the server is down
        // Preferences are keyed by the request URL, so this stores the empty-array answer as the
        // cached first page of category 3, which is then used once the server is down.
        prefs().SetContent("http://news.example/Info-news.html?cat_id=3&p=1", empty);
        server.stop();
        strip.getChildAt(1).performClick(); // 生活
        // The loading dialog must close even though `info` holds no object.
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        strip.getChildAt(0).performClick();
        strip.getChildAt(1).performClick(); // asked again, not taken from the tab's own cache
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // The same answer is cached for category 2, page 1, and a new shell must also close its
        // loading dialog.
        prefs().SetContent("http://news.example/Info-news.html?cat_id=2&p=1", empty);
        shell();
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void meMenuLoggedOutOpensLogin() {
        // With no session the Me fragment treats the user as logged out; each of the ten rows,
        // including the header and the login area, must open `Login_activity`.
        BaseApplication.session_id = null;
        Main_activity main = shell();
        View me = tab(main, R.id.fragment_Me);
        int[] rows = {R.id.head_linelayout, R.id.linlayout_login_lin, R.id.me_My_shoucang, R.id.me_My_shouru, R.id.me_My_xuanshang,
                R.id.me_My_yingxiao, R.id.me_My_xiaoxi, R.id.me_My_huodong, R.id.me_My_fuwu, R.id.me_My_gengduo};
        for (int id : rows) {
            me.findViewById(id).performClick();
            // `getNextStartedActivity` removes the intent it returns, so each pass checks the
            // intent from its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(Login_activity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void meMenuLoggedInShowsServerProfile() throws Exception {
        login("13800000001", "123456");
        Main_activity main = shell();
        View me = tab(main, R.id.fragment_Me);
        main.findViewById(R.id.me_radio).performClick();
        // The profile arrives asynchronously after the Me tab is chosen; the nickname and
        // signature come from the server, and the login area is hidden.
        assertTrue(idleUntil(() -> showsText(me, "小优")));
        assertTrue(showsText(me, "每天分享好文章"));
        assertFalse(me.findViewById(R.id.linlayout_login_lin).isShown());
        me.findViewById(R.id.me_My_shoucang).performClick();
        assertEquals(Me_CollectCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meMenuOfflineOnlyWarns() throws Exception {
        login("13800000001", "123456");
        Main_activity main = shell();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline, so the collection row only
        // shows `net_error` and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        tab(main, R.id.fragment_Me).findViewById(R.id.me_My_shoucang).performClick();
        assertEquals(main.getString(R.string.net_error), latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void homeShowsLastAnswerWhenServerIsDown() throws Exception {
        // The first shell loads home while the server is up, leaving an answer behind; after the
        // stop, a second shell shows `net_error` and still fills the list with that earlier
        // answer.
        View first = tab(shell(), R.id.fragment_home);
        assertTrue(idleUntil(() -> row(list(first, 0), "春季出行指南") != null));
        server.stop();
        Main_activity main = shell();
        View home = tab(main, R.id.fragment_home);
        assertTrue(idleUntil(() -> main.getString(R.string.net_error).equals(latestToast())));
        assertTrue(idleUntil(() -> row(list(home, 0), "春季出行指南") != null));
    }

    @Test
    public void homeEndsItsWaitWhenServerIsDownAndNothingIsCached() throws Exception {
        // With the server down before any load, there is no earlier answer; the error toast must
        // appear and the loading dialog must close.
        server.stop();
        Main_activity main = shell();
        assertTrue(idleUntil(() -> main.getString(R.string.net_error).equals(latestToast())));
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }
}
