// Part of the shop server stand-in (stubs/): the in-memory data, seeded from shop-data.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public final JsonObject seed;
    public final List<JsonObject> users;
    /** sesskey -> user */
    public final Map<String, JsonObject> sessions = new HashMap<>();
    /** phone -> the SMS code last sent to it: {"code", "time" (ms)} (UserApi) */
    public final Map<String, JsonObject> smsCodes = new HashMap<>();
    /** feedback received: {"user_id", "suggestion"} (UserApi) */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** Wallet, points, value card and coupon records of this run (WalletApi), copied from the seed on first use. */
    public final Map<String, List<JsonObject>> wallet = new HashMap<>();
    /** Orders: the seeded ones ("orders") and those made at checkout; OrderApi lists and changes them. */
    public final java.util.List<com.google.gson.JsonObject> orders;
    /** Cart rows of all users: {rec_id, user_id, goods_id, goods_name, goods_thumb, goods_attr, goods_attr_id, goods_price, goods_number, stock, supplier_id, shop_name} (CartApi; cart_add adds). */
    public final java.util.List<com.google.gson.JsonObject> cart = new ArrayList<>();
    /** Delivery addresses of all users, seeded from "addresses" (AddressApi). */
    public final java.util.List<com.google.gson.JsonObject> addresses;

    /** Goods collected by users: {user_id, goods_id, add_time} (GoodsApi; Collect/goodsCollect adds and removes). */
    public final java.util.List<com.google.gson.JsonObject> goodsCollects = new ArrayList<>();
    /** Shops collected by users, newest first: {user_id, supplier_id, add_time} (BrowseApi; Collect/addCollectSupplier and delCollectSupplier). */
    public final java.util.List<com.google.gson.JsonObject> shopCollects = new ArrayList<>();
    /** Shop search words of users, newest first: {user_id, name} (BrowseApi; home/search/get_search_list adds, get_search_record reads). */
    public final java.util.List<com.google.gson.JsonObject> searchWords = new ArrayList<>();
    /** Group-buying teams, seeded from "group_teams": {team_id, group_id, leader_id, members [{user_id, order_id}], start_time, end_time} (GoodsApi). */
    public final java.util.List<com.google.gson.JsonObject> teams;

    /** System messages of all users, seeded from "messages" (MineApi: opening one marks it read, delete removes it). */
    public final List<JsonObject> messages;
    /** Users' own shops, seeded from "user_shops": {user_id, supplier_id, shop_name, supplier_bond, bond_need, bond_log} (MineApi). */
    public final List<JsonObject> userShops;
    /** Merchant applications sent from the in_business page (MineApi). */
    public final List<JsonObject> merchantForms = new ArrayList<>();

    Store(JsonObject seed) {
        this.seed = seed;
        messages = list("messages");
        userShops = list("user_shops");
        teams = list("group_teams");
        users = list("users");
        orders = list("orders");
        addresses = list("addresses");
    }

    /** A mutable copy of a seeded list. */
    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = seed.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) out.add(x.getAsJsonObject().deepCopy());
        }
        return out;
    }

    public JsonObject object(String name) {
        return seed.getAsJsonObject(name).deepCopy();
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (phone.equals(str(u, "mobile_phone"))) return u;
        }
        return null;
    }

    /** The user of the session the request names: the key or sesskey parameter, or the sesskey cookie. */
    public JsonObject userOf(ShopServer.Req req) {
        String key = req.get("sesskey");
        if (key.isEmpty()) key = req.get("key");
        if (key.isEmpty()) {
            for (String c : req.cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sesskey")) key = kv[1];
            }
        }
        return sessions.get(key);
    }

    /** Opens a session: the user's record gets a new sesskey and cookie string. */
    public JsonObject login(JsonObject user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("sesskey", key);
        user.addProperty("cookies", "sesskey=" + key);
        sessions.put(key, user);
        return user;
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
