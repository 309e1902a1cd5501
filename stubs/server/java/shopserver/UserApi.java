// Part of the shop server stand-in (stubs/): account endpoints (register, SMS codes, third-party login and
// binding, passwords, pay password, logout, profile) and the settings pages (articles, help, feedback).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;
import static shopserver.Store.str;

final class UserApi {
    /** An SMS code is good for ten minutes. */
    static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private static final Random RANDOM = new Random();

    private UserApi() {
    }

    static void register(ShopServer s) {
        // SMS code for registering (and, with "logos", for binding a third-party account to a known phone)
        s.route("/shopapi/user/send_verification_code", req -> {
            String phone = req.get("mobile");
            if (!isPhone(phone)) return fail(400, "please enter a valid phone number");
            if (s.store.userByPhone(phone) != null && req.get("logos").isEmpty()) {
                return fail(400, "this phone number is already registered");
            }
            return sendCode(s, phone);
        });
        s.route("/shopapi/user/register", req -> {
            String phone = req.get("mobile");
            Map<String, Object> bad = checkNewAccount(s, req);
            if (bad != null) return bad;
            JsonObject u = newUser(s, phone, req.get("password"), req.get("invitation_code"));
            if (u == null) return fail(400, "the invitation code does not exist");
            s.store.smsCodes.remove(phone);
            return ok(StartApi.userCenter(s.store.login(u)));
        });
        // third-party login: a known openid logs in; otherwise the app goes on to bind a phone (status 0)
        s.route("/shopapi/index.php/user/detect", req -> {
            if (req.get("type").isEmpty() || req.get("openid").isEmpty()) return fail(400, "missing login type or openid");
            JsonObject u = byOpenId(s, req.get("type"), req.get("openid"));
            if (u != null) {
                JsonObject c = StartApi.userCenter(s.store.login(u));
                c.getAsJsonObject("user_info").addProperty("status", 1);
                return ok(c);
            }
            JsonObject info = new JsonObject();
            info.addProperty("user_id", "");
            info.addProperty("user_name", req.get("nickname"));
            info.addProperty("sesskey", "");
            info.addProperty("cookies", "");
            info.addProperty("status", 0);
            JsonObject c = new JsonObject();
            c.add("user_info", info);
            return ok(c);
        });
        // a new account for a third-party login: phone, code, password, invitation code and the openid
        s.route("/shopapi/index.php/user/typelogin", req -> {
            String phone = req.get("mobile");
            Map<String, Object> bad = checkNewAccount(s, req);
            if (bad != null) return bad;
            JsonObject u = newUser(s, phone, req.get("password"), req.get("invitation_code"));
            if (u == null) return fail(400, "the invitation code does not exist");
            s.store.smsCodes.remove(phone);
            return ok(boundCenter(s, u, req));
        });
        // binds a third-party account to a registered phone
        s.route("/shopapi/user/binding", req -> {
            String phone = req.get("mobile");
            JsonObject u = s.store.userByPhone(phone);
            if (u == null) return fail(400, "this phone number is not registered");
            String bad = checkCode(s, phone, req.get("verification_code"));
            if (bad != null) return fail(400, bad);
            if (req.get("type").isEmpty() || req.get("openid").isEmpty()) return fail(400, "missing login type or openid");
            s.store.smsCodes.remove(phone);
            return ok(boundCenter(s, u, req));
        });
        s.route("/shopapi/user/send_forget_code", req -> {
            String phone = req.get("mobile");
            if (!isPhone(phone)) return fail(400, "please enter a valid phone number");
            if (s.store.userByPhone(phone) == null) return fail(400, "this phone number is not registered");
            return sendCode(s, phone);
        });
        s.route("/shopapi/user/validate_forget_code", req -> {
            String bad = checkCode(s, req.get("mobile"), req.get("verification_code"));
            return bad == null ? ok("") : fail(400, bad);
        });
        s.route("/shopapi/user/reset_password", req -> {
            String phone = req.get("mobile");
            JsonObject u = s.store.userByPhone(phone);
            if (u == null) return fail(400, "this phone number is not registered");
            String bad = checkCode(s, phone, req.get("verification_code"));
            if (bad != null) return fail(400, bad);
            if (req.get("password").isEmpty()) return fail(400, "the password is empty");
            if (!req.get("password").equals(req.get("password_repeat"))) return fail(400, "the passwords differ");
            u.addProperty("password", req.get("password"));
            s.store.smsCodes.remove(phone);
            return ok("");
        });
        s.route("/shopapi/user/logout", req -> {
            String key = req.get("key");
            if (s.store.sessions.remove(key) == null) return fail(403, "please log in again");
            return ok("");
        });
        // SMS code to the logged-in user's own phone (pay password, login password)
        s.route("/shopapi/user_security/send_auth_code", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            return sendCode(s, str(u, "mobile_phone"));
        });
        // type "open" sets the pay password; "update" changes it
        s.route("/shopapi/user_security/open_pay_password", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            String phone = str(u, "mobile_phone");
            String bad = checkCode(s, phone, req.get("verification_code"));
            if (bad != null) return fail(400, bad);
            String pw = req.get("password");
            if (!pw.matches("\\d{6}")) return fail(400, "the pay password must be 6 digits");
            if (!pw.equals(req.get("password_repeat"))) return fail(400, "the passwords differ");
            u.addProperty("pay_password", pw);
            u.addProperty("is_surplus_open", "1");
            s.store.smsCodes.remove(phone);
            return envelope("update".equals(req.get("type")) ? "pay password changed" : "pay password set");
        });
        s.route("/shopapi/user_security/close_pay_password", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            String phone = str(u, "mobile_phone");
            String bad = checkCode(s, phone, req.get("verification_code"));
            if (bad != null) return fail(400, bad);
            u.remove("pay_password");
            u.addProperty("is_surplus_open", "0");
            s.store.smsCodes.remove(phone);
            return envelope("pay password closed");
        });
        // profile: nickname, sex, birthday, signature, region ids and (multipart) the avatar
        s.route("/shopapi/user/modify_user_info", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            String name = req.get("user_name").trim();
            if (name.isEmpty()) return fail(400, "the nickname is empty");
            u.addProperty("user_name", name);
            int sex = req.getInt("sex", 0);
            u.addProperty("sex", String.valueOf(sex));
            u.addProperty("sex_name", sex == 1 ? "男" : sex == 2 ? "女" : "未设置");
            for (String k : new String[]{"province", "city", "district", "township", "birthday", "signature"}) {
                if (req.params.containsKey(k)) u.addProperty(k, req.get(k));
            }
            if (req.params.containsKey("birthday")) u.addProperty("birthday_name", req.get("birthday"));
            if (!req.get("headimg").isEmpty()) {
                u.addProperty("headimg", req.get("headimg"));
                u.addProperty("headimg_url", s.baseUrl() + "/avatar/" + req.get("headimg"));
            }
            return envelope("saved");
        });
        // agreement / service / about
        s.route("/shopapi/user/setting_article", req -> {
            JsonObject articles = s.store.object("setting_articles");
            JsonElement text = articles.get(req.get("type"));
            if (text == null) return fail(400, "no such article");
            JsonObject d = new JsonObject();
            d.add("content", text);
            return ok(d);
        });
        // pages shown in a WebView: the privacy dialog's links, message links
        s.route("/mobile/article.php", req -> {
            JsonElement a = s.store.object("web_articles").get(req.get("id"));
            return a == null ? MineApi.page("No such page", "")
                    : MineApi.page(str(a.getAsJsonObject(), "title"), str(a.getAsJsonObject(), "content"));
        });
        s.route("/shopapi/user/help_list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : s.store.list("help_articles")) {
                JsonObject row = new JsonObject();
                row.add("article_id", a.get("article_id"));
                row.add("title", a.get("title"));
                row.add("add_time", a.get("add_time"));
                list.add(row);
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            return ok(d);
        });
        s.route("/shopapi/app_news/news_info", req -> {
            for (JsonObject a : s.store.list("help_articles")) {
                if (str(a, "article_id").equals(req.get("article_id"))) {
                    JsonObject d = new JsonObject();
                    d.add("news_info", a);
                    return ok(d);
                }
            }
            return fail(400, "the article does not exist");
        });
        s.route("/shopapi/user/feedback", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            if (req.get("suggestion").trim().isEmpty()) return fail(400, "please write your suggestion");
            JsonObject f = new JsonObject();
            f.addProperty("user_id", str(u, "user_id"));
            f.addProperty("suggestion", req.get("suggestion"));
            s.store.feedback.add(f);
            return envelope("thank you for your suggestion");
        });
    }

    private static Map<String, Object> envelope(String msg) {
        return ShopServer.envelope(200, msg, "");
    }

    static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static Map<String, Object> sendCode(ShopServer s, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("time", System.currentTimeMillis());
        s.store.smsCodes.put(phone, c);
        return ShopServer.envelope(200, "the code has been sent", "");
    }

    /** null when the code is the one last sent to the phone and still fresh, else the message. */
    private static String checkCode(ShopServer s, String phone, String code) {
        if (code.isEmpty()) return "please enter the verification code";
        JsonObject c = s.store.smsCodes.get(phone);
        if (c == null || !str(c, "code").equals(code)) return "wrong verification code";
        if (System.currentTimeMillis() - c.get("time").getAsLong() > CODE_LIFE_MS) return "the verification code has expired";
        return null;
    }

    private static Map<String, Object> checkNewAccount(ShopServer s, ShopServer.Req req) {
        String phone = req.get("mobile");
        if (!isPhone(phone)) return fail(400, "please enter a valid phone number");
        if (s.store.userByPhone(phone) != null) return fail(400, "this phone number is already registered");
        String bad = checkCode(s, phone, req.get("verification_code"));
        if (bad != null) return fail(400, bad);
        if (req.get("password").length() < 6) return fail(400, "the password needs at least 6 characters");
        return null;
    }

    /** A new user; null when a given invitation code names nobody. */
    private static JsonObject newUser(ShopServer s, String phone, String password, String invitation) {
        JsonObject parent = null;
        if (!invitation.isEmpty()) {
            for (JsonObject u : s.store.users) {
                if (invitation.equalsIgnoreCase(str(u, "invitation_code"))) parent = u;
            }
            if (parent == null) return null;
        }
        int id = 1;
        for (JsonObject u : s.store.users) id = Math.max(id, Integer.parseInt(str(u, "user_id")) + 1);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(id));
        u.addProperty("user_name", "user" + phone.substring(7));
        u.addProperty("mobile_phone", phone);
        u.addProperty("password", password);
        u.addProperty("is_vip", false);
        u.addProperty("user_money", "0.00");
        u.addProperty("pay_points", "0");
        u.addProperty("grade_name", "Member");
        u.addProperty("is_surplus_open", "0");
        u.addProperty("invitation_code", Integer.toString(100000 + id * 7919, 36).toUpperCase());
        if (parent != null) u.addProperty("parent_name", str(parent, "user_name"));
        s.store.users.add(u);
        return u;
    }

    private static JsonObject byOpenId(ShopServer s, String type, String openid) {
        for (JsonObject u : s.store.users) {
            if (openid.equals(str(u, type + "_openid"))) return u;
        }
        return null;
    }

    private static JsonObject boundCenter(ShopServer s, JsonObject u, ShopServer.Req req) {
        u.addProperty(req.get("type") + "_openid", req.get("openid"));
        JsonObject c = StartApi.userCenter(s.store.login(u));
        c.getAsJsonObject("user_info").addProperty("status", 1);
        return c;
    }
}
