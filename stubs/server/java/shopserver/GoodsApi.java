// Part of the shop server stand-in (stubs/): goods detail (info, attribute-set price and stock, parameters,
// comment types and comments, collect, share, add to cart, buy-now confirmation) and group buying (group
// goods info, team list, join team, group confirm, group buy, my groups, group info, group share).
// Goods come from the seed key "goods": each may carry "attribute" (the app's Attribute shape),
// "products" ({"attr": "value ids, sorted, comma-joined", "num": stock, "img"}), "params" and "comments"
// ({user_name, headimg_url, add_time, content, rank 1-5, shaidan_img}); "goods_number" is the stock of goods
// without attributes (100 when absent). Cart lines go to Store.cart (CartApi reads them). Group goods
// come from "groups"; teams live in Store.teams (seeded from "group_teams"): a group buy makes the order
// (awaiting payment) and takes the buyer's place in the team at once, and the team is filled when its
// members reach the group's size. Collected goods are kept in Store.goodsCollects.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;
import static shopserver.Store.str;

/**
 * Registers the goods and group-buying routes on the ShopServer: register adds the goods routes
 * and then calls registerGroups. Each handler looks up goods, groups, teams and the logged-in user
 * in the shared Store and answers through ShopServer's ok, fail, envelope or page. Cart add,
 * buy-now confirm, group confirm and group buy all pass the chosen attribute value ids through
 * choose, which checks the quantity and that every attribute has a value before working out price
 * and stock; any error text it sets is returned as a 400 failure. A team's status is never stored:
 * teamStatus and differ recompute it on every call from the member count, the group's size and the
 * current time. Numbers are read with num, which turns any text that does not parse as a number
 * into 0, and money formats amounts with two decimals.
 */
final class GoodsApi {
    private GoodsApi() {
    }

    /** Comment conditions: type_id -> name; "0" all, "1" good (4-5 stars), "2" medium (3), "3" bad (1-2), "4" with pictures. */
    private static final String[] COMMENT_TYPES = {"All", "Good", "Medium", "Bad", "With pictures"};
    private static final int COMMENT_PAGE = 10;

    static void register(ShopServer s) {
        s.route("/shopapi/Goods/goodsinfo_new", req -> {
            JsonObject g = goods(s.store, req.get("goods_id"));
            if (g == null) return fail(400, "该商品不存在");
            return ok(goodsInfo(s, g, s.store.userOf(req)));
        });
        s.route("/shopapi/Goods/attrprice", req -> {
            JsonObject g = goods(s.store, req.get("goods_id"));
            if (g == null) return fail(400, "该商品不存在");
            JsonObject product = product(g, req.get("goods_attr"));
            JsonObject d = new JsonObject();
            d.addProperty("product_num", product != null ? num(product, "num") : stock(g));
            JsonArray gallery = new JsonArray();
            String img = product != null && !str(product, "img").isEmpty() ? str(product, "img") : cover(g);
            if (!img.isEmpty()) {
                JsonObject i = new JsonObject();
                i.addProperty("img_url", img);
                gallery.add(i);
            }
            d.add("goods_gallery", gallery);
            return ok(d);
        });
        s.route("/shopapi/Goods/goods_param", req -> {
            JsonObject g = goods(s.store, req.get("goods_id"));
            if (g == null) return fail(400, "该商品不存在");
            return ok(array(g, "params"));
        });
        s.route("/shopapi/Goods/goods_comment_type", req -> {
            JsonObject g = goods(s.store, req.get("goods_id"));
            if (g == null) return fail(400, "该商品不存在");
            JsonArray cat = new JsonArray();
            for (int t = 0; t < COMMENT_TYPES.length; t++) {
                JsonObject c = new JsonObject();
                c.addProperty("type_id", String.valueOf(t));
                c.addProperty("num", comments(g, String.valueOf(t)).size());
                c.addProperty("name", COMMENT_TYPES[t]);
                cat.add(c);
            }
            JsonObject d = new JsonObject();
            d.add("comment_cat", cat);
            return ok(d);
        });
        s.route("/shopapi/Goods/goods_comment", req -> {
            JsonObject g = goods(s.store, req.get("goods_id"));
            if (g == null) return fail(400, "该商品不存在");
            List<JsonObject> all = comments(g, req.get("type_id").isEmpty() ? "0" : req.get("type_id"));
            int p = Math.max(1, req.getInt("cur_page", 1));
            int from = Math.min(all.size(), (p - 1) * COMMENT_PAGE);
            int to = Math.min(all.size(), from + COMMENT_PAGE);
            JsonObject d = commentInfo(g, all.subList(from, to));
            d.getAsJsonObject("total").addProperty("total", all.size());
            Map<String, Object> m = ok(d);
            m.put("hasmore", to < all.size());
            return m;
        });
        s.route("/shopapi/Collect/goodsCollect", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            String goodsId = req.get("goods_id");
            if (goods(s.store, goodsId) == null) return fail(400, "该商品不存在");
            JsonObject c = collect(s.store, u, goodsId);
            if (req.getInt("type", 0) == 1) {
                if (c == null) {
                    c = new JsonObject();
                    c.addProperty("user_id", str(u, "user_id"));
                    c.addProperty("goods_id", goodsId);
                    c.addProperty("add_time", System.currentTimeMillis() / 1000);
                    s.store.goodsCollects.add(c);
                }
                return ShopServer.envelope(200, "收藏成功", null);
            }
            if (req.getInt("type", 0) == 2) {
                s.store.goodsCollects.remove(c);
                return ShopServer.envelope(200, "已取消收藏", null);
            }
            return fail(400, "参数错误");
        });
        s.route("/shopapi/goods/share_goods", req -> {
            JsonObject g = goods(s.store, req.get("goods_id"));
            if (g == null) return fail(400, "该商品不存在");
            JsonObject u = s.store.userOf(req);
            JsonObject d = new JsonObject();
            d.addProperty("goods_thumb", cover(g));
            d.addProperty("goods_name", str(g, "goods_name"));
            d.addProperty("goods_brief", str(g, "goods_brief"));
            d.addProperty("goods_url", shareUrl(s, str(g, "goods_id"), u));
            d.addProperty("shop_price", str(g, "shop_price"));
            d.addProperty("user_headimg", u == null ? "" : str(u, "headimg_url"));
            d.addProperty("user_name", u == null ? "" : str(u, "user_name"));
            return ok(d);
        });
        s.route("/shopapi/Cart/cart_add", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject g = goods(s.store, req.get("goods_id"));
            if (g == null) return fail(400, "该商品不存在");
            Choice c = choose(g, req.get("attrvalue_id"), req.getInt("num", 0));
            if (c.error != null) return fail(400, c.error);
            JsonObject row = null;
            int rec = 0;
            for (JsonObject r : s.store.cart) {
                rec = Math.max(rec, (int) num(r, "rec_id"));
                if (str(r, "user_id").equals(str(u, "user_id")) && str(r, "goods_id").equals(str(g, "goods_id"))
                        && str(r, "goods_attr_id").equals(c.attrIds)) row = r;
            }
            int total = c.num + (row == null ? 0 : (int) num(row, "goods_number"));
            if (total > c.stock) return fail(400, "库存不足");
            if (row == null) {
                row = new JsonObject();
                row.addProperty("rec_id", String.valueOf(rec + 1));
                row.addProperty("user_id", str(u, "user_id"));
                row.addProperty("goods_id", str(g, "goods_id"));
                row.addProperty("goods_name", str(g, "goods_name"));
                row.addProperty("goods_thumb", cover(g));
                row.addProperty("goods_attr", c.attrText);
                row.addProperty("goods_attr_id", c.attrIds);
                row.addProperty("goods_price", c.price);
                row.addProperty("supplier_id", supplierId(g));
                row.addProperty("shop_name", shopName(g));
                s.store.cart.add(row);
            }
            row.addProperty("goods_number", total);
            row.addProperty("stock", c.stock);
            return ShopServer.envelope(200, "加入购物车成功", null);
        });
        s.route("/shopapi/Buy/confirm_purchase_order", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject g = goods(s.store, req.get("goods_id"));
            if (g == null) return fail(400, "该商品不存在");
            Choice c = choose(g, req.get("attrvalue_id"), req.getInt("num", 0));
            if (c.error != null) return fail(400, c.error);
            if (c.num > c.stock) return fail(400, "库存不足");
            JsonObject line = new JsonObject();
            line.addProperty("goods_id", str(g, "goods_id"));
            line.addProperty("goods_name", str(g, "goods_name"));
            line.addProperty("goods_number", String.valueOf(c.num));
            line.addProperty("goods_price", money(c.price));
            line.addProperty("goods_attr", c.attrText);
            line.addProperty("attrvalue_id", c.attrIds);
            line.addProperty("goods_thumb", cover(g));
            line.addProperty("supplier_id", supplierId(g));
            return ok(orderConfirm(s, u, g, line, c.price * c.num, c.num));
        });
        registerGroups(s);
    }

    // ---- group buying ----

    private static void registerGroups(ShopServer s) {
        s.route("/shopapi/Pintuan/pintuan_info_new", req -> {
            JsonObject grp = group(s.store, req.get("group_id"));
            if (grp == null) return fail(400, "该拼团不存在");
            JsonObject g = goods(s.store, str(grp, "goods_id"));
            JsonObject d = goodsInfo(s, g, s.store.userOf(req));
            d.addProperty("group_id", str(grp, "group_id"));
            d.addProperty("group_name", str(grp, "group_name"));
            d.addProperty("group_num", (int) num(grp, "group_num"));
            d.addProperty("single_buy", (int) num(grp, "single_buy"));
            d.addProperty("group_price", num(grp, "group_price"));
            d.addProperty("shop_price", num(g, "shop_price"));
            d.add("team_list", teamList(s, grp));
            d.addProperty("user_count", String.valueOf(d.getAsJsonArray("team_list").size()));
            int done = 0;
            for (JsonObject t : teams(s.store, str(grp, "group_id"))) if (teamStatus(s.store, t) == 1) done++;
            d.addProperty("collage_num", String.valueOf(done));
            for (JsonElement r : d.getAsJsonArray("recomend_goods_list")) {
                JsonObject o = r.getAsJsonObject();
                if (o.has("goods_thumb_url")) o.add("goods_thumb", o.get("goods_thumb_url"));
            }
            return ok(d);
        });
        s.route("/shopapi/pintuan/team_list", req -> {
            JsonObject grp = group(s.store, req.get("group_id"));
            if (grp == null) return fail(400, "该拼团不存在");
            JsonObject d = new JsonObject();
            d.add("team_list", teamList(s, grp));
            return ok(d);
        });
        s.route("/shopapi/pintuan/join_team", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject t = team(s.store, req.get("team_id"));
            if (t == null) return fail(400, "该团不存在");
            JsonObject grp = group(s.store, str(t, "group_id"));
            JsonObject g = goods(s.store, str(grp, "goods_id"));
            JsonObject d = new JsonObject();
            JsonObject goods = groupGoods(grp, g);
            goods.addProperty("shop_price", num(g, "shop_price"));
            d.add("goods", goods);
            JsonObject team = teamView(s, t);
            String refusal = joinRefusal(s.store, t, u);
            team.addProperty("is_join", refusal == null ? 1 : 2);
            team.addProperty("notice", refusal == null ? "" : refusal);
            d.add("team", team);
            JsonArray attrs = new JsonArray();
            for (JsonElement a : array(g, "attribute")) {
                JsonObject x = a.getAsJsonObject().deepCopy();
                for (JsonElement v : x.getAsJsonArray("attr_value")) {
                    JsonObject vo = v.getAsJsonObject();
                    vo.addProperty("attr_value_price", str(vo, "attr_value_price"));
                }
                attrs.add(x);
            }
            d.add("goods_attr", attrs);
            return ok(d);
        });
        s.route("/shopapi/pintuan/pintuan_confirm", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject grp = group(s.store, req.get("group_id"));
            if (grp == null) return fail(400, "该拼团不存在");
            String refusal = teamRefusal(s.store, req.get("team_id"), grp, u);
            if (refusal != null) return fail(400, refusal);
            JsonObject g = goods(s.store, str(grp, "goods_id"));
            Choice c = choose(g, req.get("attrvalue_id"), 1);
            if (c.error != null) return fail(400, c.error);
            if (c.stock < 1) return fail(400, "库存不足");
            double price = groupPrice(grp, g, c);
            JsonObject line = new JsonObject();
            line.addProperty("goods_id", str(g, "goods_id"));
            line.addProperty("goods_name", str(grp, "group_name"));
            line.addProperty("goods_number", "1");
            line.addProperty("goods_price", money(price));
            line.addProperty("goods_attr", c.attrText);
            line.addProperty("attrvalue_id", c.attrIds);
            line.addProperty("goods_thumb", cover(g));
            line.addProperty("supplier_id", supplierId(g));
            JsonObject d = orderConfirm(s, u, g, line, price, 1);
            String teamId = req.get("team_id");
            d.addProperty("team_id", teamId.isEmpty() ? "0" : teamId);
            JsonObject info = groupGoods(grp, g);
            info.addProperty("group_price", price);
            info.addProperty("attrvalue_id", c.attrIds);
            info.addProperty("goods_attr", c.attrText);
            d.add("group_info", info);
            return ok(d);
        });
        s.route("/shopapi/pintuan/pintuan_buy", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject grp = group(s.store, req.get("group_id"));
            if (grp == null) return fail(400, "该拼团不存在");
            String refusal = teamRefusal(s.store, req.get("team_id"), grp, u);
            if (refusal != null) return fail(400, refusal);
            JsonObject address = AddressApi.find(s.store, u, req.get("address_id"));
            if (address == null) return fail(400, "请选择收货地址");
            JsonObject g = goods(s.store, str(grp, "goods_id"));
            Choice c = choose(g, "0".equals(req.get("attrvalue_id")) ? "" : req.get("attrvalue_id"), 1);
            if (c.error != null) return fail(400, c.error);
            if (c.stock < 1) return fail(400, "库存不足");
            double price = groupPrice(grp, g, c);
            // as create_order: the balance pays what it covers, with the pay password
            boolean useBalance = "1".equals(req.get("surplus"));
            if (CartApi.wrongPayPassword(req, u)) return fail(400, "wrong pay password");
            double fromBalance = useBalance ? Math.min(CartApi.balance(u), price) : 0;
            double due = Math.round((price - fromBalance) * 100) / 100.0;
            long now = System.currentTimeMillis() / 1000;
            int orderId = 0;
            for (JsonObject o : s.store.orders) orderId = Math.max(orderId, (int) num(o, "order_id"));
            orderId = Math.max(orderId + 1, 201);
            JsonObject t = team(s.store, req.get("team_id"));
            if (t == null) {
                int teamId = 40;
                for (JsonObject x : s.store.teams) teamId = Math.max(teamId, (int) num(x, "team_id"));
                t = new JsonObject();
                t.addProperty("team_id", String.valueOf(teamId + 1));
                t.addProperty("team_sn", "T" + now + (teamId + 1));
                t.addProperty("group_id", str(grp, "group_id"));
                t.addProperty("leader_id", str(u, "user_id"));
                t.addProperty("attrvalue_id", c.attrIds);
                t.addProperty("start_time", now);
                t.addProperty("end_time", now + (long) num(grp, "period_hours") * 3600);
                t.add("members", new JsonArray());
                s.store.teams.add(t);
            }
            JsonObject member = new JsonObject();
            member.addProperty("user_id", str(u, "user_id"));
            member.addProperty("order_id", String.valueOf(orderId));
            t.getAsJsonArray("members").add(member);

            JsonObject line = new JsonObject();
            line.addProperty("rec_id", String.valueOf(orderId));
            line.addProperty("goods_id", str(g, "goods_id"));
            line.addProperty("goods_name", str(grp, "group_name"));
            line.addProperty("goods_attr", c.attrText);
            line.addProperty("goods_number", "1");
            line.addProperty("goods_price", money(price));
            line.addProperty("goods_img", cover(g));
            line.addProperty("supplier_id", supplierId(g));
            JsonArray lines = new JsonArray();
            lines.add(line);
            JsonObject o = new JsonObject();
            o.addProperty("order_id", String.valueOf(orderId));
            o.addProperty("order_sn", "2026" + now + orderId);
            o.addProperty("user_id", str(u, "user_id"));
            o.addProperty("log_id", String.valueOf(9000 + orderId));
            o.addProperty("order_state", due > 0 ? "0" : "1");
            o.addProperty("supplier_id", supplierId(g));
            o.addProperty("supplier_name", shopName(g));
            JsonObject a = AddressApi.view(s.store, address);
            o.addProperty("rec_name", str(a, "consignee"));
            o.addProperty("rec_mobile", str(a, "mobile"));
            o.addProperty("rec_address", str(a, "address_detail"));
            o.addProperty("goods_amount", price);
            o.addProperty("shipping_fee", 0);
            o.addProperty("surplus", fromBalance);
            o.addProperty("order_amount", due);
            o.addProperty("add_time", now);
            if (due <= 0) o.addProperty("pay_time", now);
            o.add("goods_list", lines);
            o.addProperty("if_pintuan", true);
            o.addProperty("team_id", str(t, "team_id"));
            o.addProperty("group_id", str(grp, "group_id"));
            o.addProperty("group_name", str(grp, "group_name"));
            o.addProperty("goods_id", str(g, "goods_id"));
            o.addProperty("goods_attr", c.attrText);
            o.addProperty("goods_thumb_url", cover(g));
            o.addProperty("pintuan_price", money(price));
            o.addProperty("group_price", money(price));
            o.addProperty("default_num", "1");
            s.store.orders.add(o);
            if (useBalance) u.addProperty("user_money", money(CartApi.balance(u) - fromBalance));

            JsonObject d = new JsonObject();
            d.addProperty("order_amount", money(due));
            d.addProperty("log_id", str(o, "log_id"));
            d.addProperty("if_pay", due > 0);
            d.addProperty("team_id", (int) num(t, "team_id"));
            return ok(d);
        });
        s.route("/shopapi/User_pintuan/pintuan_list", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> mine = new ArrayList<>();
            for (int i = s.store.orders.size() - 1; i >= 0; i--) {
                JsonObject o = s.store.orders.get(i);
                if (!str(o, "user_id").equals(str(u, "user_id")) || !o.has("if_pintuan")) continue;
                JsonObject t = team(s.store, str(o, "team_id"));
                int status = t == null ? 2 : teamStatus(s.store, t);
                if (status != req.getInt("status", 0)) continue;
                JsonObject v = OrderApi.view(o);
                v.addProperty("team_status", String.valueOf(status));
                v.addProperty("differ_num", t == null ? 0 : differ(s.store, t));
                mine.add(v);
            }
            return ShopServer.page(mine, req, "cur_page", "per_page");
        });
        s.route("/shopapi/User_pintuan/info", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject t = team(s.store, req.get("team_id"));
            if (t == null) return fail(400, "该团不存在");
            JsonObject grp = group(s.store, str(t, "group_id"));
            JsonObject g = goods(s.store, str(grp, "goods_id"));
            JsonObject group = groupGoods(grp, g);
            group.addProperty("group_num", str(grp, "group_num"));
            group.addProperty("shop_price", str(g, "shop_price"));
            group.addProperty("group_price", money(num(grp, "group_price")));
            JsonObject d = new JsonObject();
            d.add("group", group);
            d.add("team", teamView(s, t));
            return ok(d);
        });
        s.route("/shopapi/User_pintuan/share", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject t = team(s.store, req.get("team_id"));
            if (t == null) return fail(400, "该团不存在");
            JsonObject grp = group(s.store, str(t, "group_id"));
            JsonObject g = goods(s.store, str(grp, "goods_id"));
            JsonObject share = new JsonObject();
            share.addProperty("share_title", str(grp, "group_name"));
            share.addProperty("share_intro", "Join my team: " + differ(s.store, t) + " more needed");
            share.addProperty("share_url", s.baseUrl() + "/shopapi/pintuan/join_team?team_id=" + str(t, "team_id"));
            share.addProperty("share_image", cover(g));
            share.addProperty("awaken", "jyh://join_team?team_id=" + str(t, "team_id"));
            JsonObject d = new JsonObject();
            d.add("team", teamView(s, t));
            d.add("share", share);
            return ok(d);
        });
    }

    static JsonObject group(Store store, String id) {
        for (JsonObject g : store.list("groups")) {
            if (str(g, "group_id").equals(id)) return g;
        }
        return null;
    }

    static JsonObject team(Store store, String id) {
        for (JsonObject t : store.teams) {
            if (str(t, "team_id").equals(id)) return t;
        }
        return null;
    }

    private static List<JsonObject> teams(Store store, String groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.teams) {
            if (str(t, "group_id").equals(groupId)) out.add(t);
        }
        return out;
    }

    private static int differ(Store store, JsonObject t) {
        JsonObject grp = group(store, str(t, "group_id"));
        return Math.max(0, (int) num(grp, "group_num") - t.getAsJsonArray("members").size());
    }

    /** 0 forming, 1 filled (the group succeeded), 2 ended before it filled. */
    static int teamStatus(Store store, JsonObject t) {
        if (differ(store, t) == 0) return 1;
        return (long) num(t, "end_time") < System.currentTimeMillis() / 1000 ? 2 : 0;
    }

    private static boolean isMember(JsonObject t, JsonObject u) {
        for (JsonElement m : t.getAsJsonArray("members")) {
            if (str(m.getAsJsonObject(), "user_id").equals(str(u, "user_id"))) return true;
        }
        return false;
    }

    /** Why the user can't join the team, or null. */
    private static String joinRefusal(Store store, JsonObject t, JsonObject u) {
        int status = teamStatus(store, t);
        if (status == 1) return "该团已满员";
        if (status == 2) return "该团已结束";
        if (isMember(t, u)) return "您已参加该团";
        return null;
    }

    /** For a confirm or buy: team id "0" (or none) opens a new team; another must name a team of the group the user can join. */
    private static String teamRefusal(Store store, String teamId, JsonObject grp, JsonObject u) {
        if (teamId.isEmpty() || "0".equals(teamId)) return null;
        JsonObject t = team(store, teamId);
        if (t == null || !str(t, "group_id").equals(str(grp, "group_id"))) return "该团不存在";
        return joinRefusal(store, t, u);
    }

    private static double groupPrice(JsonObject grp, JsonObject g, Choice c) {
        double base = g.has("price_low") ? num(g, "price_low") : num(g, "shop_price");
        return Math.round((num(grp, "group_price") + c.price - base) * 100) / 100.0;
    }

    /** The group goods as GoodsDetailPinTuan / the group of PintuanDetail read it. */
    private static JsonObject groupGoods(JsonObject grp, JsonObject g) {
        JsonObject d = new JsonObject();
        d.addProperty("group_id", str(grp, "group_id"));
        d.addProperty("group_name", str(grp, "group_name"));
        d.addProperty("goods_id", str(g, "goods_id"));
        d.addProperty("goods_name", str(g, "goods_name"));
        d.addProperty("goods_thumb_url", cover(g));
        d.addProperty("group_price", num(grp, "group_price"));
        d.addProperty("group_num", (int) num(grp, "group_num"));
        d.addProperty("default_num", "1");
        d.addProperty("single_buy", (int) num(grp, "single_buy"));
        d.addProperty("supplier_id", supplierId(g));
        d.addProperty("supplier_name", shopName(g));
        return d;
    }

    private static JsonObject userById(Store store, String id) {
        for (JsonObject u : store.users) {
            if (str(u, "user_id").equals(id)) return u;
        }
        return new JsonObject();
    }

    /** A team as TeamBean reads it: leader, members' heads, how many are missing, times. */
    private static JsonObject teamView(ShopServer s, JsonObject t) {
        JsonObject grp = group(s.store, str(t, "group_id"));
        JsonObject leader = userById(s.store, str(t, "leader_id"));
        JsonObject v = new JsonObject();
        v.addProperty("team_id", str(t, "team_id"));
        v.addProperty("team_sn", str(t, "team_sn"));
        v.addProperty("team_leader_id", str(t, "leader_id"));
        v.addProperty("headimg_url", str(leader, "headimg_url"));
        v.addProperty("user_name", str(leader, "user_name"));
        v.addProperty("group_num", str(grp, "group_num"));
        v.addProperty("join_num", String.valueOf(t.getAsJsonArray("members").size()));
        v.addProperty("differ_num", differ(s.store, t));
        v.addProperty("team_status", String.valueOf(teamStatus(s.store, t)));
        v.addProperty("start_time", (long) num(t, "start_time"));
        v.addProperty("end_time", (long) num(t, "end_time"));
        v.addProperty("server_time", System.currentTimeMillis() / 1000);
        StringBuilder ids = new StringBuilder();
        JsonArray heads = new JsonArray();
        for (JsonElement m : t.getAsJsonArray("members")) {
            JsonObject mu = userById(s.store, str(m.getAsJsonObject(), "user_id"));
            if (ids.length() > 0) ids.append(',');
            ids.append(str(mu, "user_id"));
            JsonObject h = new JsonObject();
            h.addProperty("headimg_url", str(mu, "headimg_url"));
            h.addProperty("user_name", str(mu, "user_name"));
            heads.add(h);
        }
        v.addProperty("team_user_ids", ids.toString());
        v.add("user_list", heads);
        return v;
    }

    /** The group's forming teams as GroupTeam reads them. */
    private static JsonArray teamList(ShopServer s, JsonObject grp) {
        JsonArray out = new JsonArray();
        for (JsonObject t : teams(s.store, str(grp, "group_id"))) {
            if (teamStatus(s.store, t) != 0) continue;
            JsonObject v = teamView(s, t);
            v.addProperty("diff_num", str(v, "differ_num"));
            v.addProperty("current_time", str(v, "server_time"));
            out.add(v);
        }
        return out;
    }

    // ---- goods ----

    static JsonObject goods(Store store, String id) {
        for (JsonObject g : store.list("goods")) {
            if (str(g, "goods_id").equals(id)) return g;
        }
        return null;
    }

    private static JsonObject goodsInfo(ShopServer s, JsonObject g, JsonObject u) {
        JsonObject d = g.deepCopy();
        for (String k : new String[]{"products", "params", "comments"}) d.remove(k);
        d.addProperty("is_attention", u != null && collect(s.store, u, str(g, "goods_id")) != null ? 1 : 0);
        d.addProperty("goods_cart", u == null ? 0 : cartCount(s.store, u));
        d.addProperty("price_low", g.has("price_low") ? num(g, "price_low") : num(g, "shop_price"));
        d.addProperty("goods_number", stock(g));
        d.addProperty("type", g.has("type") ? str(g, "type") : "0");
        d.addProperty("user_grade", u == null ? "0" : "1");
        d.addProperty("sales", str(g, "sale_num"));
        d.addProperty("product_param", paramText(g));
        if (!d.has("album")) {
            JsonArray album = new JsonArray();
            if (!cover(g).isEmpty()) album.add(cover(g));
            d.add("album", album);
        }
        if (!d.has("attribute")) d.add("attribute", new JsonArray());
        if (!d.has("assure")) d.add("assure", new JsonArray());
        if (!d.has("goods_desc")) d.addProperty("goods_desc", "");
        if (!d.has("detail_goods_ad")) d.add("detail_goods_ad", new JsonObject());
        if (!d.has("detail_common_ad")) d.add("detail_common_ad", new JsonObject());
        d.add("supplier_info", supplierInfo(g));
        List<JsonObject> all = comments(g, "0");
        d.add("comment_info", commentInfo(g, all.subList(0, Math.min(2, all.size()))));
        JsonArray recommend = new JsonArray();
        for (JsonObject o : s.store.list("goods")) {
            if (recommend.size() < 4 && !str(o, "goods_id").equals(str(g, "goods_id"))) {
                JsonObject r = new JsonObject();
                for (String k : new String[]{"goods_id", "supplier_id", "goods_name", "goods_thumb_url", "shop_price", "agency_price", "sale_num"}) {
                    if (o.has(k)) r.add(k, o.get(k));
                }
                recommend.add(r);
            }
        }
        d.add("recomend_goods_list", recommend);
        return d;
    }

    /** The goods' own stock; goods seeded without one count as well stocked (100). */
    static int stock(JsonObject g) {
        return g.has("goods_number") ? (int) num(g, "goods_number") : 100;
    }

    private static String cover(JsonObject g) {
        JsonArray album = array(g, "album");
        return album.size() > 0 ? album.get(0).getAsString() : str(g, "goods_thumb_url");
    }

    private static String supplierId(JsonObject g) {
        return g.has("supplier_id") ? str(g, "supplier_id") : "0";
    }

    private static String shopName(JsonObject g) {
        JsonElement info = g.get("supplier_info");
        return info != null && info.isJsonObject() ? str(info.getAsJsonObject(), "shop_name") : "JYH self-run";
    }

    /** The shop row: the goods' own "supplier_info", or the self-run shop (id 0). */
    private static JsonObject supplierInfo(JsonObject g) {
        JsonElement info = g.get("supplier_info");
        if (info != null && info.isJsonObject()) return info.getAsJsonObject().deepCopy();
        JsonObject self = new JsonObject();
        self.addProperty("id", 0);
        self.addProperty("shop_name", "JYH self-run");
        return self;
    }

    private static String paramText(JsonObject g) {
        StringBuilder b = new StringBuilder();
        for (JsonElement p : array(g, "params")) {
            if (b.length() > 0) b.append(' ');
            b.append(str(p.getAsJsonObject(), "attr_name"));
        }
        return b.toString();
    }

    private static int cartCount(Store store, JsonObject u) {
        int n = 0;
        for (JsonObject r : store.cart) {
            if (str(r, "user_id").equals(str(u, "user_id"))) n++;
        }
        return n;
    }

    private static JsonObject collect(Store store, JsonObject u, String goodsId) {
        for (JsonObject c : store.goodsCollects) {
            if (str(c, "user_id").equals(str(u, "user_id")) && str(c, "goods_id").equals(goodsId)) return c;
        }
        return null;
    }

    static String shareUrl(ShopServer s, String goodsId, JsonObject u) {
        return s.baseUrl() + "/mobile/goods.php?id=" + goodsId + (u == null ? "" : "&u=" + str(u, "user_id"));
    }

    // ---- attributes ----

    /** What a cart line or an order line is made of: the chosen values, their price and stock. */
    static final class Choice {
        String error;
        String attrIds = "";
        String attrText = "";
        double price;
        int stock;
        int num;
    }

    /**
     * Resolves the attribute value ids the app sends ("11,21", in any order): every attribute of the goods
     * must have one chosen value; the price is the goods' lowest price plus the values' prices, the stock
     * that of the product (attribute set), or the goods' stock when it has no attributes.
     */
    static Choice choose(JsonObject g, String attrValueIds, int num) {
        Choice c = new Choice();
        c.num = num;
        if (num < 1) {
            c.error = "请选择购买数量";
            return c;
        }
        List<String> ids = ids(attrValueIds);
        List<String> chosen = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        double price = g.has("price_low") ? num(g, "price_low") : num(g, "shop_price");
        for (JsonElement a : array(g, "attribute")) {
            JsonObject value = null;
            for (JsonElement v : a.getAsJsonObject().getAsJsonArray("attr_value")) {
                if (ids.contains(str(v.getAsJsonObject(), "attr_value_id"))) value = v.getAsJsonObject();
            }
            if (value == null) {
                c.error = "请选择商品规格：" + str(a.getAsJsonObject(), "attr_name");
                return c;
            }
            chosen.add(str(value, "attr_value_id"));
            if (text.length() > 0) text.append(',');
            text.append(str(value, "attr_value_name"));
            price += num(value, "attr_value_price");
        }
        c.attrIds = String.join(",", sorted(chosen));
        c.attrText = text.toString();
        c.price = Math.round(price * 100) / 100.0;
        JsonObject product = chosen.isEmpty() ? null : product(g, c.attrIds);
        c.stock = product != null ? (int) num(product, "num") : chosen.isEmpty() ? stock(g) : 0;
        return c;
    }

    /** The product (attribute set) the ids name, or null when they name no whole set. */
    static JsonObject product(JsonObject g, String attrValueIds) {
        String key = String.join(",", sorted(ids(attrValueIds)));
        for (JsonElement p : array(g, "products")) {
            if (String.join(",", sorted(ids(str(p.getAsJsonObject(), "attr")))).equals(key)) return p.getAsJsonObject();
        }
        return null;
    }

    private static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        for (String x : text.split(",")) {
            if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    private static List<String> sorted(List<String> ids) {
        String[] a = ids.toArray(new String[0]);
        Arrays.sort(a);
        return Arrays.asList(a);
    }

    // ---- comments ----

    private static List<JsonObject> comments(JsonObject g, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(g, "comments")) {
            JsonObject c = e.getAsJsonObject();
            int rank = (int) num(c, "rank");
            boolean pics = c.has("shaidan_img") && c.getAsJsonArray("shaidan_img").size() > 0;
            boolean in;
            switch (type) {
                case "1": in = rank >= 4; break;
                case "2": in = rank == 3; break;
                case "3": in = rank <= 2; break;
                case "4": in = pics; break;
                default: in = true; break;
            }
            if (in) out.add(c);
        }
        return out;
    }

    private static JsonObject commentInfo(JsonObject g, List<JsonObject> page) {
        List<JsonObject> all = comments(g, "0");
        double sum = 0;
        for (JsonObject c : all) sum += num(c, "rank");
        JsonObject total = new JsonObject();
        total.addProperty("rank_avg", all.isEmpty() ? 5.0 : Math.round(sum / all.size() * 10) / 10.0);
        total.addProperty("total", all.size());
        JsonArray list = new JsonArray();
        for (JsonObject c : page) list.add(c);
        JsonObject d = new JsonObject();
        d.add("total", total);
        d.add("comment_list", list);
        return d;
    }

    // ---- checkout ----

    /** The order confirmation (OrderConfirm) for one goods line: address, the shop with the line, payments, balances, sums. */
    static JsonObject orderConfirm(ShopServer s, JsonObject u, JsonObject g, JsonObject line, double amount, int count) {
        JsonObject d = new JsonObject();
        JsonObject address = AddressApi.preferred(s.store, u);
        if (address != null) d.add("address", AddressApi.view(s.store, address));
        JsonObject shop = new JsonObject();
        shop.addProperty("supplier_id", supplierId(g));
        shop.addProperty("shop_name", shopName(g));
        JsonObject shipping = s.store.seed.has("cart_shipping") ? s.store.object("cart_shipping") : new JsonObject();
        shop.add("shipping", shipping);
        shop.addProperty("shipping_fee", num(shipping, "shipping_fee"));
        JsonArray lines = new JsonArray();
        lines.add(line);
        shop.add("goods_list", lines);
        shop.add("bonus", new JsonArray());
        JsonArray shops = new JsonArray();
        shops.add(shop);
        d.add("cart_list", shops);
        d.add("shipping", shipping.deepCopy());
        JsonArray payments = new JsonArray();
        for (JsonObject p : s.store.list("payments")) payments.add(p);
        d.add("payment", payments);
        JsonObject valuecard = new JsonObject();
        valuecard.addProperty("valuecard_money", num(u, "valuecard_money"));
        valuecard.addProperty("is_surplus_open", (int) num(u, "is_surplus_open"));
        valuecard.addProperty("mobile_phone", str(u, "mobile_phone"));
        d.add("valuecard", valuecard);
        JsonObject surplus = new JsonObject();
        surplus.addProperty("user_money", num(u, "user_money"));
        surplus.addProperty("is_surplus_open", (int) num(u, "is_surplus_open"));
        surplus.addProperty("mobile_phone", str(u, "mobile_phone"));
        d.add("surplus", surplus);
        JsonObject money = new JsonObject();
        money.addProperty("total_goods_price", Math.round(amount * 100) / 100.0);
        money.addProperty("total_num", String.valueOf(count));
        money.addProperty("exchange_integral", "0");
        d.add("money", money);
        d.add("error", new JsonArray());
        return d;
    }

    // ---- helpers ----

    static JsonArray array(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
