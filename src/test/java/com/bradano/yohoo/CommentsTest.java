/*
 * Drives the comments screen in Robolectric the way a user reaches it: a NewsDetailActivity is
 * built for an article, its comment button is clicked, and CommentsActivity is built from the
 * intent that click started. Each test then checks both the rendered RecyclerView and the records
 * returned by state(). The cases are blank, accepted and session-ended posts, a like accepted once
 * and refused the second time, an article with no comments, and a guest whose post and like both
 * lead to the login screen.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.yohoo.activity.CommentsActivity;
import com.bradano.yohoo.activity.LoginRegisterActivity;
import com.bradano.yohoo.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reading all comments of an article, posting one and liking one. */
public class CommentsTest extends AppTestBase {

    /** Opens the comments of the article as NewsDetailActivity's 评论 button does; waits for n rows. */
    private CommentsActivity openComments(String articleId, int rows) {
        // The article id travels only as the "article_id" extra, so the comments screen sees
        // exactly what the detail screen passes on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("article_id", articleId);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.news_detail_comment).performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, nextStarted(detail)).setup().get();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comments_listview);
        // Waiting on both the adapter count and the child count makes sure the rows are laid out
        // and not just loaded, so later getChildAt calls find views. With rows set to 0, both
        // counts must stay at zero.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows));
        return comments;
    }

    @Test
    public void postACommentThenItIsListed() throws Exception {
        // The returned session id is kept so the session can be ended on the server later in the
        // test.
        String sid = login("13800000001", "123456");
        CommentsActivity comments = openComments("1", 2);
        EditText input = (EditText) comments.findViewById(R.id.comments_input);
        View commit = comments.findViewById(R.id.comments_commit);

        // Input made only of spaces is refused with a toast, so blank text counts as empty and
        // nothing is sent.
        input.setText("   ");
        commit.performClick();
        assertEquals("请输入评论内容", latestToast());

        input.setText("说走就走，周末出发");
        commit.performClick();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comments_listview);
        // Two seeded comments plus the new one give three rows.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));
        assertTrue(showsText(list.getChildAt(2), "说走就走，周末出发")); // the newest is last
        assertTrue(showsText(list.getChildAt(2), "小优"));
        // A successful post clears the input box.
        assertEquals("", input.getText().toString());
        assertEquals(3, state().comments.size());
        // The comment is stored under user 1, the account that logged in with 13800000001.
        assertEquals(1, state().comments.get(2).user_id);

        // Because the local flag still says logged in, the 请先登录 toast can only come from the
        // server's refusal.
        state().sessions.put(sid, 0); // the server ended the session; the login flag stays
        input.setText("再说一句");
        commit.performClick();
        assertToast("请先登录");
    }

    @Test
    public void likeOnceThenAgainIsRefused() throws Exception {
        login("13800000001", "123456");
        CommentsActivity comments = openComments("1", 2);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comments_listview);
        assertTrue(showsText(list.getChildAt(0), "写得真好，收藏了。"));
        TextView zan = (TextView) list.getChildAt(0).findViewById(R.id.viewholder_zan);
        // The first seeded comment starts at 3 likes, so one accepted click should show 赞4 and
        // store 4.
        assertEquals("赞3", zan.getText().toString());

        zan.performClick();
        assertTrue(idleUntil(() -> showsText(list.getChildAt(0), "赞4")));
        assertEquals("点赞成功", latestToast());
        assertEquals(4, state().comments.get(0).zan);

        // The view is fetched again from the list rather than reusing zan, and the refused second
        // like must leave the count at 4.
        list.getChildAt(0).findViewById(R.id.viewholder_zan).performClick();
        assertTrue(idleUntil(() -> "你已经点过赞了".equals(latestToast())));
        assertEquals(4, state().comments.get(0).zan);
    }

    @Test
    public void noCommentsShowsItsTipAndGuestsAreSentToLogin() throws Exception {
        newSession();
        CommentsActivity empty = openComments("4", 0);
        // Article 4 has no comments, so the list stays empty and the comments_nocontent tip
        // becomes visible.
        assertTrue(idleUntil(() -> comments(empty).getVisibility() == View.VISIBLE));
        assertEquals("暂无评论", comments(empty).getText().toString());

        CommentsActivity guest = openComments("1", 2);
        ((EditText) guest.findViewById(R.id.comments_input)).setText("游客评论");
        guest.findViewById(R.id.comments_commit).performClick();
        // Without a login, commit opens LoginRegisterActivity instead of posting.
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
        ((RecyclerView) guest.findViewById(R.id.comments_listview)).getChildAt(0).findViewById(R.id.viewholder_zan).performClick();
        // The like button redirects the same way. The two asserts that follow show that neither
        // click changed the stored comments or likes.
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, state().comments.size());
        assertEquals(3, state().comments.get(0).zan);
    }

    /**
     * Returns the empty-list tip view, not the comment list.
     */
    private static TextView comments(CommentsActivity a) {
        return (TextView) a.findViewById(R.id.comments_nocontent);
    }
}
