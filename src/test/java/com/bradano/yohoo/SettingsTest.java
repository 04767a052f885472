/*
 * Drives the More screen and the screens it leads to against the test server, checking what each
 * screen shows and what it sends or stores. Each test first opens a session or logs in, builds
 * MoreActivity (or MainActivity in the VIP case) and moves between screens with click, which hands
 * back the activity a tap opened. Results are read from visible text, from toasts and started
 * intents, and from the server's state() after a call. Text that only appears after a network
 * answer is waited for with idleUntil rather than read at once.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bradano.yohoo.activity.AboutActivity;
import com.bradano.yohoo.activity.Account_PaymentActivity;
import com.bradano.yohoo.activity.FeedBackActivity;
import com.bradano.yohoo.activity.HelpActivity;
import com.bradano.yohoo.activity.IdentityActivity;
import com.bradano.yohoo.activity.MainActivity;
import com.bradano.yohoo.activity.MoreActivity;
import com.bradano.yohoo.activity.UpgradeActivity;
import com.bradano.yohoo.activity.VipActivity;
import com.bradano.yohoo.activity.WebActivity;
import com.bradano.yohoo.service.AppUpgradeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.State;
import server.State.Feedback;
import server.State.User;

/** More (cache), help, feedback, about, membership levels, upgrade and VIP status (current version). */
public class SettingsTest extends AppTestBase {

    /**
     * Wraps the check in idleUntil so that the looper keeps running until the text appears, for
     * views that are filled in by a server answer.
     */
    private static boolean shows(Activity a, int id, String text) {
        return idleUntil(() -> showsText(a.findViewById(id), text));
    }

    /** The address the WebActivity loads. */
    private static String loaded(WebActivity web) {
        // Robolectric's WebView shadow records the last URL passed to the view, so a test can
        // check the address without real page loading.
        return shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl();
    }

    /**
     * Opens the membership screen through More and waits until its layout shows the level text, so
     * callers can read the level fields at once.
     */
    private IdentityActivity identity() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        IdentityActivity identity = click(more, R.id.more_standard, IdentityActivity.class);
        assertTrue(shows(identity, R.id.identify_layout, "齐天大圣"));
        return identity;
    }

    @Test
    public void clearingCacheEmptiesItAndShowsZero() throws Exception {
        newSession();
        // The file goes in an img subfolder of the app cache directory; mkdirs is needed because
        // that subfolder does not exist in a fresh test app.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "img/1.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3072 zero bytes are 3072 / 1024 = 3 KB, which the cache row must show as 3.00KB.
            out.write(new byte[3072]);
        }
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertTrue(showsText(more.findViewById(R.id.more_cache), "3.00KB"));
        // The clean click deletes the file and resets the size in one step, so both the toast and
        // the 0.00KB text are checked without idling.
        more.findViewById(R.id.more_clean).performClick();
        assertEquals("清除缓存成功", latestToast());
        assertTrue(showsText(more.findViewById(R.id.more_cache), "0.00KB"));
        assertFalse(cached.exists());
    }

    @Test
    public void helpRowOpensItsServerPage() throws Exception {
        String sid = newSession();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        HelpActivity help = click(more, R.id.more_help, HelpActivity.class);
        // Each help row opens the same service page for the current session and differs only in
        // its id parameter, 31 for the problem row and 26 for the security row.
        String service = "https://api.example/User-service.html?session_id=" + sid + "&id=";
        assertEquals(service + "31", loaded(click(help, R.id.help_problem, WebActivity.class)));
        assertEquals(service + "26", loaded(click(help, R.id.help_security, WebActivity.class)));
    }

    @Test
    public void feedbackIsStoredAndEmptyAdviceRefused() throws Exception {
        login("13800000001", "123456");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        FeedBackActivity screen = click(more, R.id.more_feedback, FeedBackActivity.class);
        assertFalse(screen.findViewById(R.id.feedback_et).isShown()); // the older screen's box
        ((EditText) screen.findViewById(R.id.feedback_advice_input)).setText("   ");
        screen.findViewById(R.id.feedback_commit).performClick();
        assertEquals("请输入您对有猴的意见", latestToast());
        ((EditText) screen.findViewById(R.id.feedback_advice_input)).setText("希望增加夜间模式");
        ((EditText) screen.findViewById(R.id.feedback_contact_input)).setText("qq 10001");
        // A second submit with real advice and a contact must store one feedback entry and close
        // the screen.
        screen.findViewById(R.id.feedback_commit).performClick();
        assertToast("提交成功，感谢你的反馈");
        assertTrue(screen.isFinishing());
        assertEquals(1, state().feedbacks.size());
        Feedback f = state().feedbacks.get(0);
        // Content, contact and user id are joined with pipes so one assertion checks all three;
        // user id 1 is the account logged in above.
        assertEquals("希望增加夜间模式|qq 10001|1", f.content + "|" + f.contact + "|" + f.user_id);
        // The server must not have seen a plain request to the guestbook path.
        assertFalse(server.sawPlain("/Info-guestbook.html"));
    }

    @Test
    public void aboutShowsVersionChecksUpdateAndOpensPages() throws Exception {
        newSession();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        AboutActivity about = click(more, R.id.more_about, AboutActivity.class);
        // With the server at its starting version the about screen shows V1.0 and the update check
        // reports no newer version.
        assertTrue(showsText(about.findViewById(R.id.about_version), "V1.0"));
        about.findViewById(R.id.about_update).performClick();
        assertToast("当前已是最新版本");
        assertFalse(server.sawPlain("/Info-versionNumber.html"));

        // Raising the server version to 1.1 makes the same click take the update path; external
        // storage is reported as mounted for the download that follows.
        state().settings.put("version", "1.1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        about.findViewById(R.id.about_update).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the polling lambda hand the started intent back out, since a
        // lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(idleUntil(() -> (started[0] = shadowOf(about).getNextStartedService()) != null));
        Intent service = started[0];
        assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
        // The download extra names the 1.1 package, so the URL is built from the version the
        // server reported.
        assertEquals("https://web.example/download/yohoo-1.1.apk", service.getStringExtra("download"));
        Robolectric.buildService(AppUpgradeService.class, service).create().startCommand(0, 1); // downloads over https
        Intent[] install = new Intent[1];
        // The install activity is looked for on the application's shadow rather than the about
        // screen's, since it is started from the service.
        assertTrue(idleUntil(() -> (install[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // The install intent must carry the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());

        // The WeChat and website rows open in-app web pages at fixed addresses, both over plain
        // http.
        assertEquals("http://web.example/Info-wechat.html", loaded(click(about, R.id.about_wechat, WebActivity.class)));
        assertEquals("http://www.site.example/phone", loaded(click(about, R.id.about_website, WebActivity.class)));
        about.findViewById(R.id.about_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // Action and data are joined so one assertion checks that the phone row opens the dialer
        // with the number filled in.
        assertEquals(Intent.ACTION_DIAL + " tel:01000000000", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void levelsComeFromServer() throws Exception {
        login("13800000001", "123456");
        IdentityActivity identity = identity();
        // Each label must match the server's membership entry; nomal and vip are the field names
        // as stored.
        assertTrue(showsText(identity.findViewById(R.id.identify_normal), state().membership.nomal.name));
        assertTrue(showsText(identity.findViewById(R.id.identify_normal_reward), "发布悬赏：" + state().membership.nomal.rewarddesc));
        assertTrue(showsText(identity.findViewById(R.id.identify_vip_forward), "领取悬赏：" + state().membership.vip.forwarddesc));
        // The tip layout must be hidden once the levels are shown.
        assertEquals(View.GONE, identity.findViewById(R.id.common_tip_layout).getVisibility());
    }

    @Test
    public void chosenPlanPriceGoesToPaymentScreen() throws Exception {
        login("13800000001", "123456");
        UpgradeActivity upgrade = click(identity(), R.id.identify_upgrade, UpgradeActivity.class);
        // The default plan shows 18.00; choosing the year plan shows 168.00 and hides the
        // original-price line.
        assertTrue(showsText(upgrade.findViewById(R.id.upgrade_money), "18.00"));
        upgrade.findViewById(R.id.upgrade_year).performClick();
        assertTrue(showsText(upgrade.findViewById(R.id.upgrade_money), "168.00"));
        assertEquals(View.GONE, upgrade.findViewById(R.id.upgrade_money_pre).getVisibility());
        // The quarter plan is chosen after the year plan, so this also shows that the hidden
        // original-price line comes back with (原价90.00).
        upgrade.findViewById(R.id.upgrade_quarter).performClick();
        assertTrue(showsText(upgrade.findViewById(R.id.upgrade_money), "48.00"));
        assertTrue(showsText(upgrade.findViewById(R.id.upgrade_money_pre), "(原价90.00)"));

        Account_PaymentActivity pay = click(upgrade, R.id.upgrade_confirm, Account_PaymentActivity.class);
        Intent sent = pay.getIntent();
        // The four extras are joined with spaces so one assertion checks the price paid, the
        // original price, the day count and plan type 2 for the quarter plan chosen above.
        assertEquals("48.00 90.00 90天 2", sent.getStringExtra("money_pay") + " " + sent.getStringExtra("money_pay_pre") + " "
                + sent.getStringExtra("upgrade_day") + " " + sent.getStringExtra("upgrade_type"));
        assertTrue(showsText(pay.getWindow().getDecorView(), "账户支付"));
        // The logo in the common title bar acts as back and finishes the payment screen.
        pay.findViewById(R.id.common_iv_logo).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void vipMemberSeesExpiryAndDaysLeft() throws Exception {
        login("13800000002", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the header to show the logged-in user's name before moving on.
        assertTrue(shows(main, R.id.me_head_login, "小乐"));
        MoreActivity more = click(main, R.id.fragment_me_more, MoreActivity.class);
        IdentityActivity identity = click(more, R.id.more_standard, IdentityActivity.class);
        // For this VIP account the identity screen's upgrade button opens VipActivity, not the
        // UpgradeActivity reached by the ordinary account above.
        VipActivity vip = click(identity, R.id.identify_upgrade, VipActivity.class);
        User u = state().user(2);
        // vip_until and now are in seconds; adding 86399 before dividing rounds up, so 86401 s
        // left gives (86401 + 86399) / 86400 = 2 days and exactly 86400 s gives 1.
        long days = (u.vip_until - State.now() + 86399) / 86400;
        // The timestamp is in seconds, so it is multiplied by 1000 for Date, which counts
        // milliseconds.
        assertTrue(showsText(vip.findViewById(R.id.vip_date), new SimpleDateFormat("yyyy年MM月dd日").format(new Date(u.vip_until * 1000))));
        assertTrue(showsText(vip.findViewById(R.id.vip_day), days + "天"));
        vip.findViewById(R.id.vip_finish).performClick();
        assertTrue(vip.isFinishing());
    }
}
