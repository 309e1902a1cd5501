/*
 * Checks the shop margin flow under Robolectric against ShopServer. MineShopActivity shows the
 * margin and a shortfall notice, and its pay button opens MarginMoneyActivity. There the user
 * enters an amount, types the pay password into a dialog, and the payment is posted. Each test
 * signs in the same phone number and edits that user's JSON record in the server store directly,
 * so setting pay_password before opening a screen decides which branch the pay button takes.
 * Further tests cover paging of bond records, the login redirect when there is no session, and a
 * rotation while the margin request is still in flight.
 */
package com.ralnolio.jyh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.mine.shop.MarginMoneyActivity;
import com.ralnolio.jyh.newall.feature.mine.shop.MineShopActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.UserPassWordSetActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/** My shop's margin (bond), paying it from the balance with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class MarginTest {
    private static ShopServer server;
    /**
     * The store's own record of the signed-in user. Fields added here are what the server answers
     * with, and the payment's changes to user_money show up here.
     */
    private JsonObject user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void signIn() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        // a tap debounced at the end of an earlier test is not carried into this one
        Phone.tapsOn();
        user = server.store.userByPhone("13800000001");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int records(MarginMoneyActivity a) {
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.lv_record)).getRefreshableView();
        // Data rows only: the pull-to-refresh list's header and footer views are not counted, and
        // a list without an adapter counts 0.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The Mine tab's "my shop" entry (as UserFragment starts it), then its pay button. */
    private MarginMoneyActivity openMargin() {
        MineShopActivity shop = Phone.open(new Intent(Phone.app(), MineShopActivity.class));
        // The waits on exact display strings pin the seeded starting state: a margin of 200.00,
        // then on the next screen a balance of 100.00 with one bond record.
        Phone.until(() -> text(shop, R.id.tv_margin_money).equals("保证金金额：200.00"));
        // With the seeded margin, tv_margin_insufficient is expected to be visible.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_margin_insufficient).getVisibility());
        shop.findViewById(R.id.btn_pay).performClick();
        MarginMoneyActivity margin = Phone.next(MarginMoneyActivity.class);
        Phone.until(() -> text(margin, R.id.tv_balance).equals("惠币余额：100.00") && records(margin) == 1);
        return margin;
    }

    private static void pay(MarginMoneyActivity margin, String amount, String password) {
        ((EditText) margin.findViewById(R.id.et_money_import)).setText(amount);
        margin.findViewById(R.id.btn_pay).performClick();
        // The password dialog is a DialogFragment added by a fragment transaction, and idling lets
        // that transaction run before the dialog is looked up by its tag.
        Phone.idle(10);
        DialogFragment dialog = (DialogFragment) margin.getSupportFragmentManager().findFragmentByTag("PasswordInputDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.et_pay_password)).setText(password);
        // Nothing waits here, so callers poll for the outcome.
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void payingTheMarginWithThePayPasswordTakesTheBalance() {
        // Without this field, the pay button goes to password setup instead of the dialog, as
        // withoutPayPasswordPayingOpensItsSetup shows.
        user.addProperty("pay_password", "135790");
        MarginMoneyActivity margin = openMargin();
        pay(margin, "50", "135790");
        // Worked numbers: the balance goes from 100.00 − 50 = 50.00, the margin from 200.00 + 50 =
        // 250.00, and one new bond record makes 1 + 1 = 2.
        Phone.until(() -> text(margin, R.id.tv_balance).equals("惠币余额：50.00") && records(margin) == 2);
        assertEquals("50.00", user.get("user_money").getAsString());
        assertEquals("250.00", server.store.userShops.get(0).get("supplier_bond").getAsString());
        // The request carries the amount as typed, "50", while the store keeps it with two
        // decimals.
        assertEquals("50", server.last("/shopapi/user_shop/supplier_bond_insert").get("supplier_bond"));
    }

    @Test
    public void aWrongPayPasswordIsRefused() {
        user.addProperty("pay_password", "135790");
        MarginMoneyActivity margin = openMargin();
        pay(margin, "50", "111111");
        // The toast is the only sign on screen, and the balance and record count then confirm that
        // nothing was taken.
        Phone.until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100.00", user.get("user_money").getAsString());
        assertEquals(1, records(margin));
    }

    @Test
    public void withoutPayPasswordPayingOpensItsSetup() {
        // This test sets no pay_password, so the pay click must start the setup screen with the
        // user's phone number.
        MarginMoneyActivity margin = openMargin();
        ((EditText) margin.findViewById(R.id.et_money_import)).setText("50");
        margin.findViewById(R.id.btn_pay).performClick();
        Intent setup = Phone.nextIntent();
        assertEquals(UserPassWordSetActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("13800000001", setup.getStringExtra("phone_num"));
    }

    @Test
    public void pullingUpLoadsTheSecondPageOfRecords() {
        JsonArray log = server.store.userShops.get(0).getAsJsonArray("bond_log");
        // Repeating the first log entry 11 times makes 12 records: 10 on the first page and 2 on
        // the second.
        for (int i = 0; i < 11; i++) log.add(log.get(0));
        MarginMoneyActivity margin = Phone.open(new Intent(Phone.app(), MarginMoneyActivity.class));
        Phone.until(() -> records(margin) == 10);
        PullToRefreshListView list = margin.findViewById(R.id.lv_record);
        // what the list calls when the user pulls it up past its end
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2").onPullUpToRefresh(list);
        Phone.until(() -> records(margin) == 12);
        // The server saw the second page requested through its cur_page parameter.
        assertEquals("2", server.last("/shopapi/user_shop/shop_detail_info").get("cur_page"));
    }

    @Test
    public void anEmptyAmountIsNotSent() {
        user.addProperty("pay_password", "135790");
        MarginMoneyActivity margin = openMargin();
        // No amount is typed, and the toast is read straight after the click with no wait.
        margin.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
    }

    /** Without a session login opens in the margin screen's place, so backing out of login does not open it again. */
    @Test
    public void withoutSessionLoginTakesTheMarginScreensPlace() {
        // The session is cleared before the shop screen is built, so the shop screen starts login
        // in its own place.
        com.common.library.session.SessionManager.getInstance().clearSession();
        // The activity is built with a controller rather than Phone.open, so the test can pause,
        // stop and restart it as the system would while login covers it.
        ActivityController<MineShopActivity> shop = Robolectric.buildActivity(MineShopActivity.class,
                new Intent(Phone.app(), MineShopActivity.class)).setup();
        UserLoginActivity login = Phone.next(UserLoginActivity.class);
        shop.pause().stop();
        // Pressing back on login must finish it and uncover whatever lies beneath.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        // the system shows the screen under login again only if it has not finished
        if (!shop.get().isFinishing()) shop.restart().resume();
        // After the possible restart, no second login may have started, and the shop screen must
        // be finishing itself.
        Phone.idle(0);
        assertNull("login opened again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shop.get().isFinishing());
    }

    /** Turning the phone while the margin loads: the screen built anew shows it, and the one left behind takes no late answer (it would crash). */
    @Test
    public void turningThePhoneWhileTheMarginLoads() {
        // a slow network: the answer comes after the phone has turned
        ShopServer.Endpoint answer = server.routed("/shopapi/user_shop/shop_info");
        // The wrapper delays the original handler by 500 ms, then returns its answer unchanged.
        server.route("/shopapi/user_shop/shop_info", req -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting an early answer through.
                throw new AssertionError(e);
            }
            return answer.handle(req);
        });
        // what would end the app on a phone: an exception thrown in a subscriber goes to RxJava's error handler
        List<Throwable> crashes = new ArrayList<>();
        // Errors are collected instead of rethrown, and the finally block resets the plugins so
        // later tests get RxJava's default handling back.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            ActivityController<MineShopActivity> shop = Robolectric.buildActivity(MineShopActivity.class,
                    new Intent(Phone.app(), MineShopActivity.class)).setup();
            // Copies the current configuration and changes only the orientation, then hands it to
            // configurationChange as a rotation would.
            Configuration landscape = new Configuration(shop.get().getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            shop.configurationChange(landscape);
            // Settling gives the delayed answer time to arrive after the rotation.
            Phone.settle();
            // "[]" is the empty list's toString, so any crash appears in the failure message.
            assertEquals("[]", crashes.toString());
            // The screen after rotation must still show the margin.
            assertEquals("保证金金额：200.00", text(shop.get(), R.id.tv_margin_money));
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
