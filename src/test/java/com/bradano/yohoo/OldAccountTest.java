/*
 * Robolectric tests drive the account, profile, settings, help, event and marketing screens
 * through their views and check both what the screens show and what the test server stored. Each
 * test gets a session from newSession or login and opens an activity with an intent. That intent
 * is usually the one the previous screen started, caught with getNextStartedActivityForResult or
 * nextStarted, because a started activity is only recorded and never run. The test then types and
 * clicks, and waits with idleUntil for server answers before checking toasts, result codes, the
 * ShareUtil login flag and records in state(). Results travel back to the caller only when a test
 * calls receiveResult by hand, using the same intent so the request matches. Some tests also check
 * through server.sawPlain that given requests were never sent over plain HTTP.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bradano.yohoo.activity.Account_manageActivity;
import com.bradano.yohoo.activity.Login_activity;
import com.bradano.yohoo.activity.Main_activity;
import com.bradano.yohoo.activity.Marketing_DataActivity;
import com.bradano.yohoo.activity.Me_SettingActivity;
import com.bradano.yohoo.activity.Me_Setting_AboutUsActivity;
import com.bradano.yohoo.activity.Me_Setting_FeedbackActivity;
import com.bradano.yohoo.activity.Me_photoActivity;
import com.bradano.yohoo.activity.Modify_PersonSignatureActivity;
import com.bradano.yohoo.activity.Register_activity;
import com.bradano.yohoo.activity.WebViewContentActivity_hx;
import com.bradano.yohoo.activity.Youhou_EventActivity;
import com.bradano.yohoo.activity.Youhou_EventErollActivity;
import com.bradano.yohoo.activity.Youhou_ProblemActivity;
import com.bradano.yohoo.activity.Youhou_ServeActivity;
import com.bradano.yohoo.fragment.MeFragment_hx;
import com.bradano.yohoo.util.ShareUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.State;

/** The older version's log in, register, profile, settings, help, events and marketing data, reached from MeFragment_hx. */
public class OldAccountTest extends AppTestBase {

    /** A view of the window the activity showed last (a popup). */
    static View popupView(Activity a, int id) {
        // Robolectric's window manager shadow lists every view added as a window, in the order
        // added. After the tap that opens a popup, the list's last entry is that popup's view.
        java.util.List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // An empty window list would throw here, so callers must open the popup first;
        // findViewById returns null if the last window lacks the id.
        return views.get(views.size() - 1).findViewById(id);
    }

    /**
     * Covers both sides of logging in: the empty-field checks that need no server, the server's
     * refusal of a wrong password, and success feeding back into the me tab's header.
     */
    @Test
    public void loginFromMeTabFillsHeaderAndRefusesWrongOrEmptyFields() throws Exception {
        String sid = newSession();
        Main_activity main = meTab();
        // The test expects a login screen to be started for a result when no one is logged in, and
        // takes that request from the queue on the next line.
        main.findViewById(R.id.me_My_shouru).performClick(); // not logged in: every tile asks to log in
        // This intent is kept because receiveResult further down needs it to match the pending
        // request.
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Login_activity.class.getName(), toLogin.getComponent().getClassName());
        Login_activity login = open(Login_activity.class, toLogin);

        // The checks run in order: empty username first, then empty password. Each is answered at
        // once with a local toast, so no idleUntil is needed until the password is wrong.
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.et_username), latestToast());
        type(login, R.id.login_username, "13800000001");
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.et_password), latestToast());
        type(login, R.id.login_psd, "000000");
        click(login, R.id.login_btn);
        // A wrong password needs the server's answer, so the test polls for the toast; the screen
        // must stay open.
        assertTrue(idleUntil(() -> "用户名或密码错误".equals(latestToast())));
        assertFalse(login.isFinishing());

        type(login, R.id.login_psd, "123456");
        click(login, R.id.login_btn);
        // Success finishes the login screen with result code 9002, sets the "login" flag in
        // ShareUtil, and binds the server session sid to user id 1.
        assertTrue(idleUntil(login::isFinishing));
        assertEquals(9002, shadowOf(login).getResultCode());
        assertTrue(new ShareUtil(login).GetStatus("login"));
        assertEquals(1, (int) state().sessions.get(sid));

        // Handing 9002 back is what makes the me tab reload its header, which then shows the
        // user's name and signature and hides the login row.
        shadowOf(main).receiveResult(toLogin, 9002, null);
        View me = main.findViewById(R.id.fragment_Me);
        assertTrue(idleUntil(() -> showsText(me, "小优") && showsText(me, "每天分享好文章")));
        assertEquals(View.GONE, main.findViewById(R.id.linlayout_login_lin).getVisibility());
    }

    /**
     * Walks registration through its local checks in order and then logs in with the new account.
     * A 5-character password fails the length check. A mismatched repeat such as abc123 against
     * abc124 fails the equality check. Only then are the code and the agreement tick added.
     */
    @Test
    public void registerThenLogIn() throws Exception {
        newSession();
        Login_activity login = open(Login_activity.class, new Intent());
        click(login, R.id.register_btn);
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        Register_activity reg = open(Register_activity.class, toRegister);
        type(reg, R.id.register_phone, "13900000009");
        type(reg, R.id.register_password, "12345");
        click(reg, R.id.register);
        assertEquals(reg.getString(R.string.less_six), latestToast());
        type(reg, R.id.register_password, "abc123");
        type(reg, R.id.register_rePassword, "abc124");
        click(reg, R.id.register);
        assertEquals(reg.getString(R.string.password_not_same), latestToast());

        type(reg, R.id.register_rePassword, "abc123");
        type(reg, R.id.register_yzm, "1234");
        // The agreement row is tapped before registering; the test fills every field and this tick
        // before expecting success.
        click(reg, R.id.linlayout_agree);
        click(reg, R.id.register);
        assertTrue(idleUntil(reg::isFinishing));
        assertEquals("注册成功", latestToast());
        assertFalse(server.sawPlain("/User-do_reg.html")); // phone, password and code go over https
        assertNotNull(state().users.stream().filter(u -> u.phone.equals("13900000009")).findFirst().orElse(null));

        // The register screen's result intent, returned with request code 9001, carries the phone
        // number that the login screen puts into its username box.
        shadowOf(login).receiveResult(toRegister, 9001, shadowOf(reg).getResultIntent());
        assertEquals("13900000009", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
        type(login, R.id.login_psd, "abc123");
        click(login, R.id.login_btn);
        assertTrue(idleUntil(login::isFinishing));
        assertEquals("登录成功", latestToast());
        assertFalse(server.sawPlain("/User-do_login.html"));
    }

    /**
     * Phone 13800000002 already belongs to a user in the server's state, so registration is
     * refused by the server and the screen stays open.
     */
    @Test
    public void registeredPhoneIsRefused() throws Exception {
        newSession();
        Register_activity reg = open(Register_activity.class, new Intent());
        type(reg, R.id.register_phone, "13800000002");
        type(reg, R.id.register_password, "abc123");
        type(reg, R.id.register_rePassword, "abc123");
        type(reg, R.id.register_yzm, "1234");
        click(reg, R.id.linlayout_agree);
        click(reg, R.id.register);
        assertTrue(idleUntil(() -> "该手机号已注册".equals(latestToast())));
        assertFalse(reg.isFinishing());
    }

    /**
     * The account screen loads the profile from the server and then changes the nickname through a
     * dialog. The test checks the server record, the screen's text and result code 20.
     */
    @Test
    public void profileShownAndNicknameChanged() throws Exception {
        String sid = login("13800000001", "123456");
        Me_SettingActivity settings = open(Me_SettingActivity.class, fromMe(R.id.me_My_gengduo));
        click(settings, R.id.setting_account_manage);
        Account_manageActivity account = open(Account_manageActivity.class, nextStarted(settings));
        View root = account.getWindow().getDecorView();
        assertTrue(idleUntil(() -> showsText(root, "小优") && showsText(root, "每天分享好文章")));

        click(account, R.id.nick_name_relalayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.eidt_nickname)).setText("大优");
        dialog.findViewById(R.id.yohoo_dialog_confirm).performClick();
        assertTrue(idleUntil(() -> "修改成功".equals(latestToast())));
        assertEquals("大优", state().user(1).user_name);
        assertTrue(showsText(root, "大优"));
        assertEquals(20, shadowOf(account).getResultCode());

        // Setting the session's user to 0 ends it on the server while the local login flag stays
        // true. Reopening the account screen must then give 请先登录 rather than crash on the refused
        // profile answer.
        state().sessions.put(sid, 0); // the server ended the session; the login flag stays
        click(settings, R.id.setting_account_manage);
        open(Account_manageActivity.class, nextStarted(settings));
        assertToast("请先登录"); // and no crash
    }

    /**
     * The me header passes the signature as an extra to the account screen. Saving a new signature
     * must store it without touching user_name.
     */
    @Test
    public void signatureChanged() throws Exception {
        login("13800000001", "123456");
        Intent toAccount = fromMe(R.id.head_linelayout);
        assertEquals("每天分享好文章", toAccount.getStringExtra("signature"));
        Account_manageActivity account = open(Account_manageActivity.class, toAccount);
        click(account, R.id.signature_relalayout);
        Modify_PersonSignatureActivity sign = open(Modify_PersonSignatureActivity.class, nextStarted(account));
        type(sign, R.id.edit_signature, "好文天天见");
        click(sign, R.id.common_righttv);
        assertTrue(idleUntil(sign::isFinishing));
        assertEquals(20, shadowOf(sign).getResultCode());
        assertEquals("好文天天见", state().user(1).signature);
        assertEquals("小优", state().user(1).user_name);
    }

    /**
     * Follows the avatar path: popup choice, an ACTION_PICK gallery request, the crop request,
     * then a 340 by 340 bitmap returned in the "data" extra. That bitmap is uploaded, and the user
     * record then points at a stored .jpg with a non-empty body.
     */
    @Test
    public void avatarPickedCroppedAndUploaded() throws Exception {
        login("13800000001", "123456");
        Account_manageActivity account = open(Account_manageActivity.class, fromMe(R.id.head_linelayout));
        click(account, R.id.head_linelayout);
        Intent toPhoto = nextStarted(account);
        // The current avatar path is handed to the photo screen as the "avator" extra.
        assertEquals("Uploads/avator/1.png", toPhoto.getStringExtra("avator"));
        Me_photoActivity photo = open(Me_photoActivity.class, toPhoto);
        click(photo, R.id.photo_change_btn);
        popupView(photo, R.id.pic_library_popup_select).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888)));

        assertTrue(idleUntil(photo::isFinishing));
        assertEquals("上传成功", latestToast());
        assertEquals(20, shadowOf(photo).getResultCode());
        String avator = state().user(1).avator;
        assertTrue(avator.endsWith(".jpg"));
        assertTrue(state().uploads.get(avator).length > 0);
    }

    /**
     * Logout finishes the settings screen straight away with 9002 and clears the local flag. Only
     * the server-side end of the session arrives asynchronously, so only that check waits.
     */
    @Test
    public void logoutEndsTheSession() throws Exception {
        String sid = login("13800000001", "123456");
        Me_SettingActivity settings = open(Me_SettingActivity.class, fromMe(R.id.me_My_gengduo));
        click(settings, R.id.buy_btn);
        assertTrue(settings.isFinishing());
        assertEquals(9002, shadowOf(settings).getResultCode());
        assertFalse(new ShareUtil(settings).GetStatus("login"));
        assertTrue(idleUntil(() -> state().sessions.get(sid) == 0));
    }

    /**
     * The feedback screen uses feedback_et and the title bar's right text as its submit button,
     * while the other input boxes and 提交 stay hidden. An empty submit gets a toast and stores
     * nothing. A filled one is stored under user 1.
     */
    @Test
    public void feedbackStoredAndEmptyRefused() throws Exception {
        login("13800000001", "123456");
        Me_SettingActivity settings = open(Me_SettingActivity.class, new Intent());
        click(settings, R.id.setting_feedback);
        Me_Setting_FeedbackActivity feedback = open(Me_Setting_FeedbackActivity.class, nextStarted(settings));
        assertTrue(feedback.findViewById(R.id.feedback_et).isShown());
        assertFalse(feedback.findViewById(R.id.feedback_advice_input).isShown() || feedback.findViewById(R.id.feedback_contact_input).isShown()
                || feedback.findViewById(R.id.feedback_commit).isShown()); // the current screen's boxes and 提交
        click(feedback, R.id.common_righttv);
        assertEquals(feedback.getString(R.string.Please_et_content), latestToast());
        assertTrue(state().feedbacks.isEmpty());
        type(feedback, R.id.feedback_et, "希望增加夜间模式");
        click(feedback, R.id.common_righttv);
        assertTrue(idleUntil(feedback::isFinishing));
        assertEquals("提交成功", latestToast());
        assertEquals("希望增加夜间模式", state().feedbacks.get(0).content);
        assertEquals(1, state().feedbacks.get(0).user_id);
    }

    /**
     * The about screen shows "V" followed by the package's versionName, and each link opens the
     * web screen with its address.
     */
    @Test
    public void aboutShowsVersionAndLinksOpenTheirPages() throws Exception {
        newSession();
        Me_SettingActivity settings = open(Me_SettingActivity.class, new Intent());
        click(settings, R.id.setting_about_youhou);
        Me_Setting_AboutUsActivity about = open(Me_Setting_AboutUsActivity.class, nextStarted(settings));
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertTrue(showsText(about.findViewById(R.id.aboutus_version), "V" + version));
        click(about, R.id.youho_guanwang);
        assertPageOpens(nextStarted(about), "http://www.portal.example/youhouphone");
        click(about, R.id.about_weixin);
        assertPageOpens(nextStarted(about), "http://api.shop.example/Info-wechat.html");
    }

    /** The web screen loads the address. */
    private static void assertPageOpens(Intent intent, String url) {
        // Checks the address both as the "url" extra and as what the WebView actually loaded.
        assertEquals(url, intent.getStringExtra("url"));
        WebViewContentActivity_hx web = open(WebViewContentActivity_hx.class, intent);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.goodswebview)).getLastLoadedUrl());
    }

    @Test
    public void helpRowOpensItsPage() throws Exception {
        // The help page address carries the session id and the row's id 26, so the sid returned by
        // login is needed here.
        String sid = login("13800000001", "123456");
        Youhou_ServeActivity serve = open(Youhou_ServeActivity.class, fromMe(R.id.me_My_fuwu));
        click(serve, R.id.yohoserver_problem);
        Youhou_ProblemActivity problems = open(Youhou_ProblemActivity.class, nextStarted(serve));
        click(problems, R.id.problem_Account_and_security);
        assertPageOpens(nextStarted(problems), "http://help.example/User-service.html?session_id=" + sid + "&id=26");
    }

    /**
     * The event list's adapter counts a header and a footer, so 4 entries hold 2 events, and
     * position 2 is the second event. Signing up with phone and company but no name is refused
     * locally; adding a name stores a registration for event 2 and user 1.
     */
    @Test
    public void eventsListedAndSignUpStoredButEmptyNameRefused() throws Exception {
        login("13800000001", "123456");
        Youhou_EventActivity events = open(Youhou_EventActivity.class, fromMe(R.id.me_My_huodong));
        ListView list = events.findViewById(R.id.event_listview);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4)); // header, 2 events, footer
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(showsText(row, "新手悬赏训练营"));
        list.performItemClick(row, 2, 2);
        Intent toEnroll = nextStarted(events);
        assertEquals("2", toEnroll.getStringExtra("article_id"));

        Youhou_EventErollActivity enroll = open(Youhou_EventErollActivity.class, toEnroll);
        type(enroll, R.id.phone, "13800000001");
        type(enroll, R.id.company, "小优旅行社");
        click(enroll, R.id.submit);
        assertEquals("请输入姓名", latestToast());
        type(enroll, R.id.name, "王优");
        click(enroll, R.id.submit);
        assertTrue(idleUntil(() -> "报名成功".equals(latestToast())));
        State.EventReg reg = state().event_regs.get(0);
        assertEquals(2, reg.event_id);
        assertEquals(1, reg.user_id);
        assertEquals("王优", reg.name);
    }

    @Test
    public void marketingDataShowsTheServersTotals() throws Exception {
        login("13800000001", "123456");
        Marketing_DataActivity data = open(Marketing_DataActivity.class, fromMe(R.id.me_My_yingxiao));
        // user 1 rewards articles 1 (1260 reads, 1 forward of 10 places) and 5 (2310 reads, none of 20)
        assertTrue(idleUntil(() -> showsText(data.findViewById(R.id.click_sum), "3570")));
        assertFalse(server.sawPlain("/User-marketingdata.html")); // the session id goes over https
        assertTrue(showsText(data.findViewById(R.id.forwarding), "2"));
        assertTrue(showsText(data.findViewById(R.id.rewardnum), "2"));
        assertTrue(showsText(data.findViewById(R.id.forward), "1"));
    }
}
