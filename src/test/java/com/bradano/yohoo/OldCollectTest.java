/*
 * Robolectric tests cover the collections, drafts, reward-article collecting and message-centre
 * screens, driving their list fragments and checking the test server's state. Small helpers find a
 * fragment's view, wait for a row's text, tap the first row's swipe-menu item, count data rows
 * without header and footer, and wait until no dialog is showing. Several tests stop the server,
 * or end the session, part way through to check that a failed request closes its wait dialog,
 * shows a toast and keeps the list as it was. Others add drafts or messages so the lists need more
 * than one page of 10 rows, and check which page the next load asks for.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradano.yohoo.activity.Me_CollectCenterActivity;
import com.bradano.yohoo.activity.Me_MessageCenterActivity;
import com.bradano.yohoo.activity.Me_myCollectionActivity;
import com.bradano.yohoo.activity.My_Xuanshang_DetailActivity;
import com.bradano.yohoo.activity.NewsDetailActivity;
import com.bradano.yohoo.util.ShareUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** The older version's collections, drafts, collecting a reward article and the message centre. */
public class OldCollectTest extends AppTestBase {
    /**
     * Title of the article user 1 has collected in the server's starting state; tests find its row
     * by this text.
     */
    private static final String RUN = "城市夜跑的五个好习惯";

    /**
     * The collect centre hosts its lists as fragments in containers fragment_1 (collections) and
     * fragment_2 (drafts, after the draft tab is tapped).
     */
    private static View fragment(Me_CollectCenterActivity center, int id) {
        return center.getSupportFragmentManager().findFragmentById(id).getView();
    }

    private static boolean shownSoon(View root, String text) {
        return idleUntil(() -> listShows(root, R.id.mycollection_listview, text));
    }

    /** Taps the swipe menu ("删除") of the list's first row. */
    private static void deleteFirstRow(View root) {
        ((ViewGroup) laidOut(root, R.id.mycollection_listview).getChildAt(1)).getChildAt(0).performClick();
    }

    private static int rows(View root) {
        return rows(root, R.id.mycollection_listview);
    }

    /**
     * Subtracts header and footer views so only data rows count. For example, a list with one
     * header, one footer and 10 rows has getCount 12 and gives 10.
     */
    private static int rows(View root, int id) {
        ListView lv = laidOut(root, id);
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Every dialog shown since the test began must be hidden, so no loading wait is left open when
     * the check passes.
     */
    private static boolean waitsEnded() {
        return idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void collectionsListed_rowOpensArticle_oneDeleted() throws Exception {
        login("13800000001", "123456");
        Me_CollectCenterActivity center = open(Me_CollectCenterActivity.class, new Intent());
        View list = fragment(center, R.id.fragment_1);
        assertTrue(shownSoon(list, RUN));
        // Position 1 is clicked because the list's first position belongs to its header.
        laidOut(list, R.id.mycollection_listview).performItemClick(null, 1, 0);
        Intent next = nextStarted(center);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("article_id"));
        assertEquals(RUN, next.getStringExtra("article_title"));

        deleteFirstRow(list);
        assertTrue(idleUntil(() -> "删除成功".equals(latestToast())));
        // User 1 had one collection, so after the delete none of theirs remain.
        assertFalse(state().collects.stream().anyMatch(c -> c.user_id == 1));
        assertFalse(server.sawPlain("/User-delcollect.html"));
        // The row must also leave the screen, otherwise a tap would open an article that is no
        // longer collected.
        assertTrue(idleUntil(() -> !listShows(list, R.id.mycollection_listview, RUN))); // no stale row left to tap
    }

    @Test
    public void failedDeleteEndsTheWaitAndSaysSo() throws Exception {
        login("13800000001", "123456");
        View list = fragment(open(Me_CollectCenterActivity.class, new Intent()), R.id.fragment_1);
        // Waiting for all earlier dialogs to close first makes the dialog caught below the
        // delete's own wait.
        assertTrue(shownSoon(list, RUN) && waitsEnded());
        server.stop(); // no network for the delete
        deleteFirstRow(list);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> !wait.isShowing()));
        assertEquals("网络连接失败，请检查网络", latestToast());
        assertTrue(listShows(list, R.id.mycollection_listview, RUN));
    }

    @Test
    public void draftsListed_rowOpensDetail_oneDeleted() throws Exception {
        String sid = login("13800000001", "123456");
        // Creates a draft on the server for this session before the list is opened.
        http("http://app.example/Info-rewrelease.html?link=https%3A%2F%2Fmp.weixin.qq.com%2Fs%2Fd&session_id=" + sid, null);
        Me_CollectCenterActivity center = open(Me_CollectCenterActivity.class, new Intent());
        center.findViewById(R.id.mycolletcCenter_deldraft).performClick();
        View list = fragment(center, R.id.fragment_2);
        assertTrue(shownSoon(list, "来自微信的文章"));
        laidOut(list, R.id.mycollection_listview).performItemClick(null, 1, 0);
        Intent next = nextStarted(center);
        // Drafts open the detail screen with type "11", where the action button reads 发起悬赏 rather
        // than the 再次悬赏 of a published reward.
        assertEquals("11", next.getStringExtra("type"));
        My_Xuanshang_DetailActivity detail = open(My_Xuanshang_DetailActivity.class, next);
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.text_zaicixuanshang)).getText().toString().equals("发起悬赏")));

        deleteFirstRow(list);
        assertTrue(idleUntil(() -> "删除成功".equals(latestToast())));
        assertTrue(state().drafts.isEmpty());
        assertTrue(idleUntil(() -> !listShows(list, R.id.mycollection_listview, "来自微信的文章")));

        // With 12 drafts the list needs two pages: 10 rows first, then 2 more after 查看更多.
        for (int i = 0; i < 12; i++) { // two pages of drafts
            http("http://app.example/Info-rewrelease.html?link=https%3A%2F%2Fmp.weixin.qq.com%2Fs%2Fd&session_id=" + sid, null);
        }
        Me_CollectCenterActivity again = open(Me_CollectCenterActivity.class, new Intent());
        again.findViewById(R.id.mycolletcCenter_deldraft).performClick();
        View full = fragment(again, R.id.fragment_2);
        assertTrue(idleUntil(() -> rows(full) == 10));
        full.findViewById(R.id.refresh_more_footer_text).performClick(); // 查看更多
        assertTrue(idleUntil(() -> rows(full) == 12));
        deleteFirstRow(full);
        // After a delete the list reloads the server's first page, so 12 shown rows become 10
        // while the server keeps 11 drafts.
        assertTrue(idleUntil(() -> rows(full) == 10 && state().drafts.size() == 11)); // the server's first page again
    }

    @Test
    public void collectAndUncollectRewardArticle() throws Exception {
        login("13800000001", "123456");
        // Opening reward article 5 with type "3" stores the collection with type 2, as checked
        // below.
        My_Xuanshang_DetailActivity detail = open(My_Xuanshang_DetailActivity.class, new Intent().putExtra("id", "5").putExtra("type", "3"));
        View star = detail.findViewById(R.id.draftdetail_shoucang);
        TextView label = detail.findViewById(R.id.Newsdetail_shoucang_tv);
        assertTrue(idleUntil(() -> star.getVisibility() == View.VISIBLE));
        assertEquals("再次悬赏", ((TextView) detail.findViewById(R.id.text_zaicixuanshang)).getText().toString());
        star.performClick();
        assertTrue(idleUntil(() -> label.getText().toString().equals("已收藏")));
        assertTrue(state().collects.stream().anyMatch(c -> c.user_id == 1 && c.article_id == 5 && c.type == 2));
        star.performClick();
        assertTrue(idleUntil(() -> "取消成功".equals(latestToast())));
        assertEquals("收藏", label.getText().toString());
        assertFalse(state().collects.stream().anyMatch(c -> c.article_id == 5));

        star.performClick(); // collected again, then un-collected in the detail opened from 我的收藏
        assertTrue(idleUntil(() -> label.getText().toString().equals("已收藏")));
        Me_CollectCenterActivity center = open(Me_CollectCenterActivity.class, new Intent());
        View list = fragment(center, R.id.fragment_1);
        assertTrue(shownSoon(list, "十分钟学会家常红烧肉"));
        laidOut(list, R.id.mycollection_listview).performItemClick(null, 1, 0);
        Intent next = nextStarted(center);
        My_Xuanshang_DetailActivity listed = open(My_Xuanshang_DetailActivity.class, next);
        TextView listedLabel = listed.findViewById(R.id.Newsdetail_shoucang_tv);
        assertTrue(idleUntil(() -> listedLabel.getText().toString().equals("已收藏")));
        listed.findViewById(R.id.draftdetail_shoucang).performClick();
        assertTrue(idleUntil(() -> listedLabel.getText().toString().equals("收藏")));
        // The detail screen's result is handed back by hand; only then does the collect centre
        // reload and drop the un-collected row.
        shadowOf(center).receiveResult(next, shadowOf(listed).getResultCode(), null); // back to the list
        assertTrue(idleUntil(() -> !listShows(list, R.id.mycollection_listview, "十分钟学会家常红烧肉")));
    }

    @Test
    public void uncollectWithoutNetworkEndsTheWaitAndSaysSo() throws Exception {
        login("13800000001", "123456");
        My_Xuanshang_DetailActivity detail = open(My_Xuanshang_DetailActivity.class, new Intent().putExtra("id", "5").putExtra("type", "3"));
        View star = detail.findViewById(R.id.draftdetail_shoucang);
        TextView label = detail.findViewById(R.id.Newsdetail_shoucang_tv);
        assertTrue(idleUntil(() -> star.getVisibility() == View.VISIBLE));
        star.performClick();
        assertTrue(idleUntil(() -> label.getText().toString().equals("已收藏")));
        server.stop(); // no network for the un-collect
        star.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> !wait.isShowing()));
        assertEquals(detail.getString(R.string.net_error), latestToast());
        // A failed un-collect must leave the label at 已收藏.
        assertEquals("已收藏", label.getText().toString());
    }

    @Test
    public void legacyCollectionAnswerWithoutInfoObjectEndsTheWait() throws Exception {
        login("13800000001", "123456");
        // An answer stored under the list URL whose info is a plain string rather than an object.
        // With the server stopped, the screen gets this answer and must still close its wait
        // dialog.
        new ShareUtil(RuntimeEnvironment.getApplication()).SetContent("http://app-server.example/User-collect.html?p=1",
                "{\"status\":1,\"info\":\"暂无收藏\"}"); // an answer HttpUtil kept, handed on while the server is down
        server.stop();
        open(Me_myCollectionActivity.class, new Intent());
        assertTrue(waitsEnded());
    }

    @Test
    public void messageTabsListTheirKinds() throws Exception {
        login("13800000001", "123456");
        Me_MessageCenterActivity center = open(Me_MessageCenterActivity.class, new Intent());
        RadioGroup tabs = center.findViewById(R.id.messageCenter_radioGroup);
        ViewPager pager = center.findViewById(R.id.buyer_news_center_viewpager);
        // 全部, 交易 (1), 转发 (2), 悬赏 (3), 系统 (4): one message each tab shows, one it must not
        String[][] cases = {{"邀请好友得赏金", "悬赏已发布"}, {"赏金到账", "系统升级公告"}, {"转发任务：春季出行指南", "赏金到账"},
                {"问答任务：家常红烧肉", "转发任务：春季出行指南"}, {"系统升级公告", "问答任务：家常红烧肉"}};
        // Each of the five tabs is selected, and its fragment must show the first message of its
        // case and not the second; c[0] and c[1] label a failed assertion.
        for (int i = 0; i < 5; i++) {
            tabs.getChildAt(i).performClick();
            android.support.v4.app.Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            String[] c = cases[i];
            assertTrue(c[0], idleUntil(() -> tab.getView() != null && listShows(tab.getView(), R.id.messageCenter_listview, c[0])));
            assertFalse(c[1], listShows(tab.getView(), R.id.messageCenter_listview, c[1]));
        }
    }

    /** Adds 16 messages for everyone: user 1's 全部 then holds 23, in pages of 10, 10 and 3. */
    private void addMessages() {
        // No user id is set, so the messages are meant for every user. The class test expects 7
        // existing plus these 16 to make 23 in 全部.
        for (int i = 0; i < 16; i++) {
            State.Message m = new State.Message();
            m.id = state().nextId();
            // Kind 4 is the kind shown by the 系统 tab in messageTabsListTheirKinds.
            m.kind = 4;
            m.title = "通知" + i;
            m.add_time = State.now();
            state().messages.add(m);
        }
    }

    private static View allTab(Me_MessageCenterActivity center) {
        ViewPager pager = center.findViewById(R.id.buyer_news_center_viewpager);
        android.support.v4.app.Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(idleUntil(() -> tab.getView() != null));
        return tab.getView();
    }

    @Test
    public void messagesLoadMoreAfterAFailedFirstPage() throws Exception {
        // Without a login the first page is refused. After logging in, 查看更多 asks for the second
        // page, which holds 10 of the 23 messages.
        newSession(); // not logged in: the first page is refused
        addMessages();
        View all = allTab(open(Me_MessageCenterActivity.class, new Intent()));
        assertTrue(waitsEnded());
        login("13800000001", "123456");
        all.findViewById(R.id.refresh_more_footer_text).performClick();
        assertTrue(idleUntil(() -> rows(all, R.id.messageCenter_listview) == 10)); // the second page
    }

    @Test
    public void failedMessageLoadsStopTheirIndicatorsAndKeepThePage() throws Exception {
        String sid = login("13800000001", "123456");
        addMessages();
        View all = allTab(open(Me_MessageCenterActivity.class, new Intent()));
        assertTrue(idleUntil(() -> rows(all, R.id.messageCenter_listview) == 10));
        // Logging out on the server makes the refresh and load-more below fail while the 10 loaded
        // rows stay on screen.
        http("http://app.example/User-logout.html?session_id=" + sid, null); // the next loads are refused
        ListView lv = laidOut(all, R.id.messageCenter_listview);
        // Sends a down, move and up touch sequence from y 10 to y 600, far enough to pull the
        // list's refresh header.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            lv.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0)); // pull to refresh
        }
        TextView header = all.findViewById(R.id.refresh_more_header_text);
        // Right after release the header says it is refreshing. The failed refresh must return it
        // to 下拉刷新 and keep the 10 rows.
        assertEquals("正在刷新...", header.getText().toString());
        assertTrue(idleUntil(() -> "下拉刷新".equals(header.getText().toString())));
        assertEquals(10, rows(all, R.id.messageCenter_listview));
        TextView more = all.findViewById(R.id.refresh_more_footer_text);
        more.performClick();
        // A failed load-more must reset the footer to 查看更多 so it can be tapped again.
        assertTrue(idleUntil(() -> "查看更多".equals(more.getText().toString())));
        login("13800000001", "123456");
        more.performClick();
        // After logging in again, load more returns rows 11 to 20. That is page 2, so the failed
        // attempt did not advance the page counter.
        assertTrue(idleUntil(() -> rows(all, R.id.messageCenter_listview) == 20)); // p=2, not p=3
    }

    @Test
    public void legacyCollectionListShowsCollections() throws Exception {
        login("13800000001", "123456");
        Me_myCollectionActivity list = open(Me_myCollectionActivity.class, new Intent());
        assertTrue(shownSoon(list.getWindow().getDecorView(), RUN));
        ListView lv = list.findViewById(R.id.mycollection_listview);
        // The older collection screen lists user 1's single collection, counted without header and
        // footer views.
        assertEquals(1, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }
}
