/*
 * Exercises the message centre screens against the server's seeded messages while logged in as one
 * of two accounts. The row helper first waits until a list shows a given text and only then
 * returns a child by index, so tests can read rows without racing the load. The cases are the
 * overview's latest announcement, notice and activity, an announcement's detail, per-user notices,
 * three lists that the server refuses, an activity link carrying the session id, and the task
 * list. server.sawPlain is checked to confirm that the user-info list path was not requested.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.bradano.yohoo.activity.ActivityActivity;
import com.bradano.yohoo.activity.AnnounceActivity;
import com.bradano.yohoo.activity.MessageActivity;
import com.bradano.yohoo.activity.MessageDetailActivity;
import com.bradano.yohoo.activity.NoticeActivity;
import com.bradano.yohoo.activity.TaskActivity;
import com.bradano.yohoo.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The message centre (current version): overview, announcements, notices, activities, tasks. */
public class MessagesTest extends AppTestBase {

    /** Row i of the list once it shows text. */
    private static View row(Activity a, int listId, int i, String text) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // The text is searched across the whole list, so it need not sit in row i. Row i is
        // returned once any row shows the text.
        assertTrue(idleUntil(() -> showsText(list, text)));
        return list.getChildAt(i);
    }

    @Test
    public void overviewShowsLatestAnnouncementNoticeAndActivity() throws Exception {
        login("13800000001", "123456");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertTrue(idleUntil(() -> showsText(root(a), "提现规则调整")));
        assertTrue(showsText(root(a), "赏金到账"));
        assertTrue(showsText(root(a), "签到七天送桃子"));
        // Notices are per user, so a notice belonging to the second account must not appear for
        // user 1.
        assertFalse(showsText(root(a), "悬赏已发布")); // another user's notice
        a.findViewById(R.id.message_announce).performClick();
        assertEquals(AnnounceActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void announcementOpensItsDetail() throws Exception {
        login("13800000001", "123456");
        AnnounceActivity a = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        // The first announcement row carries both its title and its summary line.
        View first = row(a, R.id.announce_list, 0, "系统升级公告");
        assertTrue(showsText(first, "提现规则调整"));
        // Clicking the row layout starts MessageDetailActivity. Building it from that intent
        // checks that the extras alone are enough to show the body and the 公告 label.
        first.findViewById(R.id.viewholder_announce_layout).performClick();
        Intent next = nextStarted(a);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
        assertTrue(showsText(root(detail), "单笔提现最低五十元。"));
        assertTrue(showsText(root(detail), "公告"));
    }

    @Test
    public void noticesListOnlyTheUsersOwn() throws Exception {
        // Logs in as the second account, whose only notice is the published-reward one.
        login("13800000002", "654321");
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        row(a, R.id.notice_list, 0, "你的悬赏已发布成功。");
        assertFalse(showsText(root(a), "赏金到账"));
        // The notice list must not cause a request to the user-info list path.
        assertFalse(server.sawPlain("/Usernew-myinfolist.html"));
    }

    @Test
    public void refusedListsEndTheirLoadingTip() throws Exception {
        newSession(); // not logged in: the server refuses the list
        // Each screen, once refused, must swap its loading state for the reload button and the
        // common_tip_error message.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(NoticeActivity.class, ActivityActivity.class, TaskActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            assertTrue(idleUntil(() -> a.findViewById(R.id.common_tip_reload).getVisibility() == View.VISIBLE));
            assertEquals(a.getString(R.string.common_tip_error), text(a, R.id.common_tip_msg));
        }
    }

    @Test
    public void activityRowOpensItsLinkWithTheSession() throws Exception {
        String sid = login("13800000001", "123456");
        ActivityActivity a = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        // The invite activity is the second row, index 1.
        View invite = row(a, R.id.activity_list, 1, "邀请好友得赏金");
        assertTrue(showsText(invite, "邀请好友得赏金"));
        invite.findViewById(R.id.viewholder_activity_join).performClick();
        Intent next = nextStarted(a);
        // The link is expected to carry the session id as the session_id query value. Both the
        // intent's "web_url" extra and the URL the WebView last loaded must equal it exactly.
        String url = "http://www.shop.example/Web-invitedesc?session_id=" + sid;
        assertEquals(url, next.getStringExtra("web_url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void tasksListed() throws Exception {
        login("13800000001", "123456");
        TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().get();
        row(a, R.id.task_list, 0, "问答任务：家常红烧肉");
        assertTrue(showsText(root(a), "转发任务：春季出行指南"));
        // Task rows show the per-person reward formatted with two decimals.
        assertTrue(showsText(root(a), "每人可得10.00元"));
        assertFalse(server.sawPlain("/Usernew-myinfolist.html"));
    }
}
