/*
 * Robolectric tests for the current promotion screens, checked against the server's recorded
 * `state()`: balances, rewards, free forwards and articles. The marketing web editor sets its
 * title and bottom bar from each page URL, answers the page's file chooser from the gallery or
 * camera, and hands the article to `EditRewardActivity`. That form checks sum, people and balance
 * before publishing or re-rewarding. Reward tasks open their detail or survey page. `DataActivity`
 * and `DataDetailActivity` list promotions and show totals and charts. The static `isChange` flags
 * on both data activities are shared across activities, so tests that assert them set them first.
 * `server.sawPlain` is asserted false for the listed paths after each flow.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.bradano.yohoo.activity.DataActivity;
import com.bradano.yohoo.activity.DataDetailActivity;
import com.bradano.yohoo.activity.EditRewardActivity;
import com.bradano.yohoo.activity.LoginRegisterActivity;
import com.bradano.yohoo.activity.MainActivity;
import com.bradano.yohoo.activity.MarketingWebActivity;
import com.bradano.yohoo.activity.Recharge_Activity;
import com.bradano.yohoo.activity.RewardDetailActivity;
import com.bradano.yohoo.activity.WebActivity;
import com.bradano.yohoo.view.DialogShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;
import okhttp3.FormBody;
import server.State;

/** Promotion and rewards (current version): the ad editor, publishing a reward, reward tasks, free spread, marketing data. */
public class PromotionTest extends AppTestBase {
    /**
     * Passed as the `reward_url` extra: `EDIT_URL` is what the editor's commit hands on for a
     * first reward, and `AGAIN_URL` is what the data detail hands on for a re-reward.
     */
    private static final String EDIT_URL = "https://web.shop.example/Info-rewardedit.html";
    private static final String AGAIN_URL = "https://app.example/Usernew-againreward.html";

    @Test
    public void editorFollowsTemplateAdAndPreviewPages() throws Exception {
        String sid = login("13800000001", "123456");
        // The start page carries the session id both as `session_id` and as `uts`.
        String start = "http://newsapp.example/web-template.html?session_id=" + sid + "&article_id=2&uts=" + sid;
        MarketingWebActivity act = Robolectric.buildActivity(MarketingWebActivity.class,
                new Intent().putExtra("marketing_url", start)).setup().get();
        WebView web = act.findViewById(R.id.marketing_web_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        TextView title = act.findViewById(R.id.toolbar_title);
        View bottom = act.findViewById(R.id.marketing_web_bottom);
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        // A key other than back is passed in; the activity must still be open afterwards.
        act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(act.isFinishing()); // only back leaves the page

        // Page starts are replayed straight on the `WebViewClient`; each URL sets the title:
        // template gives 选择模板, `Web-ad` gives 编辑 with the bottom bar gone, and `Web-article` gives
        // 预览 with it shown.
        client.onPageStarted(web, start, null);
        assertEquals("选择模板", title.getText().toString());
        client.onPageStarted(web, "http://newsapp.example/Web-ad.html?session_id=" + sid + "&article_id=2&template=1", null);
        assertEquals("编辑", title.getText().toString());
        assertEquals(View.GONE, bottom.getVisibility());
        client.onPageStarted(web, "http://newsapp.example/Web-article-id-2?session_id=" + sid, null);
        assertEquals("预览", title.getText().toString());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        act.findViewById(R.id.marketing_web_commit).performClick();
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(EditRewardActivity.class.getName(), edit.getComponent().getClassName());
        // The commit passes the article id taken from the page (2), along with `EDIT_URL`.
        assertEquals("2", edit.getStringExtra("article_id"));
        assertEquals(EDIT_URL, edit.getStringExtra("reward_url"));
    }

    @Test
    public void adImageInputOpensThePictureChooser() throws Exception {
        String sid = login("13800000001", "123456");
        String adUrl = "http://newsapp.example/Web-ad.html?session_id=" + sid + "&article_id=2&template=2";
        MarketingWebActivity act = Robolectric.buildActivity(MarketingWebActivity.class,
                new Intent().putExtra("marketing_url", adUrl)).setup().get();
        WebView web = act.findViewById(R.id.marketing_web_webview);
        // A one-slot array so the chooser callback lambda can store the URIs it is given.
        Uri[][] picked = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 相册
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        // The started intent is a chooser wrapping an `ACTION_PICK` intent in `EXTRA_INTENT`.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked photo's URI in the result data is what the page's callback must receive.
        shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
    }

    @Test
    public void cameraAnswersThePageBeforeAndAfterItIsAllowed() throws Exception {
        String sid = login("13800000001", "123456");
        MarketingWebActivity act = Robolectric.buildActivity(MarketingWebActivity.class, new Intent().putExtra("marketing_url",
                "http://newsapp.example/Web-ad.html?session_id=" + sid + "&article_id=2&template=2")).setup().get();
        WebView web = act.findViewById(R.id.marketing_web_webview);
        // Starts non-null, so `assertNull` after the refusal proves the callback really was called
        // with null.
        Uri[][] picked = {{Uri.EMPTY}};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 拍照, not allowed yet
        assertNull(picked[0]); // answered, so the page can ask again
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registered under `MediaStore`'s authority before the second try, so the provider call
        // made as the capture intent leaves finds `MediaScanner`.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent()); // the photo is in EXTRA_OUTPUT only
        assertTrue(picked[0][0].toString().matches("file://.*/YoHoo/Camera/\\d{14}\\.JPG"));
    }

    /** The platform's media scanner, which turns a file:// camera output into a content:// one as the intent leaves the app. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        /**
         * The remaining overrides only satisfy `ContentProvider`: creation succeeds, queries and
         * types give null, and changes report 0 rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void publishRewardChecksTheFormThenReleasesFromTheBalance() throws Exception {
        login("13800000001", "123456");
        // `editReward` waits until the balance of 100.00 and the 0.50 per-person minimum are
        // shown, which the checks below depend on.
        EditRewardActivity act = editReward(EDIT_URL, "9");
        EditText sum = act.findViewById(R.id.edit_offer_sum), person = act.findViewById(R.id.edit_offer_person);
        TextView average = act.findViewById(R.id.edit_offer_average);
        View commit = act.findViewById(R.id.edit_offer_commit);
        act.findViewById(R.id.edit_offer_recharge).performClick(); // the recharge screen itself: OldMoneyTest
        assertEquals(Recharge_Activity.class.getName(), nextStarted(act).getComponent().getClassName());

        sum.setText("200");
        person.setText("4");
        // The average is the sum divided by people, shown to two decimals: 200 / 4 gives 50.00;
        // the sum is over the balance of 100, so commit is refused.
        assertEquals("￥50.00", average.getText().toString());
        commit.performClick();
        assertEquals("赏金总额不可高于账户余额", latestToast());
        sum.setText("1");
        // 1 / 4 = 0.25 is below the 0.50 minimum.
        assertEquals("￥0.25", average.getText().toString());
        commit.performClick();
        assertEquals("人均赏金不得低于￥0.50", latestToast());
        person.setText("0");
        // Zero people is refused with its own message before any average check.
        commit.performClick();
        assertEquals("请填写悬赏人数", latestToast());
        person.setText("4");

        // 20 / 4 = 5.00 passes every check, so the reward is published.
        sum.setText("20");
        commit.performClick();
        assertTrue(idleUntil(() -> act.findViewById(R.id.edit_offer_after).getVisibility() == View.VISIBLE));
        assertEquals("发布悬赏", ((TextView) act.findViewById(R.id.toolbar_title)).getText().toString());
        // The form sets result code 4001 for its caller once publishing succeeds.
        assertEquals(4001, shadowOf(act).getResultCode());
        // The balance drops by the reward sum: 100 − 20 = 80, and the new reward records article
        // 9, 20.0 and 4 people.
        assertEquals(80.0, state().user(1).money, 0.001);
        State.Reward r = state().rewards.get(state().rewards.size() - 1);
        assertEquals(9, r.article_id);
        assertEquals(20.0, r.money, 0.001);
        assertEquals(4, r.people);
        // Publishing also sets the article's `review` to 1.
        assertEquals(1, state().article(9).review);
        assertFalse(server.sawPlain("/User-userinfo.html") || server.sawPlain("/Info-rewardedit.html") || server.sawPlain("/Info-release.html"));
    }

    @Test
    public void rewardFormWithoutTheLeastMoneyStaysUsable() throws Exception {
        login("13800000001", "123456");
        server.stop(); // neither the balance nor the least money arrives
        EditRewardActivity act = Robolectric.buildActivity(EditRewardActivity.class,
                new Intent().putExtra("reward_url", EDIT_URL).putExtra("article_id", "9")).setup().get();
        // With the server stopped, the form shows `http_common_failure` as soon as it opens.
        assertToast(act.getString(R.string.http_common_failure));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "获取中..." is closed
        type(act, R.id.edit_offer_sum, "0");
        type(act, R.id.edit_offer_person, "1");
        assertEquals("填写人数", ((EditText) act.findViewById(R.id.edit_offer_person)).getHint().toString());
        // With no minimum known, a commit of sum 0 for one person also ends in
        // `http_common_failure`.
        click(act, R.id.edit_offer_commit);
        assertEquals(act.getString(R.string.http_common_failure), latestToast());
    }

    @Test
    public void rewardTaskOpensItsDetailAndSurveyOpensTheWebPage() throws Exception {
        // Logged in as the second user, whose id (2) the forward record must carry.
        login("13800000002", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.reward_radio).performClick();
        RecyclerView list = main.findViewById(R.id.reward_list);

        View task = row(list, 0);
        // Row 0 is a forward task for article 1 with 9 places left.
        assertTrue(showsText(task, "春季出行指南") && showsText(task, "转发") && showsText(task, "剩余9"));
        task.findViewById(R.id.holder_reward_layout).performClick();
        Intent next = nextStarted(main);
        assertEquals(RewardDetailActivity.class.getName(), next.getComponent().getClassName());
        RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class, next).setup().get();
        View root = detail.getWindow().getDecorView();
        assertTrue(showsText(root, "转发") && showsText(root, "赏金10.00元") && showsText(root, "剩余9"));
        // The detail loads the article's page by its id.
        assertEquals("http://newsapp.example/Info-detail-id-1", shadowOf((WebView) detail.findViewById(R.id.reward_detail_webview)).getLastLoadedUrl());
        detail.findViewById(R.id.reward_detail_forward).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogShare));
        State.Forward f = state().free_forwards.get(0);
        assertEquals(2, f.user_id);
        assertEquals(1, f.article_id);
        // The share URL ends with `forwardlogid` set to the id of the forward record the click
        // created.
        assertEquals("http://app.example/Web-article-id-1?forwardlogid=" + f.id, dialogText(R.id.dialog_share_url));

        // Row 2 is a survey task, which opens `WebActivity` on a survey URL ending with
        // `article_id=6` instead of a reward detail.
        row(list, 2).findViewById(R.id.holder_reward_layout).performClick();
        next = nextStarted(main);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        String survey = next.getStringExtra("web_url");
        assertTrue(survey.contains("survey-index") && survey.endsWith("article_id=6"));
    }

    @Test
    public void rewardForwardAsksToLogInFirst() {
        // Built without `login()`, with the extras a task row would pass; the forward button must
        // send the user to log in and record no forward.
        RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class, new Intent()
                .putExtra("article_type", "2").putExtra("article_id", "1").putExtra("reward_least", "9")
                .putExtra("moneyhave", "10.00")).setup().get();
        detail.findViewById(R.id.reward_detail_forward).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertTrue(state().free_forwards.isEmpty());
    }

    @Test
    public void freeSpreadOpensTheShareDialogWithTheForwardLogId() throws Exception {
        String sid = login("13800000001", "123456");
        MarketingWebActivity act = Robolectric.buildActivity(MarketingWebActivity.class, new Intent().putExtra("marketing_url",
                "http://newsapp.example/web-template.html?session_id=" + sid + "&article_id=7&uts=" + sid)).setup().get();
        WebView web = act.findViewById(R.id.marketing_web_webview);
        // Starting article 9's page puts the editor in preview, which is what the spread button
        // acts on.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://newsapp.example/Web-article-id-9?session_id=" + sid, null);
        idleFor(500); // the share title and image arrive
        act.findViewById(R.id.marketing_web_spread).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogShare));
        State.Forward f = state().free_forwards.get(0);
        // The spread records a forward for article 9, and the share dialog shows that article's
        // title and a URL carrying the record's id.
        assertEquals(9, f.article_id);
        assertEquals("阳台种菜入门", dialogText(R.id.dialog_share_title));
        assertEquals("http://app.example/Web-article-id-9?forwardlogid=" + f.id, dialogText(R.id.dialog_share_url));
        assertEquals(1, state().article(9).review); // the spread publishes the promotion
        assertFalse(server.sawPlain("/Mk-get_share_information") || server.sawPlain("/Usernew-freeforwardjudge.html"));
    }

    @Test
    public void marketingDataTabsListMyPromotions() throws Exception {
        login("13800000001", "123456");
        DataActivity.isChange = true; // still set by a re-reward
        DataActivity act = Robolectric.buildActivity(DataActivity.class).setup().get();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) act.findViewById(R.id.data_viewpager)).getAdapter();
        // Tab 0, 已发布, lists article promotions with their reading, forward and reward counts.
        assertEquals("已发布", tabs.getPageTitle(0));
        View published = tabs.getItem(0).getView();
        assertTrue(idleUntil(() -> showsText(published, "推文：春季出行指南：这些地方人少景美")));
        assertTrue(showsText(published, "推文：十分钟学会家常红烧肉") && showsText(published, "推文阅读1260")
                && showsText(published, "推文转发1") && showsText(published, "悬赏总人次10") && showsText(published, "悬赏已领人次1"));
        idleFor(300);
        assertEquals(2, ((RecyclerView) published.findViewById(R.id.data_list)).getAdapter().getItemCount()); // each row once
        TabLayout tabLayout = act.findViewById(R.id.data_tablayout);
        // Tab 1 loads only when selected; it shows the ad rows, which have no reading figure, and
        // tab 2 shows both article and ad rows.
        tabLayout.getTabAt(1).select(); // a tab loads when it is chosen
        assertTrue(idleUntil(() -> showsText(tabs.getItem(1).getView(), "广告：小优花店：绿植包邮")));
        assertFalse(showsText(tabs.getItem(1).getView(), "推文阅读"));
        tabLayout.getTabAt(2).select();
        assertTrue(idleUntil(() -> showsText(tabs.getItem(2).getView(), "推文：城市夜跑的五个好习惯")
                && showsText(tabs.getItem(2).getView(), "广告：自定义图片广告")));
        assertFalse(server.sawPlain("/Usernew-myreward.html"));
    }

    @Test
    public void marketingDataRowWithoutItsAdFieldShowsTheFailureTip() throws Exception {
        login("13800000001", "123456");
        state().article(5).advtitle = null; // the answer leaves the field out
        DataActivity act = Robolectric.buildActivity(DataActivity.class).setup().get();
        View published = ((FragmentPagerAdapter) ((ViewPager) act.findViewById(R.id.data_viewpager)).getAdapter()).getItem(0).getView();
        // When a row's ad title is missing from the answer, the published tab shows this failure
        // tip in place of the list.
        assertTrue(idleUntil(() -> showsText(published, "亲,网络不给力哦~")));
    }

    @Test
    public void statisticsShowTotalsAndChartsAndRePromoteAnswers() throws Exception {
        String sid = login("13800000001", "123456");
        // One extra free forward of article 1 is recorded first, so the detail shows a forward
        // count of 2 rather than the 1 in the list test.
        http("http://app.example/Usernew-freeforwardjudge.html", new FormBody.Builder().add("session_id", sid).add("id", "1").build());
        DataDetailActivity detail = openDetailOfArticle1();
        View root = detail.getWindow().getDecorView();
        assertTrue(idleUntil(() -> showsText(root, "悬赏总金额：100.00元")));
        assertTrue(showsText(root, "悬赏总人次：10人") && showsText(root, "推文阅读量：1260") && showsText(root, "推文转发量：2"));
        assertEquals("1次", text(detail, R.id.data_detail_spread));
        assertEquals("1次", text(detail, R.id.data_detail_commit));
        // The total and received figures (10.00 and 90.00) are also the two pie slices checked
        // below.
        assertEquals("10.00", text(detail, R.id.data_detail_total));
        assertEquals("90.00", text(detail, R.id.data_detail_receive));
        List<PointValue> spreads = ((LineChartView) detail.findViewById(R.id.data_detail_chartview2))
                .getLineChartData().getLines().get(0).getValues();
        // The spread line has seven points, and the last one holds the one recorded spread.
        assertEquals(7, spreads.size());
        assertEquals(1f, spreads.get(6).getY(), 0);
        List<SliceValue> pie = ((PieChartView) detail.findViewById(R.id.data_detail_chartview3)).getPieChartData().getValues();
        assertEquals(10f, pie.get(0).getValue(), 0.01);
        assertEquals(90f, pie.get(1).getValue(), 0.01);

        // Re-promoting must move the article's `add_time` forward, which is compared against the
        // value taken before the click.
        long before = state().article(1).add_time;
        detail.findViewById(R.id.data_detail_again).performClick();
        assertTrue(idleUntil(() -> "再次推广成功".equals(latestToast())));
        assertTrue(state().article(1).add_time > before);
    }

    @Test
    public void reRewardGoesThroughAgainRewardAndMarksTheListsChanged() throws Exception {
        login("13800000001", "123456");
        // Both flags are cleared so that only this re-reward can set them.
        DataActivity.isChange = false;
        DataDetailActivity.isChange = false;
        DataDetailActivity detail = openDetailOfArticle1();
        // The toolbar content opens a panel whose commit starts the reward form with `AGAIN_URL`
        // and article 1.
        detail.findViewById(R.id.data_toolbar_content).performClick();
        detail.findViewById(R.id.data_content_commit).performClick();
        Intent next = nextStarted(detail);
        assertEquals(AGAIN_URL, next.getStringExtra("reward_url"));
        EditRewardActivity edit = editReward(AGAIN_URL, next.getStringExtra("article_id"));
        ((EditText) edit.findViewById(R.id.edit_offer_sum)).setText("10");
        ((EditText) edit.findViewById(R.id.edit_offer_person)).setText("2");
        edit.findViewById(R.id.edit_offer_commit).performClick();
        assertTrue(idleUntil(() -> edit.findViewById(R.id.edit_offer_after).getVisibility() == View.VISIBLE));
        assertTrue(DataActivity.isChange && DataDetailActivity.isChange);
        // 10 for 2 people (5.00 each) is taken from the balance of 100, leaving 90.
        assertEquals(90.0, state().user(1).money, 0.001);
        State.Reward r = state().rewards.get(state().rewards.size() - 1);
        assertEquals(1, r.article_id);
        assertEquals(2, r.people);
        assertFalse(server.sawPlain("/Usernew-againrewardjudge.html") || server.sawPlain("/Usernew-againreward.html"));
    }

    @Test
    public void refusedReRewardKeepsTheForm() throws Exception {
        String sid = login("13800000001", "123456");
        DataActivity.isChange = false;
        EditRewardActivity edit = editReward(AGAIN_URL, "1");
        // meanwhile the balance is spent on another reward
        http(EDIT_URL, new FormBody.Builder().add("session_id", sid).add("id", "5").add("money", "95").add("moneypeople", "10").build());
        http("http://www.app-server.example/Info-release.html?session_id=" + sid + "&id=5", null);
        ((EditText) edit.findViewById(R.id.edit_offer_sum)).setText("10");
        ((EditText) edit.findViewById(R.id.edit_offer_person)).setText("2");
        edit.findViewById(R.id.edit_offer_commit).performClick();
        assertTrue(idleUntil(() -> "赏金总额不可高于账户余额".equals(latestToast())));
        idleFor(300);
        // The form stays in place with the post-submit view hidden, and the change flag stays
        // false.
        assertEquals(View.GONE, edit.findViewById(R.id.edit_offer_after).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "提交中..." is closed
        assertFalse(DataActivity.isChange);
        assertEquals(5.0, state().user(1).money, 0.001);
    }

    /** EditRewardActivity as its callers start it, once the balance and the least money have arrived. */
    private EditRewardActivity editReward(String url, String articleId) {
        // Starts the form with the extras its callers pass, `reward_url` and `article_id`.
        EditRewardActivity act = Robolectric.buildActivity(EditRewardActivity.class,
                new Intent().putExtra("reward_url", url).putExtra("article_id", articleId)).setup().get();
        View root = act.getWindow().getDecorView();
        // Waits for both the balance and the minimum-per-person tip, so the form's checks have
        // their limits before a caller types into it.
        assertTrue(idleUntil(() -> showsText(root, "可用余额: 100.00元") && showsText(root, "人均赏金不得低于￥0.50")));
        return act;
    }

    /** 营销数据 → the published tab's row of article 1 → its DataDetailActivity. */
    private DataDetailActivity openDetailOfArticle1() {
        DataActivity data = Robolectric.buildActivity(DataActivity.class).setup().get();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) data.findViewById(R.id.data_viewpager)).getAdapter();
        // The published tab's row at position 1 is article 1's promotion, checked by its title
        // before it is clicked.
        View row = row((RecyclerView) tabs.getItem(0).getView().findViewById(R.id.data_list), 1);
        assertTrue(showsText(row, "推文：春季出行指南：这些地方人少景美"));
        row.findViewById(R.id.holder_data_layout).performClick();
        return Robolectric.buildActivity(DataDetailActivity.class, nextStarted(data)).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Waits until the adapter holds the position, then scrolls so `RecyclerView` binds it,
        // then polls for its holder; the array lets the lambda hand the holder out.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > position));
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        assertTrue(idleUntil(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null));
        return holder[0].itemView;
    }

    private static String dialogText(int id) {
        // Reads from the most recent dialog; callers first wait until that is the `DialogShare`.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
