/*
 * Exercises the reward hall inside the main activity, the flow that turns a pasted article link
 * into a reward or marketing template and through the editor and preview into a published item,
 * picture upload from the template editor, and the user's own reward list. Static helpers at the
 * top drive the shared pieces: pick chooses an item from a filter popup, link pulls an address out
 * of a fetched page, and started hands an address to the template WebView's client as if the page
 * had navigated there. As in the money tests, each step opens the intent the previous activity
 * started, waits for replies with idleUntil, and checks balances, rewards, drafts and forwards in
 * the server's state().
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradano.yohoo.activity.Edit_Xuanshang_Activity;
import com.bradano.yohoo.activity.Forward_Xuanshang_SuccessActivity;
import com.bradano.yohoo.activity.Home_NewsPreviewActivity;
import com.bradano.yohoo.activity.Main_activity;
import com.bradano.yohoo.activity.My_IncomeActivity;
import com.bradano.yohoo.activity.My_Xuanshang_DetailActivity;
import com.bradano.yohoo.activity.WebViewContentActivity_hx;
import com.bradano.yohoo.activity.Xuanshang_DetailActivity;
import com.bradano.yohoo.activity.Xuanshang_Paste_UrlActivity;
import com.bradano.yohoo.activity.Me_myXuanShangActivity;
import com.bradano.yohoo.adapter.XS_XuanShangListAdapter;
import com.bradano.yohoo.bean.XuanShangBean;
import com.bradano.yohoo.util.ShareUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.State;

/** The older version's reward hall, starting a reward, the marketing template and my rewards. */
public class OldRewardTest extends AppTestBase {

    /**
     * The item id is looked up in the application's latest popup window, so the button's click
     * must be what opened that popup.
     */
    static void pick(View button, int item) {
        button.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    /** The first address in the page that starts with the prefix. */
    static String link(String page, String prefix) {
        // The prefix is quoted so its dots and dashes match literally, and the match runs from the
        // opening double quote to the closing one; for example prefix Info-judge in the text
        // href="Info-judge.html?id=4" yields Info-judge.html?id=4. With no match the test fails
        // and prints the whole page.
        Matcher m = Pattern.compile("\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    static void started(WebViewContentActivity_hx web, String url) {
        WebView wv = web.findViewById(R.id.goodswebview);
        // No page is loaded; calling onPageStarted runs the activity's handling of that address as
        // if the WebView had navigated there.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
    }

    private static View hall(Main_activity main) {
        main.findViewById(R.id.OrderService_radio).performClick();
        // idle() lets the tab switch and its fragment transaction run, so the fragment's view
        // exists when it is looked up.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_OrderService).getView();
    }

    /**
     * Titles of two seeded rewards, used to tell which rewards a list holds and in what order.
     */
    private static final String SPRING = "春季出行指南", PORK = "十分钟学会家常红烧肉";

    @Test
    public void hallSortedAndFiltered_rowOpensDetail_forwardOpensSuccess() throws Exception {
        login("13800000002", "654321");
        Main_activity main = Robolectric.buildActivity(Main_activity.class).setup().get();
        View hall = hall(main);
        assertTrue(idleUntil(() -> listShows(hall, R.id.xuan_listview, SPRING)));
        assertFalse(listShows(hall, R.id.xuan_listview, PORK)); // default: enterprise rewards paying peaches
        pick(hall.findViewById(R.id.linebtn_2), R.id.linelayout2); // 悬赏现金
        assertTrue(idleUntil(() -> listShows(hall, R.id.xuan_listview, PORK)));
        // laidOut gives the list with its children built; child 0 is the header row, so child 1 is
        // the first reward.
        ListView lv = laidOut(hall, R.id.xuan_listview);
        assertTrue(showsText(lv.getChildAt(1), SPRING)); // 100.00 before 60.00
        pick(hall.findViewById(R.id.linebtn_1), R.id.linelayout2); // 从少到多
        assertTrue(idleUntil(() -> showsText(laidOut(hall, R.id.xuan_listview).getChildAt(1), PORK)));

        // Position 1 is the first reward of the ascending order; its detail shows 3.00 per person.
        lv.performItemClick(null, 1, 0);
        Intent next = nextStarted(main);
        assertEquals(Xuanshang_DetailActivity.class.getName(), next.getComponent().getClassName());
        Xuanshang_DetailActivity detail = open(Xuanshang_DetailActivity.class, next);
        assertTrue(showsText(detail.getWindow().getDecorView(), "现金：3.00元/人"));
        detail.findViewById(R.id.xuanshang_detail_forward).performClick();
        next = nextStarted(detail);
        assertEquals(Forward_Xuanshang_SuccessActivity.class.getName(), next.getComponent().getClassName());
        // The forward is recorded on the server for user 2 and article 5.
        assertTrue(state().forwards.stream().anyMatch(f -> f.user_id == 2 && f.article_id == 5));
        assertFalse(server.sawPlain("/Info-forward.html"));
    }

    @Test
    public void filterWithNoRewards_emptiesTheList() throws Exception {
        login("13800000002", "654321");
        View hall = hall(Robolectric.buildActivity(Main_activity.class).setup().get());
        assertTrue(idleUntil(() -> listShows(hall, R.id.xuan_listview, SPRING)));
        pick(hall.findViewById(R.id.linebtn_3), R.id.linelayout1); // 个人: none pays peaches
        assertTrue(idleUntil(() -> !listShows(hall, R.id.xuan_listview, SPRING)));
        ListView lv = hall.findViewById(R.id.xuan_listview);
        // Rows left after subtracting header and footer must be zero, not merely lacking SPRING.
        assertEquals(0, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }

    @Test
    public void hallRefreshAndLoadMoreRefused_stopTheirIndicators() throws Exception {
        for (int i = 0; i < 10; i++) { // eleven enterprise rewards paying peaches: a full page and one more
            State.Reward r = new State.Reward();
            r.article_id = 2;
            r.people = 1;
            r.peach = 5;
            r.reward = 1;
            state().rewards.add(r);
        }
        View hall = hall(Robolectric.buildActivity(Main_activity.class).setup().get());
        ListView lv = hall.findViewById(R.id.xuan_listview);
        // Ten rows means the first page is full and the eleventh reward is left for the next page.
        assertTrue(idleUntil(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 10));
        TextView more = lv.findViewById(R.id.refresh_more_footer_text), header = lv.findViewById(R.id.refresh_more_header_text);
        // With Info-reward failing, both the refresh and the load-more are refused; each indicator
        // must return to its idle text instead of staying busy.
        state().failing.add("Info-reward");
        laidOut(hall, R.id.xuan_listview); // its header row first
        // Down at y 10, then move and up at y 600: a pull long enough to start a refresh, which
        // shows 正在刷新... at once.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            lv.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0)); // pull to refresh
        }
        assertEquals("正在刷新...", header.getText().toString());
        assertTrue(idleUntil(() -> "下拉刷新".equals(header.getText().toString())));
        more.performClick();
        assertTrue(idleUntil(() -> "查看更多".equals(more.getText().toString())));
        // With the failure cleared, the same load-more can succeed and brings in the eleventh
        // reward.
        state().failing.clear();
        more.performClick();
        assertTrue(idleUntil(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 11)); // p=2, not p=3
    }

    @Test
    public void hallRowReusedForAnItemWithFewerPictures_dropsTheOldOnes() {
        // Four items with three pictures, two, one and none; the three-picture and one-picture
        // rows use different image views.
        String pic = "{\"original_img\":\"http://app.example/Uploads/article/%s.png\"}";
        String json = "[{\"images\":[" + String.format(pic + "," + pic + "," + pic, "1a", "1b", "1c") + "]},{\"images\":["
                + String.format(pic + "," + pic, "8a", "8b") + "]},{\"images\":[" + String.format(pic, "2a") + "]},{\"images\":[]}]";
        List<XuanShangBean> items = new Gson().fromJson(json, new TypeToken<List<XuanShangBean>>() {}.getType());
        XS_XuanShangListAdapter adapter = new XS_XuanShangListAdapter(RuntimeEnvironment.getApplication(), items);
        // Fresh rows for item 0 (three pictures) and item 2 (one picture); once their images have
        // loaded, each row is passed back as convertView for an item with fewer pictures.
        View three = adapter.getView(0, null, null), one = adapter.getView(2, null, null);
        ImageView third = three.findViewById(R.id.adapter_home_news3_photo3), photo = one.findViewById(R.id.adapter_home_news_photo);
        assertTrue(idleUntil(() -> third.getDrawable() != null && photo.getDrawable() != null));
        assertSame(three, adapter.getView(1, three, null)); // two pictures into the row that showed three
        assertNull(third.getDrawable());
        assertSame(one, adapter.getView(3, one, null)); // no picture into the row that showed one
        assertNull(photo.getDrawable());
    }

    @Test
    public void successPageButtons() {
        // forward again ends the page with result 20; see cash starts the income screen, and both
        // buttons finish the page.
        Forward_Xuanshang_SuccessActivity ok = open(Forward_Xuanshang_SuccessActivity.class, new Intent());
        ok.findViewById(R.id.immediately_forward_btn).performClick();
        assertEquals(20, shadowOf(ok).getResultCode());
        assertTrue(ok.isFinishing());
        ok = open(Forward_Xuanshang_SuccessActivity.class, new Intent());
        ok.findViewById(R.id.see_cash_btn).performClick();
        assertEquals(My_IncomeActivity.class.getName(), nextStarted(ok).getComponent().getClassName());
        assertTrue(ok.isFinishing());
    }

    @Test
    public void wechatLinkBecomesReward_previewPublishesAndBalanceDrops() throws Exception {
        String sid = login("13800000001", "123456");
        Xuanshang_Paste_UrlActivity paste = open(Xuanshang_Paste_UrlActivity.class, new Intent());
        type(paste, R.id.link_et, "http://example.com/s/abc");
        paste.findViewById(R.id.next_btn).performClick();
        // A link outside the accepted article host is refused with the lianjiebufuhe message.
        assertEquals(paste.getString(R.string.lianjiebufuhe), latestToast());
        type(paste, R.id.link_et, "https://mp.weixin.qq.com/s/abc");
        paste.findViewById(R.id.next_btn).performClick();
        Intent next = nextStarted(paste);
        WebViewContentActivity_hx web = open(WebViewContentActivity_hx.class, next);
        // The paste screen's url extra serves a page that must contain the reward template link
        // for this session.
        String templet = link(http(next.getStringExtra("url"), null), "http://shop.example/Info-rewtemplet-id-1-session_id-" + sid);
        started(web, templet);
        // On the template page the right title button reads 编辑, offering the editor.
        assertEquals("编辑", text(web, R.id.common_righttv));
        String judge = link(http(templet, null), "http://shop.example/Info-judge.html");
        started(web, judge);
        // Reaching the judge address linked from the template starts the editor with method
        // xuanshang.
        next = nextStarted(web);
        assertEquals("xuanshang", next.getStringExtra("method"));

        Edit_Xuanshang_Activity edit = open(Edit_Xuanshang_Activity.class, next);
        // The editor shows the available balance, 100.00, once the user info has loaded.
        assertTrue(idleUntil(() -> text(edit, R.id.text_money).equals("100.00")));
        type(edit, R.id.editext_money, "20");
        type(edit, R.id.editext_money_people, "6");
        // The total is cash per person times people: 20 × 6 = 120.00, above 100.00, so preview is
        // refused.
        assertEquals("120.00", text(edit, R.id.editext_all_money));
        edit.findViewById(R.id.yulan_btn).performClick();
        assertEquals("所需赏金大于可用赏金", latestToast());
        type(edit, R.id.editext_money_people, "3");
        type(edit, R.id.editext_peach, "2");
        type(edit, R.id.editext_peach_people, "5");
        // 3 people at 20 gives 60.00, within the balance; 2 peaches for 5 people gives 10.
        assertEquals("10", text(edit, R.id.editext_all_peach));
        idleFor(300); // the template's preview data (its article id) arrives
        assertFalse(server.sawPlain("/User-userinfo.html") || server.sawPlain("/Info-judge.html") || server.sawPlain("/Info-preview.html"));
        edit.findViewById(R.id.yulan_btn).performClick();
        next = nextStarted(edit);
        assertEquals(Home_NewsPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(server.sawPlain("/Info-rewardedit.html")); // the session id goes over https
        // The preview's id extra names the article that publishing must turn into a reward.
        int article = Integer.parseInt(next.getStringExtra("id"));

        Home_NewsPreviewActivity preview = open(Home_NewsPreviewActivity.class, next);
        // The preview sums both offers: 60.00 cash and 10 peaches.
        assertTrue(showsText(preview.getWindow().getDecorView(), "现金：60.00元  桃子：10个"));
        preview.findViewById(R.id.news_preview_fabu).performClick();
        assertTrue(idleUntil(preview::isFinishing));
        // Publishing ends with result 22: cash goes 100 − 60 = 40, peaches end at 40 after the 10
        // offered, a reward for the article appears and its draft is gone.
        assertEquals(22, shadowOf(preview).getResultCode());
        State.User u = state().user(1);
        assertEquals(40.00, u.money, 0.001);
        assertEquals(40, u.peach);
        assertTrue(state().rewards.stream().anyMatch(r -> r.article_id == article && r.money == 60 && r.peach == 10));
        assertFalse(state().drafts.stream().anyMatch(d -> d.article_id == article));
        // Result 22 replayed into the editor closes it as well.
        shadowOf(edit).receiveResult(next, 22, null);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void marketingTemplateFromLinkReachesPreviewAndPublishes() throws Exception {
        String sid = login("13800000001", "123456");
        Main_activity main = Robolectric.buildActivity(Main_activity.class).setup().get();
        main.findViewById(R.id.Myorder_radio).performClick();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_Myorder).getView();
        ((EditText) tab.findViewById(R.id.link_et)).setText("http://mp.weixin.qq.com/s/xyz");
        tab.findViewById(R.id.next_btn).performClick();
        Intent next = nextStarted(main);
        assertEquals("yingxiao", next.getStringExtra("method"));
        assertTrue(next.getStringExtra("url").startsWith("https://")); // it carries the session id
        WebViewContentActivity_hx web = open(WebViewContentActivity_hx.class, next);
        // The marketing flow uses templet id 2 instead of rewtemplet, and reaching the judge page
        // goes straight to preview with no editor.
        String templet = link(http(next.getStringExtra("url"), null), "http://shop.example/Info-templet-id-2-session_id-" + sid);
        started(web, templet);
        started(web, link(http(templet, null), "http://shop.example/Info-judge.html"));
        next = nextStarted(web);
        assertEquals(Home_NewsPreviewActivity.class.getName(), next.getComponent().getClassName());

        Home_NewsPreviewActivity preview = open(Home_NewsPreviewActivity.class, next);
        WebView page = preview.findViewById(R.id.news_preview_webview);
        assertTrue(idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null));
        String url = shadowOf(page).getLastLoadedUrl();
        // Each run of non-digits becomes a space, so an address holding one number, such as
        // x?id=7, yields 7; this works only while the address holds that one number.
        int article = Integer.parseInt(url.replaceAll("\\D+", " ").trim());
        // Before publishing, the article exists as a draft.
        assertTrue(state().drafts.stream().anyMatch(d -> d.article_id == article));
        preview.findViewById(R.id.news_preview_fabu).performClick();
        assertTrue(idleUntil(preview::isFinishing));
        // Publishing a marketing article removes its draft and charges nothing: the balance stays
        // 100.
        assertEquals("发布成功", latestToast());
        assertFalse(state().drafts.stream().anyMatch(d -> d.article_id == article));
        assertEquals(100.00, state().user(1).money, 0.001);
    }

    @Test
    public void editButtonToggles_pictureUploadReachesServer() throws Exception {
        String sid = login("13800000001", "123456");
        String url = "http://app.example/Info-rewrelease.html?link=https%3A%2F%2Fmp.weixin.qq.com%2Fs%2Fq&session_id=" + sid;
        Intent in = new Intent().putExtra("id", "26").putExtra("title", "悬赏模板").putExtra("method", "xuanshang").putExtra("url", url);
        WebViewContentActivity_hx web = open(WebViewContentActivity_hx.class, in);
        // Only the template id is fixed here; the rest of the address is taken from the page.
        String templet = link(http(url, null), "http://shop.example/Info-rewtemplet-id-3");
        started(web, templet);
        TextView right = web.findViewById(R.id.common_righttv);
        WebView wv = web.findViewById(R.id.goodswebview);
        // The right button toggles: the first press loads the edit page with the session id and
        // reads 完成, the second returns to the template address and reads 编辑.
        right.performClick();
        assertEquals("完成", right.getText().toString());
        String editPage = shadowOf(wv).getLastLoadedUrl();
        assertEquals("http://shop.example/Info-edittemplet.html?session_id=" + sid, editPage);
        // The upload link is taken from the edit page before leaving it.
        String upload = link(http(editPage, null), "http://shop.example/UploadPictures");
        right.performClick();
        assertEquals("编辑", right.getText().toString());
        assertEquals(templet, shadowOf(wv).getLastLoadedUrl());

        // Reaching the upload address opens the picture popup; picking from the library starts the
        // album, whose result starts a crop that writes into the file named by its output extra.
        started(web, upload);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pic_library_popup_select).performClick();
        Intent album = nextStarted(web);
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = nextStarted(web);
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // The test plays the crop: a 200×200 JPEG is written into that file before the crop result
        // is delivered.
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first templet's article is the one expected to receive the uploaded image.
        int article = state().templets.get(0).article_id;
        shadowOf(web).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> "上传成功".equals(latestToast())));
        assertEquals(1, state().article(article).images.size());
    }

    /** Picks a picture for the page's upload; the crop writes nothing into its file. */
    private static void uploadEmptyCrop(WebViewContentActivity_hx web) throws Exception {
        started(web, "http://shop.example/UploadPictures");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pic_library_popup_select).performClick();
        Intent album = nextStarted(web);
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = nextStarted(web);
        // createNewFile leaves the output file empty; asserting true also shows the file did not
        // exist before.
        assertTrue(new File(((Uri) crop.getParcelableExtra("output")).getPath()).createNewFile());
        shadowOf(web).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void pictureUploadOfEmptyCropOrRefusedByServer_endsWithAMessage() throws Exception {
        login("13800000001", "123456");
        WebViewContentActivity_hx web = open(WebViewContentActivity_hx.class, new Intent().putExtra("url", "http://shop.example/"));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: an empty file decodes to null
        uploadEmptyCrop(web);
        assertTrue(idleUntil(() -> "没有正在编辑的模板".equals(latestToast()))); // no templet in this session

        com.sun.net.httpserver.HttpServer down = answering500(); // the upload is answered 500
        try {
            uploadEmptyCrop(web);
            assertTrue(idleUntil(() -> "上传失败，请检查网络!".equals(latestToast())));
        } finally {
            // Stopped in finally, so the 500 server ends even when the wait fails.
            down.stop(0);
        }
    }

    @Test
    public void webFileChooserCameraAnswersThePage() throws Exception {
        WebViewContentActivity_hx web = open(WebViewContentActivity_hx.class, new Intent().putExtra("url", "http://shop.example/"));
        Object chrome = shadowOf((WebView) web.findViewById(R.id.goodswebview)).getWebChromeClient();
        // openFileChooser taking one ValueCallback is found by reflection and invoked directly;
        // got starts as Uri.EMPTY, so a callback that never fires shows up as a mismatch.
        java.lang.reflect.Method chooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        chooser.setAccessible(true); // older WebViews call it by name
        Uri[] got = {Uri.EMPTY};
        chooser.invoke(chrome, (ValueCallback<Uri>) uri -> got[0] = uri);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 拍照
        Intent camera = nextStarted(web);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/9");
        // The data Uri of the camera result must reach the page's callback unchanged.
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, got[0]);
    }

    @Test
    public void judgePageAndEditorWithoutMethodExtra() throws Exception {
        login("13800000001", "123456");
        WebViewContentActivity_hx web = open(WebViewContentActivity_hx.class, new Intent().putExtra("url", "http://shop.example/"));
        // Without a method extra the judge address still starts the editor with xuanshang, and an
        // editor opened with an empty intent still loads the balance.
        started(web, "http://shop.example/Info-judge.html");
        assertEquals("xuanshang", nextStarted(web).getStringExtra("method"));
        Edit_Xuanshang_Activity edit = open(Edit_Xuanshang_Activity.class, new Intent());
        assertTrue(idleUntil(() -> text(edit, R.id.text_money).equals("100.00")));
    }

    @Test
    public void myRewardsListed_reRewardSavesAndPublishes() throws Exception {
        login("13800000001", "123456");
        Me_myXuanShangActivity mine = open(Me_myXuanShangActivity.class, new Intent());
        View root = mine.getWindow().getDecorView();
        assertTrue(idleUntil(() -> listShows(root, R.id.myxuanshang_listview, SPRING) && listShows(root, R.id.myxuanshang_listview, PORK)));
        assertFalse(listShows(root, R.id.myxuanshang_listview, "小店开业")); // user 2's reward
        ListView lv = laidOut(root, R.id.myxuanshang_listview);
        // Both of user 1's rewards are listed in either order, so SPRING's row is child 1 or else
        // child 2.
        int row = showsText(lv.getChildAt(1), SPRING) ? 1 : 2;
        lv.performItemClick(null, row, 0);
        Intent next = nextStarted(mine);
        // SPRING's article id is 1.
        assertEquals("1", next.getStringExtra("id"));
        My_Xuanshang_DetailActivity detail = open(My_Xuanshang_DetailActivity.class, next);
        WebView wv = detail.findViewById(R.id.webview);
        assertTrue(idleUntil(() -> shadowOf(wv).getLastLoadedUrl() != null));
        detail.findViewById(R.id.text_zaicixuanshang).performClick();
        next = nextStarted(detail);
        assertEquals("zaicixuanshang", next.getStringExtra("method"));

        Edit_Xuanshang_Activity edit = open(Edit_Xuanshang_Activity.class, next);
        assertTrue(idleUntil(() -> text(edit, R.id.text_money).equals("100.00")));
        type(edit, R.id.editext_money, "2");
        type(edit, R.id.editext_money_people, "5");
        edit.findViewById(R.id.yulan_btn).performClick();
        next = nextStarted(edit);
        // 2 per person × 5 gives 10.00, passed on as the money extra and saved on the server as a
        // re-reward edit for user 1 and article 1.
        assertEquals("10.00", next.getStringExtra("money"));
        assertTrue(state().reward_edits.stream().anyMatch(e -> e.user_id == 1 && e.article_id == 1 && e.money == 10));
        assertFalse(server.sawPlain("/User-userinfo.html") || server.sawPlain("/Info-againrewardedit.html"));
        Home_NewsPreviewActivity preview = open(Home_NewsPreviewActivity.class, next);
        preview.findViewById(R.id.news_preview_fabu).performClick();
        assertTrue(idleUntil(preview::isFinishing));
        // Publishing charges 10: the balance goes to 90, and the article's rewards now total 110,
        // the 100 it held plus the new 10.
        assertEquals(90.00, state().user(1).money, 0.001);
        assertEquals(110.00, state().rewards.stream().filter(r -> r.article_id == 1).mapToDouble(r -> r.money).sum(), 0.001);
    }

    @Test
    public void myRewardsLoadMoreRefused_stopsAndKeepsThePage() throws Exception {
        String sid = login("13800000001", "123456");
        Me_myXuanShangActivity mine = open(Me_myXuanShangActivity.class, new Intent());
        assertTrue(idleUntil(() -> listShows(mine.getWindow().getDecorView(), R.id.myxuanshang_listview, SPRING)));
        TextView more = mine.findViewById(R.id.refresh_more_footer_text);
        state().sessions.put(sid, 0); // the server ended the session
        more.performClick();
        assertTrue(idleUntil(() -> "请先登录".equals(latestToast())));
        // The refused request leaves the footer at 查看更多 instead of a loading text.
        assertEquals("查看更多", more.getText().toString());
        state().sessions.put(sid, 1);
        // With the session restored, the same button loads again.
        more.performClick();
        assertTrue(idleUntil(() -> "查看更多".equals(more.getText().toString())));
        assertNotNull(new ShareUtil(mine).GetContent("http://app-server.example/User-relreward.html?p=2")); // page 2 asked, not 3
    }
}
