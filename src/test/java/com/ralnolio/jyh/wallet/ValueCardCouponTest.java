/*
 * Robolectric tests for two wallet screens, the stored-value card log with its spending detail and
 * the coupon list with its expiring banner, run against a ShopServer fixture. Each test opens an
 * activity from an explicit Intent, waits on a condition until the fixture's answer has been
 * shown, then checks rendered text, the adapter's contents and the request parameters the server
 * recorded. The server and the signed-in phone number are set up again before every test, so a
 * test can sign in someone else or clear sessions without touching the others.
 */
package com.ralnolio.jyh.wallet;

import static com.ralnolio.jyh.wallet.Taps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.AccoutMXActivity;
import com.ralnolio.jyh.ui.activity.ChuZhiActivity;
import com.ralnolio.jyh.ui.activity.RedPackageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The stored-value card (V-coin) log and its detail; coupons with the expiring count. */
@RunWith(RobolectricTestRunner.class)
public class ValueCardCouponTest {
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        // Runs Phone.server() once before any test and drops the result; each test still gets its
        // own server in the @Before method.
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        server = Phone.server();
        // The default user, whose fixture data the assertions expect: two card records totalling
        // 30.00, three coupons with one about to expire.
        Phone.signIn(server, "13800000001");
    }

    @Test
    public void theValueCardLogOpensASpendingDetail() {
        // as the message redirect "valuecard" opens it
        ChuZhiActivity card = Phone.open(new Intent(Phone.app(), ChuZhiActivity.class));
        // The pull-to-refresh widget wraps the ListView; getRefreshableView returns the inner
        // list, whose positions count the header row.
        ListView list = ((PullToRefreshListView) card.findViewById(R.id.lv_jifen)).getRefreshableView();
        // The records arrive after the screen opens, so the test waits for both before reading the
        // total.
        Phone.until(() -> card.dataList.size() == 2);
        assertEquals("30.00", text(card, R.id.tv_total));
        // The log is asked for in pages of 20 records.
        assertEquals("20", server.last("/shopapi/Valuecard/getValuecardlog").get("per_page"));
        // the list has a header row first
        list.performItemClick(null, 2, 2);
        // Robolectric only records the started Intent, so the test takes it from the shadow
        // application and opens the detail itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccoutMXActivity detail = Phone.open(started);
        assertEquals("支出金额", text(detail, R.id.tv_1));
        assertEquals("¥ 20.00", text(detail, R.id.tv_money));
        assertEquals("变更记录：Order 2026010100001", text(detail, R.id.tv_yuanyou));
    }

    @Test
    public void aUserWithNoCardRecordsSeesTheEmptyList() {
        // Signs in a second number on top of the @Before sign-in; the assertions expect this user
        // to have no card records.
        Phone.signIn(server, "13800000002");
        ChuZhiActivity card = Phone.open(new Intent(Phone.app(), ChuZhiActivity.class));
        // Waiting for the request as well as the 0.00 total means the empty state is checked only
        // after the log was asked for.
        Phone.until(() -> server.last("/shopapi/Valuecard/getValuecardlog") != null && text(card, R.id.tv_total).equals("0.00"));
        assertEquals(0, card.dataList.size());
        assertEquals("暂无消费记录", text(card, R.id.tv_empty_view));
    }

    @Test
    public void couponsShowWithTheExpiringCount() {
        // the Mine tab's coupon count, as newversion.user.UserFragment starts it
        RedPackageActivity coupons = Phone.open(new Intent(Phone.app(), RedPackageActivity.class));
        ListView list = coupons.findViewById(R.id.elv_goods_discuss);
        // Three coupons for the default user.
        Phone.until(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.rl_guoqi_num).getVisibility());
        assertEquals("您有1张券即将过期！", text(coupons, R.id.tv_guoqi_num));
        // Builds the first row straight from the adapter with no recycled view, so the check does
        // not depend on what is laid out on screen.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("10", ((android.widget.TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("满99立减", ((android.widget.TextView) first.findViewById(R.id.tv_man)).getText().toString());
    }

    @Test
    public void anExpiredSessionShowsNoCoupons() {
        // With every server session gone, the app's session key is unknown to the server when the
        // coupon list is asked for.
        server.store.sessions.clear();
        RedPackageActivity coupons = Phone.open(new Intent(Phone.app(), RedPackageActivity.class));
        Phone.until(() -> server.last("/shopapi/Bonus/getBonusList") != null);
        // After the request is seen, this gives the app a little more time to handle the answer
        // before the list and preferences are checked.
        Phone.idle(100);
        ListView list = coupons.findViewById(R.id.elv_goods_discuss);
        assertEquals(0, list.getAdapter().getCount());
        // the app forgets the expired session
        assertEquals("", com.common.library.util.PreferenceUtil.getString(coupons, "sesskey", ""));
    }
}
