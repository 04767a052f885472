/*
 * Exercises the article screens end to end against the in-JVM server. Tests seed server.State with
 * extra articles or comments, get a session or a login through AppTestBase, build activities with
 * Robolectric, and then poll with idleUntil until the server's answers have reached the views.
 * Page loads are driven by calling the WebView shadow's WebViewClient callbacks and the registered
 * JavaScript object directly. Some tests stop and restart the server mid-test to force failed
 * calls, then check both what the screen shows and what the server state recorded (collects,
 * reports).
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.yohoo.activity.HotNewsActivity;
import com.bradano.yohoo.activity.LoginRegisterActivity;
import com.bradano.yohoo.activity.MainActivity;
import com.bradano.yohoo.activity.NewsDetailActivity;
import com.bradano.yohoo.activity.PhotoScanActivity;
import com.bradano.yohoo.activity.ReportActivity;
import com.bradano.yohoo.activity.WebActivity;
import com.bradano.yohoo.adapter.Home_newsListAdapter;
import com.bradano.yohoo.fragment.HomeFragment;
import com.bradano.yohoo.json.Atricleinfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.State;
import server.YohooServer;

/** Hot categories, reading, collecting, sharing and reporting an article. */
public class ArticlesTest extends AppTestBase {

    /**
     * This is the page address the app is expected to get from the server for article 1.
     * openArticle1 waits on it, and the share test expects it both in the dialog and in the sent
     * text.
     */
    private static final String PAGE_1 = "http://newsapp.example/Info-detail-id-1.html";

    /** Opens article 1 as a hot-news row does and waits until its page address has come from the server. */
    private NewsDetailActivity openArticle1() {
        // The article_url extra is an image address, not the page. The page address only arrives
        // from the server, which is what the wait below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("article_id", "1").putExtra("article_title", "春季出行指南：这些地方人少景美")
                .putExtra("article_url", "http://app.example/Uploads/article/1a.png");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> PAGE_1.equals(shadowOf(detail.webview).getLastLoadedUrl())));
        return detail;
    }

    /**
     * Only call this once the fragment's view exists, because getView is dereferenced without a
     * check.
     */
    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.hot_news_list);
    }

    @Test
    public void hotArticlesByCategoryPageAndShowTheEmptyTip() throws Exception {
        // cat_id 3 puts these articles into the tab whose cat_id argument is "3", which is slot 1
        // of tabs below.
        for (int i = 0; i < 8; i++) { // 生活 gets 12 articles: two pages
            State.Article a = new State.Article();
            a.id = 100 + i;
            a.cat_id = 3;
            a.title = "生活小贴士" + i;
            a.source = "生活调查";
            a.content = "第" + i + "条";
            state().articles.add(a);
        }
        newSession();
        HotNewsActivity hot = Robolectric.buildActivity(HotNewsActivity.class).setup().get();
        Fragment[] tabs = new Fragment[3];
        assertTrue(idleUntil(() -> {
            for (Fragment f : hot.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) {
                    // Tabs are slotted by their cat_id argument minus 2, so cat_id 2, 3 and 4 land
                    // in slots 0, 1 and 2. A fragment whose view is not yet created is skipped and
                    // picked up on a later poll.
                    tabs[Integer.parseInt(f.getArguments().getString("cat_id")) - 2] = f;
                }
            }
            // The wait ends only when all three tabs are present, tab 0 shows its 4 rows, tab 1
            // shows the first page of 10 out of its 12, and tab 2 shows the empty tip.
            return tabs[0] != null && tabs[1] != null && tabs[2] != null && list(tabs[0]).getAdapter().getItemCount() == 4
                    && list(tabs[1]).getAdapter().getItemCount() == 10 && showsText(tabs[2].getView(), "这里空空如也");
        }));
        assertTrue(showsText(hot.findViewById(R.id.news_tablayout), "生活"));
        assertTrue(showsText(tabs[0].getView(), "春季出行指南：这些地方人少景美"));

        ((android.support.v4.view.ViewPager) hot.findViewById(R.id.news_viewpager)).setCurrentItem(1);
        idle();
        list(tabs[1]).smoothScrollToPosition(9); // to the bottom: the next page is asked for
        // The second page brings the remaining 2 of the 12 articles, so the count goes from 10 to
        // 12.
        assertTrue(idleUntil(() -> list(tabs[1]).getAdapter().getItemCount() == 12));

        // findViewHolderForAdapterPosition needs row 0 laid out; the earlier wait on tab 0's title
        // ensures the row exists.
        list(tabs[0]).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hot_three_layout).performClick();
        Intent next = nextStarted(hot);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 of the first tab is article 1, whose id travels as the string extra "1".
        assertEquals("1", next.getStringExtra("article_id"));
    }

    @Test
    public void readAnArticleWithRelatedReadingCommentPreviewAndImageView() throws Exception {
        // login returns the session id, which is reused here to post two comments on article 1
        // (pid 1) before the screen opens.
        String sid = login("13800000001", "123456");
        for (String text : new String[] {"第三条评论", "第四条评论"}) {
            http("http://api.example/Mk-comment.html", new okhttp3.FormBody.Builder()
                    .add("comment", text).add("pid", "1").add("session_id", sid).build());
        }
        NewsDetailActivity detail = openArticle1();
        ListView related = (ListView) detail.findViewById(R.id.Newsdetail_relate);
        // The related list counts as loaded once it holds 5 entries.
        assertTrue(idleUntil(() -> related.getAdapter().getCount() == 5));
        assertTrue(showsText(related, "旧物改造：纸箱变收纳盒")); // the newest article

        WebView web = detail.webview;
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE_1, null); // the WebView starts the page
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.newsdetail_comments);
        // The comment preview is only asked for after onPageStarted. The wait expects three
        // entries, with the latest posted text among them.
        assertTrue(idleUntil(() -> comments.getAdapter().getItemCount() == 3));
        assertTrue(showsText(comments, "第四条评论"));
        assertEquals("查看所有评论", ((TextView) detail.findViewById(R.id.newsdetail_all)).getText().toString());

        // The image address is taken from the first img src in the page as the server serves it,
        // so the test follows the server's markup rather than a fixed address.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(http(PAGE_1, null));
        assertTrue(img.find());
        ((NewsDetailActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage(img.group(1));
        Intent next = nextStarted(detail);
        assertEquals(img.group(1), next.getStringExtra("image"));
        PhotoScanActivity photo = Robolectric.buildActivity(PhotoScanActivity.class, next).setup().get();
        assertTrue(idleUntil(() -> ((ImageView) photo.findViewById(R.id.photo_scan_img)).getDrawable() != null));

        related.performItemClick(related.getChildAt(0), 0, 0); // a related article opens in the same page
        related.layout(related.getLeft(), related.getTop() + 1, related.getRight(), related.getBottom() + 1); // the page above grows before the new list has come
        // Related row 0 is article 8, and its address is loaded without the .html suffix that
        // PAGE_1 has; the test pins this exact form.
        assertEquals("http://newsapp.example/Info-detail-id-8", shadowOf(web).getLastLoadedUrl());
        // The related list reloads for the new article and must come back to 5 entries.
        assertTrue(idleUntil(() -> related.getAdapter().getCount() == 5));
    }

    @Test
    public void collectThenUncollect() throws Exception {
        login("13800000001", "123456");
        NewsDetailActivity detail = openArticle1();
        TextView collect = (TextView) detail.findViewById(R.id.news_detail_collect);
        // Each tap is checked three ways: the label, the toast, and state().collects for user 1
        // and article 1. A toast without the matching server change would fail.
        collect.performClick();
        assertTrue(idleUntil(() -> "已收藏".equals(collect.getText().toString())));
        assertEquals("收藏成功", latestToast());
        assertTrue(state().collects.stream().anyMatch(c -> c.user_id == 1 && c.article_id == 1));

        collect.performClick();
        assertTrue(idleUntil(() -> "收藏".equals(collect.getText().toString())));
        assertEquals("取消成功", latestToast());
        assertFalse(state().collects.stream().anyMatch(c -> c.user_id == 1 && c.article_id == 1));
    }

    @Test
    public void aCollectedArticleOpensCollectedAndGuestsAreSentToLogin() throws Exception {
        login("13800000001", "123456");
        // Article 2 is opened without title or url extras. Its label can only turn to 已收藏 from the
        // server's answer for user 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("article_id", "2");
        NewsDetailActivity mine = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TextView collect = (TextView) mine.findViewById(R.id.news_detail_collect);
        assertTrue(idleUntil(() -> "已收藏".equals(collect.getText().toString())));

        // Only the islogin preference is cleared; the session and the ShareUtil flag stay set, yet
        // the screen must still treat the user as a guest.
        new com.bradano.yohoo.util.SharedPreferenceUtil(RuntimeEnvironment.getApplication()).setLogin("islogin", false);
        NewsDetailActivity guest = openArticle1();
        guest.findViewById(R.id.news_detail_collect).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
        // The guest tap must add no collect, so the list still holds exactly one entry.
        assertEquals(1, state().collects.size());
    }

    @Test
    public void shareOpensTheDialogWithTitleAndAddress() throws Exception {
        newSession();
        NewsDetailActivity detail = openArticle1();
        detail.findViewById(R.id.news_detail_spread).performClick();
        // The dialog is read right after the click with no idling, so the tap must show it
        // synchronously.
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
        assertTrue(showsText(share.getWindow().getDecorView(), "春季出行指南：这些地方人少景美"));
        assertTrue(showsText(share.getWindow().getDecorView(), PAGE_1));
        share.findViewById(R.id.dialog_share_wechat).performClick();
        // Also read without waiting: the WeChat button must start a chooser at once. It wraps an
        // ACTION_SEND whose text is the title, a newline, then the page address.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("春季出行指南：这些地方人少景美\n" + PAGE_1, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.isShowing());
    }

    // A related article opened in the page brings its own title, address, collect state and comments
    @Test
    public void aRelatedArticleBringsItsOwnTitleAddressCollectStateAndComments() throws Exception {
        String sid = login("13800000001", "123456");
        http("http://api.example/Mk-comment.html", new okhttp3.FormBody.Builder().add("comment", "夜跑打卡").add("pid", "2").add("session_id", sid).build());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("article_id", "2").putExtra("article_title", "城市夜跑的五个好习惯")).setup().get(); // user 1 has collected it
        WebView web = detail.webview;
        TextView collect = (TextView) detail.findViewById(R.id.news_detail_collect);
        ListView related = (ListView) detail.findViewById(R.id.Newsdetail_relate);
        assertTrue(idleUntil(() -> "已收藏".equals(collect.getText().toString()) && related.getAdapter().getCount() == 5));
        // The page's own address is read back from the WebView, so the callback gets whatever the
        // server supplied for article 2.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(idleUntil(() -> showsText(detail.findViewById(R.id.newsdetail_comments), "夜跑打卡")));

        related.performItemClick(related.getChildAt(0), 0, 0); // 旧物改造：纸箱变收纳盒: not collected, no comments
        String page8 = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, page8, null);
        // Both labels must reset for article 8: 收藏 because it is not collected, and 我要评论 in place
        // of 查看所有评论 because it has no comments. The comment list is then GONE.
        assertTrue(idleUntil(() -> "收藏".equals(collect.getText().toString()) && "我要评论".equals(text(detail, R.id.newsdetail_all))));
        assertEquals(View.GONE, detail.findViewById(R.id.newsdetail_comments).getVisibility());
        detail.findViewById(R.id.news_detail_spread).performClick();
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The share dialog must now carry article 8's title and page8, not article 2's.
        assertTrue(showsText(share, "旧物改造：纸箱变收纳盒") && showsText(share, page8));
    }

    // A saved article loads over https and its wait ends with the page; the promotion editor opens over https
    @Test
    public void aSavedArticleLoadsOverHttpsAndItsWaitEndsWithThePage() throws Exception {
        login("13800000001", "123456");
        // With byt set to "1", the screen loads an https web-article address that carries the
        // session id, instead of the plain detail page.
        NewsDetailActivity saved = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("article_id", "2").putExtra("byt", "1")).setup().get();
        String url = shadowOf(saved.webview).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://newsapp.example/web-article.html?session_id="));
        // The wait dialog is the latest one shown during setup. It must stay open until
        // onPageFinished is fired below.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        shadowOf(saved.webview).getWebViewClient().onPageFinished(saved.webview, url); // the WebView has loaded the page
        assertFalse(wait.isShowing());

        saved.findViewById(R.id.news_detail_insert).performClick();
        assertTrue(nextStarted(saved).getStringExtra("marketing_url").startsWith("https://newsapp.example/web-template.html?session_id="));
    }

    // A promoted article on the marketing tab opens its page
    @Test
    public void aPromotedArticleOpensItsPageInWebActivity() throws Exception {
        String sid = newSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.marketing_radio).performClick();
        View marketing = main.getSupportFragmentManager().findFragmentById(R.id.fragment_marketing).getView();
        // A one-slot array lets the lambda hand back the view it finds.
        View[] title = new View[1];
        assertTrue(idleUntil(() -> marketing.findViewById(R.id.home_listvie) != null));
        ListView list = (ListView) marketing.findViewById(R.id.home_listvie); // 热点
        list.setSelection(3); // scrolled down to the promoted row
        // textView only matches shown TextViews with exactly this text, so the row has to be
        // scrolled into view first.
        assertTrue(idleUntil(() -> (title[0] = textView(list, "小店开业，全场八折")) != null));
        View row = title[0];
        // Climbs from the title to the list's direct child, the row view itself, and clicks that
        // row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = nextStarted(main);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // The promoted article 3 must open as its detail address with the current session id
        // appended.
        assertEquals("http://newsapp.example/Info-detail-id-3.html?session_id=" + sid, shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());
        assertFalse(server.sawPlain("/Info-news.html"));
    }

    // An ordinary article (flag "0") opens the news screen; a reused row drops its last article's picture
    @Test
    public void marketingRowsOpenByTheFlagAndDropAReusedPicture() throws Exception {
        // A bare Activity is enough here: the adapter is driven directly, with no fragment and no
        // network.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Row 0 is flagged "0" and has one image. Row 1 has no flag and an empty image list.
        List<Atricleinfo> rows = new Gson().fromJson("[{\"article_id\":\"2\",\"isTuiGuang\":\"0\",\"images\":[{\"original_img\":\"http://app.example/Uploads/article/2a.png\"}]},"
                + "{\"article_id\":\"4\",\"images\":[]}]", new TypeToken<List<Atricleinfo>>() {}.getType());
        Home_newsListAdapter adapter = new Home_newsListAdapter(screen, rows);
        ListView parent = new ListView(screen);
        // Passing null as convertView builds a fresh row; passing it back for position 1 below
        // exercises the reuse path.
        View row = adapter.getView(0, null, parent);
        row.performClick();
        assertEquals(NewsDetailActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        ImageView photo = (ImageView) row.findViewById(R.id.home_news_photo);
        // The color drawable marks a picture as already loaded. After reuse for article 4, the
        // ImageView must hold any other drawable, or none.
        ColorDrawable picture = new ColorDrawable(0xFF3366CC); // article 2's picture has come
        photo.setImageDrawable(picture);
        adapter.getView(1, row, parent); // the row is used again for article 4, which has no pictures
        assertNotSame(picture, photo.getDrawable());
    }

    // The answers of two tabs in flight each fill their own tab
    @Test
    public void twoMarketingTabsInFlightEachGetTheirOwnArticles() throws Exception {
        newSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.marketing_radio).performClick();
        ViewPager pager = pagerOf(main.getSupportFragmentManager().findFragmentById(R.id.fragment_marketing));
        assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
        pager.setCurrentItem(1, false); // 生活
        pager.setCurrentItem(2, false); // 科技, before 生活's answer has come
        // The title must be held once the first answer lands, and still be held after idleFor lets
        // the other tab's late answer in.
        assertTrue(idleUntil(() -> holds(pager, "十分钟学会家常红烧肉")));
        idleFor(500); // both answers are in
        assertTrue(holds(pager, "十分钟学会家常红烧肉"));
    }

    // The marketing view made again, on a return from the back stack, holds one page per tab
    @Test
    public void theMarketingViewMadeAgainHoldsOnePagePerTab() throws Exception {
        newSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        HomeFragment marketing = new HomeFragment();
        // HomeFragment is added straight over the content, so the replace and pop below destroy
        // and recreate its view.
        fm.beginTransaction().add(android.R.id.content, marketing).commitNow();
        assertTrue(idleUntil(() -> pagerOf(marketing).getAdapter() != null));
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        idle();
        // Popping recreates HomeFragment's view. The pager found after that is the new one, and
        // its adapter must hold exactly 3 pages.
        fm.popBackStackImmediate();
        assertTrue(idleUntil(() -> pagerOf(marketing).getAdapter() != null));
        assertEquals(3, pagerOf(marketing).getAdapter().getCount());
    }

    // A failed load-more or refresh on the marketing tab ends its spinner; load-more then asks for the same page again
    @Test
    public void aFailedLoadMoreOrRefreshEndsItsSpinnerAndTheSamePageComesNext() throws Exception {
        // The 8 extra hot articles are seeded again after the restart below, since the new server
        // starts from its own state.
        addHotArticles();
        newSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.marketing_radio).performClick();
        View marketing = main.getSupportFragmentManager().findFragmentById(R.id.fragment_marketing).getView();
        assertTrue(idleUntil(() -> marketing.findViewById(R.id.home_listvie) != null));
        ListView list = (ListView) marketing.findViewById(R.id.home_listvie); // 热点: the header, 10 rows, the footer
        // The footer sits at the last adapter position; the test reads its label from the view the
        // adapter returns for that position.
        TextView more = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.refresh_more_footer_text);
        // With the server down, the load-more call fails. The label must show 正在加载... at once and
        // go back to 查看更多 after the failure.
        server.stop();
        more.performClick();
        assertEquals("正在加载...", more.getText().toString());
        assertTrue(idleUntil(() -> "查看更多".equals(more.getText().toString())));

        // Reassigning the field makes AppTestBase's @After stop this new server.
        server = YohooServer.startAndPoint();
        addHotArticles();
        more.performClick();
        // The header, 10 rows and the footer make 12 entries; page 2 adds 2, giving 14.
        assertTrue(idleUntil(() -> list.getCount() == 14)); // page 2's two rows

        // The server is stopped again so that the pull-to-refresh fails.
        server.stop();
        TextView head = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.refresh_more_header_text);
        laidOut(marketing, R.id.home_listvie);
        // A down at y 10, a move to 600 and an up at 600 make a 590-pixel downward pull on the
        // list, which was laid out at 720 by 5000.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0)); // pull to refresh
        }
        assertEquals("正在刷新...", head.getText().toString());
        // The header returns to 下拉刷新 once the failed refresh ends.
        assertTrue(idleUntil(() -> "下拉刷新".equals(head.getText().toString())));
    }

    // An answer that comes after the main screen is gone is dropped
    @Test
    public void aMarketingAnswerAfterTheMainScreenIsGoneIsDropped() throws Exception {
        newSession();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.marketing_radio).performClick();
        View marketing = screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_marketing).getView();
        assertTrue(idleUntil(() -> marketing.findViewById(R.id.home_listvie) != null));
        idleFor(500); // the other tabs' answers are in
        ListView list = (ListView) marketing.findViewById(R.id.home_listvie);
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.refresh_more_footer_text).performClick(); // 热点 has no page 2
        // The screen is torn down before the load-more answer arrives. The test has no assertion,
        // so it passes as long as the late answer throws nothing on the destroyed screen.
        screen.pause().stop().destroy();
        idleFor(1500); // its answer comes, and is dropped
    }

    private static ViewPager pagerOf(Fragment marketing) {
        return (ViewPager) marketing.getView().findViewById(R.id.home_lsit_viewpager);
    }

    /** True when one of the pages the pager holds lists an article of this title. */
    private static boolean holds(ViewGroup pager, String title) {
        // Only the pages the pager currently holds as children are searched, and each is assumed
        // to contain a home_listvie. Header and footer entries are not Atricleinfo, so the
        // instanceof check skips them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.home_listvie);
            for (int j = 0; j < list.getCount(); j++) {
                if (list.getItemAtPosition(j) instanceof Atricleinfo && title.equals(((Atricleinfo) list.getItemAtPosition(j)).getTitle())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Eight more articles in 热点, so that it has two pages. */
    private void addHotArticles() {
        for (int i = 0; i < 8; i++) {
            State.Article a = new State.Article();
            // Ids start at 200 with cat_id 2. The 4 seeded hot articles plus these 8 make 12,
            // which splits into a page of 10 and a page of 2.
            a.id = 200 + i;
            a.cat_id = 2;
            a.title = "热点快讯" + i;
            state().articles.add(a);
        }
    }

    /**
     * Depth-first search for a TextView with exactly this text. isShown also requires every
     * ancestor to be visible and the view to be attached.
     */
    private static View textView(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = textView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void reportNeedsATypeThenSendsTheTickedOnes() throws Exception {
        newSession();
        NewsDetailActivity detail = openArticle1();
        detail.findViewById(R.id.Newsdetail_report).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, nextStarted(detail)).setup().get();

        // Committing with no box ticked only shows the toast and sends nothing.
        report.findViewById(R.id.report_commit).performClick();
        assertEquals("请选择举报类型", latestToast());

        report.findViewById(R.id.report_check1).performClick();
        report.findViewById(R.id.report_check2).performClick();
        report.findViewById(R.id.report_commit).performClick();
        assertTrue(idleUntil(report::isFinishing));
        assertEquals("举报成功", latestToast());
        assertEquals(1, state().reports.size());
        assertEquals(1, state().reports.get(0).article_id);
        // Ticking check1 then check2 sends the type as "content,title,", with each ticked type
        // followed by a comma.
        assertEquals("content,title,", state().reports.get(0).type);
    }
}
