// Part of the shop server stand-in (stubs/): the Home tab's data (banners, advert, hot search words, shops near a location).
// Seed keys: "home" {latitude, longitude (the point asked about when the app sends none), ad_list [{id, type, img_url}],
// menu_bottom_ad {id, type, img_url}, search_hot [{name}]}; the shops are the shared "shops" list (see BrowseApi).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static shopserver.ShopServer.ok;

final class HomeApi {
    /** Shops farther than this from the given location are not "nearby". */
    static final double NEARBY_KM = 50;
    /** The Home tab shows the first page of nearby shops. */
    static final int HOME_SHOPS = 10;

    private HomeApi() {
    }

    static void register(ShopServer s) {
        // HomeData: ad_list, menu_bottom_ad, search_hot, supplier_list (nearest first, with the distance).
        s.route("/shopapi/home/First/index", req -> {
            JsonObject home = s.store.object("home");
            JsonObject data = new JsonObject();
            data.add("ad_list", withImageUrls(s, home.getAsJsonArray("ad_list")));
            JsonArray advert = withImageUrls(s, wrap(home.get("menu_bottom_ad")));
            data.add("menu_bottom_ad", advert.size() > 0 ? advert.get(0) : null);
            data.add("search_hot", home.get("search_hot"));
            double lat = number(req.get("latitude"), home.get("latitude").getAsDouble());
            double lng = number(req.get("longitude"), home.get("longitude").getAsDouble());
            JsonArray shops = new JsonArray();
            for (JsonObject shop : nearby(s.store.list("shops"), lat, lng, NEARBY_KM)) {
                if (shops.size() == HOME_SHOPS) break;
                shops.add(shop);
            }
            data.add("supplier_list", shops);
            return ok(data);
        });
    }

    /** The shops within maxKm of the point, nearest first, each with its "distance" text. */
    static List<JsonObject> nearby(List<JsonObject> shops, double lat, double lng, double maxKm) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject shop : shops) {
            double km = km(lat, lng, shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble());
            if (km > maxKm) continue;
            shop.addProperty("km", km);
            shop.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km));
            out.add(shop);
        }
        out.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        for (JsonObject shop : out) shop.remove("km");
        return out;
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String text, double def) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonArray wrap(JsonElement e) {
        JsonArray a = new JsonArray();
        if (e != null && e.isJsonObject()) a.add(e);
        return a;
    }

    /** Image paths are kept relative in the seed data and served as full URLs on this server. */
    private static JsonArray withImageUrls(ShopServer s, JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String url = Store.str(o, "img_url");
            if (url.startsWith("/")) o.addProperty("img_url", s.baseUrl() + url);
            out.add(o);
        }
        return out;
    }
}
