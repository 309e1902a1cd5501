/*
 * Exercises OrderPayActivity under Robolectric against the local ShopServer, opening it from an
 * Intent built the way checkout builds one, for the seeded unpaid order with log 9101 and 59.00
 * due. Each test picks a row of the pay-way list with payWith, which taps the row and then
 * tv_commit. It then checks the payment/pay request, the toast or dialog text, and which screen
 * comes next. An Alipay result can be set first with PayTask.answerNextPayForTest. The WeChat
 * result arrives by starting the app's WXPayEntryActivity with a PayResp bundle, after resetting
 * WxPayManager.status and waiting on it.
 */
package com.ralnolio.jyh.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Payment;
import com.ralnolio.jyh.ui.activity.JieSuanActivity;
import com.ralnolio.jyh.ui.activity.OrderListActivity;
import com.ralnolio.jyh.ui.activity.OrderPayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

/** Paying an unpaid order with Alipay (stand-in: cancelled unless the test says paid) or WeChat; no payment chosen. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Phone.server();
    }

    @Before
    public void start() throws Exception {
        server = Phone.server();
        // Every test runs signed in as user 1.
        Phone.signIn(server, "13800000001");
    }

    /** The pay screen as checkout opens it for the seeded unpaid order 101 (log 9101). */
    private OrderPayActivity openPay() {
        ArrayList<Payment> ways = new ArrayList<>();
        // Only pay_code is set on each Payment; row 0 is alipay_new and row 1 is wxapp, the
        // indexes payWith takes.
        for (String code : new String[]{"alipay_new", "wxapp"}) {
            Payment p = new Payment();
            p.pay_code = code;
            ways.add(p);
        }
        // The action is JieSuanActivity.TAG, and MONEY 59.00 is what tv_commite_price later shows
        // as ¥59.00.
        Intent intent = new Intent(Phone.app(), OrderPayActivity.class).setAction(JieSuanActivity.TAG)
                .putExtra("LOG_ID", "9101").putExtra("MONEY", "59.00").putExtra("PAY_WAY", ways);
        return Phone.open(intent);
    }

    private static void payWith(OrderPayActivity pay, int row) {
        ListView ways = pay.findViewById(R.id.lv_select);
        // An item click with no view, the row used as both position and id, then the submit
        // button.
        ways.performItemClick(null, row, row);
        pay.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenStays() {
        OrderPayActivity pay = openPay();
        assertEquals("¥59.00", ((TextView) pay.findViewById(R.id.tv_commite_price)).getText().toString());
        assertEquals(2, ((ListView) pay.findViewById(R.id.lv_select)).getAdapter().getCount());
        payWith(pay, 0);
        // No result was set through PayTask beforehand, so the pay call answers unpaid and this
        // toast text appears.
        Phone.until(() -> "支付取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ShopServer.Req req = server.last("/shopapi/payment/pay");
        // The pay request names the log and the chosen row's pay_code.
        assertEquals("9101", req.get("log_id"));
        assertEquals("alipay_new", req.get("pay_code"));
        // The pay screen is not finishing after an unpaid answer.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidAlipayResultLeadsToTheOrderList() {
        OrderPayActivity pay = openPay();
        // The next Alipay call returns 9000, the result this test expects to be handled as paid.
        PayTask.answerNextPayForTest("9000");
        payWith(pay, 0);
        OrderListActivity list = Phone.next(OrderListActivity.class);
        assertEquals("支付成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The order list opens at index 2 through INDEX_EXTRA; the default of -1 would mean the
        // extra is missing.
        assertEquals(2, list.getIntent().getIntExtra(OrderListActivity.INDEX_EXTRA, -1));
    }

    @Test
    public void aPaidWechatResultLeadsToTheOrderList() {
        // status is a static field that outlives a single test, so it is reset to -1 before the
        // pay call sets it to 1.
        com.ralnolio.jyh.wxpay.WxPayManager.status = -1;
        OrderPayActivity pay = openPay();
        payWith(pay, 1);
        Phone.until(() -> com.ralnolio.jyh.wxpay.WxPayManager.status == 1);
        assertEquals("wxapp", server.last("/shopapi/payment/pay").get("pay_code"));
        // Empties the queue of started activities, so that only those started by the answer below
        // remain.
        while (org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the WeChat SDK asked for (WeChat is not installed here)
        }

        // WeChat answers the app's pay request: paid (errCode 0), through the app's WXPayEntryActivity.
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = 0;
        resp.prepayId = "wx9101";
        android.os.Bundle b = new android.os.Bundle();
        // toBundle writes the response's fields as extras, and the Intent below carries them to
        // WXPayEntryActivity along with the message fields.
        resp.toBundle(b);
        String content = "weixin://sendresp";
        // The SDK's own version is sent as _mmessage_sdkVersion and also goes into the checksum.
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent answer = new Intent(Phone.app(), com.ralnolio.jyh.wxapi.WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        // Delivering the answer leads to the order list at index 2, with the same toast as the
        // paid Alipay case.
        Phone.open(answer);
        OrderListActivity list = Phone.next(OrderListActivity.class);
        assertEquals("支付成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getIntent().getIntExtra(OrderListActivity.INDEX_EXTRA, -1));
    }

    @Test
    public void payingWithoutChoosingAPaymentAsksForOne() {
        OrderPayActivity pay = openPay();
        // tv_commit is tapped with no row chosen.
        pay.findViewById(R.id.tv_commit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        assertTrue(sb.toString().contains("请选择支付方式"));
        // Gives the app time to send anything, then checks that payment/pay was never requested.
        Phone.idle(100);
        assertNull(server.last("/shopapi/payment/pay"));
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
