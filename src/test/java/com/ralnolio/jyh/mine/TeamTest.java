/*
 * Drives the team and promotion screens under Robolectric against the local ShopServer that Phone
 * provides, with a user signed in before each test. Each test opens an activity from an Intent and
 * polls with Phone.until until the screen shows what the server sent back. It then checks the view
 * text and the parameters the server last received on an endpoint, read through server.last.
 * Screens that start other screens are followed either by reading the started Intent with
 * Phone.nextIntent or by opening it with Phone.next. The text, rows and count helpers turn views
 * into plain strings and numbers for the assertions.
 */
package com.ralnolio.jyh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.MeTeamListActivity;
import com.ralnolio.jyh.ui.activity.MeTeamOrderActivity;
import com.ralnolio.jyh.ui.activity.MeTeamProfitActivity;
import com.ralnolio.jyh.ui.activity.MeTeamProfitOrderActivity;
import com.ralnolio.jyh.ui.activity.MineTeamNewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** My team, promotion (members, grades, member orders), team profits, recommended suppliers. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    /**
     * Assigned both once per class and again before each test, so every test reads requests
     * through whatever server Phone returned last.
     */
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, so the app has a server before the first activity is built.
        server = Phone.server();
    }

    @Before
    public void signIn() throws Exception {
        server = Phone.server();
        // Every screen opened afterwards loads its data as this signed-in user.
        Phone.signIn(server, "13800000001");
        // a tap debounced at the end of an earlier test is not carried into this one
        Phone.tapsOn();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView rows(Activity a, int id) {
        // The pull-to-refresh widget wraps a plain ListView, and only that inner list holds the
        // adapter and the header and footer rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Rows of a pull-to-refresh list without its header and footer rows. */
    private static int count(Activity a, int id) {
        ListView lv = rows(a, id);
        // The adapter's count includes header and footer rows, so they are taken off: six adapter
        // items with one header and one footer give 6 - 1 - 1 = 4 data rows. Before the first load
        // the adapter is null, and the result is 0, so polling on this never throws.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The Mine tab's "my promotion" entry, as UserFragment starts it. */
    private static MeTeamListActivity openPromotion() {
        MeTeamListActivity a = Phone.open(new Intent(Phone.app(), MeTeamListActivity.class).putExtra("INDEX", 3));
        // Waits for the four first-tab rows, so callers start from a loaded list and not an empty
        // one.
        Phone.until(() -> count(a, R.id.pullToRefreshListView) == 4);
        return a;
    }

    @Test
    public void myTeamShowsItsSizeAndRulesAndLeadsToThePromotion() {
        MineTeamNewActivity team = Phone.open(new Intent(Phone.app(), MineTeamNewActivity.class));
        // The team size arrives asynchronously, so this polls for it, and the money field is only
        // read after the wait.
        Phone.until(() -> text(team, R.id.tv_team_person).equals("4"));
        assertEquals("457.00", text(team, R.id.tv_moeny));
        team.findViewById(R.id.img_rule).performClick();
        // The latest dialog is the one the rule tap just opened.
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        rule.dismiss();
        // Advances the clock a little after the dismissal, before the next tap.
        Phone.idle(10);
        team.findViewById(R.id.img_more).performClick();
        Intent promotion = Phone.nextIntent();
        assertEquals(MeTeamListActivity.class.getName(), promotion.getComponent().getClassName());
        // The promotion is started with the same INDEX value that openPromotion passes.
        assertEquals(3, promotion.getIntExtra("INDEX", 0));
    }

    @Test
    public void membersGradesAndAMembersOrder() {
        MeTeamListActivity a = openPromotion();
        // The first load asks my_team_detail for type 4.
        assertEquals("4", server.last("/shopapi/User_team/my_team_detail").get("type"));
        RecyclerView grades = a.findViewById(R.id.rv_user_grade);
        Phone.until(() -> grades.getAdapter().getItemCount() == 3);

        // Each filter tap reloads the list: the client filter leaves two rows, then the time
        // filter leaves one and sends data=today.
        a.findViewById(R.id.tv_client_first).performClick();
        Phone.until(() -> count(a, R.id.pullToRefreshListView) == 2);
        a.findViewById(R.id.tv_time_second).performClick();
        Phone.until(() -> count(a, R.id.pullToRefreshListView) == 1);
        assertEquals("today", server.last("/shopapi/User_team/my_team_detail").get("data"));

        a.findViewById(R.id.tv_consume_one).performClick();
        // Waits for both the my_team_details request and three rows, so the old list's count
        // cannot satisfy the wait.
        Phone.until(() -> server.last("/shopapi/User_team/my_team_details") != null && count(a, R.id.pullToRefreshListView) == 3);
        // The position is in the inner ListView's own numbering, which counts any header rows
        // ahead of the data.
        rows(a, R.id.pullToRefreshListView).performItemClick(null, 1, 0);
        Intent order = Phone.nextIntent();
        assertEquals(MeTeamOrderActivity.class.getName(), order.getComponent().getClassName());
        MeTeamOrderActivity detail = Phone.open(order);
        Phone.until(() -> ((ListView) detail.findViewById(R.id.team_order_listview)).getAdapter().getCount() == 1);
        assertEquals("¥98.00", text(detail, R.id.tv_all_price));
        // The detail screen asks for the order whose id the tapped row carried.
        assertEquals("301", server.last("/shopapi/order/order_detail").get("order_id"));
    }

    @Test
    public void teamProfitsAndAProfitOrder() {
        MeTeamListActivity a = openPromotion();
        ((com.luck.base.widget.Toolbar) a.findViewById(R.id.toolbar)).getRightTv().performClick();
        MeTeamProfitActivity profits = Phone.next(MeTeamProfitActivity.class);
        // The profit list loads three rows before its total is read.
        Phone.until(() -> count(profits, R.id.refresh_list_view) == 3);
        assertEquals("¥36.67", text(profits, R.id.tv_profit_all));

        profits.findViewById(R.id.tv_time_today).performClick();
        // Both conditions are needed, because the old total would still show until the today
        // response fills the list down to one row.
        Phone.until(() -> "today".equals(server.last("/shopapi/index.php/user_team/Operation_rebate").get("data"))
                && count(profits, R.id.refresh_list_view) == 1);
        assertEquals("¥4.90", text(profits, R.id.tv_profit_all));

        rows(profits, R.id.refresh_list_view).performItemClick(null, 1, 0);
        MeTeamProfitOrderActivity order = Phone.next(MeTeamProfitOrderActivity.class);
        Phone.until(() -> ((ListView) order.findViewById(R.id.team_order_listview)).getAdapter().getCount() == 1);
        assertEquals("¥98.00", text(order, R.id.tv_all_price));
    }

    @Test
    public void recommendedSuppliersOnTheThirdTab() {
        MeTeamListActivity a = openPromotion();
        a.findViewById(R.id.tv_consume_three).performClick();
        Phone.until(() -> a.findViewById(R.id.tv_shops_money) != null
                && text(a, R.id.tv_shops_money).equals("¥ 20.00"));
        assertTrue(server.last("/shopapi/user_supplier_recommend/recommend_list") != null);
    }

    @Test
    public void anotherUsersOrderIsRefused() {
        // This order id belongs to another user, so the screen asks for it but must list nothing.
        Intent i = new Intent(Phone.app(), MeTeamProfitOrderActivity.class).putExtra("ORDER_SN", "x").putExtra("ORDER_ID", "304");
        MeTeamProfitOrderActivity order = Phone.open(i);
        Phone.until(() -> server.last("/shopapi/order/order_detail") != null);
        // Lets the answer to the request be handled first. Without this, the empty-list check
        // could pass before any response arrived.
        Phone.idle(100);
        assertEquals(0, ((ListView) order.findViewById(R.id.team_order_listview)).getAdapter().getCount());
    }
}
