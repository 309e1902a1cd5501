// Part of the shop server stand-in (stubs/): wallet (balance records, withdraw, withdraw accounts), top up,
// points (records, exchange, upgrade), agency grades and goods lists, value card log, coupons.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;

final class WalletApi {
    private WalletApi() {
    }

    static void register(ShopServer s) {
        // ---- wallet: balance records (type 1 = detail, 2 = expected)
        s.route("/shopapi/account/getAccountDetail", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            List<JsonObject> log = mine(s, req.getInt("type", 1) == 2 ? "wallet_expected_log" : "wallet_money_log", u);
            Map<String, Object> d = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject e : mine(s, "wallet_money_log", u)) {
                BigDecimal m = money(Store.str(e, "user_money"));
                if (m.signum() > 0 && !Store.str(e, "change_desc").equals(CANCELLED)) total = total.add(m);
            }
            d.put("total", fmt(total));
            d.put("total_desc", conf(s, "total_desc"));
            d.put("user_money", Store.str(u, "user_money"));
            d.put("user_money_desc", conf(s, "user_money_desc"));
            return paged(d, "list", log, req, 10);
        });

        // ---- withdraw
        s.route("/shopapi/account/withdrawView", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("user_money", Store.str(u, "user_money"));
            w.put("min_withdraw_amount", conf(s, "min_withdraw_amount"));
            w.put("account_price", conf(s, "account_price"));
            w.put("apply_instructions", conf(s, "apply_instructions"));
            w.put("withdrawal_instructions", conf(s, "withdrawal_instructions"));
            w.put("mobile_phone", Store.str(u, "mobile_phone"));
            w.put("withdraw_fee_rate", feeRate(s));
            w.put("withdraw_fund_rate", 0);
            w.put("is_surplus_open", Store.str(u, "pay_password").isEmpty() ? 0 : 1);
            w.put("account_list", mine(s, "withdraw_accounts", u));
            Map<String, Object> page = paged(w, "money_log", mine(s, "withdraws", u), req, 10);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("withdraw_info", page.get("data"));
            page.put("data", d);
            return page;
        });
        s.route("/shopapi/account/get_account_money", req -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.get("account_money").trim());
            } catch (NumberFormatException e) {
                return fail(400, "请输入正确的金额");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("amount", fmt(amount.subtract(fee(s, amount))));
            return ok(d);
        });
        s.route("/shopapi/account/account_withdrawal_add", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            if (Store.str(u, "pay_password").isEmpty()) return fail(400, "请先设置支付密码");
            if (!Store.str(u, "pay_password").equals(req.get("payword"))) return fail(400, "支付密码错误");
            JsonObject account = byId(mine(s, "withdraw_accounts", u), req.get("bank_id"));
            if (account == null) return fail(400, "请选择提现方式");
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.get("amount").trim());
            } catch (NumberFormatException e) {
                return fail(400, "请输入提现金额");
            }
            BigDecimal balance = money(Store.str(u, "user_money"));
            if (amount.compareTo(money(conf(s, "min_withdraw_amount"))) < 0) return fail(400, "未达到最低提现金额");
            if (amount.compareTo(balance) > 0) return fail(400, "提现金额不能超过可用余额");
            u.addProperty("user_money", fmt(balance.subtract(amount)));
            BigDecimal fee = fee(s, amount);
            JsonObject w = new JsonObject();
            w.addProperty("id", nextId(s, "withdraws"));
            w.addProperty("user_id", Store.str(u, "user_id"));
            w.addProperty("apply_amount", fmt(amount));
            w.addProperty("amount", fmt(amount.subtract(fee)));
            w.addProperty("fee_amount", fmt(fee));
            w.addProperty("add_time", now());
            w.addProperty("is_paid", "0");
            w.addProperty("status_name", "审核中");
            w.addProperty("admin_note", "");
            w.addProperty("account_type", Store.str(account, "account_type"));
            w.addProperty("bank_account", Store.str(account, "account_withdraw"));
            w.addProperty("bank_user_name", Store.str(account, "account_user_name"));
            w.addProperty("payment", Store.str(account, "account_name"));
            all(s, "withdraws").add(0, w);
            log(s, u, "-" + fmt(amount), "提现", "审核中");
            return ok(null);
        });
        s.route("/shopapi/account/user_account_info", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject w = byId(mine(s, "withdraws", u), req.get("t_id"));
            if (w == null) return fail(400, "提现记录不存在");
            JsonObject d = w.deepCopy();
            d.addProperty("t_id", Store.str(w, "id"));
            d.addProperty("is_order", 0);
            d.addProperty("approved_time", 0);
            d.addProperty("paid_time", 0);
            d.addProperty("expected_to_account", "");
            return ok(d);
        });
        s.route("/shopapi/account/cancelWithdraw", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject w = byId(mine(s, "withdraws", u), req.get("t_id"));
            if (w == null) return fail(400, "提现记录不存在");
            if (!Store.str(w, "is_paid").equals("0")) return fail(400, "该提现已处理，无法取消");
            w.addProperty("is_paid", "2");
            w.addProperty("status_name", "已取消");
            BigDecimal amount = money(Store.str(w, "apply_amount"));
            u.addProperty("user_money", fmt(money(Store.str(u, "user_money")).add(amount)));
            log(s, u, "+" + fmt(amount), CANCELLED, "");
            return ok(null);
        });

        // ---- withdraw accounts (type 1 Alipay, 2 WeChat, 3 bank)
        s.route("/shopapi/account/user_account_withdrawal", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            return ok(mine(s, "withdraw_accounts", u));
        });
        s.route("/shopapi/account/delete_account_withdrawal", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject a = byId(mine(s, "withdraw_accounts", u), req.get("bank_id"));
            if (a == null) return fail(400, "账号不存在");
            all(s, "withdraw_accounts").remove(a);
            return ok(null);
        });
        s.route("/shopapi/account/new_addAccountLog", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject a = new JsonObject();
            switch (req.get("type")) {
                case "1":
                    if (req.get("alipay_account").isEmpty() || req.get("alipay_name").isEmpty()) return fail(400, "请完善信息");
                    a.addProperty("account_name", "支付宝");
                    a.addProperty("account_withdraw", req.get("alipay_account"));
                    a.addProperty("account_user_name", req.get("alipay_name"));
                    break;
                case "2":
                    if (req.get("openid").isEmpty()) return fail(400, "请先授权微信");
                    a.addProperty("account_name", "微信");
                    a.addProperty("account_user_name", req.get("wechat_name"));
                    a.addProperty("account_nick_name", req.get("nick_name"));
                    a.addProperty("account_usericon", req.get("usericon"));
                    a.addProperty("account_openid", req.get("openid"));
                    break;
                case "3":
                    if (req.get("bank_name").isEmpty() || req.get("bank_account").isEmpty()
                            || req.get("bank_user_name").isEmpty()) return fail(400, "请完善信息");
                    a.addProperty("account_name", req.get("bank_name"));
                    a.addProperty("account_withdraw", req.get("bank_account"));
                    a.addProperty("account_user_name", req.get("bank_user_name"));
                    break;
                default:
                    return fail(400, "提现方式错误");
            }
            a.addProperty("account_type", req.get("type"));
            JsonObject old = req.get("id").isEmpty() ? null : byId(mine(s, "withdraw_accounts", u), req.get("id"));
            if (old != null) {
                for (Map.Entry<String, JsonElement> e : a.entrySet()) old.add(e.getKey(), e.getValue());
            } else {
                a.addProperty("id", nextId(s, "withdraw_accounts"));
                a.addProperty("user_id", Store.str(u, "user_id"));
                all(s, "withdraw_accounts").add(a);
            }
            return ok(null);
        });
        s.route("/shopapi/account/return_weixin_account", req -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("is_weixin_account", s.store.object("wallet").get("is_weixin_account").getAsInt());
            return ok(d);
        });
        s.route("/shopapi/account/bank_belonging", req -> {
            String card = req.get("bank").trim();
            for (JsonObject b : s.store.list("bank_bins")) {
                if (card.startsWith(Store.str(b, "prefix"))) {
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("type", "DC");
                    d.put("validated", true);
                    d.put("bank_name", Store.str(b, "bank_name"));
                    d.put("cardType", "储蓄卡");
                    return ok(d);
                }
            }
            return fail(400, "无法识别该银行卡，请核对卡号");
        });

        // ---- top up: recharge order and its pay (the payment modes are the shared get_enable_payment of CartApi)
        s.route("/shopapi/user_money_log/creat_order", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.get("supplier_bond").trim());
            } catch (NumberFormatException e) {
                return fail(400, "请输入充值金额");
            }
            if (amount.signum() <= 0) return fail(400, "请输入充值金额");
            JsonObject o = new JsonObject();
            o.addProperty("log_id", nextId(s, "recharges"));
            o.addProperty("user_id", Store.str(u, "user_id"));
            o.addProperty("amount", fmt(amount));
            o.addProperty("payment", req.get("payment"));
            o.addProperty("is_paid", 0);
            all(s, "recharges").add(o);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("log_id", Store.str(o, "log_id"));
            return ok(d);
        });
        s.route("/shopapi/payment/pay", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject o = null;
            for (JsonObject r : mine(s, "recharges", u)) {
                if (Store.str(r, "log_id").equals(req.get("log_id"))) o = r;
            }
            if (o == null) return fail(400, "订单不存在");
            JsonObject info = new JsonObject();
            String code = req.get("pay_code");
            if (code.equals("wxapp")) {
                // The appid, partnerid and sign are fixed values, and the prepayid is built from
                // log_id. In WeChat Pay, the prepayid comes from its unified order API and the
                // sign is made with the merchant key, which the WeChat SDK checks before it pays.
                info.addProperty("appid", "wx0000000000000000");
                info.addProperty("partnerid", "1900000000");
                info.addProperty("prepayid", "wx" + Store.str(o, "log_id"));
                info.addProperty("noncestr", Long.toHexString(System.nanoTime()));
                info.addProperty("timestamp", String.valueOf(now()));
                info.addProperty("package_value", "Sign=WXPay");
                info.addProperty("sign", "stand-in");
            } else if (code.equals("alipay_new")) {
                // The order string holds only out_trade_no, total_amount and subject, with no
                // app_id, method or sign. The Alipay app SDK expects an order string that the
                // merchant's server has built and signed.
                info.addProperty("order_string", "out_trade_no=R" + Store.str(o, "log_id") + "&total_amount="
                        + Store.str(o, "amount") + "&subject=recharge");
            } else {
                return fail(400, "不支持的支付方式");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("pay_code", code);
            d.put("pay_info", info);
            return ok(d);
        });

        // ---- points
        s.route("/shopapi/account/getPayPoints", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            List<JsonObject> log = mine(s, req.getInt("type", 1) == 2 ? "score_expected_log" : "score_log", u);
            int total = 0;
            for (JsonObject e : mine(s, "score_log", u)) {
                int p = intOf(Store.str(e, "pay_points"));
                if (p > 0) total += p;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("total", String.valueOf(total));
            d.put("total_desc", conf(s, "score_total_desc"));
            d.put("user_pay_points", Store.str(u, "pay_points"));
            d.put("pay_points_desc", conf(s, "pay_points_desc"));
            return paged(d, "list", log, req, 10);
        });
        s.route("/shopapi/account/exchange_upgrade", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("pay_points", Store.str(u, "pay_points"));
            d.put("u_valuecard_money", valuecard(s, u));
            d.put("list", s.store.object("wallet").get("exchange_options"));
            return ok(d);
        });
        s.route("/shopapi/account/insert_exchange_upgrade", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject opt = null;
            for (JsonElement e : s.store.object("wallet").getAsJsonArray("exchange_options")) {
                if (Store.str(e.getAsJsonObject(), "j_id").equals(req.get("j_id"))) opt = e.getAsJsonObject();
            }
            if (opt == null) return fail(400, "请选择兑换项");
            int points = intOf(Store.str(u, "pay_points"));
            int cost = intOf(Store.str(opt, "pay_points"));
            BigDecimal card = money(valuecard(s, u));
            BigDecimal cardCost = money(Store.str(opt, "valuecard_money"));
            if (points < cost) return fail(400, "可用积分不足");
            if (card.compareTo(cardCost) < 0) return fail(400, "V币余额不足");
            BigDecimal gain = money(Store.str(opt, "money"));
            u.addProperty("pay_points", String.valueOf(points - cost));
            u.addProperty("valuecard_money", fmt(card.subtract(cardCost)));
            u.addProperty("user_money", fmt(money(Store.str(u, "user_money")).add(gain)));
            scoreLog(s, u, "-" + cost, "积分兑换");
            log(s, u, "+" + fmt(gain), "积分兑换", "");
            if (cardCost.signum() > 0) cardLog(s, u, "-" + fmt(cardCost), "积分兑换");
            return ShopServer.envelope(200, "成功兑换 " + fmt(gain) + " 元到余额", null);
        });
        s.route("/shopapi/account/exchange_user_grade", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject up = s.store.object("wallet").getAsJsonObject("upgrade");
            return ok("使用 " + Store.str(up, "pay_points") + " 积分升级为" + Store.str(up, "grade_name")
                    + "，当前可用积分 " + Store.str(u, "pay_points"));
        });
        s.route("/shopapi/account/insert_exchange_user_grade", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject up = s.store.object("wallet").getAsJsonObject("upgrade");
            if (Store.str(u, "grade_name").equals(Store.str(up, "grade_name"))) return fail(400, "您已是" + Store.str(up, "grade_name"));
            int points = intOf(Store.str(u, "pay_points"));
            int cost = intOf(Store.str(up, "pay_points"));
            if (points < cost) return fail(400, "可用积分不足");
            u.addProperty("pay_points", String.valueOf(points - cost));
            u.addProperty("grade_name", Store.str(up, "grade_name"));
            u.addProperty("user_grade", Store.str(up, "user_grade"));
            scoreLog(s, u, "-" + cost, "积分升级" + Store.str(up, "grade_name"));
            return ShopServer.envelope(200, "已升级为" + Store.str(up, "grade_name"), null);
        });

        // ---- agency grades and goods lists (old stack)
        s.route("/shopapi/User_grade/grade_buy", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            JsonObject info = new JsonObject();
            info.addProperty("user_name", Store.str(u, "user_name"));
            info.addProperty("headimg", Store.str(u, "headimg"));
            info.addProperty("grade_name", Store.str(u, "grade_name"));
            info.addProperty("user_grade", Store.str(u, "user_grade").isEmpty() ? "0" : Store.str(u, "user_grade"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("user_info", info);
            d.put("grade_list", s.store.list("grade_list"));
            return ok(d);
        });
        s.route("/shopapi/index.php/proxy/proxy", req -> goods(s, req, "agency"));
        s.route("/shopapi/index.php/Goods_promote/goods_brand", req -> goods(s, req, "brand"));
        s.route("/shopapi/index.php/Goods_category/v_goods_list", req -> goods(s, req, "v_goods"));
        s.route("/shopapi/Goods_category/goods_list", req -> goods(s, req, null));
        s.route("/shopapi/Goods_category/search", req -> goods(s, req, null));

        // ---- value card log
        s.route("/shopapi/Valuecard/getValuecardlog", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("total", valuecard(s, u));
            return paged(d, "list", mine(s, "valuecard_log", u), req, req.getInt("per_page", 20));
        });

        // ---- coupons
        s.route("/shopapi/Bonus/getBonusList", req -> {
            JsonObject u = user(s, req);
            if (u == null) return expired();
            long now = now();
            List<JsonObject> list = new ArrayList<>();
            int expiring = 0;
            for (JsonObject b : mine(s, "bonus_list", u)) {
                JsonObject c = b.deepCopy();
                long end = now + c.get("ends_in_days").getAsLong() * 86400;
                c.remove("ends_in_days");
                c.addProperty("use_start_date", now - 86400);
                c.addProperty("use_end_date", end);
                if (Store.str(c, "is_use").equals("未使用") && end - now <= 3 * 86400) expiring++;
                list.add(c);
            }
            Map<String, Object> num = new LinkedHashMap<>();
            num.put("num", expiring);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("num", num);
            return paged(d, "list", list, req, 10);
        });
    }

    private static final String CANCELLED = "取消提现";

    /** Goods of a list: by kind (agency, brand, v_goods), category and keyword, sorted by the order the app asks. */
    private static Map<String, Object> goods(ShopServer s, ShopServer.Req req, String kind) {
        String keyword = req.get("keyword").trim();
        String cat = req.get("cat_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.store.list("list_goods")) {
            if (kind != null && !kind.equals(Store.str(g, "list"))) continue;
            if (!cat.isEmpty() && !cat.equals(Store.str(g, "cat_id"))) continue;
            if (!keyword.isEmpty() && !Store.str(g, "goods_name").toLowerCase().contains(keyword.toLowerCase())) continue;
            g.remove("list");
            out.add(g);
        }
        int order = req.getInt("order", 2);
        out.sort((a, b) -> {
            switch (order) {
                case 1: return Store.str(b, "goods_id").compareTo(Store.str(a, "goods_id"));
                case 3: return Double.compare(a.get("shop_price").getAsDouble(), b.get("shop_price").getAsDouble());
                case 4: return Double.compare(b.get("shop_price").getAsDouble(), a.get("shop_price").getAsDouble());
                default: return Integer.compare(intOf(Store.str(b, "sales")), intOf(Store.str(a, "sales")));
            }
        });
        return ShopServer.page(out, req, "cur_page", "per_page");
    }

    /** A page of a record list inside a data object, with page_total and hasmore in the envelope. */
    private static Map<String, Object> paged(Map<String, Object> data, String key, List<JsonObject> all,
                                             ShopServer.Req req, int size) {
        Map<String, Object> m = ok(data);
        int p = Math.max(1, req.getInt("cur_page", 1));
        int from = Math.min(all.size(), (p - 1) * size);
        int to = Math.min(all.size(), from + size);
        data.put(key, new ArrayList<>(all.subList(from, to)));
        m.put("hasmore", to < all.size());
        m.put("page_total", (all.size() + size - 1) / size);
        return m;
    }

    private static Map<String, Object> expired() {
        return fail(403, "请重新登录");
    }

    /** The signed-in user, with the wallet figures of the seed's wallet_users added on first use. */
    private static JsonObject user(ShopServer s, ShopServer.Req req) {
        JsonObject u = s.store.userOf(req);
        if (u == null) return null;
        JsonObject extra = s.store.object("wallet_users").getAsJsonObject(Store.str(u, "user_id"));
        if (extra != null && !u.has("wallet_seeded")) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                if (!u.has(e.getKey())) u.add(e.getKey(), e.getValue());
            }
            u.addProperty("wallet_seeded", true);
        }
        return u;
    }

    /** The run's copy of a seeded record list (kept in Store, so reset() starts it again). */
    private static List<JsonObject> all(ShopServer s, String name) {
        return s.store.wallet.computeIfAbsent(name, s.store::list);
    }

    /** The records of a list that belong to the user, newest first as stored. */
    private static List<JsonObject> mine(ShopServer s, String name, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(s, name)) {
            if (Store.str(o, "user_id").equals(Store.str(u, "user_id"))) out.add(o);
        }
        return out;
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (Store.str(o, "id").equals(id)) return o;
        }
        return null;
    }

    private static String nextId(ShopServer s, String name) {
        int max = 0;
        for (JsonObject o : all(s, name)) {
            max = Math.max(max, intOf(Store.str(o, name.equals("recharges") ? "log_id" : "id")));
        }
        // recharge logs are numbered apart from the order logs that share /shopapi/payment/pay
        return String.valueOf(name.equals("recharges") ? Math.max(max, 7000) + 1 : max + 1);
    }

    private static void log(ShopServer s, JsonObject u, String amount, String desc, String status) {
        JsonObject e = new JsonObject();
        e.addProperty("user_id", Store.str(u, "user_id"));
        e.addProperty("user_money", amount);
        e.addProperty("change_desc", desc);
        e.addProperty("status_name", status);
        e.addProperty("change_time", now());
        all(s, "wallet_money_log").add(0, e);
    }

    private static void scoreLog(ShopServer s, JsonObject u, String points, String desc) {
        JsonObject e = new JsonObject();
        e.addProperty("log_id", String.valueOf(all(s, "score_log").size() + 100));
        e.addProperty("user_id", Store.str(u, "user_id"));
        e.addProperty("pay_points", points);
        e.addProperty("change_desc", desc);
        e.addProperty("change_time", now());
        e.addProperty("status", "1");
        e.addProperty("status_name", "");
        e.addProperty("end_time", "");
        all(s, "score_log").add(0, e);
    }

    private static void cardLog(ShopServer s, JsonObject u, String amount, String desc) {
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(all(s, "valuecard_log").size() + 100));
        e.addProperty("user_id", Store.str(u, "user_id"));
        e.addProperty("valuecard_money", amount);
        e.addProperty("change_desc", desc);
        e.addProperty("change_time", now());
        all(s, "valuecard_log").add(0, e);
    }

    private static String valuecard(ShopServer s, JsonObject u) {
        String v = Store.str(u, "valuecard_money");
        return v.isEmpty() ? "0.00" : v;
    }

    private static String conf(ShopServer s, String name) {
        return Store.str(s.store.object("wallet"), name);
    }

    private static double feeRate(ShopServer s) {
        return s.store.object("wallet").get("withdraw_fee_rate").getAsDouble();
    }

    private static BigDecimal fee(ShopServer s, BigDecimal amount) {
        return amount.multiply(BigDecimal.valueOf(feeRate(s))).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal money(String v) {
        try {
            return new BigDecimal(v.trim().replace("+", ""));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int intOf(String v) {
        try {
            return Integer.parseInt(v.trim().replace("+", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
