// Part of the shop server stand-in (stubs/): the cart (list, quantity, delete), checkout (confirm order, change
// address, create order from the cart or from "buy now"; the buy-now confirmation is GoodsApi's) and paying an order (enabled payments, pay parameters).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.envelope;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;

final class CartApi {
    /** The invoice tax rate in percent. */
    private static final String INVOICE_RATE = "0";

    private CartApi() {
    }

    static void register(ShopServer s) {
        s.route("/shopapi/Cart/cart_list", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject row : rows(s.store, u)) {
                String sid = Store.str(row, "supplier_id");
                JsonObject shop = shops.get(sid);
                if (shop == null) {
                    shop = new JsonObject();
                    shop.addProperty("supplier_id", sid);
                    shop.addProperty("shop_name", Store.str(row, "shop_name"));
                    shop.add("goods_list", new JsonArray());
                    shops.put(sid, shop);
                }
                JsonObject g = row.deepCopy();
                g.remove("user_id");
                if (!g.has("goods_attr")) g.addProperty("goods_attr", "");
                boolean inStock = stock(row) >= row.get("goods_number").getAsInt();
                g.addProperty("if_can_buy", inStock);
                g.addProperty("goods_msg", inStock ? "" : "out of stock");
                shop.getAsJsonArray("goods_list").add(g);
            }
            JsonObject d = new JsonObject();
            d.addProperty("notice", "");
            JsonArray list = new JsonArray();
            for (JsonObject shop : shops.values()) list.add(shop);
            d.add("cart_list", list);
            return ok(d);
        });
        s.route("/shopapi/Cart/charnum", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            JsonObject row = row(s.store, u, req.get("rec_id"));
            if (row == null) return fail(400, "the goods are no longer in the cart");
            int num = req.getInt("num", 0);
            if (num < 1) return fail(400, "the quantity must be at least 1");
            int stock = stock(row);
            JsonObject d = new JsonObject();
            if (num > stock) {
                d.addProperty("num", stock);
                d.addProperty("msg", "out of stock");
                if (stock > 0) row.addProperty("goods_number", stock);
                d.addProperty("total_price", money(price(row) * Math.max(stock, 0)));
                return envelope(600, "only " + stock + " left in stock", d);
            }
            row.addProperty("goods_number", num);
            d.addProperty("num", num);
            d.addProperty("total_price", money(price(row) * num));
            return ok(d);
        });
        s.route("/shopapi/Cart/cart_del", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            List<String> ids = Arrays.asList(req.get("rec_id").split(","));
            boolean removed = s.store.cart.removeIf(r -> Store.str(r, "user_id").equals(Store.str(u, "user_id"))
                    && ids.contains(Store.str(r, "rec_id")));
            return removed ? envelope(200, "removed from the cart", "") : fail(400, "the goods are no longer in the cart");
        });
        s.route("/shopapi/buy/confirm_order", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            List<JsonObject> lines = checkedRows(s.store, u, req.get("rec_id"));
            if (lines == null) return envelope(600, "the cart has changed, please check again", null);
            return ok(confirm(s.store, u, lines));
        });
        s.route("/shopapi/buy/change_address", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            JsonObject a = AddressApi.find(s.store, u, req.get("address_id"));
            if (a == null) a = AddressApi.preferred(s.store, u);
            JsonObject d = new JsonObject();
            d.add("address", a == null ? null : AddressApi.view(s.store, a));
            JsonArray shops = new JsonArray();
            for (JsonElement e : parseArray(req.get("supplier_list"))) {
                JsonObject shop = new JsonObject();
                shop.addProperty("supplier_id", Store.str(e.getAsJsonObject(), "supplier_id"));
                JsonObject ship = s.store.object("cart_shipping");
                shop.add("shipping", ship);
                shop.addProperty("shipping_fee", ship.get("shipping_fee").getAsDouble());
                shops.add(shop);
            }
            d.add("cart_list", shops);
            return ok(d);
        });
        s.route("/shopapi/buy/create_order", req -> createOrder(s.store, req, false));
        s.route("/shopapi/exchange_goods/create_order", req -> createOrder(s.store, req, false));
        s.route("/shopapi/Buy/create_purchase_order", req -> createOrder(s.store, req, true));
        s.route("/shopapi/payment/get_enable_payment", req -> {
            JsonObject d = new JsonObject();
            d.add("payment_list", s.store.seed.getAsJsonArray("payments").deepCopy());
            return ok(d);
        });
        // The top-up's pay (WalletApi, registered before) shares the path: a log that is no order goes to it.
        ShopServer.Endpoint otherPay = s.routed("/shopapi/payment/pay");
        s.route("/shopapi/payment/pay", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            double due = 0;
            boolean found = false;
            for (JsonObject o : s.store.orders) {
                if (Store.str(o, "user_id").equals(Store.str(u, "user_id")) && Store.str(o, "log_id").equals(req.get("log_id"))
                        && "0".equals(Store.str(o, "order_state"))) {
                    found = true;
                    due += o.get("order_amount").getAsDouble();
                }
            }
            if (!found) return otherPay != null ? otherPay.handle(req) : fail(400, "the order does not exist or is paid");
            String code = req.get("pay_code");
            JsonObject info = new JsonObject();
            if ("alipay_new".equals(code)) {
                // The order string is built with no signature, unlike an Alipay app-pay order
                // string, which carries a sign parameter computed over its other parameters.
                info.addProperty("order_string", "app_id=standin&method=alipay.trade.app.pay&out_trade_no="
                        + req.get("log_id") + "&total_amount=" + money(due));
            } else if ("wxapp".equals(code)) {
                info.addProperty("appid", "");
                info.addProperty("partnerid", "1900000109");
                info.addProperty("prepayid", "wx" + req.get("log_id"));
                info.addProperty("package_value", "Sign=WXPay");
                info.addProperty("noncestr", "standin" + req.get("log_id"));
                info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is fixed text and is not computed from the other fields, unlike WeChat
                // Pay's app-pay parameters, whose sign is derived from appid, partnerid, prepayid,
                // package, noncestr and timestamp.
                info.addProperty("sign", "standin");
            } else {
                return fail(400, "this payment is not enabled");
            }
            JsonObject d = new JsonObject();
            d.addProperty("pay_code", code);
            d.add("pay_info", info);
            return ok(d);
        });
    }

    private static List<JsonObject> rows(Store store, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : store.cart) {
            if (Store.str(r, "user_id").equals(Store.str(u, "user_id"))) out.add(r);
        }
        return out;
    }

    private static JsonObject row(Store store, JsonObject u, String recId) {
        for (JsonObject r : rows(store, u)) {
            if (Store.str(r, "rec_id").equals(recId)) return r;
        }
        return null;
    }

    /** The rows "11,42" names, or null when one is gone or can't be bought. */
    private static List<JsonObject> checkedRows(Store store, JsonObject u, String recIds) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : recIds.split(",")) {
            JsonObject r = row(store, u, id.trim());
            if (r == null || stock(r) < r.get("goods_number").getAsInt()) return null;
            out.add(r);
        }
        return out.isEmpty() ? null : out;
    }

    /** "Buy now": one line made from the goods the request names (goods_id, attrvalue_id, num), or null. */
    private static JsonObject buyNowLine(Store store, ShopServer.Req req) {
        JsonObject g = GoodsApi.goods(store, req.get("goods_id"));
        if (g == null) return null;
        GoodsApi.Choice c = GoodsApi.choose(g, req.get("attrvalue_id"), req.getInt("num", 0));
        if (c.error != null) return null;
        JsonObject l = new JsonObject();
        l.addProperty("rec_id", "");
        l.addProperty("goods_id", Store.str(g, "goods_id"));
        l.addProperty("goods_name", Store.str(g, "goods_name"));
        l.addProperty("goods_thumb", Store.str(g, "goods_thumb_url"));
        l.addProperty("goods_attr", c.attrText);
        l.addProperty("goods_attr_id", c.attrIds);
        l.addProperty("goods_price", c.price);
        l.addProperty("goods_number", c.num);
        l.addProperty("stock", c.stock);
        l.addProperty("supplier_id", g.has("supplier_id") ? Store.str(g, "supplier_id") : "0");
        JsonElement info = g.get("supplier_info");
        l.addProperty("shop_name", info != null && info.isJsonObject() ? Store.str(info.getAsJsonObject(), "shop_name") : "JYH self-run");
        return l;
    }

    /** The confirm page (OrderConfirm): address, shops with goods, coupons and shipping, payments, balance, totals. */
    private static JsonObject confirm(Store store, JsonObject u, List<JsonObject> lines) {
        JsonObject d = new JsonObject();
        JsonObject a = AddressApi.preferred(store, u);
        d.add("address", a == null ? null : AddressApi.view(store, a));
        JsonArray shops = new JsonArray();
        double total = 0;
        int num = 0;
        for (Map.Entry<String, List<JsonObject>> e : byShop(lines).entrySet()) {
            JsonObject shop = new JsonObject();
            shop.addProperty("supplier_id", e.getKey());
            shop.addProperty("shop_name", Store.str(e.getValue().get(0), "shop_name"));
            JsonObject ship = store.object("cart_shipping");
            shop.add("shipping", ship);
            shop.addProperty("shipping_fee", ship.get("shipping_fee").getAsDouble());
            JsonArray goods = new JsonArray();
            double amount = 0;
            for (JsonObject l : e.getValue()) {
                JsonObject g = new JsonObject();
                for (String k : new String[]{"rec_id", "goods_id", "goods_name", "goods_attr", "goods_thumb", "supplier_id"}) {
                    g.addProperty(k, Store.str(l, k));
                }
                g.addProperty("attrvalue_id", Store.str(l, "goods_attr_id"));
                g.addProperty("goods_number", Store.str(l, "goods_number"));
                g.addProperty("goods_price", money(price(l)));
                goods.add(g);
                amount += price(l) * l.get("goods_number").getAsInt();
                num += l.get("goods_number").getAsInt();
            }
            shop.add("goods_list", goods);
            JsonArray bonus = new JsonArray();
            for (JsonObject b : store.list("cart_bonus")) {
                if (Store.str(b, "supplier_id").equals(e.getKey()) && amount >= Double.parseDouble(Store.str(b, "min_goods_amount"))) {
                    bonus.add(b);
                }
            }
            shop.add("bonus", bonus);
            shops.add(shop);
            total += amount;
        }
        d.add("cart_list", shops);
        d.add("payment", store.seed.getAsJsonArray("payments").deepCopy());
        JsonObject invoice = new JsonObject();
        invoice.addProperty("rate", INVOICE_RATE);
        JsonArray contents = new JsonArray();
        contents.add("Goods details");
        contents.add("Office supplies");
        invoice.add("content", contents);
        d.add("invoice", invoice);
        JsonObject surplus = new JsonObject();
        surplus.addProperty("user_money", balance(u));
        surplus.addProperty("is_surplus_open", "1".equals(Store.str(u, "is_surplus_open")) ? 1 : 0);
        surplus.addProperty("mobile_phone", Store.str(u, "mobile_phone"));
        d.add("surplus", surplus);
        JsonObject valuecard = surplus.deepCopy();
        valuecard.remove("user_money");
        valuecard.addProperty("valuecard_money", 0);
        d.add("valuecard", valuecard);
        JsonObject m = new JsonObject();
        m.addProperty("total_goods_price", total);
        m.addProperty("total_num", String.valueOf(num));
        m.addProperty("exchange_integral", "0");
        d.add("money", m);
        d.add("error", new JsonArray());
        return d;
    }

    /**
     * Makes one unpaid order per shop from the cart rows (or the "buy now" goods), with the coupons and
     * shipping chosen; the balance pays first when the user switched it on and gave the pay password. The
     * ordered rows leave the cart.
     */
    private static Object createOrder(Store store, ShopServer.Req req, boolean buyNow) {
        JsonObject u = store.userOf(req);
        if (u == null) return fail(403, "please log in again");
        JsonObject a = AddressApi.find(store, u, req.get("address_id"));
        if (a == null) return fail(400, "please choose a delivery address");
        List<JsonObject> lines;
        if (buyNow) {
            JsonObject l = buyNowLine(store, req);
            lines = l == null || stock(l) < l.get("goods_number").getAsInt() ? null : java.util.Collections.singletonList(l);
        } else {
            lines = checkedRows(store, u, req.get("rec_id"));
        }
        if (lines == null) return envelope(600, "the goods have changed, please check again", null);
        boolean useBalance = "1".equals(req.get("surplus"));
        if (wrongPayPassword(req, u)) return fail(400, "wrong pay password");
        Map<String, String> bonusOf = new LinkedHashMap<>();
        for (JsonElement e : parseArray(req.get("bonus"))) {
            bonusOf.put(Store.str(e.getAsJsonObject(), "supplier_id"), Store.str(e.getAsJsonObject(), "bonus_id"));
        }
        JsonObject invoice = req.get("invoice").isEmpty() ? null : new JsonParser().parse(req.get("invoice")).getAsJsonObject();
        int orderId = 0;
        int logId = 0;
        for (JsonObject o : store.orders) {
            orderId = Math.max(orderId, Integer.parseInt(Store.str(o, "order_id")));
            logId = Math.max(logId, Integer.parseInt(Store.str(o, "log_id")));
        }
        logId++;
        double balance = useBalance ? balance(u) : 0;
        double due = 0;
        long now = System.currentTimeMillis() / 1000;
        JsonObject place = AddressApi.view(store, a);
        for (Map.Entry<String, List<JsonObject>> e : byShop(lines).entrySet()) {
            double goodsAmount = 0;
            JsonArray goods = new JsonArray();
            for (JsonObject l : e.getValue()) {
                goodsAmount += price(l) * l.get("goods_number").getAsInt();
                JsonObject g = new JsonObject();
                g.addProperty("rec_id", Store.str(l, "rec_id"));
                g.addProperty("goods_id", Store.str(l, "goods_id"));
                g.addProperty("product_id", "0");
                g.addProperty("goods_name", Store.str(l, "goods_name"));
                g.addProperty("goods_attr", Store.str(l, "goods_attr"));
                g.addProperty("goods_number", Store.str(l, "goods_number"));
                g.addProperty("goods_price", money(price(l)));
                g.addProperty("goods_img", Store.str(l, "goods_thumb"));
                g.addProperty("supplier_id", e.getKey());
                goods.add(g);
            }
            double bonus = 0;
            for (JsonObject b : store.list("cart_bonus")) {
                if (Store.str(b, "bonus_id").equals(bonusOf.get(e.getKey())) && goodsAmount >= Double.parseDouble(Store.str(b, "min_goods_amount"))) {
                    bonus = Double.parseDouble(Store.str(b, "type_money"));
                }
            }
            double shipping = store.object("cart_shipping").get("shipping_fee").getAsDouble();
            double tax = invoice == null ? 0 : goodsAmount * Double.parseDouble(INVOICE_RATE) / 100;
            double total = goodsAmount - bonus + shipping + tax;
            double fromBalance = Math.min(balance, total);
            balance -= fromBalance;
            double left = round(total - fromBalance);
            due += left;
            JsonObject o = new JsonObject();
            o.addProperty("order_id", String.valueOf(++orderId));
            o.addProperty("order_sn", "2026" + String.format(Locale.US, "%09d", orderId));
            o.addProperty("user_id", Store.str(u, "user_id"));
            o.addProperty("log_id", String.valueOf(logId));
            o.addProperty("order_state", left > 0 ? "0" : "1");
            o.addProperty("supplier_id", e.getKey());
            o.addProperty("supplier_name", Store.str(e.getValue().get(0), "shop_name"));
            o.addProperty("rec_name", Store.str(a, "consignee"));
            o.addProperty("rec_mobile", Store.str(a, "mobile"));
            o.addProperty("rec_address", Store.str(place, "address_detail"));
            o.addProperty("goods_amount", goodsAmount);
            o.addProperty("shipping_fee", shipping);
            o.addProperty("bonus", bonus);
            o.addProperty("tax", tax);
            o.addProperty("surplus", fromBalance);
            o.addProperty("order_amount", left);
            o.addProperty("real_fee", round(total));
            o.addProperty("total_fee", money(total));
            o.addProperty("message", req.get("message"));
            o.addProperty("add_time", now);
            if (left <= 0) o.addProperty("pay_time", now);
            o.add("goods_list", goods);
            store.orders.add(o);
        }
        if (useBalance) u.addProperty("user_money", money(balance));
        if (!buyNow) store.cart.removeAll(lines);
        JsonObject d = new JsonObject();
        d.addProperty("order_amount", money(due));
        d.addProperty("log_id", String.valueOf(logId));
        d.addProperty("if_pay", due > 0);
        return ok(d);
    }

    private static Map<String, List<JsonObject>> byShop(List<JsonObject> lines) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject l : lines) out.computeIfAbsent(Store.str(l, "supplier_id"), k -> new ArrayList<>()).add(l);
        return out;
    }

    private static JsonArray parseArray(String json) {
        if (json.trim().isEmpty()) return new JsonArray();
        JsonElement e = new JsonParser().parse(json);
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** What is in stock for a row: its "stock", or plenty when the goods don't say. */
    private static int stock(JsonObject row) {
        return row.has("stock") ? row.get("stock").getAsInt() : 999;
    }

    private static double price(JsonObject row) {
        return row.get("goods_price").getAsDouble();
    }

    /** The balance is asked to pay ("surplus" 1), but the pay password is not open or not the one sent. */
    static boolean wrongPayPassword(ShopServer.Req req, JsonObject u) {
        return "1".equals(req.get("surplus")) && !("1".equals(Store.str(u, "is_surplus_open"))
                && req.get("password").equals(Store.str(u, "pay_password")));
    }

    static double balance(JsonObject u) {
        String m = Store.str(u, "user_money");
        return m.isEmpty() ? 0 : Double.parseDouble(m);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
