// Part of the shop server stand-in (stubs/): orders (list by state, detail, cancel, receive, delivery, chat,
// review; the enabled payments come from CartApi) and after-sales (return a whole order, return/refund/repair goods, return list, cancel,
// detail, return waybill). Orders live in Store.orders; each holds "order_state" as a code:
// 0 awaiting payment, 1 awaiting shipping, 2 awaiting receipt, 3 awaiting review, 4 done, 5 cancelled.
// An order's return requests are kept in it under "backs", its review under "comment".
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;
import static shopserver.Store.str;

final class OrderApi {
    private OrderApi() {
    }

    private static final String[] STATE_NAMES = {"待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};
    private static final String[] TABS = {"all", "await_pay", "await_ship", "await_receipt", "await_comment"};

    static void register(ShopServer s) {
        s.route("/shopapi/order/order_list", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            int tab = -1;
            for (int i = 0; i < TABS.length; i++) if (TABS[i].equals(req.get("type"))) tab = i;
            if (tab < 0) tab = 0;
            List<JsonObject> all = new ArrayList<>();
            for (int i = s.store.orders.size() - 1; i >= 0; i--) {
                JsonObject o = s.store.orders.get(i);
                if (!str(o, "user_id").equals(str(u, "user_id"))) continue;
                if (tab == 0 || state(o) == tab - 1) all.add(view(o));
            }
            Map<String, Object> page = ShopServer.page(all, req, "cur_page", "per_page");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_list", page.get("data"));
            page.put("data", data);
            return page;
        });
        s.route("/shopapi/order/order_info", req -> withOrder(s, req, o -> detail(o, "ok")));
        s.route("/shopapi/order/cancel_order", req -> withOrder(s, req, o -> {
            if (state(o) != 0) return fail(400, "该订单不能取消");
            o.addProperty("order_state", "5");
            return detail(o, "订单已取消");
        }));
        s.route("/shopapi/order/received", req -> withOrder(s, req, o -> {
            if (state(o) != 2) return fail(400, "该订单不能确认收货");
            o.addProperty("order_state", "3");
            o.addProperty("receive_time", System.currentTimeMillis() / 1000);
            // pending returns of the order are cancelled on receipt
            o.remove("backs");
            return detail(o, "已确认收货");
        }));
        s.route("/shopapi/order/order_delivery", req -> withOrder(s, req, o -> {
            if (str(o, "invoice_no").isEmpty()) return fail(400, "暂无物流信息");
            JsonObject d = new JsonObject();
            d.addProperty("shipping_name", str(o, "shipping_name"));
            d.addProperty("invoice_no", str(o, "invoice_no"));
            JsonArray content = new JsonArray();
            JsonObject step = new JsonObject();
            step.addProperty("time", str(o, "shipping_time"));
            step.addProperty("context", "已发货");
            content.add(step);
            d.add("invoice_content", content);
            JsonArray list = new JsonArray();
            list.add(d);
            JsonObject data = new JsonObject();
            data.add("delivery_list", list);
            return ok(data);
        }));
        s.route("/shopapi/chat/get_chat_url", req -> {
            if (s.store.userOf(req) == null) return fail(403, "请重新登录");
            JsonObject data = new JsonObject();
            data.addProperty("chat_url", s.baseUrl() + "/shopapi/chat/page?type=" + req.get("type")
                    + "&id=" + req.get("id") + "&supplier_id=" + req.get("supplier_id"));
            return ok(data);
        });
        s.route("/shopapi/chat/page", req -> new ShopServer.Html("<html><body><h3>Customer service</h3><p>"
                + req.get("type") + " " + req.get("id").replaceAll("[^0-9A-Za-z]", "")
                + "</p><p>How can we help you?</p></body></html>"));

        s.route("/shopapi/comment/order_comment_detail", req -> withOrder(s, req, o -> {
            if (state(o) != 3) return fail(400, "该订单不能评价");
            JsonArray list = new JsonArray();
            for (JsonObject g : goods(o)) {
                JsonObject p = new JsonObject();
                for (String k : new String[]{"goods_id", "goods_name", "goods_img", "goods_price", "supplier_id"}) {
                    p.addProperty(k, str(g, k));
                }
                p.addProperty("goods_star_num", 0);
                p.addProperty("content", "");
                p.add("photos", new JsonArray());
                list.add(p);
            }
            return ok(list);
        }));
        s.route("/shopapi/comment/order_comment_add", req -> withOrder(s, req, o -> {
            if (state(o) != 3) return fail(400, "该订单不能评价");
            JsonArray ranks;
            try {
                ranks = new JsonParser().parse(req.get("rank_info")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(400, "请给商品评分");
            }
            for (String k : new String[]{"server_rank", "send_rank", "shipping_rank"}) {
                int r = req.getInt(k, 0);
                if (r < 1 || r > 5) return fail(400, "请给店铺评分");
            }
            JsonArray goodsComments = new JsonArray();
            for (JsonElement e : ranks) {
                JsonObject r = e.getAsJsonObject();
                int rank = r.has("goods_rank") ? r.get("goods_rank").getAsInt() : 0;
                if (rank < 1 || rank > 5 || str(r, "content").isEmpty()) return fail(400, "请给商品评分并填写评价");
                JsonObject c = r.deepCopy();
                c.add("images", files(req, "back_image" + str(r, "goods_id")));
                goodsComments.add(c);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("hide_username", req.get("hide_username"));
            for (String k : new String[]{"server_rank", "send_rank", "shipping_rank"}) {
                comment.addProperty(k, req.getInt(k, 0));
            }
            comment.add("goods", goodsComments);
            o.add("comment", comment);
            o.addProperty("order_state", "4");
            return detail(o, "评价成功");
        }));

        s.route("/shopapi/back/back_order_detail", req -> withOrder(s, req, o -> {
            if (!canReturnOrder(o)) return fail(400, "该订单不能退款");
            JsonObject info = new JsonObject();
            info.addProperty("order_id", str(o, "order_id"));
            info.addProperty("order_sn", str(o, "order_sn"));
            info.addProperty("total_price", money(num(o, "real_fee") - num(o, "shipping_fee")));
            info.addProperty("shipping_fee", money(num(o, "shipping_fee")));
            info.addProperty("integral", "0");
            info.addProperty("is_exchange", false);
            JsonObject data = new JsonObject();
            data.add("back_info", info);
            return ok(data);
        }));
        s.route("/shopapi/back/back_order_add", req -> withOrder(s, req, o -> {
            if (!canReturnOrder(o)) return fail(400, "该订单不能退款");
            JsonArray items = new JsonArray();
            for (JsonObject g : goods(o)) items.add(backItem(g, str(g, "goods_number")));
            addBack(s, o, "4", items, "", req.get("back_reason"), new JsonArray());
            return detail(o, "退款申请已提交");
        }));
        s.route("/shopapi/back/back_goods_detail", req -> goodsBackInfo(s, req));
        s.route("/shopapi/back/back_repair_detail", req -> goodsBackInfo(s, req));
        s.route("/shopapi/back/back_goods_add", req -> withOrder(s, req, o -> {
            JsonObject g = goodsOf(o, req.get("back_goods_id"));
            if (g == null || goodsBackState(o, g) < 1 || goodsBackState(o, g) > 2) return fail(400, "该商品不能申请售后");
            String type = req.get("back_type");
            if (!type.equals("1") && !type.equals("3") && !type.equals("4")) return fail(400, "请选择服务类型");
            if (!type.equals("3") && req.get("back_reason_option").isEmpty()) return fail(400, "请选择退货原因");
            int n = req.getInt("back_num", 0);
            if (n < 1 || n > (int) num(g, "goods_number")) return fail(400, "退货数量不正确");
            JsonArray items = new JsonArray();
            items.add(backItem(g, String.valueOf(n)));
            JsonObject b = addBack(s, o, type, items, req.get("back_reason_option"), req.get("back_reason"),
                    files(req, "back_image"));
            return ShopServer.envelope(200, "申请已提交", b.get("back_id").getAsInt());
        }));
        s.route("/shopapi/back/back_list", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : s.store.orders) {
                if (!str(o, "user_id").equals(str(u, "user_id"))) continue;
                for (JsonObject b : backs(o)) all.add(backView(o, b));
            }
            all.sort((a, b) -> Integer.compare(b.get("back_id").getAsInt(), a.get("back_id").getAsInt()));
            return ShopServer.page(all, req, "cur_page", "per_page");
        });
        s.route("/shopapi/back/cancel_back_order", req -> withBack(s, req, (o, b) -> {
            if (!str(b, "invoice_no").isEmpty()) return fail(400, "已寄回的申请不能取消");
            o.getAsJsonArray("backs").remove(b);
            return ShopServer.envelope(200, "申请已取消", 1);
        }));
        s.route("/shopapi/back/back_info", req -> withBack(s, req, (o, b) -> {
            JsonObject data = new JsonObject();
            data.addProperty("back_type_text", typeName(str(b, "back_type")));
            data.addProperty("shipping_name", str(b, "shipping_name"));
            data.addProperty("invoice_no", str(b, "invoice_no"));
            data.add("back_info", b.getAsJsonArray("log").deepCopy());
            return ok(data);
        }));
        s.route("/shopapi/back/get_delivery_list", req -> ok(s.store.list("back_shippings")));
        s.route("/shopapi/back/back_delivery_add", req -> withBack(s, req, (o, b) -> {
            JsonObject ship = null;
            for (JsonObject x : s.store.list("back_shippings")) {
                if (str(x, "shipping_id").equals(req.get("shipping_id"))) ship = x;
            }
            if (ship == null) return fail(400, "请选择物流公司");
            if (req.get("invoice_no").trim().isEmpty()) return fail(400, "请填写快递单号");
            b.addProperty("shipping_name", str(ship, "shipping_name"));
            b.addProperty("invoice_no", req.get("invoice_no").trim());
            log(b, 0, "买家已寄回商品", str(ship, "shipping_name") + " " + req.get("invoice_no").trim()
                    + (req.get("message").isEmpty() ? "" : "，" + req.get("message")));
            return ShopServer.envelope(200, "提交成功", 1);
        }));
    }

    interface OrderAction {
        Object apply(JsonObject order);
    }

    interface BackAction {
        Object apply(JsonObject order, JsonObject back);
    }

    /** Runs the action on the session user's order named by order_id. */
    private static Object withOrder(ShopServer s, ShopServer.Req req, OrderAction action) {
        JsonObject u = s.store.userOf(req);
        if (u == null) return fail(403, "请重新登录");
        for (JsonObject o : s.store.orders) {
            if (str(o, "user_id").equals(str(u, "user_id")) && str(o, "order_id").equals(req.get("order_id"))) {
                return action.apply(o);
            }
        }
        return fail(400, "订单不存在");
    }

    private static Object withBack(ShopServer s, ShopServer.Req req, BackAction action) {
        JsonObject u = s.store.userOf(req);
        if (u == null) return fail(403, "请重新登录");
        for (JsonObject o : s.store.orders) {
            if (!str(o, "user_id").equals(str(u, "user_id"))) continue;
            for (JsonObject b : backs(o)) {
                if (str(b, "back_id").equals(req.get("back_id"))) return action.apply(o, b);
            }
        }
        return fail(400, "售后申请不存在");
    }

    private static Object goodsBackInfo(ShopServer s, ShopServer.Req req) {
        return withOrder(s, req, o -> {
            JsonObject g = goodsOf(o, req.get("goods_id"));
            if (g == null) return fail(400, "商品不存在");
            JsonObject info = new JsonObject();
            info.addProperty("order_id", str(o, "order_id"));
            info.addProperty("order_sn", str(o, "order_sn"));
            info.addProperty("goods_number", (int) num(g, "goods_number"));
            info.addProperty("goods_price", num(g, "goods_price"));
            JsonArray reasons = new JsonArray();
            for (JsonElement r : s.store.seed.getAsJsonArray("back_reasons")) reasons.add(r.getAsString());
            info.add("back_reason_option", reasons);
            JsonArray goodsState = new JsonArray();
            goodsState.add("未收到货");
            goodsState.add("已收到货");
            info.add("goods_state", goodsState);
            info.addProperty("is_exchange", false);
            JsonObject data = new JsonObject();
            data.add("back_info", info);
            return ok(data);
        });
    }

    static int state(JsonObject o) {
        try {
            return Integer.parseInt(str(o, "order_state"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static List<JsonObject> goods(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o.get("goods_list");
        if (e != null && e.isJsonArray()) for (JsonElement g : (JsonArray) e) out.add(g.getAsJsonObject());
        return out;
    }

    private static JsonObject goodsOf(JsonObject o, String goodsId) {
        for (JsonObject g : goods(o)) if (str(g, "goods_id").equals(goodsId)) return g;
        return null;
    }

    private static List<JsonObject> backs(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o.get("backs");
        if (e != null && e.isJsonArray()) for (JsonElement b : (JsonArray) e) out.add(b.getAsJsonObject());
        return out;
    }

    /** A whole order can be refunded while it waits for shipping and has no refund request yet. */
    private static boolean canReturnOrder(JsonObject o) {
        return state(o) == 1 && backs(o).isEmpty();
    }

    /**
     * GoodsPointsAdapter's return_goods_state: 1 may be returned (shipped), 2 may be repaired (received),
     * 3 return requested, 4 repair requested, 0 nothing.
     */
    private static int goodsBackState(JsonObject o, JsonObject g) {
        for (JsonObject b : backs(o)) {
            for (JsonElement x : b.getAsJsonArray("goods")) {
                if (str(x.getAsJsonObject(), "goods_id").equals(str(g, "goods_id"))) {
                    return str(b, "back_type").equals("3") ? 4 : 3;
                }
            }
        }
        int st = state(o);
        return st == 2 ? 1 : (st == 3 || st == 4) ? 2 : 0;
    }

    /** The order as the app's Order bean reads it: the state's name, the action flags, the goods. */
    static JsonObject view(JsonObject o) {
        int st = state(o);
        JsonObject v = o.deepCopy();
        v.remove("backs");
        v.remove("comment");
        v.remove("user_id");
        boolean refunding = st == 1 && !backs(o).isEmpty();
        v.addProperty("order_state_name", refunding ? "退款中" : STATE_NAMES[Math.max(0, Math.min(st, 5))]);
        v.addProperty("if_pay", st == 0);
        v.addProperty("if_cancel", st == 0);
        v.addProperty("if_return_money", canReturnOrder(o));
        v.addProperty("if_deliver", st >= 2 && st <= 4 && !str(o, "invoice_no").isEmpty());
        v.addProperty("if_receive", st == 2);
        v.addProperty("if_comment", st == 3);
        if (!v.has("total_fee")) v.addProperty("total_fee", money(num(o, "order_amount") + num(o, "real_fee")));
        JsonArray list = new JsonArray();
        for (JsonObject g : goods(o)) {
            JsonObject x = g.deepCopy();
            x.addProperty("return_goods_state", goodsBackState(o, g));
            list.add(x);
        }
        v.add("goods_list", list);
        return v;
    }

    private static Map<String, Object> detail(JsonObject o, String msg) {
        JsonObject data = new JsonObject();
        data.add("order_detail", view(o));
        return ShopServer.envelope(200, msg, data);
    }

    /** The names of the files uploaded in parts whose names start with the prefix. */
    private static JsonArray files(ShopServer.Req req, String prefix) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (p.getKey().startsWith(prefix) && p.getKey().length() > prefix.length()
                    && Character.isDigit(p.getKey().charAt(prefix.length()))) {
                out.add(p.getValue());
            }
        }
        return out;
    }

    private static JsonObject backItem(JsonObject g, String number) {
        JsonObject x = new JsonObject();
        x.addProperty("goods_id", str(g, "goods_id"));
        x.addProperty("goods_name", str(g, "goods_name"));
        x.addProperty("goods_attr", str(g, "goods_attr"));
        x.addProperty("back_goods_number", number);
        x.addProperty("back_goods_price", str(g, "goods_price"));
        x.addProperty("supplier_id", str(g, "supplier_id"));
        x.addProperty("goods_img", str(g, "goods_img"));
        x.addProperty("goods_thumb_url", str(g, "goods_img"));
        return x;
    }

    private static JsonObject addBack(ShopServer s, JsonObject o, String type, JsonArray items, String option,
                                      String reason, JsonArray images) {
        int id = 0;
        for (JsonObject x : s.store.orders) for (JsonObject b : backs(x)) id = Math.max(id, b.get("back_id").getAsInt());
        JsonObject b = new JsonObject();
        b.addProperty("back_id", id + 1);
        b.addProperty("back_type", type);
        b.add("goods", items);
        b.addProperty("back_reason_option", option);
        b.addProperty("back_reason", reason);
        b.add("images", images);
        b.addProperty("shipping_name", "");
        b.addProperty("invoice_no", "");
        b.add("log", new JsonArray());
        log(b, 0, "买家提交" + typeName(type) + "申请", (option.isEmpty() ? "" : option + "：") + reason);
        if (!o.has("backs")) o.add("backs", new JsonArray());
        o.getAsJsonArray("backs").add(b);
        return b;
    }

    private static void log(JsonObject b, int actionUser, String title, String message) {
        JsonObject l = new JsonObject();
        l.addProperty("action_user", actionUser);
        l.addProperty("back_title", title);
        l.addProperty("back_message", message);
        l.addProperty("back_time", System.currentTimeMillis() / 1000);
        b.getAsJsonArray("log").add(l);
    }

    private static String typeName(String type) {
        return type.equals("1") ? "退货退款" : type.equals("3") ? "维修" : "仅退款";
    }

    /** A return request as the app's OrderBack bean reads it. */
    private static JsonObject backView(JsonObject o, JsonObject b) {
        boolean sent = !str(b, "invoice_no").isEmpty();
        String type = str(b, "back_type");
        double total = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("goods")) {
            JsonObject x = e.getAsJsonObject();
            total += num(x, "back_goods_price") * num(x, "back_goods_number");
            items.add(x.deepCopy());
        }
        JsonObject v = new JsonObject();
        v.addProperty("back_id", str(b, "back_id"));
        v.addProperty("back_type", type);
        v.addProperty("shop_name", str(o, "supplier_name"));
        v.addProperty("state", sent ? "商品已寄回" : typeName(type) + "待处理");
        v.addProperty("integral", "0");
        v.addProperty("refund_state", "0");
        v.addProperty("refund_money_1", money(total));
        v.addProperty("refund_money_2", "0");
        v.addProperty("is_exchange", false);
        v.addProperty("if_cancel", !sent);
        v.addProperty("show_delivery", !sent && !type.equals("4"));
        v.add("goods_list", items);
        return v;
    }
}
