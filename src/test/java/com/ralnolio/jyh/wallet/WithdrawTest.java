/*
 * Robolectric tests for the wallet and the withdraw flow: balances, adding an Alipay account from
 * the withdraw screen, the pay-password check, amount rules, the confirm and detail screens,
 * cancelling a withdrawal, and the expected-earnings tab opened from a message. The shared helpers
 * open the wallet, go from it to a loaded withdraw screen, add an account through the add card and
 * ask to withdraw an amount, which returns the latest dialog. Tests that need a pay password set
 * one on the fixture user before opening any screen. Results are checked on screen, through tips,
 * through activities started by Intent, and through the balance the server stores.
 */
package com.ralnolio.jyh.wallet;

import static com.ralnolio.jyh.wallet.Taps.click;
import static com.ralnolio.jyh.wallet.Taps.text;
import static com.ralnolio.jyh.wallet.Taps.tip;
import static com.ralnolio.jyh.wallet.Taps.touchRow;
import static com.ralnolio.jyh.wallet.Taps.untilTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountEditActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawConfirmActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawDetailActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.UserPassWordSetActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Wallet, withdraw with the pay password, withdraw detail and cancel. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * Fresh per test; tests set user fields through store.userByPhone and check recorded requests.
     */
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        // Calls Phone.server() once before the first test; each test then gets its own server in
        // the @Before method.
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
    }

    /** The Mine tab's coin row, as newversion.user.UserFragment starts it. */
    static WalletActivity openWallet() {
        return Phone.open(new Intent(Phone.app(), WalletActivity.class));
    }

    /** The withdraw screen from the wallet, loaded. */
    private WithdrawActivity openWithdraw() {
        WalletActivity wallet = openWallet();
        // The fixture user starts with 100.00; waiting for it means the wallet has loaded before
        // the withdraw button is tapped.
        Phone.until(() -> text(wallet, R.id.tv_balance).equals("100.00"));
        click(wallet.findViewById(R.id.tv_withdraw));
        WithdrawActivity withdraw = Phone.next(WithdrawActivity.class);
        // The account cards include an add-account card, so at least one item shows even with no
        // accounts.
        Phone.until(() -> ((RecyclerView) withdraw.findViewById(R.id.recycler_view_bank_card)).getAdapter().getItemCount() > 0);
        return withdraw;
    }

    /** Adds an Alipay account through the add-account card, as the user does. */
    private void addAlipayAccount(WithdrawActivity withdraw) {
        RecyclerView banks = withdraw.findViewById(R.id.recycler_view_bank_card);
        // The add-account card is the last item of the account cards.
        click(Taps.row(banks, banks.getAdapter().getItemCount() - 1));
        WithdrawAccountEditActivity edit = Phone.next(WithdrawAccountEditActivity.class);
        // The Alipay form exists once et_name can be found, so its fragment is ready to be filled.
        Phone.until(() -> edit.findViewById(R.id.et_name) != null);
        View alipay = edit.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) alipay.findViewById(R.id.et_account)).setText("buyer@example.com");
        ((EditText) alipay.findViewById(R.id.et_name)).setText("Li Lei");
        click(alipay.findViewById(R.id.tv_confirm));
        Phone.until(edit::isFinishing);
        // Robolectric passes no result back from the finished edit screen, so the test hands the
        // withdraw screen a result for the edit Intent itself, with result code 999 and no data.
        shadowOf(withdraw).receiveResult(new Intent(withdraw, WithdrawAccountEditActivity.class), 999, null);
        // Two items: the new Alipay account and the add-account card.
        Phone.until(() -> banks.getAdapter().getItemCount() == 2);
    }

    private Dialog askWithdraw(WithdrawActivity withdraw, String amount) {
        ((EditText) withdraw.findViewById(R.id.tv_total)).setText(amount);
        click(withdraw.findViewById(R.id.tv_top_up));
        // After a refused amount no new dialog is shown, so the dialog returned may be an earlier
        // one; the rule checks below ignore it and read the tip.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withdrawToAnAddedAccountThenCancelIt() {
        // Only a user with a pay password gets the password dialog; the test without one expects a
        // tip instead.
        server.store.userByPhone("13800000001").addProperty("pay_password", "654321");
        WithdrawActivity withdraw = openWithdraw();
        addAlipayAccount(withdraw);
        // type "1" is sent when an Alipay account is saved.
        assertEquals("1", server.last("/shopapi/account/new_addAccountLog").get("type"));

        // the fee preview a second after typing
        ((EditText) withdraw.findViewById(R.id.tv_total)).setText("40");
        // Idles past the one-second wait before the preview is asked for.
        Phone.idle(1100);
        // 40 less the 0.40 fee that the detail screen shows below gives 39.60.
        Phone.until(() -> text(withdraw, R.id.tv_balance).equals("39.60"));

        Dialog pw = askWithdraw(withdraw, "40");
        ((EditText) pw.findViewById(R.id.et_pw)).setText("654321");
        click(pw.findViewById(R.id.tv_confirm));
        WithdrawConfirmActivity confirm = Phone.next(WithdrawConfirmActivity.class);
        // The server takes 40 off the 100.00 balance when the password is accepted, before the
        // confirm screen's button is tapped.
        assertEquals("60.00", server.store.userByPhone("13800000001").get("user_money").getAsString());
        click(confirm.findViewById(R.id.tv_confirm));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking with the flag checks only that bit, whatever other flags the Intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // the withdraw screen shows the record; it opens its detail, which cancels it
        WithdrawActivity again = Phone.open(new Intent(Phone.app(), WithdrawActivity.class));
        RecyclerView log = again.findViewById(R.id.recycler_view);
        Phone.until(() -> log.getAdapter().getItemCount() == 1);
        // Touches the first row so that the row's touch handling opens the detail screen.
        touchRow(log, 0);
        WithdrawDetailActivity detail = Phone.next(WithdrawDetailActivity.class);
        Phone.until(() -> text(detail, R.id.tv_status).equals("审核中"));
        assertEquals("0.40", text(detail, R.id.tv_fee));
        click(detail.findViewById(R.id.tv_cancel));
        // Cancelling needs a second tap, on the confirm dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        Phone.until(() -> text(detail, R.id.tv_status).equals("已取消"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel).getVisibility());
        // Cancelling returns the 40, so the balance is back to 100.00.
        assertEquals("100.00", server.store.userByPhone("13800000001").get("user_money").getAsString());

        // the wallet's records show both movements
        WalletActivity wallet = openWallet();
        RecyclerView records = wallet.findViewById(R.id.recycler_view);
        Phone.until(() -> records.getAdapter().getItemCount() == 3);
        assertEquals("100.00", text(wallet, R.id.tv_balance));
    }

    @Test
    public void theExpectedTabFromAMessageShowsExpectedRecords() {
        // as the message redirect user_member_expected_money opens it
        Intent intent = new Intent(Phone.app(), WalletActivity.class);
        // type 2 opens the wallet on the expected-earnings list instead of the records list.
        intent.putExtra("type", 2);
        WalletActivity wallet = Phone.open(intent);
        RecyclerView expected = wallet.findViewById(R.id.recycler_view_2);
        Phone.until(() -> expected.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, expected.getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.recycler_view).getVisibility());
        assertEquals("+8.00", ((android.widget.TextView) Taps.row(expected, 0).findViewById(R.id.tv_money)).getText().toString());
        // The detail tab switches back to the records list.
        click(wallet.findViewById(R.id.wallet_detail_tv));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.recycler_view).getVisibility());
        assertEquals("100.00", text(wallet, R.id.tv_total));
    }

    @Test
    public void aWrongPayPasswordIsRefused() {
        server.store.userByPhone("13800000001").addProperty("pay_password", "654321");
        WithdrawActivity withdraw = openWithdraw();
        addAlipayAccount(withdraw);
        Dialog pw = askWithdraw(withdraw, "20");
        ((EditText) pw.findViewById(R.id.et_pw)).setText("111111");
        click(pw.findViewById(R.id.tv_confirm));
        untilTip("支付密码错误");
        // A wrong password starts no confirm screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // and takes no money from the balance.
        assertEquals("100.00", server.store.userByPhone("13800000001").get("user_money").getAsString());
    }

    @Test
    public void amountsOutsideTheRulesSendNothing() {
        server.store.userByPhone("13800000001").addProperty("pay_password", "654321");
        WithdrawActivity withdraw = openWithdraw();
        // no account yet
        askWithdraw(withdraw, "20");
        // With no account added the account check comes first, before the amount is looked at.
        assertEquals("请选择提现方式", tip());
        addAlipayAccount(withdraw);
        askWithdraw(withdraw, "");
        assertEquals("请输入提现金额", tip());
        askWithdraw(withdraw, "5");
        // 5 is below the minimum withdrawal.
        assertEquals("未达到最低提现金额", tip());
        askWithdraw(withdraw, "500");
        // 500 is more than the 100.00 balance.
        assertEquals("提现金额不能超过可用余额", tip());
        // None of the four refused attempts reached the withdraw endpoint.
        assertNull(server.last("/shopapi/account/account_withdrawal_add"));
    }

    @Test
    public void withoutAPayPasswordTheUserIsSentToSetOne() {
        WithdrawActivity withdraw = openWithdraw();
        // With no pay password on the user, the row that leads to setting one is shown.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll_pw_open).getVisibility());
        askWithdraw(withdraw, "20");
        assertEquals("请先设置支付密码", tip());
        click(withdraw.findViewById(R.id.fl_open));
        // The password screen is started for a result, with the user's phone number passed in
        // phone_num.
        Intent set = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(UserPassWordSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("13800000001", set.getStringExtra("phone_num"));
    }

}
