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

    Store(JsonObject seed) {
        this.seed = seed;
        users = list("users");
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
