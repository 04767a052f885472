/*
 * Covers the app from launch to the main screen: the splash and its session handling, the version
 * check and upgrade download, the four tabs, the home shortcuts, the article and reward lists, and
 * the Me summary. Most tests build a fresh WelcomeActivity or MainActivity through setup, then
 * wait with idleUntil or idleFor while network answers are handled on the main looper. Server
 * behaviour is steered through state(): settings change the guide picture or server version, the
 * failing set makes named calls refuse, and clearing rewards empties the task list. Some tests
 * build adapters or call a listener directly, to check binding and refresh on their own.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradano.yohoo.activity.HotNewsActivity;
import com.bradano.yohoo.activity.LoginRegisterActivity;
import com.bradano.yohoo.activity.MainActivity;
import com.bradano.yohoo.activity.WelcomeActivity;
import com.bradano.yohoo.adapter.RewardAdapter;
import com.bradano.yohoo.adapter.RewardNewAdapter;
import com.bradano.yohoo.json.JsonReward;
import com.bradano.yohoo.service.AppUpgradeService;
import com.bradano.yohoo.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Launch, update check, tabs, home, articles by category, reward tasks and the Me summary (current version). */
public class StartTest extends AppTestBase {

    private MainActivity main() {
        // setup takes the activity through create, start, resume and visible, so its fragments and
        // first requests are already running when the test gets it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean shown(MainActivity main, int id) {
        // The tabs hide fragments rather than remove them, so isHidden tells which tab is on
        // screen; if no fragment sits in that container, f is null and the check throws, which
        // fails the test.
        Fragment f = main.getSupportFragmentManager().findFragmentById(id);
        return !f.isHidden();
    }

    @Test
    public void launchStoresSessionAndSkipOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View skip = welcome.findViewById(R.id.welcome_ignore);
        // The skip button only becomes visible after the splash's work has gone on, so it is
        // polled for.
        assertTrue(idleUntil(() -> skip.getVisibility() == View.VISIBLE));
        String sid = new SharedPreferenceUtil(welcome).getContent("session_id");
        // The session id the splash stored in shared preferences must be one the server created.
        assertTrue(state().sessions.containsKey(sid));
        skip.performClick();
        // Skipping must start MainActivity and finish the splash, so back does not return to it.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void storedSessionIsKeptAndSplashTimesOut() {
        String sid = state().newSession();
        // A session stored before launch must be kept: the id is unchanged and the server's
        // session count does not grow.
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).setContent("session_id", sid);
        int sessions = state().sessions.size();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sid, new SharedPreferenceUtil(welcome).getContent("session_id"));
        assertEquals(sessions, state().sessions.size());
    }

    /** Waits until the splash's 5 s countdown has started, lets it run out and returns what the splash started. */
    private static Intent afterCountdown(WelcomeActivity welcome) {
        // The skip text gains its countdown prefix only once the countdown has started, so waiting
        // for that prefix comes before moving the clock.
        assertTrue(idleUntil(() -> text(welcome, R.id.welcome_ignore).startsWith("跳过广告(")));
        // Advancing the main looper's clock by 5 s runs the countdown's delayed steps to the end
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** No guide picture, one that fails to load, a refused session call or a server that is down: the splash still leads on. */
    @Test
    public void splashLeadsOnWithoutPictureOrAnswer() throws Exception {
        // Each pass builds a new splash; the first has no guide picture at all and the second
        // names one the server does not have.
        for (String pic : new String[] {null, "Uploads/guide/gone"}) {
            state().settings.put("guidepic", pic);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), afterCountdown(welcome).getComponent().getClassName());
            assertTrue(state().sessions.containsKey(new SharedPreferenceUtil(welcome).getContent("session_id")));
        }
        // The refused session call stays in the failing set for both passes, so the second pass
        // differs only in the server being stopped.
        state().failing.add("Index-app_session_id");
        for (int down = 0; down < 2; down++) {
            if (down == 1) {
                server.stop();
            }
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), afterCountdown(welcome).getComponent().getClassName());
            // Both a refused call and a stopped server must end in the common failure toast and
            // still lead on to the main screen.
            assertEquals(welcome.getString(R.string.http_common_failure), latestToast());
        }
    }

    @Test
    public void backDuringCountdownOpensNothing() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(idleUntil(() -> text(splash.get(), R.id.welcome_ignore).startsWith("跳过广告(")));
        // Back is pressed while the countdown is running and the activity is then destroyed, so
        // any countdown left pending would fire after destruction.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Running the clock past the full 5 s after destruction must start nothing, so the
        // countdown has to be stopped when the splash leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void newerServerVersionOffersUpdateThatDownloadsAndInstalls() {
        // The server reports version 2.0, and storage is reported as mounted for the download.
        state().settings.put("version", "2.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = main();
        // The update dialog appears on its own when the main screen starts.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler run before the started service is read.
        idle();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("download").endsWith("yohoo-2.0.apk"));

        // Starting the service with flags 0 and start id 1 runs the download; the install intent
        // then points at the file it wrote.
        Robolectric.buildService(AppUpgradeService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        assertTrue(idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file must exist at the install intent's path and be non-empty.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void upgradeServiceRestartedWithoutIntentStaysUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class).create().get();
        // what the system does when it restarts the sticky service after its process was killed
        assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 2));
    }

    @Test
    public void updateCheckRefusedByServerLeavesMainUp() {
        // The version call is refused by the server; the main screen must stay open after the
        // refusal is handled.
        state().failing.add("Info-versionNumber");
        MainActivity main = main();
        // Waits until the request has reached the server, then idles 1000 ms more so the failure
        // answer is handled before the check.
        assertTrue(idleUntil(() -> server.sawPlain("/Info-versionNumber.html")));
        idleFor(1000);
        assertFalse(main.isFinishing());
    }

    @Test
    public void tabsShowOneFragmentAndBackTwiceExits() {
        MainActivity main = main();
        int[] tabs = {R.id.home_radio, R.id.marketing_radio, R.id.reward_radio, R.id.me_radio};
        int[] fragments = {R.id.fragment_home, R.id.fragment_marketing, R.id.fragment_reward, R.id.fragment_me};
        // Tabs are clicked from last to first, so the home tab is checked only after leaving it;
        // for each tab exactly one fragment must be visible, e.g. with t = 3 only fragment_me is
        // shown.
        for (int t = tabs.length - 1; t >= 0; t--) {
            main.findViewById(tabs[t]).performClick();
            idle();
            for (int f = 0; f < fragments.length; f++) {
                assertEquals(f == t, shown(main, fragments[f]));
            }
        }
        // Back pressed twice must leave the app, with this toast shown after the first press.
        assertBackTwiceExits(main, "再按一次退出应用");
    }

    @Test
    public void homeShowsServerBannersAndHotArticlesAndShortcutsLead() {
        MainActivity main = main();
        // Waits until the first server article's title appears anywhere in the window, which shows
        // the home data has loaded.
        assertTrue(idleUntil(() -> showsText(main.getWindow().getDecorView(), state().article(1).title)));
        android.support.v4.view.ViewPager banners = main.findViewById(R.id.fragment_home_viewpager);
        // The banner pager must hold one page for each banner the server has.
        assertEquals(state().banners.size(), banners.getAdapter().getCount());

        // The spread shortcut switches to the marketing tab and the money shortcut to the reward
        // tab; the home tab is reselected in between so the second shortcut is on screen.
        main.findViewById(R.id.fragment_home_spread).performClick();
        idle();
        assertTrue(shown(main, R.id.fragment_marketing));
        assertFalse(shown(main, R.id.fragment_home));
        main.findViewById(R.id.home_radio).performClick();
        main.findViewById(R.id.fragment_home_money).performClick();
        idle();
        assertTrue(shown(main, R.id.fragment_reward));
        assertFalse(shown(main, R.id.fragment_home));

        // While logged out the try shortcut opens login, and the more shortcut opens the
        // hot-articles screen.
        main.findViewById(R.id.fragment_home_try).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fragment_home_more).performClick();
        assertEquals(HotNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void marketingTabListsFirstCategoryArticles() {
        MainActivity main = main();
        main.findViewById(R.id.marketing_radio).performClick();
        assertTrue(idleUntil(() -> {
            ListView list = main.findViewById(R.id.home_listvie);
            // The list is polled until it exists, has an adapter and holds more rows than the
            // server has articles in articlesOf(2).
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > state().articlesOf(2).size();
        }));
        assertTrue(showsText(main.findViewById(R.id.home_listvie), state().articlesOf(2).get(0).title));
    }

    @Test
    public void rewardTabListsTasksWithBountyAndRemaining() {
        MainActivity main = main();
        main.findViewById(R.id.reward_radio).performClick();
        RecyclerView list = main.findViewById(R.id.reward_list);
        // Waits until the adapter holds one item for each server reward.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == state().rewards.size()));
        // A RecyclerView only creates rows during layout, so it is measured and laid out at a
        // fixed 720 x 4000 size; without this there are no row views to read text from or to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        assertTrue(showsText(list, "剩余9"));
        assertTrue(showsText(list, "赏金10.00元"));
        // The server must not have seen a plain request to the reward list path.
        assertFalse(server.sawPlain("/Indexnew-reward.html"));
        // Tapping the third row (position 2) opens a web screen whose URL must use https.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.holder_reward_layout).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("web_url").startsWith("https://"));
    }

    @Test
    public void rewardTabWithoutTasksStopsItsSpinner() {
        // With no rewards on the server the tab must show the no-more-data toast and stop the
        // refresh spinner, not leave it spinning.
        state().rewards.clear();
        MainActivity main = main();
        main.findViewById(R.id.reward_radio).performClick();
        assertToast("没有更多数据了");
        // The reward fragment's root view, found by its container id, is the SwipeRefreshLayout.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.fragment_reward)).isRefreshing());
    }

    /** A server that takes the calls and answers none until it closes. */
    @Test
    public void failuresAfterTheMainScreenIsGoneCrashNothing() throws Exception {
        // Port 0 picks a free port; the socket listens on loopback with a backlog of 50, so
        // connections are queued but never read or answered.
        java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        // Both proxy port properties point at the silent socket, so the screen's requests hang
        // there.
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.reward_radio).performClick();
        // The screen is destroyed while its requests are still waiting for answers.
        screen.pause().stop().destroy();
        // Closing the socket makes the hanging requests fail, and idling 2000 ms delivers those
        // failures; the test passes only if handling them after destruction throws nothing.
        silent.close();
        idleFor(2000);
    }

    @Test
    public void homeRefreshEmptiesTheListAtOnce() {
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.fragment_home_list);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.fragment_home)).onRefresh();
        // Pending adapter updates right after onRefresh, before any layout, show that the list was
        // emptied at once rather than after the new answer arrives.
        assertTrue(list.hasPendingAdapterUpdates());
    }

    /** A two-picture task takes the one-picture row and a survey opens over https; a recycled row shows no earlier picture. */
    @Test
    public void rewardRowsBindTheirOwnPictures() {
        // Gson's fromJson parses leniently, which lets the test data use unquoted keys and single
        // quotes; the first task has two images and the second none.
        List<JsonReward> rewards = new Gson().fromJson("[{article_id:'9',title:'t',article_type:'6',plusmoney:'1',pluspeach:'0',reward:'1',isrank:'0',"
                + "restnum:'1',moneyave:'1',images:[{original_img:'http://app.example/a.png'},{original_img:'http://app.example/b.png'}]},"
                + "{article_id:'8',title:'u',article_type:'2',plusmoney:'1',pluspeach:'0',reward:'2',isrank:'0',restnum:'1',moneyave:'1',images:[]}]",
                new TypeToken<List<JsonReward>>() {
                }.getType());
        MainActivity main = main();
        RewardAdapter adapter = new RewardAdapter(main, rewards);
        RecyclerView parent = main.findViewById(R.id.reward_list);
        // The row is created with the view type the adapter picks for the first task, then bound
        // to it.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // The one-picture layout must be present in that row and its click must open an https
        // page.
        row.itemView.findViewById(R.id.reward_one_layout).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("web_url").startsWith("https://"));

        RecyclerView.Adapter shown = new RewardNewAdapter(main, rewards);
        // One holder is created with view type 0 and then bound first to the task with pictures
        // and then to the one without, as a recycled row would be.
        RecyclerView.ViewHolder holder = shown.createViewHolder(parent, 0);
        ImageView img = holder.itemView.findViewById(R.id.holder_reward_img);
        shown.bindViewHolder(holder, 0);
        // The first bind must load a picture into the image view.
        assertTrue(idleUntil(() -> img.getDrawable() != null));
        shown.bindViewHolder(holder, 1);
        // After rebinding to the task without images, 300 ms of idling lets any late load from the
        // first bind land; the view must still show the default picture resource.
        idleFor(300);
        assertEquals(R.mipmap.img_picture_default, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void meSummaryFollowsLogin() throws Exception {
        MainActivity main = main();
        // While logged out the Me header shows the login prompt.
        assertTrue(idleUntil(() -> showsText(main.findViewById(R.id.me_head_login), "点击登录")));
        login("13800000001", "123456");
        // A new MainActivity is built after login, since the first one was built before it.
        MainActivity again = main();
        assertTrue(idleUntil(() -> showsText(again.findViewById(R.id.me_head_login), "小优")));
        // The balance and peach counts shown must match the logged-in account.
        assertTrue(showsText(again.findViewById(R.id.me_balance_num), "100.00"));
        assertTrue(showsText(again.findViewById(R.id.me_peach_num), "50"));
    }
}
