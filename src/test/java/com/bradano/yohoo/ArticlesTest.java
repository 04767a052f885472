package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.State;

/** Issue 3: hot categories, reading, collecting, sharing and reporting an article. */
public class ArticlesTest extends AppTestBase {

    private static final String PAGE_1 = "http://newsapp.example/Info-detail-id-1.html";

    /** Opens article 1 as a hot-news row does and waits until its page address has come from the server. */
    private NewsDetailActivity openArticle1() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("article_id", "1").putExtra("article_title", "春季出行指南：这些地方人少景美")
                .putExtra("article_url", "http://app.example/Uploads/article/1a.png");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> PAGE_1.equals(shadowOf(detail.webview).getLastLoadedUrl())));
        return detail;
    }

    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.hot_news_list);
    }

    // C5
    @Test
    public void hotArticlesByCategoryPageAndShowTheEmptyTip() throws Exception {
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
                    tabs[Integer.parseInt(f.getArguments().getString("cat_id")) - 2] = f;
                }
            }
            return tabs[0] != null && tabs[1] != null && tabs[2] != null && list(tabs[0]).getAdapter().getItemCount() == 4
                    && list(tabs[1]).getAdapter().getItemCount() == 10 && showsText(tabs[2].getView(), "这里空空如也");
        }));
        assertTrue(showsText(hot.findViewById(R.id.news_tablayout), "生活"));
        assertTrue(showsText(tabs[0].getView(), "春季出行指南：这些地方人少景美"));

        ((android.support.v4.view.ViewPager) hot.findViewById(R.id.news_viewpager)).setCurrentItem(1);
        idle();
        list(tabs[1]).smoothScrollToPosition(9); // to the bottom: the next page is asked for
        assertTrue(idleUntil(() -> list(tabs[1]).getAdapter().getItemCount() == 12));

        list(tabs[0]).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hot_three_layout).performClick();
        Intent next = nextStarted(hot);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("article_id"));
    }

    // C7
    @Test
    public void readAnArticleWithRelatedReadingCommentPreviewAndImageView() throws Exception {
        String sid = login("13800000001", "123456");
        for (String text : new String[] {"第三条评论", "第四条评论"}) {
            http("http://api.example/Mk-comment.html", new okhttp3.FormBody.Builder()
                    .add("comment", text).add("pid", "1").add("session_id", sid).build());
        }
        NewsDetailActivity detail = openArticle1();
        ListView related = (ListView) detail.findViewById(R.id.Newsdetail_relate);
        assertTrue(idleUntil(() -> related.getAdapter().getCount() == 5));
        assertTrue(showsText(related, "旧物改造：纸箱变收纳盒")); // the newest article

        WebView web = detail.webview;
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE_1, null); // the WebView starts the page
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.newsdetail_comments);
        assertTrue(idleUntil(() -> comments.getAdapter().getItemCount() == 3));
        assertTrue(showsText(comments, "第四条评论"));
        assertEquals("查看所有评论", ((TextView) detail.findViewById(R.id.newsdetail_all)).getText().toString());

        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(http(PAGE_1, null));
        assertTrue(img.find());
        ((NewsDetailActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage(img.group(1));
        Intent next = nextStarted(detail);
        assertEquals(img.group(1), next.getStringExtra("image"));
        PhotoScanActivity photo = Robolectric.buildActivity(PhotoScanActivity.class, next).setup().get();
        assertTrue(idleUntil(() -> ((ImageView) photo.findViewById(R.id.photo_scan_img)).getDrawable() != null));

        related.performItemClick(related.getChildAt(0), 0, 0); // a related article opens in the same page
        assertEquals("http://newsapp.example/Info-detail-id-8", shadowOf(web).getLastLoadedUrl());
        assertTrue(idleUntil(() -> related.getAdapter().getCount() == 5));
    }

    // C8
    @Test
    public void collectThenUncollect() throws Exception {
        login("13800000001", "123456");
        NewsDetailActivity detail = openArticle1();
        TextView collect = (TextView) detail.findViewById(R.id.news_detail_collect);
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("article_id", "2");
        NewsDetailActivity mine = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TextView collect = (TextView) mine.findViewById(R.id.news_detail_collect);
        assertTrue(idleUntil(() -> "已收藏".equals(collect.getText().toString())));

        new com.bradano.yohoo.util.SharedPreferenceUtil(RuntimeEnvironment.getApplication()).setLogin("islogin", false);
        NewsDetailActivity guest = openArticle1();
        guest.findViewById(R.id.news_detail_collect).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
        assertEquals(1, state().collects.size());
    }

    // C9
    @Test
    public void shareOpensTheDialogWithTitleAndAddress() throws Exception {
        newSession();
        NewsDetailActivity detail = openArticle1();
        detail.findViewById(R.id.news_detail_spread).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
        assertTrue(showsText(share.getWindow().getDecorView(), "春季出行指南：这些地方人少景美"));
        assertTrue(showsText(share.getWindow().getDecorView(), PAGE_1));
        share.findViewById(R.id.dialog_share_wechat).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("春季出行指南：这些地方人少景美\n" + PAGE_1, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.isShowing());
    }

    // E5 mended: a promoted article on the marketing tab opens its page
    @Test
    public void aPromotedArticleOpensItsPageInWebActivity() throws Exception {
        String sid = newSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.marketing_radio).performClick();
        View marketing = main.getSupportFragmentManager().findFragmentById(R.id.fragment_marketing).getView();
        View[] title = new View[1];
        assertTrue(idleUntil(() -> marketing.findViewById(R.id.home_listvie) != null));
        ListView list = (ListView) marketing.findViewById(R.id.home_listvie); // 热点
        list.setSelection(3); // scrolled down to the promoted row
        assertTrue(idleUntil(() -> (title[0] = textView(list, "小店开业，全场八折")) != null));
        View row = title[0];
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = nextStarted(main);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals("http://newsapp.example/Info-detail-id-3.html?session_id=" + sid, shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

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

    // C12
    @Test
    public void reportNeedsATypeThenSendsTheTickedOnes() throws Exception {
        newSession();
        NewsDetailActivity detail = openArticle1();
        detail.findViewById(R.id.Newsdetail_report).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, nextStarted(detail)).setup().get();

        report.findViewById(R.id.report_commit).performClick();
        assertEquals("请选择举报类型", latestToast());

        report.findViewById(R.id.report_check1).performClick();
        report.findViewById(R.id.report_check2).performClick();
        report.findViewById(R.id.report_commit).performClick();
        assertTrue(idleUntil(report::isFinishing));
        assertEquals("举报成功", latestToast());
        assertEquals(1, state().reports.size());
        assertEquals(1, state().reports.get(0).article_id);
        assertEquals("content,title,", state().reports.get(0).type);
    }
}
