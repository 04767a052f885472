/*
 * Drives the income, bank card, withdrawal, recharge, peach purchase and membership upgrade
 * activities under Robolectric against the test server, then checks both what each screen shows
 * and what the server's state() holds afterwards. Navigation is followed by taking the intent the
 * previous activity started with nextStarted and opening it as the next activity. Results travel
 * back by feeding result codes through shadowOf(...).receiveResult. Replies arrive asynchronously,
 * so toasts, list counts and texts are awaited with idleUntil rather than checked once. Two tests
 * stop the server to check that each screen reports the net_error message.
 */
package com.bradano.yohoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bradano.yohoo.activity.Account_PaymentActivity;
import com.bradano.yohoo.activity.Account_upgradeActivity;
import com.bradano.yohoo.activity.Add_BankCardActivity;
import com.bradano.yohoo.activity.BankCard_Activity;
import com.bradano.yohoo.activity.Buy_PeachActivity;
import com.bradano.yohoo.activity.Buy_Peach_SuccessActivity;
import com.bradano.yohoo.activity.Edit_BankCard_Activity;
import com.bradano.yohoo.activity.My_IncomeActivity;
import com.bradano.yohoo.activity.Price_StandardActivity;
import com.bradano.yohoo.activity.Recharge_Activity;
import com.bradano.yohoo.activity.Withdraw_CashActivity;
import com.bradano.yohoo.activity.Youhou_ServeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The older version's income, bank cards, withdrawal, recharge, peaches and upgrade screens. */
public class OldMoneyTest extends AppTestBase {

    /**
     * Shared start for the income tests: logs in as the account that later checks read as
     * state().user(1) and opens the income screen from the Me tab. It returns only once the
     * balance reads ￥100.00, so callers can rely on the server's reply having been rendered.
     */
    private My_IncomeActivity income() throws Exception {
        login("13800000001", "123456");
        My_IncomeActivity income = open(My_IncomeActivity.class, fromMe(R.id.me_My_shouru));
        assertTrue(idleUntil(() -> showsText(income.findViewById(R.id.text_money), "￥100.00")));
        return income;
    }

    @Test
    public void incomeShowsBalanceAndPeachesFromServer() throws Exception {
        My_IncomeActivity income = income();
        // Checked without waiting: by the time income() has returned, the peach count is expected
        // to be filled in as well.
        assertTrue(showsText(income.findViewById(R.id.text_peach), "50个"));
    }

    @Test
    public void cardsListedAndOneDeleted() throws Exception {
        My_IncomeActivity income = income();
        click(income, R.id.linlayout_add_bankcard_btn);
        // The card list is the activity that the income screen's card entry started; it is opened
        // from that intent.
        BankCard_Activity cards = open(BankCard_Activity.class, nextStarted(income));
        ListView list = cards.findViewById(R.id.bankcard_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2)); // 1 card + footer
        // Row 0 is the single seeded card; its number, card kind and bank name must all appear in
        // the same row view.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(showsText(row, "卡号：6225880000001234") && showsText(row, "储蓄卡") && showsText(row, "招商银行"));

        click(cards, R.id.common_righttv); // edit mode shows the delete buttons
        // The row is built again after the toggle, because the view made before edit mode does not
        // carry the delete button in its edit state.
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.text_delete).performClick();
        assertTrue(idleUntil(() -> "删除成功".equals(latestToast())));
        // The delete reached the server, whose card list is now empty; the list then drops to the
        // footer row alone, a count of 1.
        assertTrue(state().cards.isEmpty());
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
    }

    @Test
    public void cardAddedThenEditedButMissingFieldRefused() throws Exception {
        login("13800000001", "123456");
        // Opened straight from an empty intent rather than through the income screen; the add
        // button lives in the footer, row 1 after the one card.
        BankCard_Activity cards = open(BankCard_Activity.class, new Intent());
        ListView list = cards.findViewById(R.id.bankcard_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        View footer = list.getAdapter().getView(1, null, list);
        footer.findViewById(R.id.linlayout_add_bankcard_btn).performClick();
        Add_BankCardActivity add = open(Add_BankCardActivity.class, nextStarted(cards));
        type(add, R.id.edit_yhmc, "工商银行");
        type(add, R.id.edit_yhzhh, "6222020000005678");
        type(add, R.id.edit_zhhm, "王优");
        // Card type and agreement are ticked but the branch field (edit_khhmc) is left empty, so
        // the first submit is refused with the openbank_cant_null message.
        click(add, R.id.linelayout_xinyongka);
        click(add, R.id.linelayout_xieyi);
        click(add, R.id.ok_btn);
        assertEquals(add.getString(R.string.openbank_cant_null), latestToast());
        type(add, R.id.edit_khhmc, "南山支行");
        click(add, R.id.ok_btn);
        assertTrue(idleUntil(() -> "添加成功".equals(latestToast())));
        // Result code 20 is what the card list is later given through receiveResult, after which
        // it reloads to two cards plus the footer, a count of 3.
        assertEquals(20, shadowOf(add).getResultCode());
        // The new card is the second entry in the server's list; card type 2 is expected after
        // ticking the linelayout_xinyongka option.
        State.Card card = state().cards.get(1);
        assertEquals(2, card.cardtype);
        assertEquals("南山支行", card.openbank);
        assertFalse(server.sawPlain("/User-addcard.html"));

        shadowOf(cards).receiveResult(new Intent(add, Add_BankCardActivity.class), 20, null);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 3));
        // Position 1 is the card just added; its click starts the edit screen, which is prefilled
        // with that card's number.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent toEdit = nextStarted(cards);
        Edit_BankCard_Activity edit = open(Edit_BankCard_Activity.class, toEdit);
        assertTrue(showsText(edit.findViewById(R.id.edit_yhzhh), "6222020000005678"));
        type(edit, R.id.edit_khhmc, "福田支行");
        click(edit, R.id.linelayout_xieyi);
        click(edit, R.id.ok_btn);
        assertTrue(idleUntil(() -> "修改成功".equals(latestToast())));
        // card is the State.Card object read before the edit, so the change is seen on the
        // server's live entry; the type stays 2 because only the branch was retyped.
        assertEquals("福田支行", card.openbank);
        assertEquals(2, card.cardtype);
        assertFalse(server.sawPlain("/User-editcard.html"));
    }

    @Test
    public void withdrawToCardLowersBalance() throws Exception {
        My_IncomeActivity income = income();
        click(income, R.id.withdraw_cash_btn);
        Intent toWithdraw = nextStarted(income);
        Withdraw_CashActivity withdraw = open(Withdraw_CashActivity.class, toWithdraw);
        assertTrue(idleUntil(() -> showsText(withdraw.findViewById(R.id.cardnum), "卡号：6225880000001234")));
        click(withdraw, R.id.next_btn);
        assertEquals(withdraw.getString(R.string.please_input_money), latestToast());
        // 30 out of the 100.00 balance: the server must lower it to 70 and append a record of type
        // 3 for 30.
        type(withdraw, R.id.edit_money, "30");
        click(withdraw, R.id.next_btn);
        // Waiting for the dialog to show gives the server's reply time to arrive before the state
        // checks below.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        State.User u = state().user(1);
        assertEquals(70.0, u.money, 0.001);
        State.Record r = state().records.get(state().records.size() - 1);
        assertEquals(3, r.type);
        assertEquals(30.0, r.money, 0.001);
        assertFalse(server.sawPlain("/User-withdraw.html") || server.sawPlain("/User-application.html"));

        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(showsText(done.getWindow().getDecorView(), withdraw.getString(R.string.apply_submit)));
        // Confirming finishes the withdrawal with result 110; replaying that code into the income
        // screen makes it show the new balance, ￥70.00.
        done.findViewById(R.id.yohoo_dialog_confirm).performClick();
        assertEquals(110, shadowOf(withdraw).getResultCode());
        shadowOf(income).receiveResult(toWithdraw, 110, null);
        assertTrue(idleUntil(() -> showsText(income.findViewById(R.id.text_money), "￥70.00")));
    }

    /** With the server gone, the card and withdrawal screens say so instead of nothing. */
    @Test
    public void serverGoneShownOnCardEditDeleteAndWithdrawal() throws Exception {
        login("13800000001", "123456");
        // Both screens load while the server still answers, so the card number and the one-card
        // list are in place; only the actions after server.stop() meet a missing server.
        Withdraw_CashActivity withdraw = open(Withdraw_CashActivity.class, new Intent());
        assertTrue(idleUntil(() -> showsText(withdraw.findViewById(R.id.cardnum), "6225880000001234")));
        BankCard_Activity cards = open(BankCard_Activity.class, new Intent());
        ListView list = cards.findViewById(R.id.bankcard_list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Edit_BankCard_Activity edit = open(Edit_BankCard_Activity.class, nextStarted(cards));
        server.stop();
        // Read once because the same net_error text is expected from the edit, the withdrawal and
        // the delete.
        String netError = edit.getString(R.string.net_error);
        click(edit, R.id.linelayout_xieyi);
        click(edit, R.id.ok_btn);
        assertToast(netError);
        // Resetting clears the last toast, so each assertToast sees the toast of its own action.
        ShadowToast.reset();
        type(withdraw, R.id.edit_money, "30");
        click(withdraw, R.id.next_btn);
        assertToast(netError);
        ShadowToast.reset();
        click(cards, R.id.common_righttv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.text_delete).performClick();
        assertToast(netError);
        // The failed withdrawal leaves the balance at 100.
        assertEquals(100.0, state().user(1).money, 0.001);
    }

    /** Before any list came (the server is gone): the failed loads say so, the edit button crashes nothing, adding a card says it failed. */
    @Test
    public void serverGoneShownOnCardListAddAndWithdrawalLoad() throws Exception {
        login("13800000001", "123456");
        // Stopped before any screen loads, so the card list has no rows when edit is pressed; its
        // label must stay edit instead of switching to edit mode.
        server.stop();
        BankCard_Activity cards = open(BankCard_Activity.class, new Intent());
        click(cards, R.id.common_righttv);
        assertEquals(cards.getString(R.string.edit), text(cards, R.id.common_righttv));
        assertToast(cards.getString(R.string.net_error));
        ShadowToast.reset();
        open(Withdraw_CashActivity.class, new Intent());
        assertToast(cards.getString(R.string.net_error));
        ShadowToast.reset();
        // Every field is filled and the agreement ticked, so the net_error toast comes from the
        // failed request, not from a missing field.
        Add_BankCardActivity add = open(Add_BankCardActivity.class, new Intent());
        type(add, R.id.edit_yhmc, "工商银行");
        type(add, R.id.edit_yhzhh, "6222020000005678");
        type(add, R.id.edit_zhhm, "王优");
        type(add, R.id.edit_khhmc, "南山支行");
        click(add, R.id.linelayout_xieyi);
        click(add, R.id.ok_btn);
        assertToast(cards.getString(R.string.net_error));
    }

    @Test
    public void withdrawalAboveBalanceRefused() throws Exception {
        login("13800000001", "123456");
        Withdraw_CashActivity withdraw = open(Withdraw_CashActivity.class, new Intent());
        assertTrue(idleUntil(() -> showsText(withdraw.findViewById(R.id.cardnum), "6225880000001234")));
        // 100.01 is one cent above the 100.00 balance: the server refuses with 余额不足, the balance
        // is unchanged and the screen stays open.
        type(withdraw, R.id.edit_money, "100.01");
        click(withdraw, R.id.next_btn);
        assertTrue(idleUntil(() -> "余额不足".equals(latestToast())));
        assertEquals(100.0, state().user(1).money, 0.001);
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void rechargeOpensAndReturns() throws Exception {
        My_IncomeActivity income = income();
        click(income, R.id.recharge_btn);
        Recharge_Activity recharge = open(Recharge_Activity.class, nextStarted(income));
        click(recharge, R.id.buy_btn); // no payment in the app: nothing happens
        assertFalse(recharge.isFinishing());
        // The back logo finishes the screen, and the balance is still 100 because no payment was
        // made.
        click(recharge, R.id.common_iv_logo);
        assertTrue(recharge.isFinishing());
        assertEquals(100.0, state().user(1).money, 0.001);
    }

    @Test
    public void buyPeachesReachesSuccessPageAndReturns110Or111() throws Exception {
        My_IncomeActivity income = income();
        click(income, R.id.buy_peach_btn);
        Intent toBuy = nextStarted(income);
        Buy_PeachActivity buy = open(Buy_PeachActivity.class, toBuy);
        // Buying starts the success page; see cash ends it with 110, which the purchase screen
        // passes on as its own 110 and finishes.
        click(buy, R.id.buy_btn);
        Intent toSuccess = nextStarted(buy);
        Buy_Peach_SuccessActivity success = open(Buy_Peach_SuccessActivity.class, toSuccess);
        click(success, R.id.see_cash_btn);
        assertEquals(110, shadowOf(success).getResultCode());
        shadowOf(buy).receiveResult(toSuccess, 110, null);
        assertEquals(110, shadowOf(buy).getResultCode());
        assertTrue(buy.isFinishing());

        // The success page is opened a second time from the same intent to press its other button;
        // 111 given to the income screen finishes it.
        Buy_Peach_SuccessActivity again = open(Buy_Peach_SuccessActivity.class, toSuccess);
        click(again, R.id.immediately_forward_btn);
        assertEquals(111, shadowOf(again).getResultCode());
        shadowOf(income).receiveResult(toBuy, 111, null);
        assertTrue(income.isFinishing());
        assertEquals(50, state().user(1).peach); // nothing is credited without a payment
    }

    @Test
    public void pricePageUpgradeLinkOpensPlansWithServerPrices() throws Exception {
        // login returns the session id, which must appear in the service page address that the
        // price screen loads.
        String sid = login("13800000001", "123456");
        Youhou_ServeActivity serve = open(Youhou_ServeActivity.class, fromMe(R.id.me_My_fuwu));
        click(serve, R.id.youhoserver_biaozhun);
        Price_StandardActivity price = open(Price_StandardActivity.class, nextStarted(serve));
        WebView web = price.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://app.example/User-service.html?id=24&session_id=" + sid, url);
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://app.example/UpgradeImmediately", null); // the WebView follows the link

        Account_upgradeActivity upgrade = open(Account_upgradeActivity.class, nextStarted(price));
        State.Membership m = state().membership;
        // Prices come from the server's membership record: the default plan shows payamoney and
        // prefmoney, and choosing the year plan switches to 365 days and yearprefmoney.
        assertTrue(idleUntil(() -> showsText(upgrade.findViewById(R.id.text_yuan), m.payamoney + "元")));
        assertTrue(showsText(upgrade.findViewById(R.id.text_tehuijia), m.prefmoney + "元"));
        click(upgrade, R.id.linelayout_nian);
        assertTrue(showsText(upgrade.findViewById(R.id.text_tian), "365天"));
        assertTrue(showsText(upgrade.findViewById(R.id.text_tehuijia), m.yearprefmoney + "元"));
        click(upgrade, R.id.buy_btn);
        // Buying opens the payment screen, which its back logo closes.
        Account_PaymentActivity pay = open(Account_PaymentActivity.class, nextStarted(upgrade));
        click(pay, R.id.common_iv_logo);
        assertTrue(pay.isFinishing());
    }
}
