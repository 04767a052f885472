/*
 * Covers the money side of the app, driving the screens in Robolectric while the server's records
 * are checked and altered through state(): peaches, balance records, Alipay withdrawal and account
 * binding, income paging, invites and daily sign-in. Screens that are opened with balance or peach
 * extras show those values directly. Screens that load from the server are awaited with idleUntil
 * before their text is read. Several tests end or change server data mid-flow, such as the
 * session, user 1's money or user 1's forwards, to check that the app follows the server's answer
 * rather than what it last displayed.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradano.yohoo.activity.AlipayAddActivity;
import com.bradano.yohoo.activity.Buy_PeachActivity;
import com.bradano.yohoo.activity.Buy_Peach_SuccessActivity;
import com.bradano.yohoo.activity.IncomeActivity;
import com.bradano.yohoo.activity.InviteActivity;
import com.bradano.yohoo.activity.RecordActivity;
import com.bradano.yohoo.activity.SignActivity;
import com.bradano.yohoo.activity.UserBalanceActivity;
import com.bradano.yohoo.activity.UserPeachActivity;
import com.bradano.yohoo.activity.WithDrawActivity;
import com.bradano.yohoo.view.DialogShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.State;

/** Peaches, balance, records, income, invites, sign-in and the Alipay withdrawal (current version). */
public class MoneyTest extends AppTestBase {

    /**
     * This is user 1's live record on the server, so tests can both read and overwrite its money
     * and peach.
     */
    private State.User user1() {
        return state().user(1);
    }

    @Test
    public void peachesShownBuyOpensTheBuyScreenAndRecordsListed() throws Exception {
        login("13800000001", "123456");
        // The peach screen takes both counts from these extras; 50 peaches are shown as "50个".
        Intent in = new Intent().putExtra("user_peach", "50").putExtra("user_balance", "100.00");
        UserPeachActivity peach = Robolectric.buildActivity(UserPeachActivity.class, in).setup().get();
        assertTrue(showsText(root(peach), "50个"));
        click(peach, R.id.user_peach_buy);
        Intent buy = nextStarted(peach);
        assertEquals(Buy_PeachActivity.class.getName(), buy.getComponent().getClassName());
        Buy_PeachActivity buyScreen = open(Buy_PeachActivity.class, buy);
        assertTrue(showsText(root(buyScreen), "购买桃币"));
        // The buy button goes straight to the success screen.
        click(buyScreen, R.id.buy_btn);
        assertEquals(Buy_Peach_SuccessActivity.class.getName(), nextStarted(buyScreen).getComponent().getClassName());
        // The toolbar's right button opens the peach records. The expected row is a +50 sign-in
        // reward that leaves 50.
        click(peach, R.id.toolbar_right);
        RecordActivity records = open(RecordActivity.class, nextStarted(peach));
        assertTrue(idleUntil(() -> showsText(root(records), "签到奖励")));
        assertTrue(showsText(root(records), "桃子明细"));
        assertTrue(showsText(root(records), "+50"));
        assertTrue(showsText(root(records), "剩余个数：50"));
    }

    /** The balance screen, its records, a withdrawal of 60 from 100 and the balance shown again. */
    @Test
    public void balanceRecordsAndWithdrawal() throws Exception {
        login("13800000001", "123456");
        // The controller is kept so the balance screen can be paused while the withdrawal screen
        // covers it and resumed afterwards.
        ActivityController<UserBalanceActivity> c = Robolectric.buildActivity(UserBalanceActivity.class,
                new Intent().putExtra("user_balance", "100.00")).setup();
        UserBalanceActivity balance = c.get();
        assertTrue(showsText(root(balance), "100.00元"));
        click(balance, R.id.user_balance_record);
        RecordActivity records = open(RecordActivity.class, nextStarted(balance));
        assertTrue(idleUntil(() -> showsText(root(records), "转发赏金")));
        assertTrue(showsText(root(records), "收支明细") && showsText(root(records), "+10.00"));
        assertTrue(showsText(root(records), "余额：100.00"));

        click(balance, R.id.user_balance_withdraw);
        c.pause();
        WithDrawActivity w = open(WithDrawActivity.class, nextStarted(balance));
        // The account is masked by keeping its first and last three characters: 13800000001
        // becomes 138****001.
        assertTrue(idleUntil(() -> showsText(root(w), "支付宝账号(138****001)")));
        assertTrue(showsText(root(w), "可用余额: 100.00元"));
        // 60 passes both local checks, being at least 50 and no more than the shown 100.00. The
        // server then leaves 100 − 60 = 40.
        type(w, R.id.withdraw_edit, "60");
        click(w, R.id.withdraw_next);
        assertTrue(idleUntil(() -> w.findViewById(R.id.withdraw_after).getVisibility() == View.VISIBLE));
        assertTrue(showsText(root(w), "￥60"));
        assertEquals(40.0, user1().money, 0.001);
        // The withdrawal must not cause requests to the two listed paths.
        assertFalse(server.sawPlain("/Tx-zfb_list.html") || server.sawPlain("/Tx-zfb.html"));
        click(w, R.id.withdraw_finish);
        assertTrue(w.isFinishing());

        // Resuming the balance screen makes it show the new balance, 40.00 rather than the 100.00
        // it was opened with.
        c.resume();
        assertTrue(idleUntil(() -> showsText(root(balance), "40.00元")));
        // money_or_peach set to 1 selects the balance records, where the withdrawal appears as
        // −60.00 leaving 40.00.
        RecordActivity again = open(RecordActivity.class, new Intent().putExtra("money_or_peach", 1));
        assertTrue(idleUntil(() -> showsText(root(again), "提现到支付宝(13800000001)")));
        assertTrue(showsText(root(again), "-60.00") && showsText(root(again), "余额：40.00"));
    }

    @Test
    public void withdrawalBelow50OrAboveTheBalanceIsRefused() throws Exception {
        String sid = login("13800000001", "123456");
        WithDrawActivity w = open(WithDrawActivity.class, new Intent().putExtra("user_balance", "100.00"));
        assertTrue(idleUntil(() -> showsText(root(w), "支付宝账号(138****001)")));
        // 30 is below the minimum of 50 and 120 exceeds the shown 100.00. Both are refused on the
        // device, with different toasts.
        type(w, R.id.withdraw_edit, "30");
        click(w, R.id.withdraw_next);
        assertEquals("最低提现金额为50元", latestToast());
        type(w, R.id.withdraw_edit, "120");
        click(w, R.id.withdraw_next);
        assertEquals("提现金额不可大于余额", latestToast());
        // the server checks the balance too: here the screen still shows 100 while the account holds 55
        user1().money = 55;
        // 60 passes the local checks against the shown 100 but exceeds the 55 held, so the server
        // refuses. The money stays at 55 and the input panel stays visible.
        type(w, R.id.withdraw_edit, "60");
        click(w, R.id.withdraw_next);
        assertTrue(idleUntil(() -> "余额不足".equals(latestToast())));
        assertEquals(55.0, user1().money, 0.001);
        assertEquals(View.VISIBLE, w.findViewById(R.id.withdraw_before).getVisibility());

        state().sessions.put(sid, 0); // the server ended the session; the login flag stays
        // Reopening the screen after the session ended makes its first request fail with 请先登录.
        open(WithDrawActivity.class, new Intent().putExtra("user_balance", "55.00"));
        assertToast("请先登录");
    }

    @Test
    public void bindAlipayAccountWithTheServersCode() throws Exception {
        String sid = login("13800000002", "654321");
        // The second account has no bound account. Once the loading dialog closes, the screen
        // offers only the add button.
        WithDrawActivity w = open(WithDrawActivity.class, new Intent().putExtra("user_balance", "0.00"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> !loading.isShowing()));
        assertTrue(showsText(root(w), "添加支付宝账号"));
        click(w, R.id.withdraw_add);
        Intent add = nextStarted(w);
        AlipayAddActivity a = open(AlipayAddActivity.class, add);
        // The checks run in order: name first, then phone before a code can be requested, then the
        // code on confirm.
        click(a, R.id.alipay_add_confirm);
        assertEquals("请填写用户名", latestToast());
        type(a, R.id.alipay_add_name, "李乐");
        type(a, R.id.alipay_add_pay, "lile@example.com");
        click(a, R.id.alipay_add_get_code);
        assertEquals("请输入手机号码", latestToast());
        type(a, R.id.alipay_add_phone, "13800000002");
        click(a, R.id.alipay_add_get_code);
        assertTrue(idleUntil(() -> "发送成功".equals(latestToast())));
        click(a, R.id.alipay_add_confirm);
        assertEquals("请输入验证码", latestToast());
        // The server's code is keyed by session id. Choosing between 123456 and 654321 guarantees
        // a value different from it.
        String code = state().zfb_codes.get(sid);
        type(a, R.id.alipay_add_code, code.equals("123456") ? "654321" : "123456");
        click(a, R.id.alipay_add_confirm);
        // On the wrong-code path the submitting dialog must close and no account may be stored for
        // user 2.
        Dialog submitting = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> "验证码错误".equals(latestToast())));
        assertFalse(submitting.isShowing());
        assertTrue(state().accounts.stream().noneMatch(x -> x.user_id == 2));

        type(a, R.id.alipay_add_code, code);
        click(a, R.id.alipay_add_confirm);
        assertTrue(idleUntil(a::isFinishing));
        assertEquals("添加账号成功", latestToast());
        // The add screen finishes with result code 4003. Passing that result back to the
        // withdrawal screen below makes it reload the account list.
        assertEquals(4003, shadowOf(a).getResultCode());
        assertTrue(state().accounts.stream().anyMatch(x -> x.user_id == 2 && x.account.equals("lile@example.com")));
        assertFalse(server.sawPlain("/Tx-verify_code.html") || server.sawPlain("/Tx-add_zfb.html"));
        shadowOf(w).receiveResult(add, 4003, null);
        assertTrue(idleUntil(() -> showsText(root(w), "支付宝账号(lil****com)")));
        state().sessions.put(sid, 0); // the server ended the session; the list is asked for again
        // The same result after the session ended makes the reload fail with 请先登录.
        shadowOf(w).receiveResult(add, 4003, null);
        assertToast("请先登录");
    }

    /** Reached over https://api.example through the server's CONNECT and TLS side. */
    @Test
    public void incomeTotalAndRows() throws Exception {
        login("13800000001", "123456");
        // The ten forwards go in at the front of the list. With a first page of ten, one row is
        // left for page 2, so the count reaches 11.
        for (int i = 0; i < 10; i++) { // older forwards: page 2 holds one
            State.Forward f = new State.Forward();
            f.user_id = 1;
            f.article_id = 8;
            state().forwards.add(0, f);
        }
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        assertTrue(idleUntil(() -> showsText(root(a), "小店开业，全场八折")));
        assertTrue(showsText(root(a), "10.00元"));
        assertTrue(showsText(root(a), "未结算") && showsText(root(a), "12"));
        RecyclerView list = a.findViewById(R.id.income_list);
        // Scrolling to the last row of page 1 is what triggers loading page 2.
        list.smoothScrollToPosition(9); // dragged to the end: page 2 loads
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 11));
        idle();
        // Scrolling far past the end must bind adapter position 10, proving that the appended row
        // renders and is not only counted.
        list.scrollBy(0, 100000);
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(10) != null));
    }

    /** Also over https://api.example. */
    @Test
    public void inviteCodeCountsShareAndInvitedFriends() throws Exception {
        login("13800000001", "123456");
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // User 1 has a forward, so the code shows as activated, with one invited friend and 2.00
        // earned.
        assertTrue(idleUntil(() -> showsText(root(a), "YH00001")));
        assertTrue(showsText(root(a), "我的邀请码(已激活)"));
        assertTrue(showsText(root(a), "1人") && showsText(root(a), "2.00元"));
        click(a, R.id.invite_commit);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share dialog's link carries the user's code as the invitecode query value.
        assertTrue(showsText(share.getWindow().getDecorView(), "http://api.example/Web-invitereg.html?invitecode=YH00001"));
        click(a, R.id.invite_invited);
        // The invited-friends list reuses RecordActivity and shows each friend's masked phone and
        // reward.
        RecordActivity friends = open(RecordActivity.class, nextStarted(a));
        assertTrue(idleUntil(() -> showsText(root(friends), "小乐")));
        assertTrue(showsText(root(friends), "138****0002") && showsText(root(friends), "+2.00"));
    }

    @Test
    public void inactiveInviteCodeRefusesToShare() throws Exception {
        login("13800000001", "123456");
        // With none of user 1's forwards left, the code is inactive, so share shows the activation
        // hint instead of a DialogShare.
        state().forwards.removeIf(f -> f.user_id == 1);
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertTrue(idleUntil(() -> showsText(root(a), "我的邀请码(未激活)")));
        click(a, R.id.invite_commit);
        assertEquals("完成1次悬赏转发激活邀请码", latestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogShare);
    }

    @Test
    public void signInOncePerDay() throws Exception {
        login("13800000001", "123456");
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        View commit = a.findViewById(R.id.sign_commit);
        // The commit button is enabled only once the sign-in status has loaded.
        assertTrue(idleUntil(commit::isEnabled));
        commit.performClick();
        assertTrue(idleUntil(() -> showsText(root(a), "已连续试手气1天")));
        State.SignIn s = state().signins.get(0);
        // The reward is either money (type 1) or peaches. The stored sign-in tells which, and it
        // is added to user 1's starting 100 money or 50 peaches.
        if (s.type == 1) {
            assertTrue(showsText(root(a), "赏金￥" + State.money(s.money)));
            assertEquals(100 + s.money, user1().money, 0.001);
        } else {
            assertTrue(showsText(root(a), "桃子" + s.peach + "个"));
            assertEquals(50 + s.peach, user1().peach);
        }
        assertFalse(commit.isEnabled());

        // A second screen on the same day loads with commit disabled and the come-back-tomorrow
        // message.
        SignActivity again = Robolectric.buildActivity(SignActivity.class).setup().get();
        assertTrue(idleUntil(() -> showsText(root(again), "今天手气不错，明天再试！")));
        assertFalse(again.findViewById(R.id.sign_commit).isEnabled());
        TextView done = again.findViewById(R.id.sign_commit);
        // The disabled button's fill colour is read from its GradientDrawable. The text must
        // contrast with it by a ratio of at least 4.5.
        int grey = ((GradientDrawable) done.getBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(done.getCurrentTextColor(), grey) >= 4.5); // the white text reads
    }
}
