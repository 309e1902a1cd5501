// Part of the shop server stand-in (stubs/): start-up endpoints (privacy, server time, app version, VIP check, login).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;

final class StartApi {
    private StartApi() {
    }

    static void register(ShopServer s) {
        s.route("/shopapi/user/getPrivacyData", req -> {
            JsonObject privacy = s.store.object("privacy").deepCopy();
            for (JsonElement l : privacy.getAsJsonArray("label")) {
                JsonObject label = l.getAsJsonObject();
                label.addProperty("labelLink", s.absolute(Store.str(label, "labelLink")));
            }
            return ok(privacy);
        });
        s.route("/shopapi/first/server_time", req -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("server_time", System.currentTimeMillis() / 1000);
            return ok(d);
        });
        s.route("/shopapi/first/app_version", req -> ok(s.store.object("app_version")));
        s.route("/shopapi/user/login", req -> {
            JsonObject u = s.store.userByPhone(req.get("user"));
            if (u == null || !Store.str(u, "password").equals(req.get("password"))) {
                return fail(400, "wrong phone number or password");
            }
            return ok(userCenter(s.store.login(u)));
        });
        s.route("/shopapi/user/user_grade_verification", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            JsonObject vip = s.store.object("vip_check");
            vip.addProperty("isVip", u.has("is_vip") && u.get("is_vip").getAsBoolean());
            return ok(vip);
        });
    }

    /** The user centre (MineUserCenterBean): user_info without the password, and the counts. */
    static JsonObject userCenter(JsonObject u) {
        JsonObject info = u.deepCopy();
        info.remove("password");
        info.remove("pay_password");
        info.remove("is_vip");
        JsonObject c = new JsonObject();
        c.add("user_info", info);
        c.add("status_count", new JsonObject());
        return c;
    }
}
