/*
 * Tops up the balance from WalletActivity through CoinPayActivity. The amount box keeps two
 * decimals, the pay mode is picked from a two-row list, and submitting sends a recharge order and
 * then a payment request for Alipay. What PayTask answers decides the outcome: by default a cancel
 * or failure toast and the screen stays, while a queued "9000" closes it with a success toast.
 * Missing input is caught on the client in order, amount first and then pay mode, and no order is
 * sent.
 */
package com.ralnolio.jyh.wallet;

import static com.ralnolio.jyh.wallet.Taps.click;
import static com.ralnolio.jyh.wallet.Taps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.mine.catcoin.CoinPayActivity;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Top up the balance from the wallet: amount, pay mode, recharge order, Alipay (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /**
     * Taken from Phone.server() before each test; the order and payment requests it receives are
     * what the tests check.
     */
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
    }

    /** The top-up screen from the wallet's top-up button, pay modes loaded. */
    static CoinPayActivity openTopUp() {
        WalletActivity wallet = Phone.open(new Intent(Phone.app(), WalletActivity.class));
        // The wallet has loaded the seeded balance of 100.00 before the top-up button is tapped.
        Phone.until(() -> text(wallet, R.id.tv_balance).equals("100.00"));
        click(wallet.findViewById(R.id.tv_top_up));
        CoinPayActivity pay = Phone.next(CoinPayActivity.class);
        ListView modes = pay.findViewById(R.id.lv_pay_way);
        // Returns only once both pay modes are listed, since choose builds its rows from the
        // adapter.
        Phone.until(() -> modes.getAdapter().getCount() == 2);
        return pay;
    }

    static void choose(CoinPayActivity pay, int position) {
        ListView modes = pay.findViewById(R.id.lv_pay_way);
        // getView with a null convertView builds a fresh row, so the click reaches whatever
        // listener the adapter sets on it.
        View row = modes.getAdapter().getView(position, null, modes);
        click(row.findViewById(R.id.rb_check));
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenStays() {
        CoinPayActivity pay = openTopUp();
        // The top-up screen shows the same balance the wallet loaded.
        assertEquals("惠币余额：100.00", text(pay, R.id.tv_balance));
        ((EditText) pay.findViewById(R.id.et_money_import)).setText("50.456");
        // "50.456" is cut to "50.45": the third decimal is dropped, not rounded.
        assertEquals("50.45", ((EditText) pay.findViewById(R.id.et_money_import)).getText().toString());
        choose(pay, 0);
        click(pay.findViewById(R.id.btn_submit_order));
        // The recharge order is created first, then the payment request is sent.
        Phone.until(() -> server.last("/shopapi/user_money_log/creat_order") != null);
        Phone.until(() -> server.last("/shopapi/payment/pay") != null);
        // Either toast passes, since with no queued answer PayTask may report the payment as
        // cancelled or as failed.
        Phone.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())
                || "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The amount travels as supplier_bond, and payment "1" is the first pay mode.
        assertEquals("50.45", server.last("/shopapi/user_money_log/creat_order").get("supplier_bond"));
        assertEquals("1", server.last("/shopapi/user_money_log/creat_order").get("payment"));
        assertEquals("alipay_new", server.last("/shopapi/payment/pay").get("pay_code"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidTopUpClosesTheScreen() {
        CoinPayActivity pay = openTopUp();
        ((EditText) pay.findViewById(R.id.et_money_import)).setText("20");
        choose(pay, 0);
        // Queued before the submit, so the coming pay call answers "9000" and the screen finishes.
        PayTask.answerNextPayForTest("9000");
        click(pay.findViewById(R.id.btn_submit_order));
        Phone.until(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAmountOrNoPayModeSendsNothing() {
        CoinPayActivity pay = openTopUp();
        click(pay.findViewById(R.id.btn_submit_order));
        // With an empty amount the amount check fires first.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_money_import)).setText("20");
        click(pay.findViewById(R.id.btn_submit_order));
        // With an amount but no pay mode, the pay mode check fires next.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // Neither failed submit sent a recharge order.
        assertNull(server.last("/shopapi/user_money_log/creat_order"));
    }
}
