// Part of the shop server stand-in (stubs/): the Mine tab's user centre, system messages, collected goods and
// shops, the team (members, member orders, grades, profits, recommended suppliers), the user's own shop and its
// margin (bond), and the two pages the app shows in a WebView under /mobile/user.php (my comments, become a
// merchant). Messages live in Store.messages (seed "messages"), collected shops and goods are read from
// Store.shopCollects (BrowseApi adds and deletes them) and Store.goodsCollects (GoodsApi), shops in Store.userShops (seed
// "user_shops"). Team members ("team_members") hang under a user by parent_id; their orders are "team_orders".
// Seeded times are given as "days_ago" and turned into epoch seconds when answered.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;
import static shopserver.Store.str;

final class MineApi {
    private MineApi() {
    }

    static void register(ShopServer s) {
        // ---- user centre (UserFragment): user_info, counts, shop binding
        s.route("/shopapi/user/user_center_new", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            return ok(userCenter(s, u));
        });

        // ---- system messages
        s.route("/shopapi/message/system_message_list", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : s.store.messages) {
                if (str(m, "user_id").equals(str(u, "user_id"))) mine.add(message(s, m));
            }
            mine.sort(Comparator.comparingLong((JsonObject m) -> m.get("message_time").getAsLong()).reversed());
            Map<String, Object> page = ShopServer.page(mine, req, "cur_page", "per_page");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("sys_message_list", page.get("data"));
            page.put("data", d);
            return page;
        });
        s.route("/shopapi/message/system_message_info", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject m = message(s, u, req.get("message_id"));
            if (m == null) return fail(400, "消息不存在");
            m.addProperty("message_open", 1);
            JsonObject d = new JsonObject();
            d.add("sys_message_info", message(s, m));
            return ok(d);
        });
        s.route("/shopapi/message/del_system_message", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject m = message(s, u, req.get("message_id"));
            if (m == null) return fail(400, "消息不存在");
            s.store.messages.remove(m);
            return ShopServer.envelope(200, "删除成功", "1");
        });

        // ---- collections
        s.route("/shopapi/Collect/getCollectList", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> list = new ArrayList<>();
            for (int i = s.store.goodsCollects.size() - 1; i >= 0; i--) {
                JsonObject c = s.store.goodsCollects.get(i);
                if (!str(c, "user_id").equals(str(u, "user_id"))) continue;
                JsonObject g = GoodsApi.goods(s.store, str(c, "goods_id"));
                if (g == null) continue;
                JsonObject row = new JsonObject();
                row.addProperty("rec_id", str(c, "goods_id"));
                row.addProperty("user_id", str(u, "user_id"));
                row.addProperty("supplier_id", g.has("supplier_id") ? str(g, "supplier_id") : "0");
                row.addProperty("goods_id", str(g, "goods_id"));
                row.addProperty("goods_name", str(g, "goods_name"));
                row.addProperty("is_attention", "1");
                row.addProperty("add_time", str(c, "add_time"));
                row.addProperty("goods_price", str(g, "shop_price"));
                row.addProperty("shop_price", str(g, "shop_price"));
                row.addProperty("goods_thumb", str(g, "goods_thumb_url"));
                row.addProperty("is_on_sale", g.has("is_on_sale") ? g.get("is_on_sale").getAsInt() : 1);
                list.add(row);
            }
            return ShopServer.page(list, req, "cur_page", "per_page");
        });
        s.route("/shopapi/Collect/delCollect", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            boolean removed = s.store.goodsCollects.removeIf(c -> str(c, "user_id").equals(str(u, "user_id"))
                    && str(c, "goods_id").equals(req.get("goods_id")));
            if (!removed) return fail(400, "没有收藏该商品");
            return ShopServer.envelope(200, "已取消收藏", 1);
        });
        s.route("/shopapi/Collect/getCollectSupplierList", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.store.shopCollects) {
                if (!str(c, "user_id").equals(str(u, "user_id"))) continue;
                JsonObject shop = BrowseApi.shop(s, str(c, "supplier_id"));
                JsonObject row = new JsonObject();
                row.addProperty("supplier_id", str(c, "supplier_id"));
                row.addProperty("supplierid", str(c, "supplier_id"));
                row.addProperty("shop_name", shop == null ? "" : str(shop, "supplier_name"));
                row.addProperty("shop_logo", shop == null ? "" : str(shop, "supplier_logo"));
                row.addProperty("sale_num", shop == null ? "0" : str(shop, "sale_num"));
                row.addProperty("product_num", String.valueOf(goodsOfShop(s, str(c, "supplier_id"))));
                row.addProperty("star", shop != null && shop.has("star") ? shop.get("star").getAsInt() : 5);
                list.add(row);
            }
            return ShopServer.page(list, req, "cur_page", "per_page");
        });

        // ---- team
        s.route("/shopapi/user_team/my_team_new", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject base = s.store.object("team_base");
            List<JsonObject> team = team(s, u);
            BigDecimal invested = BigDecimal.ZERO;
            for (JsonObject o : teamOrders(s, team)) invested = invested.add(money(str(o, "order_amount")));
            base.addProperty("total_user", String.valueOf(team.size()));
            base.addProperty("lnvestment_money", fmt(invested));
            base.addProperty("level", team.isEmpty() ? 0 : Math.min(3, 1 + team.size() / 3));
            return ok(base);
        });
        s.route("/shopapi/User_team/my_team_detail", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> team = team(s, u);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : team) {
                if (!filtered(req, m, "reg_time")) rows.add(m);
            }
            sort(rows, req, "reg_time");
            return teamPage(team, rows, req);
        });
        s.route("/shopapi/User_team/my_team_details", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> team = team(s, u);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : teamOrders(s, team)) {
                JsonObject m = member(team, str(o, "user_id"));
                JsonObject row = m.deepCopy();
                row.addProperty("order_id", str(o, "order_id"));
                row.addProperty("order_sn", str(o, "order_sn"));
                row.addProperty("price", str(o, "order_amount"));
                row.addProperty("add_time", o.get("add_time").getAsLong());
                if (!filtered(req, row, "add_time")) rows.add(row);
            }
            sort(rows, req, "add_time");
            return teamPage(team, rows, req);
        });
        s.route("/shopapi/user_team/user_grders", req -> ok(s.store.list("team_grades")));
        s.route("/shopapi/order/order_detail", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject o = null;
            for (JsonObject x : teamOrders(s, team(s, u))) {
                if (str(x, "order_id").equals(req.get("order_id"))) o = x;
            }
            if (o == null) return fail(400, "订单不存在");
            JsonObject d = new JsonObject();
            d.addProperty("order_all_price", str(o, "order_amount"));
            d.addProperty("date", date(o.get("add_time").getAsLong()));
            d.add("list", o.has("goods_list") ? o.getAsJsonArray("goods_list") : new JsonArray());
            return ok(d);
        });
        s.route("/shopapi/index.php/user_team/Operation_rebate", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> rows = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject o : teamOrders(s, team(s, u))) {
                long t = o.get("add_time").getAsLong();
                if (!inPeriod(req.get("data"), t)) continue;
                JsonObject p = new JsonObject();
                for (String k : new String[]{"order_id", "order_sn", "order_type", "grade_id", "order_amount", "rebate_amount"}) {
                    p.addProperty(k, str(o, k));
                }
                p.addProperty("order_end_time", t);
                rows.add(p);
                total = total.add(money(str(o, "rebate_amount")));
            }
            rows.sort(Comparator.comparingLong((JsonObject p) -> p.get("order_end_time").getAsLong()).reversed());
            Map<String, Object> page = ShopServer.page(rows, req, "cur_page", "per_page");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("money", fmt(total));
            d.put("list", page.get("data"));
            page.put("data", d);
            return page;
        });
        s.route("/shopapi/user_supplier_recommend/recommend_list", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            List<JsonObject> rows = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject r : s.store.list("recommend_suppliers")) {
                if (!str(r, "user_id").equals(str(u, "user_id"))) continue;
                r.addProperty("add_time", ago(r));
                r.remove("days_ago");
                rows.add(r);
                total = total.add(money(str(r, "rebate_amount")));
            }
            Map<String, Object> page = ShopServer.page(rows, req, "cur_page", "per_page");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("supplier_total", fmt(total));
            d.put("user_total", 0);
            d.put("total", fmt(total));
            d.put("list", page.get("data"));
            page.put("data", d);
            return page;
        });

        // ---- my shop and its margin (bond)
        s.route("/shopapi/user_shop/shop_info", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject shop = shopOf(s, u);
            if (shop == null) return fail(400, "您还没有店铺");
            JsonObject d = new JsonObject();
            d.addProperty("supplier_bond", str(shop, "supplier_bond"));
            d.addProperty("supplier_bond_type",
                    money(str(shop, "supplier_bond")).compareTo(money(str(shop, "bond_need"))) < 0 ? 1 : 0);
            return ok(d);
        });
        s.route("/shopapi/user_shop/shop_detail_info", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject shop = shopOf(s, u);
            if (shop == null) return fail(400, "您还没有店铺");
            List<JsonObject> log = new ArrayList<>();
            JsonArray all = shop.getAsJsonArray("bond_log");
            for (int i = all.size() - 1; i >= 0; i--) log.add(all.get(i).getAsJsonObject());
            Map<String, Object> page = ShopServer.page(log, req, "cur_page", "per_page");
            JsonObject d = new JsonObject();
            d.addProperty("dummy_money", str(u, "user_money"));
            d.add("bond_log", ShopServer.GSON.toJsonTree(page.get("data")));
            d.addProperty("has_more", (Boolean) page.get("hasmore"));
            d.addProperty("supplier_id", str(shop, "supplier_id"));
            d.addProperty("user_mobile", str(u, "mobile_phone"));
            d.addProperty("is_surplus_open", str(u, "pay_password").isEmpty() ? "0" : "1");
            return ok(d);
        });
        s.route("/shopapi/user_shop/supplier_bond_insert", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "请重新登录");
            JsonObject shop = shopOf(s, u);
            if (shop == null || !str(shop, "supplier_id").equals(req.get("supplier_id"))) {
                return fail(600, "店铺不存在");
            }
            if (str(u, "pay_password").isEmpty() || !str(u, "pay_password").equals(req.get("password"))) {
                return fail(600, "支付密码错误");
            }
            BigDecimal amount = money(req.get("supplier_bond"));
            if (amount.signum() <= 0) return fail(600, "请输入充值金额");
            BigDecimal balance = money(str(u, "user_money"));
            if (balance.compareTo(amount) < 0) return fail(600, "惠币余额不足");
            u.addProperty("user_money", fmt(balance.subtract(amount)));
            shop.addProperty("supplier_bond", fmt(money(str(shop, "supplier_bond")).add(amount)));
            JsonObject rec = new JsonObject();
            rec.addProperty("change_desc", "缴纳保证金");
            rec.addProperty("change_time", date(System.currentTimeMillis() / 1000));
            rec.addProperty("type", 0);
            rec.addProperty("money", fmt(amount));
            shop.getAsJsonArray("bond_log").add(rec);
            return ShopServer.envelope(200, "缴纳成功", null);
        });

        // ---- pages shown in a WebView: my comments, become a merchant
        s.route("/mobile/user.php", req -> {
            JsonObject u = s.store.userOf(req);
            switch (req.get("act")) {
                case "my_comment":
                    return u == null ? page("我的评价", "<p>请先登录</p>") : page("我的评价", comments(s, u));
                case "in_business":
                    if (u == null) return page("商家入驻", "<p>请先登录</p>");
                    if (shopOf(s, u) != null) return page("商家入驻", "<p>您已经是商家：" + esc(str(shopOf(s, u), "shop_name")) + "</p>");
                    return page("商家入驻", "<p>申请人：" + esc(str(u, "user_name")) + "</p>"
                            + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"/mobile/user.php?act=in_business_submit&biaoshi=app\">"
                            + "<p>店铺名称 <input name=\"shop_name\"></p><p>联系电话 <input name=\"contact_phone\" value=\""
                            + esc(str(u, "mobile_phone")) + "\"></p><p>营业执照 <input type=\"file\" name=\"licence\" accept=\"image/*\"></p>"
                            + "<p><button type=\"submit\">提交申请</button></p></form>");
                case "in_business_submit":
                    if (u == null) return page("商家入驻", "<p>请先登录</p>");
                    int code = 1;
                    String msg = "申请已提交，请等待审核";
                    if (req.get("shop_name").trim().isEmpty() || req.get("licence").isEmpty()) {
                        code = 0;
                        msg = "请填写店铺名称并上传营业执照";
                    } else {
                        JsonObject f = new JsonObject();
                        f.addProperty("user_id", str(u, "user_id"));
                        f.addProperty("shop_name", req.get("shop_name").trim());
                        f.addProperty("contact_phone", req.get("contact_phone"));
                        f.addProperty("licence", req.get("licence"));
                        s.store.merchantForms.add(f);
                    }
                    return page("商家入驻", "<p>" + esc(msg) + "</p><script>if (window.Android) Android.apply_for("
                            + code + ", '" + msg + "');</script>");
                default:
                    return fail(404, "not found");
            }
        });
    }

    // ---- user centre

    static JsonObject userCenter(ShopServer s, JsonObject u) {
        JsonObject c = StartApi.userCenter(u);
        JsonObject info = c.getAsJsonObject("user_info");
        info.remove("pay_password");
        // the member code (MemberCodeActivity draws it as a QR code): the user's invitation code
        if (!info.has("qr_code")) info.addProperty("qr_code", str(u, "invitation_code"));
        // the saved region's names, as the region picker shows them (MinePersonSetActivity reads area_name)
        StringBuilder area = new StringBuilder();
        for (String k : new String[]{"province", "city", "district", "township"}) {
            String name = AddressApi.areaName(s.store, str(u, k));
            if (!name.isEmpty()) area.append(area.length() > 0 ? " " : "").append(name);
        }
        info.addProperty("area_name", area.toString());
        String uid = str(u, "user_id");

        int[] states = new int[4];
        int comments = 0;
        for (JsonObject o : s.store.orders) {
            if (!str(o, "user_id").equals(uid)) continue;
            int st = OrderApi.state(o);
            if (st >= 0 && st < 4) states[st]++;
            if (o.has("comment")) comments++;
        }
        int unread = 0;
        for (JsonObject m : s.store.messages) {
            if (str(m, "user_id").equals(uid) && m.get("message_open").getAsInt() == 0) unread++;
        }
        JsonObject status = new JsonObject();
        status.addProperty("await_pay_count", states[0]);
        status.addProperty("await_ship_count", states[1]);
        status.addProperty("await_receipt_count", states[2]);
        status.addProperty("await_comment_count", states[3]);
        status.addProperty("unread_message_count", unread);
        status.addProperty("sign_count", 0);
        c.add("status_count", status);

        int collects = 0;
        for (JsonObject x : s.store.goodsCollects) if (str(x, "user_id").equals(uid)) collects++;
        for (JsonObject x : s.store.shopCollects) if (str(x, "user_id").equals(uid)) collects++;
        int bonus = 0;
        List<JsonObject> bonusList = s.store.wallet.containsKey("bonus_list") ? s.store.wallet.get("bonus_list")
                : s.store.list("bonus_list");
        for (JsonObject b : bonusList) if (str(b, "user_id").equals(uid) && str(b, "is_use").equals("未使用")) bonus++;
        JsonObject goodsStatus = new JsonObject();
        goodsStatus.addProperty("collection_count", String.valueOf(collects));
        goodsStatus.addProperty("comment_count", String.valueOf(comments));
        goodsStatus.addProperty("user_bonus_count", String.valueOf(bonus));
        c.add("user_goods_status", goodsStatus);

        JsonObject bind = new JsonObject();
        bind.addProperty("bind_status", shopOf(s, u) != null ? 1 : 0);
        c.add("bind_info", bind);

        JsonObject platform = new JsonObject();
        platform.addProperty("service_phone", str(s.store.object("vip_check"), "phone"));
        platform.addProperty("pay_points", str(u, "pay_points"));
        platform.add("announcement_list", new JsonArray());
        c.add("platform_info", platform);
        return c;
    }

    // ---- messages

    private static JsonObject message(ShopServer s, JsonObject u, String id) {
        for (JsonObject m : s.store.messages) {
            if (str(m, "message_id").equals(id) && str(m, "user_id").equals(str(u, "user_id"))) return m;
        }
        return null;
    }

    private static JsonObject message(ShopServer s, JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("user_id");
        v.remove("days_ago");
        v.addProperty("message_time", ago(m));
        if ("url".equals(str(m, "redirect_type"))) v.addProperty("redirect_value", s.absolute(str(m, "redirect_value")));
        return v;
    }

    // ---- shops

    private static int goodsOfShop(ShopServer s, String supplierId) {
        int n = 0;
        for (JsonObject g : s.store.list("goods")) if (str(g, "supplier_id").equals(supplierId)) n++;
        return n;
    }

    static JsonObject shopOf(ShopServer s, JsonObject u) {
        for (JsonObject x : s.store.userShops) {
            if (str(x, "user_id").equals(str(u, "user_id"))) return x;
        }
        return null;
    }

    // ---- team

    /** The user's team down three levels: member rows (TeamDetail) with level, parent_name and reg_time. */
    private static List<JsonObject> team(ShopServer s, JsonObject u) {
        List<JsonObject> all = s.store.list("team_members");
        List<JsonObject> out = new ArrayList<>();
        List<String> parents = new ArrayList<>();
        parents.add(str(u, "user_id"));
        Map<String, String> names = new LinkedHashMap<>();
        names.put(str(u, "user_id"), str(u, "user_name"));
        for (int level = 1; level <= 3; level++) {
            List<String> next = new ArrayList<>();
            for (JsonObject m : all) {
                if (!parents.contains(str(m, "parent_id"))) continue;
                JsonObject row = m.deepCopy();
                row.addProperty("level", level);
                row.addProperty("parent_name", names.get(str(m, "parent_id")));
                row.addProperty("reg_time", ago(m));
                row.remove("days_ago");
                out.add(row);
                next.add(str(m, "user_id"));
                names.put(str(m, "user_id"), str(m, "user_name"));
            }
            parents = next;
        }
        return out;
    }

    private static JsonObject member(List<JsonObject> team, String userId) {
        for (JsonObject m : team) if (str(m, "user_id").equals(userId)) return m;
        return null;
    }

    private static List<JsonObject> teamOrders(ShopServer s, List<JsonObject> team) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.store.list("team_orders")) {
            if (member(team, str(o, "user_id")) == null) continue;
            o.addProperty("add_time", ago(o));
            out.add(o);
        }
        return out;
    }

    /** True when the row is left out by the request's type (level; 4 = all), grade_id or time (data). */
    private static boolean filtered(ShopServer.Req req, JsonObject row, String timeKey) {
        int type = req.getInt("type", 4);
        if (type >= 1 && type <= 3 && row.get("level").getAsInt() != type) return true;
        if (!req.get("grade_id").isEmpty() && !req.get("grade_id").equals(str(row, "user_grade"))) return true;
        return !inPeriod(req.get("data"), row.get(timeKey).getAsLong());
    }

    private static void sort(List<JsonObject> rows, ShopServer.Req req, String timeKey) {
        Comparator<JsonObject> byTime = Comparator.comparingLong(r -> r.get(timeKey).getAsLong());
        rows.sort("asc".equals(req.get("order")) ? byTime : byTime.reversed());
    }

    private static Map<String, Object> teamPage(List<JsonObject> team, List<JsonObject> rows, ShopServer.Req req) {
        Map<String, Object> page = ShopServer.page(rows, req, "cur_page", "per_page");
        int[] levels = new int[4];
        for (JsonObject m : team) levels[m.get("level").getAsInt()]++;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", page.get("data"));
        d.put("first", String.valueOf(levels[1]));
        d.put("second", String.valueOf(levels[2]));
        d.put("third", String.valueOf(levels[3]));
        page.put("data", d);
        return page;
    }

    /** "today", "month", "Last_month" or anything else (all time). */
    private static boolean inPeriod(String period, long seconds) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long t = seconds * 1000;
        switch (period) {
            case "today":
                return t >= start.getTimeInMillis();
            case "month":
                start.set(Calendar.DAY_OF_MONTH, 1);
                return t >= start.getTimeInMillis();
            case "Last_month":
                start.set(Calendar.DAY_OF_MONTH, 1);
                long end = start.getTimeInMillis();
                start.add(Calendar.MONTH, -1);
                return t >= start.getTimeInMillis() && t < end;
            default:
                return true;
        }
    }

    // ---- pages

    private static String comments(ShopServer s, JsonObject u) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject o : s.store.orders) {
            if (!str(o, "user_id").equals(str(u, "user_id")) || !o.has("comment")) continue;
            for (JsonElement e : o.getAsJsonObject("comment").getAsJsonArray("goods")) {
                JsonObject c = e.getAsJsonObject();
                String name = str(c, "goods_id");
                for (JsonElement g : o.getAsJsonArray("goods_list")) {
                    if (str(g.getAsJsonObject(), "goods_id").equals(str(c, "goods_id"))) {
                        name = str(g.getAsJsonObject(), "goods_name");
                    }
                }
                sb.append("<div class=\"comment\"><h4>").append(esc(name)).append("</h4><p>")
                        .append(c.has("goods_rank") ? c.get("goods_rank").getAsInt() : 0).append("星 ")
                        .append(esc(str(c, "content"))).append("</p></div>");
            }
        }
        return sb.length() == 0 ? "<p>暂无评价</p>" : sb.toString();
    }

    static ShopServer.Html page(String title, String body) {
        return new ShopServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    // ---- values

    /** Seeded "days_ago" as epoch seconds (the start of that day), so the today/month filters have something to find. */
    private static long ago(JsonObject o) {
        if (!o.has("days_ago")) return o.has("add_time") ? o.get("add_time").getAsLong() : 0;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -o.get("days_ago").getAsInt());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        return c.getTimeInMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static BigDecimal money(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
