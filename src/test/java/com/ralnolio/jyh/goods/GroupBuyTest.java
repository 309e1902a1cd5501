/*
 * Robolectric tests drive the group-buy screens against a ShopServer whose store the tests read
 * and change directly, so each test can check both the screen and the server's data. A test signs
 * a user in by phone number, opens an activity through Phone, and waits with Phone.until for
 * replies before asserting. members and rows read a team's size from the store and the My groups
 * list. openANewGroup, dialog and attrDialog step through the goods screen's fragment dialogs.
 * Some tests replace a server route with a non-JSON or altered answer so the screens' failure
 * paths run.
 */
package com.ralnolio.jyh.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsGroupActivity;
import com.ralnolio.jyh.ui.activity.FightGroupActivity;
import com.ralnolio.jyh.ui.activity.JieSuanPinActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.OrderPayActivity;
import com.ralnolio.jyh.ui.activity.PinTuanActivity;
import com.ralnolio.jyh.ui.activity.PintuanDetailActivity;
import com.ralnolio.jyh.ui.activity.YaoQingFriendActivity;
import com.ralnolio.jyh.view.DialogEQFragment;
import com.ralnolio.jyh.ui.activity.WelcomeActivity;
import com.luck.base.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    /**
     * Static so the static helpers members and openANewGroup can reach it; reset reassigns it
     * before every test, so helpers always read the running test's server.
     */
    private static ShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Set once before any test runs; reset replaces it before each test, so tests never use
        // this value directly.
        server = Phone.server();
    }

    @Before
    public void reset() throws Exception {
        server = Phone.server();
    }

    /** The team's members on the server. */
    private static int members(String teamId) {
        // Linear scan of the store's teams, comparing team_id as a string; the first match's
        // members array size is returned.
        for (JsonObject t : server.store.teams) {
            if (t.get("team_id").getAsString().equals(teamId)) return t.getAsJsonArray("members").size();
        }
        // -1 for an unknown id, so it can never be mistaken for a real team's size of 0, 1 or 2.
        return -1;
    }

    private static ListView rows(FightGroupActivity a) {
        // The pull-to-refresh widget wraps the real ListView; its adapter holds the My groups
        // rows, with any header views included.
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_list_view)).getRefreshableView();
    }

    @Test
    public void openAGroupThenASecondUserJoinsThroughTheLinkAndTheTeamFills() {
        // the leader (user 2) has a delivery address
        JsonObject address = server.store.addresses.get(0).deepCopy();
        // Gson's deepCopy keeps address 0 unchanged; the copy gets its own id 9 and belongs to
        // user 2, the leader signed in below.
        address.addProperty("address_id", "9");
        address.addProperty("user_id", "2");
        server.store.addresses.add(address);
        Phone.signIn(server, "13800000002");

        JieSuanPinActivity checkout = openANewGroup();
        // Opening a new group sends team_id "0"; the later join sends the existing team's id
        // instead.
        assertEquals("0", server.last("/shopapi/pintuan/pintuan_confirm").get("team_id"));
        checkout.findViewById(R.id.rl_commite).performClick();
        // Submitting leads to OrderPayActivity with IS_PINDAN set and TEAM_ID as an int. It is
        // turned into a string to match team_id strings in the store and the join link.
        Intent pay = GoodsDetailsTest.nextIntent();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("IS_PINDAN", false));
        String teamId = String.valueOf(pay.getIntExtra("TEAM_ID", 0));
        // Right after ordering, the new team holds only the leader.
        assertEquals(1, members(teamId));
        JsonObject order = server.store.orders.get(server.store.orders.size() - 1);
        assertEquals("2", order.get("user_id").getAsString());
        assertEquals("39.00", order.get("group_price").getAsString());

        // the group order lists under My groups, forming, one member missing
        FightGroupActivity mine = Phone.open(new Intent(Phone.app(), FightGroupActivity.class));
        // The list loads asynchronously, so the wait needs both an adapter and at least one row
        // before the request is inspected.
        Phone.until(() -> rows(mine).getAdapter() != null && rows(mine).getAdapter().getCount() > 0);
        // The My groups screen's first request uses status "0", the forming groups.
        assertEquals("0", server.last("/shopapi/User_pintuan/pintuan_list").get("status"));

        // a second user opens the join_team link: the app starts and goes to the team
        Phone.signIn(server, "13800000001");
        // Before the second user starts the app, the privacy_agree preference is set to the seed's
        // privacy compareTag, and location permissions are granted.
        PreferenceUtils.putString("privacy_agree", server.store.seed.getAsJsonObject("privacy").get("compareTag").getAsString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jyh://join_team?team_id=" + teamId)).setClass(Phone.app(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        // Waits for the start screen's privacy request, settles, then idles 1600 ms. Only then are
        // MainActivity and PinTuanActivity expected to start, in that order.
        Phone.until(() -> server.last("/shopapi/user/getPrivacyData") != null);
        Phone.settle();
        Phone.idle(1600);
        Phone.next(MainActivity.class);
        PinTuanActivity join = Phone.next(PinTuanActivity.class);
        TextView leader = join.findViewById(R.id.tv_tuan_name);
        // "plainuser" is the leader's name as the team screen shows it; waiting on it confirms the
        // team loaded.
        Phone.until(() -> leader.getText().toString().equals("plainuser"));
        join.findViewById(R.id.btn_pindan).performClick();
        // Joining shows a confirmation dialog; rl_queding is its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_queding).performClick();
        JieSuanPinActivity checkout2 = Phone.next(JieSuanPinActivity.class);
        // This time the confirm request carries the team's own id, not "0".
        assertEquals(teamId, server.last("/shopapi/pintuan/pintuan_confirm").get("team_id"));
        checkout2.findViewById(R.id.rl_commite).performClick();
        // The second order fills the two-person team.
        Phone.until(() -> members(teamId) == 2);

        // the leader sees the group among the successful ones
        mine.findViewById(R.id.rl_click1).performClick();
        Phone.until(() -> "1".equals(server.last("/shopapi/User_pintuan/pintuan_list").get("status"))
                && rows(mine).getAdapter().getCount() > 0);
    }

    /** Opens a new group from the group goods screen (as My groups opens it): red, M, to the checkout. */
    private static JieSuanPinActivity openANewGroup() {
        // Goods 21 in group 31 is the "T-shirt for two" product used throughout these tests.
        Intent intent = new Intent(Phone.app(), GoodsDetailsGroupActivity.class).putExtra("GOODS_ID", "21").putExtra("GROUP_ID", "31");
        GoodsDetailsGroupActivity goods = Phone.open(intent);
        TextView name = goods.findViewById(R.id.tv_goods_name);
        Phone.until(() -> name.getText().toString().contains("T-shirt for two"));
        // The group-buy button opens the spec panel. Choosing Red then M picks a variant, and the
        // wait for "5" in the stock text confirms the choice has registered before OK is pressed.
        goods.findViewById(R.id.layout_group_buy).performClick();
        DialogFragment d = (DialogFragment) attrDialog(goods);
        GoodsDetailsTest.choose(d, "Red");
        GoodsDetailsTest.choose(d, "M");
        Phone.until(() -> GoodsDetailsTest.text(d, R.id.tv_specification_repertory).contains("5"));
        d.getDialog().findViewById(R.id.btn_specification_ok).performClick();
        return Phone.next(JieSuanPinActivity.class);
    }

    @Test
    public void theBalancePaysTheGroupOrderWithThePayPasswordAndMyGroupsOpens() {
        // u is the live store object, so the server's later debit of user_money shows up in it
        // without reading it again.
        JsonObject u = server.store.userByPhone("13800000001");
        // Turns on the balance option and sets a pay password on the server side before signing
        // in, so the app gets them at sign-in.
        u.addProperty("is_surplus_open", "1");
        u.addProperty("pay_password", "654321");
        Phone.signIn(server, "13800000001");
        JieSuanPinActivity checkout = openANewGroup();
        ((CompoundButton) checkout.findViewById(R.id.button_surplus_switch)).setChecked(true);
        checkout.findViewById(R.id.rl_commite).performClick();
        // With the balance switch on, submitting asks for the pay password in an AlertDialog. Its
        // positive button sends the typed password.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_dialog_edit)).setText("654321");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.next(FightGroupActivity.class);
        // The balance in the store after paying the 39.00 group order.
        assertEquals("61.00", u.get("user_money").getAsString());
        JsonObject order = server.store.orders.get(server.store.orders.size() - 1);
        // The newest order in the store is the one just paid; its order_state is now "1".
        assertEquals("1", order.get("order_state").getAsString());
    }

    @Test
    public void joiningAFullTeamIsRefusedWithTheServersMessage() {
        Phone.signIn(server, "13800000001");
        // The extra key is spelled TEAD_ID, as the team screen reads it; team 41 is full in the
        // seed.
        PinTuanActivity join = Phone.open(new Intent(Phone.app(), PinTuanActivity.class).putExtra("TEAD_ID", "41"));
        TextView button = join.findViewById(R.id.btn_pindan);
        // The screen shows the server's full-team message on the join button and disables it.
        Phone.until(() -> button.getText().toString().equals("该团已满员"));
        assertFalse(button.isEnabled());
        // Opening the screen did not add a member: the team still has two.
        assertEquals(2, members("41"));
    }

    @Test
    public void aFormingTeamIsJoinedFromTheTeamListAndItsDetailInvitesFriends() {
        Phone.signIn(server, "13800000001");
        Intent intent = new Intent(Phone.app(), GoodsDetailsGroupActivity.class).putExtra("GOODS_ID", "21").putExtra("GROUP_ID", "31");
        GoodsDetailsGroupActivity goods = Phone.open(intent);
        TextView name = goods.findViewById(R.id.tv_goods_name);
        Phone.until(() -> name.getText().toString().contains("T-shirt for two"));
        // tv_croup_all opens the list of all teams in a dialog fragment tagged
        // GroupListDialogFragment.
        goods.findViewById(R.id.tv_croup_all).performClick();
        DialogFragment teams = dialog(goods, "GroupListDialogFragment");
        RecyclerView list = teams.getDialog().findViewById(R.id.rv_group_list);
        // RecyclerView creates view holders only after a layout pass, so each check idles 20 ms
        // first.
        Phone.until(() -> {
            Phone.idle(20);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals(1, list.getAdapter().getItemCount());   // team 41 is full
        // tv_group_go on the single row opens a second dialog; its tv_group_join starts the team
        // screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_group_go).performClick();
        DialogFragment join = dialog(goods, "GroupJoinDialogFragment");
        join.getDialog().findViewById(R.id.tv_group_join).performClick();
        PinTuanActivity team = Phone.next(PinTuanActivity.class);
        // The list passes the forming team, 42, to the team screen as a string extra.
        assertEquals("42", team.getIntent().getStringExtra("TEAD_ID"));
        TextView leader = team.findViewById(R.id.tv_tuan_name);
        Phone.until(() -> leader.getText().toString().equals("plainuser"));
        // Team 42 still has room, so the join button stays enabled.
        assertTrue(team.findViewById(R.id.btn_pindan).isEnabled());

        // the team's detail and the invitation, as My groups opens them for the leader
        Phone.signIn(server, "13800000002");
        // The detail screen reads the key team_id, unlike the team screen's TEAD_ID.
        PintuanDetailActivity detail = Phone.open(new Intent(Phone.app(), PintuanDetailActivity.class).putExtra("team_id", "42"));
        TextView invite = detail.findViewById(R.id.tv_yaoqing);
        Phone.until(() -> invite.getText().toString().equals("邀请好友"));
        // Only the leader is in team 42, so the member count reads "1".
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_num_people)).getText().toString());
        invite.performClick();
        YaoQingFriendActivity friends = Phone.next(YaoQingFriendActivity.class);
        TextView missing = friends.findViewById(R.id.tv_num);
        // The invite screen shows how many members are missing: 2-person team minus 1 member is 1.
        Phone.until(() -> missing.getText().toString().equals("1"));
        // rl_sm shows the QR dialog as a support fragment. After a short idle, the fragments are
        // scanned and the last DialogEQFragment found is kept.
        friends.findViewById(R.id.rl_sm).performClick();
        Phone.idle(10);
        DialogEQFragment qr = null;
        for (android.support.v4.app.Fragment f : friends.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogEQFragment) qr = (DialogEQFragment) f;
        }
        assertEquals("jyh://join_team?team_id=42", qr.getArguments().getString(DialogEQFragment.ARG_KEY));
    }

    /** After a pull-up to the second page, backing out of a team's detail reloads My groups from page 1, each order once. */
    @Test
    public void backingOutOfATeamsDetailReloadsMyGroupsFromTheFirstPage() {
        // eleven forming group orders: ten on the first page, one on the second
        for (int i = 0; i < 11; i++) {
            // Copies of order 0 keep its other fields. Each copy gets id 201 to 211 and becomes a
            // forming order of team 42 for goods 21.
            JsonObject o = server.store.orders.get(0).deepCopy();
            o.addProperty("order_id", String.valueOf(201 + i));
            o.addProperty("if_pintuan", true);
            o.addProperty("team_id", "42");
            o.addProperty("group_id", "31");
            o.addProperty("goods_id", "21");
            o.addProperty("group_name", "T-shirt for two");
            o.addProperty("pintuan_price", "39.00");
            o.addProperty("group_price", "39.00");
            o.addProperty("default_num", "1");
            server.store.orders.add(o);
        }
        Phone.signIn(server, "13800000001");
        FightGroupActivity mine = Phone.open(new Intent(Phone.app(), FightGroupActivity.class));
        ListView rows = rows(mine);
        // Ten rows means only the first page has loaded; the eleventh order is on page 2.
        Phone.until(() -> rows.getAdapter() != null && orderIds(rows).size() == 10);
        PullToRefreshListView list = mine.findViewById(R.id.refresh_list_view);
        // what the list calls when the user pulls it up past its end
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2").onPullUpToRefresh(list);
        // Page 2 appends the eleventh order.
        Phone.until(() -> orderIds(rows).size() == 11);

        // the first order's team detail, then back: the list reloads its first page
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.rl_pintuanxinxi).performClick();
        PintuanDetailActivity detail = Phone.next(PintuanDetailActivity.class);
        // Back is sent through onKeyDown, the detail's own key handler, instead of simply
        // finishing the activity.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Phone.settle();
        List<String> ids = orderIds(rows);
        // Exactly one page after the reload: ten ids, all distinct, and the last request asked for
        // cur_page "1".
        assertEquals(10, ids.size());
        assertEquals(10, new HashSet<>(ids).size());
        assertEquals("1", server.last("/shopapi/User_pintuan/pintuan_list").get("cur_page"));
    }

    /** The order ids the My groups list shows, in order. */
    private static List<String> orderIds(ListView rows) {
        // Only Order items are collected, so header entries the adapter may return are skipped.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Order) ids.add(((Order) item).order_id);
        }
        return ids;
    }

    /** A join answer with the team but null goods still shows the team's leader and size. */
    @Test
    @SuppressWarnings("unchecked")
    public void aTeamAnsweredWithNullGoodsStillShowsItsLeader() {
        // The seeded handler is kept and wrapped: its answer is passed through with data.goods
        // replaced by JSON null, so only the goods part changes.
        ShopServer.Endpoint seeded = server.routed("/shopapi/pintuan/join_team");
        server.route("/shopapi/pintuan/join_team", req -> {
            Map<String, Object> answer = (Map<String, Object>) seeded.handle(req);
            ((JsonObject) answer.get("data")).add("goods", JsonNull.INSTANCE);
            return answer;
        });
        Phone.signIn(server, "13800000001");
        PinTuanActivity join = Phone.open(new Intent(Phone.app(), PinTuanActivity.class).putExtra("TEAD_ID", "42"));
        TextView leader = join.findViewById(R.id.tv_tuan_name);
        Phone.until(() -> leader.getText().toString().equals("plainuser"));
        // Team size and leader still render from the team data: the description begins "2人团".
        assertTrue(((TextView) join.findViewById(R.id.tv_desc)).getText().toString().startsWith("2人团"));
        assertTrue(join.findViewById(R.id.btn_pindan).isEnabled());
        // The screen stays open instead of closing on the missing goods.
        assertFalse(join.isFinishing());
    }

    static DialogFragment dialog(android.app.Activity a, String tag) {
        // The fragment is added first and creates its Dialog later, so the two are waited for
        // separately.
        Phone.until(() -> a.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        Phone.until(() -> d.getDialog() != null);
        return d;
    }

    /**
     * Waits like dialog for the spec panel by its tag.
     */
    static android.app.Fragment attrDialog(GoodsDetailsGroupActivity a) {
        Phone.until(() -> a.getFragmentManager().findFragmentByTag("AttrDialogFragment") != null);
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("AttrDialogFragment");
        Phone.until(() -> d.getDialog() != null);
        // Window focus is dispatched to the panel's decor view by hand, followed by a 10 ms idle,
        // before any choice is clicked.
        d.getDialog().getWindow().getDecorView().dispatchWindowFocusChanged(true);
        Phone.idle(10);
        return d;
    }

    /** On the group goods screen, a favourite request answered with no JSON leaves the collect button enabled. */
    @Test
    public void aFailedFavouriteRequestLeavesTheGroupGoodsButtonUsable() {
        // The favourite request now answers with an HTML body instead of JSON.
        server.route("/shopapi/Collect/goodsCollect", req -> new ShopServer.Html("down"));
        Phone.signIn(server, "13800000001");
        Intent intent = new Intent(Phone.app(), GoodsDetailsGroupActivity.class).putExtra("GOODS_ID", "21").putExtra("GROUP_ID", "31");
        GoodsDetailsGroupActivity goods = Phone.open(intent);
        TextView name = goods.findViewById(R.id.tv_goods_name);
        Phone.until(() -> name.getText().toString().contains("T-shirt for two"));
        android.view.View collect = goods.findViewById(R.id.tv_collect);
        collect.performClick();
        // Waits until the request has reached the server, then lets the app handle the reply.
        Phone.until(() -> server.last("/shopapi/Collect/goodsCollect") != null);
        Phone.settle();
        assertTrue("the collect button stays disabled", collect.isEnabled());
        // The failed request leaves the item unmarked as a favourite.
        assertFalse(collect.isSelected());
    }

    /** On the group goods screen, the group buy, add to cart and all-teams requests answered with no JSON each close the progress dialog. */
    @Test
    public void aFailedGroupOrderAddToCartOrTeamListClosesTheProgressDialog() {
        // All three requests answer with HTML instead of JSON, so each button's failure path runs.
        for (String path : new String[]{"/shopapi/pintuan/pintuan_confirm", "/shopapi/Cart/cart_add", "/shopapi/pintuan/team_list"}) {
            server.route(path, req -> new ShopServer.Html("down"));
        }
        Phone.signIn(server, "13800000001");
        Intent intent = new Intent(Phone.app(), GoodsDetailsGroupActivity.class).putExtra("GOODS_ID", "21").putExtra("GROUP_ID", "31");
        GoodsDetailsGroupActivity goods = Phone.open(intent);
        TextView name = goods.findViewById(R.id.tv_goods_name);
        Phone.until(() -> name.getText().toString().contains("T-shirt for two"));
        // One pass per button. The two panel buttons go through the spec panel; tv_croup_all sends
        // its request directly.
        for (int button : new int[]{R.id.layout_group_buy, R.id.layout_add_cart, R.id.tv_croup_all}) {
            goods.findViewById(button).performClick();
            if (button != R.id.tv_croup_all) {
                DialogFragment d = (DialogFragment) attrDialog(goods);
                if (button == R.id.layout_group_buy) {   // the add-to-cart panel keeps the choice
                    GoodsDetailsTest.choose(d, "Red");
                    GoodsDetailsTest.choose(d, "M");
                }
                // The same wait on the stock text as in openANewGroup, also run for add-to-cart,
                // where the earlier choice is kept.
                Phone.until(() -> GoodsDetailsTest.text(d, R.id.tv_specification_repertory).contains("5"));
                d.getDialog().findViewById(R.id.btn_specification_ok).performClick();
            }
            // The progress dialog is a support DialogFragment tagged ProgressWrapper. It is
            // checked while showing right after the click, and again after the failed reply.
            android.support.v4.app.DialogFragment progress =
                    (android.support.v4.app.DialogFragment) goods.getSupportFragmentManager().findFragmentByTag("ProgressWrapper");
            assertTrue(progress.getDialog().isShowing());
            Phone.settle();
            assertFalse("progress still up after a failed " + goods.getResources().getResourceEntryName(button),
                    progress.isAdded() && progress.getDialog().isShowing());
        }
        // The cart_add request was sent, yet the replaced route added nothing to the store's cart.
        assertNotNull(server.last("/shopapi/Cart/cart_add"));
        assertTrue(server.store.cart.isEmpty());
    }
}
