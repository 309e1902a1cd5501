/*
 * Drives the app's cart and checkout screens under Robolectric against a local ShopServer, and
 * checks both what the screens show and what the server received or stored. Each test signs in a
 * seeded user and fills that user's cart by posting straight to the server's cart_add. It then
 * opens ShopCarActivity and follows taps through JieSuanActivity or AccounActivity to
 * OrderPayActivity or OrderListActivity. The helpers all and collect lay a list out and gather its
 * rows' views by id, so rows can be tapped by index; shownMessage reads the latest dialog's text.
 * Server state (users, cart, orders, addresses) is read and edited directly between steps.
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

import com.google.gson.JsonObject;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.JieSuanActivity;
import com.ralnolio.jyh.ui.activity.OrderListActivity;
import com.ralnolio.jyh.ui.activity.OrderPayActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;
import shopserver.Store;

/** The cart (quantity, stock, total) and checkout to an order; checkout without an address. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Set again before every test in start; the helpers read the store and the request log through
     * it.
     */
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        // Runs once before any test of the class and its result is dropped; start fetches the
        // server again for each test.
        Phone.server();
    }

    @Before
    public void start() throws Exception {
        server = Phone.server();
    }

    /** What the goods screen's "add to cart" sends (GoodsApi's cart_add), for the signed-in phone. */
    private void addToCart(String phone, String goodsId, int num) throws Exception {
        // The session key comes from the store's record for that phone, so the phone has to be
        // signed in first, as every caller does with Phone.signIn.
        String key = Store.str(server.store.userByPhone(phone), "sesskey");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/shopapi/Cart/cart_add").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // Form-encoded body with an empty attrvalue_id, so the goods go in without an
            // attribute choice; num is the quantity the cart row starts with.
            os.write(("key=" + key + "&goods_id=" + goodsId + "&attrvalue_id=&num=" + num).getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the code sends the request; any status but 200 fails the test before the cart
        // screen is opened.
        assertEquals(200, c.getResponseCode());
        // Closing the input stream ends the exchange; the reply body is not needed.
        c.getInputStream().close();
    }

    /** The cart as the goods screen's cart icon opens it. */
    private ShopCarActivity openCart() {
        ShopCarActivity cart = Phone.open(new Intent(Phone.app(), ShopCarActivity.class));
        // Waits for both the cart_list request and at least one adapter row, so callers can lay
        // out and tap rows at once; an empty cart would never satisfy the wait.
        Phone.until(() -> server.last("/shopapi/Cart/cart_list") != null && ((android.widget.ListView) cart.findViewById(R.id.lv_shop_car)).getAdapter().getCount() > 0);
        return cart;
    }

    private static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        // A ListView only builds child views for rows that fit its height, so the root is measured
        // before searching: exactly 720 px wide and at most 4000 px tall.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // Laid out at least 4000 px tall, so every row of a short cart gets a view, for example
        // the two rows for goods 31 and 37 in the first test.
        root.layout(0, 0, 720, Math.max(root.getMeasuredHeight(), 4000));
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // Pre-order and depth-first: the root itself is checked first and matches are added in
        // child order, so index 0 is the view in the topmost row.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String shownMessage() {
        // Reads whichever dialog was shown last, so callers check right after the step that shows
        // the message.
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // The texts of every TextView in the window are joined with no separator, so callers match
        // with contains rather than equals.
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    private int userOrders(String userId) {
        int n = 0;
        // Counts from the server's order list, so a caller compares a count taken before
        // submitting with one taken after.
        for (JsonObject o : server.store.orders) if (Store.str(o, "user_id").equals(userId)) n++;
        return n;
    }

    @Test
    public void changeQuantityAndCheckOutToAnOrderThatListsAfterwards() throws Exception {
        Phone.signIn(server, "13800000001");
        addToCart("13800000001", "31", 1);
        addToCart("13800000001", "37", 1);
        ShopCarActivity cart = openCart();
        View root = cart.findViewById(R.id.lv_shop_car);
        // One tv_shop_name per cart row: two rows, one for goods 31 and one for goods 37.
        assertEquals(2, all(root, R.id.tv_shop_name).size());

        // Tapping the first row's tv_bianji and then its rl_jia raises that row's quantity from 1
        // to 2, which is sent as charnum with num 2 and shown in tv_num_bianji.
        all(root, R.id.tv_bianji).get(0).performClick();
        all(root, R.id.rl_jia).get(0).performClick();
        Phone.until(() -> server.last("/shopapi/Cart/charnum") != null);
        assertEquals("2", server.last("/shopapi/Cart/charnum").get("num"));
        assertEquals("2", ((TextView) all(root, R.id.tv_num_bianji).get(0)).getText().toString());

        // Nothing counts toward checkout until rl_select_all is tapped; after that the total
        // covers both rows, ¥155.00 with goods 31 at quantity 2.
        cart.findViewById(R.id.rl_select_all).performClick();
        assertEquals("¥155.00", text(cart, R.id.tv_all_money));
        cart.findViewById(R.id.rl_jiesuan).performClick();
        JieSuanActivity checkout = Phone.next(JieSuanActivity.class);
        // Checkout queries change_address when it opens, and user 1's seeded address fills
        // ll_address_have.
        Phone.until(() -> server.last("/shopapi/buy/change_address") != null);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.ll_address_have).getVisibility());
        // Three pieces in all: 2 of goods 31 plus 1 of goods 37.
        assertEquals("共3件商品", text(checkout, R.id.tv_goods_num));
        // the yoga shop's coupon (10 off over 50)
        all(checkout.findViewById(R.id.lv_shop), R.id.rl_quan_click).get(1).performClick();
        // The coupon list opens as a dialog for that shop, and its second rl_click row is the
        // coupon picked.
        View coupons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        all(coupons, R.id.rl_click).get(1).performClick();
        // The amount due drops by the coupon's 10: 155.00 - 10 = 145.00.
        assertEquals("¥145.00", text(checkout, R.id.tv_dai_money));

        // Order count for user 1 before submitting; one submission makes two orders here, as the
        // assert below expects.
        int before = userOrders("1");
        checkout.findViewById(R.id.rl_commite).performClick();
        OrderPayActivity pay = Phone.next(OrderPayActivity.class);
        assertEquals("¥145.00", text(pay, R.id.tv_commite_price));
        // The chosen coupon is sent in the bonus parameter as JSON holding bonus_id 51.
        assertTrue(server.last("/shopapi/buy/create_order").get("bonus").contains("\"bonus_id\":\"51\""));
        assertEquals(before + 2, userOrders("1"));
        // Submitting from the cart empties the server's cart.
        assertTrue(server.store.cart.isEmpty());

        // Back on the pay screen leads to the order list, which then requests order_list.
        pay.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        Phone.next(OrderListActivity.class);
        Phone.until(() -> server.last("/shopapi/order/order_list") != null);
    }

    @Test
    public void aQuantityAboveTheStockIsRefused() throws Exception {
        Phone.signIn(server, "13800000001");
        // The row starts at 10 pieces, the stock the refusal message names.
        addToCart("13800000001", "37", 10);
        ShopCarActivity cart = openCart();
        View root = cart.findViewById(R.id.lv_shop_car);
        all(root, R.id.tv_bianji).get(0).performClick();
        // One more piece asks for 11, which is sent as charnum and refused.
        all(root, R.id.rl_jia).get(0).performClick();
        Phone.until(() -> server.last("/shopapi/Cart/charnum") != null);
        assertTrue(shownMessage().contains("only 10 left in stock"));
        // The screen and the stored cart row both keep 10.
        assertEquals("10", ((TextView) all(root, R.id.tv_num_bianji).get(0)).getText().toString());
        assertEquals(10, server.store.cart.get(0).get("goods_number").getAsInt());
    }

    @Test
    public void checkoutWithoutAnAddressMakesNoOrder() throws Exception {
        // User 2 has no address in the store, so checkout shows ll_address_no below.
        Phone.signIn(server, "13800000002");
        addToCart("13800000002", "36", 1);
        ShopCarActivity cart = openCart();
        cart.findViewById(R.id.rl_jiesuan).performClick();
        // Tapping rl_jiesuan with nothing selected only shows this dialog; checkout opens only
        // after rl_select_all.
        assertTrue(shownMessage().contains("请选择商品"));
        cart.findViewById(R.id.rl_select_all).performClick();
        cart.findViewById(R.id.rl_jiesuan).performClick();
        JieSuanActivity checkout = Phone.next(JieSuanActivity.class);
        Phone.until(() -> server.last("/shopapi/buy/change_address") != null);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.ll_address_no).getVisibility());

        checkout.findViewById(R.id.rl_commite).performClick();
        // Submitting without an address still reaches create_order; the server's answer is shown
        // and no order is made.
        Phone.until(() -> server.last("/shopapi/buy/create_order") != null);
        assertTrue(shownMessage().contains("please choose a delivery address"));
        assertEquals(0, userOrders("2"));
        // Checkout stays open and the single cart row remains, so the user can try again.
        assertFalse(checkout.isFinishing());
        assertEquals(1, server.store.cart.size());
    }

    @Test
    public void theBalancePaysWithThePayPasswordAndTheOrderNeedsNoOnlinePay() throws Exception {
        Phone.signIn(server, "13800000001");
        JsonObject u = server.store.userByPhone("13800000001");
        // The user record is edited before the cart flow, so the server offers the balance and
        // checks this pay password.
        u.addProperty("is_surplus_open", "1");
        u.addProperty("pay_password", "654321");
        addToCart("13800000001", "31", 1);
        ShopCarActivity cart = openCart();
        cart.findViewById(R.id.rl_select_all).performClick();
        cart.findViewById(R.id.rl_jiesuan).performClick();
        JieSuanActivity checkout = Phone.next(JieSuanActivity.class);
        Phone.until(() -> server.last("/shopapi/buy/change_address") != null);
        ((android.widget.CompoundButton) checkout.findViewById(R.id.button_surplus_switch)).setChecked(true);
        // Turning on button_surplus_switch pays 28.00 from the balance, the whole price of one
        // piece of goods 31, so ¥0.00 is due.
        assertEquals("28.00", text(checkout, R.id.tv_pay_surplus));
        assertEquals("¥0.00", text(checkout, R.id.tv_dai_money));

        checkout.findViewById(R.id.rl_commite).performClick();
        // Because the balance is used, submitting first asks for the pay password in an
        // AlertDialog.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.et_dialog_edit)).setText("654321");
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // With nothing left to pay online, the order list opens instead of OrderPayActivity.
        Phone.next(OrderListActivity.class);
        assertEquals("1", server.last("/shopapi/buy/create_order").get("surplus"));
        // The balance is reduced by the 28.00 used.
        assertEquals("72.00", Store.str(u, "user_money"));
        JsonObject order = server.store.orders.get(server.store.orders.size() - 1);
        // The newest stored order is already in state 1 and records the 28.0 paid from the
        // balance.
        assertEquals("1", Store.str(order, "order_state"));
        assertEquals(28.0, order.get("surplus").getAsDouble(), 0.001);
    }

    /** Buy now of goods 36 x2: the checkout screen as the goods screen opens it, its address loaded. */
    private com.ralnolio.jyh.ui.activity.AccounActivity buyNow(String key) throws Exception {
        // Calls the same confirm_purchase_order the goods screen uses, here for goods 36, quantity
        // 2 and no attribute.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/shopapi/Buy/confirm_purchase_order").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("key=" + key + "&goods_id=36&attrvalue_id=&num=2").getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, which fails the test here; readAll also
        // closes the stream.
        String body = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        // What the goods screen passes on (GoodsDetailsActivity: AccounActivity with "jiesuan_data").
        com.ralnolio.jyh.http.Bean.OrderConfirm confirm = com.alibaba.fastjson.JSON.parseObject(
                com.alibaba.fastjson.JSON.parseObject(body).getString("data"), com.ralnolio.jyh.http.Bean.OrderConfirm.class);
        com.ralnolio.jyh.ui.activity.AccounActivity buy = Phone.open(new Intent(Phone.app(), com.ralnolio.jyh.ui.activity.AccounActivity.class)
                .putExtra("jiesuan_data", confirm));
        // Returns only after the screen's first change_address query, so its address and amounts
        // are in place.
        Phone.until(() -> server.last("/shopapi/buy/change_address") != null);
        return buy;
    }

    @Test
    public void turningTheBalanceOffKeepsTheValueCardInTheAmountDue() throws Exception {
        Phone.signIn(server, "13800000001");
        JsonObject u = server.store.userByPhone("13800000001");
        u.addProperty("is_surplus_open", "1");
        u.addProperty("valuecard_money", "10.00");
        String key = Store.str(u, "sesskey");
        com.ralnolio.jyh.ui.activity.AccounActivity buy = buyNow(key);
        ((android.widget.CompoundButton) buy.findViewById(R.id.button_valuecard_switch)).setChecked(true);
        android.widget.CompoundButton balance = buy.findViewById(R.id.button_surplus_switch);
        // Turning the balance on and then off must keep the value card deducted: 50.00 for two of
        // goods 36 minus 10.00 leaves ¥40.00 due.
        balance.setChecked(true);
        balance.setChecked(false);
        assertEquals("¥40.00", text(buy, R.id.tv_dai_money));
    }

    @Test
    public void buyNowOrdersTheGoodsWithoutTheCart() throws Exception {
        Phone.signIn(server, "13800000001");
        String key = Store.str(server.store.userByPhone("13800000001"), "sesskey");
        com.ralnolio.jyh.ui.activity.AccounActivity buy = buyNow(key);
        // Buy now submits through create_purchase_order, not through create_order.
        buy.findViewById(R.id.rl_commite).performClick();
        OrderPayActivity pay = Phone.next(OrderPayActivity.class);
        // Two of goods 36 cost ¥50.00, with no coupon, balance or value card chosen.
        assertEquals("¥50.00", text(pay, R.id.tv_commite_price));
        ShopServer.Req req = server.last("/shopapi/Buy/create_purchase_order");
        assertEquals("36", req.get("goods_id"));
        assertEquals("2", req.get("num"));
        // The newest stored order's first goods line is goods 36.
        assertEquals("Beef noodles", Store.str(server.store.orders.get(server.store.orders.size() - 1).getAsJsonArray("goods_list").get(0).getAsJsonObject(), "goods_name"));
    }

    @Test
    public void anAddressTappedInTheListGoesBackToCheckout() throws Exception {
        JieSuanActivity checkout = checkoutWithASecondAddress();
        com.ralnolio.jyh.ui.activity.AddressListActivity list = pickTheSecondAddress(checkout);
        // The wait ends only when a re-query with address_id 2 has been sent and checkout shows
        // the second consignee.
        Phone.until(() -> "2".equals(server.last("/shopapi/buy/change_address").get("address_id")) && "Han Meimei".equals(text(checkout, R.id.tv_address_name)));
        // The address list closes itself after the pick.
        assertTrue(list.isFinishing());
    }

    /** The user picks another address at checkout, the re-query fails and shows no address: submitting sends no address and makes no order. */
    @Test
    public void aFailedReQueryAfterPickingAnAddressSendsTheOrderToNoAddress() throws Exception {
        JieSuanActivity checkout = checkoutWithASecondAddress();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.ll_address_have).getVisibility());

        // From here on, every change_address answer fails with status 500, including the re-query
        // after the pick.
        server.route("/shopapi/buy/change_address", req -> ShopServer.fail(500, "busy"));
        pickTheSecondAddress(checkout);
        // The failed re-query leaves checkout showing no address.
        Phone.until(() -> checkout.findViewById(R.id.ll_address_no).getVisibility() == View.VISIBLE);

        int before = userOrders("1");
        checkout.findViewById(R.id.rl_commite).performClick();
        Phone.until(() -> server.last("/shopapi/buy/create_order") != null);
        // The order request carries an empty address_id, and the order count stays the same.
        assertEquals("", server.last("/shopapi/buy/create_order").get("address_id"));
        assertEquals(before, userOrders("1"));
    }

    /** User 1, who also has address "2" (Han Meimei), checks out goods 36; returns checkout once its first address query ran. */
    private JieSuanActivity checkoutWithASecondAddress() throws Exception {
        Phone.signIn(server, "13800000001");
        // A deep copy keeps all the other fields of the first address; without it, the edits below
        // would also change the first address, which is the same JsonObject.
        JsonObject second = server.store.addresses.get(0).deepCopy();
        second.addProperty("address_id", "2");
        second.addProperty("consignee", "Han Meimei");
        // is_default 0 keeps the first address as the default.
        second.addProperty("is_default", 0);
        server.store.addresses.add(second);
        addToCart("13800000001", "36", 1);
        ShopCarActivity cart = openCart();
        cart.findViewById(R.id.rl_select_all).performClick();
        cart.findViewById(R.id.rl_jiesuan).performClick();
        JieSuanActivity checkout = Phone.next(JieSuanActivity.class);
        // Returns once the first address query has run, before any address is picked.
        Phone.until(() -> server.last("/shopapi/buy/change_address") != null);
        return checkout;
    }

    /** Taps the address row on checkout and picks the second address in the list that opens. */
    private static com.ralnolio.jyh.ui.activity.AddressListActivity pickTheSecondAddress(JieSuanActivity checkout) {
        checkout.findViewById(R.id.rl_address_click).performClick();
        com.ralnolio.jyh.ui.activity.AddressListActivity list = Phone.next(com.ralnolio.jyh.ui.activity.AddressListActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lv_tea_distance)).getRefreshableView();
        // Waits until the adapter holds at least three items, so position 2 exists before the
        // click.
        Phone.until(() -> rows.getAdapter().getCount() >= 3);
        rows.performItemClick(null, 2, 2);
        return list;
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
