// Part of the shop server stand-in (stubs/): delivery addresses (list, insert, update, delete, default) and the
// area tree the province / city / district / street pickers walk.
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;

final class AddressApi {
    private AddressApi() {
    }

    static void register(ShopServer s) {
        s.route("/shopapi/User_address/select_area", req -> {
            String parent = req.get("region_id").isEmpty() ? "0" : req.get("region_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.store.list("areas")) {
                if (parent.equals(Store.str(a, "parent_id"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("region_id", Store.str(a, "region_id"));
                    r.addProperty("region_name", Store.str(a, "region_name"));
                    out.add(r);
                }
            }
            return ok(out);
        });
        s.route("/shopapi/User_address/address", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : mine(s.store, u)) out.add(view(s.store, a));
            return ok(out);
        });
        s.route("/shopapi/User_address/address_insert", req -> save(s.store, req, null));
        s.route("/shopapi/User_address/address_update", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            JsonObject a = find(s.store, u, req.get("address_id"));
            if (a == null) return fail(400, "address not found");
            return save(s.store, req, a);
        });
        s.route("/shopapi/User_address/address_default", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            JsonObject a = find(s.store, u, req.get("address_id"));
            if (a == null) return fail(400, "address not found");
            makeDefault(s.store, u, a);
            return ShopServer.envelope(200, "default address set", 1);
        });
        s.route("/shopapi/User_address/address_del", req -> {
            JsonObject u = s.store.userOf(req);
            if (u == null) return fail(403, "please log in again");
            JsonObject a = find(s.store, u, req.get("address_id"));
            if (a == null) return fail(400, "address not found");
            s.store.addresses.remove(a);
            if (a.get("is_default").getAsInt() == 1 && !mine(s.store, u).isEmpty()) {
                makeDefault(s.store, u, mine(s.store, u).get(0));
            }
            return ShopServer.envelope(200, "address deleted", 1);
        });
    }

    private static Object save(Store store, ShopServer.Req req, JsonObject a) {
        JsonObject u = store.userOf(req);
        if (u == null) return fail(403, "please log in again");
        if (req.get("consignee").trim().isEmpty()) return fail(400, "please fill in the consignee");
        if (!req.get("mobile").matches("1\\d{10}")) return fail(400, "please fill in a valid mobile number");
        if (areaName(store, req.get("province")).isEmpty() || areaName(store, req.get("city")).isEmpty()
                || areaName(store, req.get("district")).isEmpty()) {
            return fail(400, "please choose the region");
        }
        if (req.get("address").trim().isEmpty()) return fail(400, "please fill in the street address");
        if (a == null) {
            a = new JsonObject();
            int max = 0;
            for (JsonObject x : store.addresses) max = Math.max(max, Integer.parseInt(Store.str(x, "address_id")));
            a.addProperty("address_id", String.valueOf(max + 1));
            a.addProperty("user_id", Store.str(u, "user_id"));
            a.addProperty("is_default", 0);
            store.addresses.add(a);
        }
        for (String k : new String[]{"consignee", "mobile", "province", "city", "district", "township", "address"}) {
            a.addProperty(k, req.get(k));
        }
        if ("1".equals(req.get("is_default")) || mine(store, u).size() == 1) makeDefault(store, u, a);
        return ShopServer.envelope(200, "address saved", null);
    }

    static List<JsonObject> mine(Store store, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.addresses) {
            if (Store.str(a, "user_id").equals(Store.str(u, "user_id"))) out.add(a);
        }
        return out;
    }

    static JsonObject find(Store store, JsonObject u, String id) {
        for (JsonObject a : mine(store, u)) {
            if (Store.str(a, "address_id").equals(id)) return a;
        }
        return null;
    }

    /** The user's default address, else the first one, else null. */
    static JsonObject preferred(Store store, JsonObject u) {
        List<JsonObject> all = mine(store, u);
        for (JsonObject a : all) {
            if (a.get("is_default").getAsInt() == 1) return a;
        }
        return all.isEmpty() ? null : all.get(0);
    }

    private static void makeDefault(Store store, JsonObject u, JsonObject chosen) {
        for (JsonObject a : mine(store, u)) a.addProperty("is_default", a == chosen ? 1 : 0);
    }

    static String areaName(Store store, String id) {
        for (JsonObject a : store.list("areas")) {
            if (Store.str(a, "region_id").equals(id)) return Store.str(a, "region_name");
        }
        return "";
    }

    /** An address as the app's Address bean reads it: the region names and the whole line added. */
    static JsonObject view(Store store, JsonObject a) {
        JsonObject v = a.deepCopy();
        StringBuilder line = new StringBuilder();
        for (String k : new String[]{"province", "city", "district", "township"}) {
            String name = areaName(store, Store.str(a, k));
            v.addProperty(k + "_zh", name);
            if (!name.isEmpty()) line.append(name).append(' ');
        }
        v.addProperty("address_detail", line + Store.str(a, "address"));
        return v;
    }
}
