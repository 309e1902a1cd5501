// Part of the shop server stand-in (stubs/): browsing shops and goods. Shop categories and the shops of a
// category (nearest first), goods categories and the goods of a category or of a shop, the shop search (hot
// words, the user's own words, distance and sort filters), the shop detail in its new (get_supplier_mess)
// and old (supplier_info) shape, the old shop goods list (sorted, price-filtered, searched), and collecting
// a shop.
// Seed keys: "shop_categories" [{str_id, str_name}]; "shops" [{supplier_id, cat_id (a str_id),
// supplier_name, supplier_address, supplier_tel, latitude, longitude, sale_num, member_price, and optional
// intro, hours, open ("1"/"0", default "1"), tags [names], star (1-5, default 5), banner [image paths]}];
// "goods" (shared with the goods detail and the cart; read here: goods_id, cat_id, supplier_id, goods_name,
// goods_thumb_url, shop_price, agency_price, market_price, sale_num, discount); "goods_categories"
// [{cat_id, cat_name}]; "search" {hot [{name}], nearby [{id = radius in km ("0": any), name}],
// intellect [{id, name}]}. State of a run: Store.shopCollects and Store.searchWords.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;
import static shopserver.Store.str;

final class BrowseApi {
    /** The user's own search words kept for the search screen. */
    static final int SEARCH_WORDS = 10;
    /** Goods shown as "hot" on the old shop detail. */
    static final int HOT_GOODS = 6;

    private BrowseApi() {
    }

    static void register(ShopServer s) {
        s.route("/shopapi/classify/classify/get_category", req -> ok(s.store.list("shop_categories")));
        // The shops of a category ("str_id"; empty: all shops), nearest first, paged.
        s.route("/shopapi/classify/classify/get_cat_supplier_list", req -> {
            double[] at = location(req);
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject shop : s.store.list("shops")) {
                if (req.get("str_id").isEmpty() || str(shop, "cat_id").equals(req.get("str_id"))) shops.add(shop);
            }
            shops.sort(Comparator.comparingDouble(o -> km(o, at)));
            return page(shopRows(s, shops, at), req, "cur_page", "per_page");
        });

        s.route("/shopapi/find/find/goods_category", req -> ok(s.store.list("goods_categories")));
        s.route("/shopapi/find/find/get_cat_goods_list", req ->
                page(goodsRows(s, goodsWhere(s, "cat_id", req.get("cat_id"))), req, "cur_page", "per_page"));
        s.route("/shopapi/supplier/get_supplier_goods_list", req ->
                page(goodsRows(s, goodsWhere(s, "supplier_id", req.get("supplier_id"))), req, "cur_page", "per_page"));

        s.route("/shopapi/home/search/get_search_condition", req -> {
            JsonObject search = s.store.object("search");
            JsonObject d = new JsonObject();
            d.add("nearby", search.get("nearby"));
            d.add("intellect", search.get("intellect"));
            return ok(d);
        });
        s.route("/shopapi/home/search/get_search_record", req -> {
            JsonObject d = new JsonObject();
            d.add("search_hot", s.store.object("search").get("hot"));
            JsonArray mine = new JsonArray();
            JsonObject u = s.store.userOf(req);
            for (JsonObject w : s.store.searchWords) {
                if (u != null && str(w, "user_id").equals(str(u, "user_id"))) {
                    JsonObject word = new JsonObject();
                    word.addProperty("name", str(w, "name"));
                    mine.add(word);
                }
            }
            d.add("search_user", mine);
            return ok(d);
        });
        // Shops whose name, category or goods hold the keyword, within "distance_id" km of the location
        // ("0": any distance), sorted by "id": 2 nearest, 3 most sold, 4 cheapest, otherwise (1, smart)
        // name matches first, then nearest. A signed-in user's keyword is kept as a search word.
        s.route("/shopapi/home/search/get_search_list", req -> {
            String keyword = req.get("keyword").trim();
            String kw = keyword.toLowerCase(Locale.ROOT);
            double[] at = location(req);
            double radius = number(req.get("distance_id"), 0);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject shop : s.store.list("shops")) {
                boolean byName = str(shop, "supplier_name").toLowerCase(Locale.ROOT).contains(kw);
                if (!byName && !categoryName(s, shop).contains(kw) && !sellsGoods(s, shop, kw)) continue;
                if (radius > 0 && km(shop, at) > radius) continue;
                shop.addProperty("by_name", byName ? 0 : 1);
                hits.add(shop);
            }
            Comparator<JsonObject> nearest = Comparator.comparingDouble(o -> km(o, at));
            switch (req.get("id")) {
                case "2":
                    hits.sort(nearest);
                    break;
                case "3":
                    hits.sort(Comparator.comparingDouble((JsonObject o) -> number(str(o, "sale_num"), 0)).reversed());
                    break;
                case "4":
                    hits.sort(Comparator.comparingDouble(o -> number(str(o, "member_price"), 0)));
                    break;
                default:
                    hits.sort(Comparator.comparingInt((JsonObject o) -> o.get("by_name").getAsInt()).thenComparing(nearest));
            }
            JsonObject u = s.store.userOf(req);
            if (u != null && !keyword.isEmpty() && req.getInt("cur_page", 1) <= 1) {
                s.store.searchWords.removeIf(w -> str(w, "user_id").equals(str(u, "user_id")) && str(w, "name").equals(keyword));
                JsonObject w = new JsonObject();
                w.addProperty("user_id", str(u, "user_id"));
                w.addProperty("name", keyword);
                s.store.searchWords.add(0, w);
                int kept = 0;
                for (int i = 0; i < s.store.searchWords.size(); i++) {
                    if (str(s.store.searchWords.get(i), "user_id").equals(str(u, "user_id")) && ++kept > SEARCH_WORDS) {
                        s.store.searchWords.remove(i--);
                    }
                }
            }
            return page(shopRows(s, hits, at), req, "cur_page", "per_page");
        });

        // The shop detail (ShopInfoDTO).
        s.route("/shopapi/supplier/get_supplier_mess", req -> {
            JsonObject shop = shop(s, req.get("supplier_id"));
            if (shop == null) return fail(400, "no such shop");
            JsonObject u = s.store.userOf(req);
            double[] at = location(req);
            JsonObject d = new JsonObject();
            d.addProperty("supplier_name", str(shop, "supplier_name"));
            d.addProperty("supplier_address", str(shop, "supplier_address"));
            JsonArray banner = new JsonArray();
            for (String img : images(s, shop)) {
                JsonObject item = new JsonObject();
                item.addProperty("img_url", img);
                banner.add(item);
            }
            d.add("supplier_banner", banner);
            d.addProperty("do_business_time", hours(shop));
            d.addProperty("distance", Double.isInfinite(km(shop, at)) ? "" : String.format(Locale.US, "%.2f", km(shop, at)));
            d.addProperty("supplier_tel", str(shop, "supplier_tel"));
            d.addProperty("supplier_intro", str(shop, "intro"));
            d.addProperty("is_do_business", shop.has("open") ? str(shop, "open") : "1");
            JsonArray info = new JsonArray();
            JsonObject section = new JsonObject();
            section.addProperty("title", "Shop information");
            JsonArray rows = new JsonArray();
            rows.add(infoRow("Address", str(shop, "supplier_address")));
            rows.add(infoRow("Phone", str(shop, "supplier_tel")));
            rows.add(infoRow("Opening hours", hours(shop)));
            section.add("datas", rows);
            info.add(section);
            d.add("supplier_info", info);
            JsonArray tags = new JsonArray();
            for (JsonElement t : array(shop, "tags")) {
                JsonObject tag = new JsonObject();
                tag.addProperty("name", t.getAsString());
                tags.add(tag);
            }
            d.add("supplier_tag", tags);
            d.addProperty("sale_num", str(shop, "sale_num"));
            d.addProperty("discount", "");
            d.addProperty("goods_cart", String.valueOf(cartCount(s, u)));
            d.addProperty("member_price", str(shop, "member_price"));
            d.addProperty("supplier_guanzhu", collected(s, u, str(shop, "supplier_id")) ? "1" : "0");
            d.addProperty("latitude", str(shop, "latitude"));
            d.addProperty("longitude", str(shop, "longitude"));
            return ok(d);
        });

        // The old shop detail (http.Bean.Supplier).
        s.route("/shopapi/supplier/supplier_info", req -> {
            JsonObject shop = shop(s, req.get("supplier_id"));
            if (shop == null) return fail(400, "no such shop");
            JsonObject u = s.store.userOf(req);
            String id = str(shop, "supplier_id");
            List<JsonObject> goods = goodsWhere(s, "supplier_id", id);
            int star = shop.has("star") ? shop.get("star").getAsInt() : 5;
            JsonObject d = new JsonObject();
            d.addProperty("supplier_id", id);
            d.addProperty("supplierid", id);
            d.addProperty("supplier_name", str(shop, "supplier_name"));
            d.addProperty("shop_name", str(shop, "supplier_name"));
            d.addProperty("supplier_logo", "");
            d.addProperty("shop_logo", "");
            d.addProperty("supplier_address", str(shop, "supplier_address"));
            d.addProperty("supplier_tel", str(shop, "supplier_tel"));
            d.addProperty("supplier_intro", str(shop, "intro"));
            d.addProperty("supplier_longitude", str(shop, "longitude"));
            d.addProperty("supplier_latitude", str(shop, "latitude"));
            d.addProperty("goods_number", String.valueOf(goods.size()));
            d.addProperty("product_num", String.valueOf(goods.size()));
            d.addProperty("sale_num", str(shop, "sale_num"));
            int followers = 0;
            for (JsonObject c : s.store.shopCollects) {
                if (str(c, "supplier_id").equals(id)) followers++;
            }
            d.addProperty("guanzhu_num", String.valueOf(followers));
            d.addProperty("star", star);
            d.addProperty("supplier_guanzhu", collected(s, u, id) ? 1 : 0);
            JsonObject stars = new JsonObject();
            for (String k : new String[]{"server", "send", "shipping"}) stars.addProperty(k, star + ".0");
            d.add("detail_star", stars);
            JsonArray banner = new JsonArray();
            for (String img : images(s, shop)) banner.add(img);
            d.add("supplier_banner", banner);
            JsonArray tags = new JsonArray();
            for (JsonElement t : array(shop, "tags")) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tag_name", t.getAsString());
                tags.add(tag);
            }
            d.add("tag", tags);
            goods.sort(Comparator.comparingDouble((JsonObject o) -> number(str(o, "sale_num"), 0)).reversed());
            JsonArray hot = new JsonArray();
            for (JsonObject g : oldGoodsRows(s, goods.subList(0, Math.min(HOT_GOODS, goods.size())), u)) hot.add(g);
            d.add("hot_goods", hot);
            return ok(d);
        });

        // The old shop goods list (http.Bean.GoodsDetail rows): goods of "supplier_id" whose name holds
        // "keyword", priced within "price_min".."price_max", sorted by "order": 1 newest, 2 most sold,
        // 3 cheapest first, 4 dearest first.
        s.route("/shopapi/Goods_category/supplier_goods_list", req -> {
            String kw = req.get("keyword").trim().toLowerCase(Locale.ROOT);
            double min = number(req.get("price_min"), Double.NEGATIVE_INFINITY);
            double max = number(req.get("price_max"), Double.POSITIVE_INFINITY);
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : goodsWhere(s, "supplier_id", req.get("supplier_id"))) {
                double price = number(str(g, "shop_price"), 0);
                if (str(g, "goods_name").toLowerCase(Locale.ROOT).contains(kw) && price >= min && price <= max) goods.add(g);
            }
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(o -> number(str(o, "shop_price"), 0));
            switch (req.get("order")) {
                case "1":
                    goods.sort(Comparator.comparingDouble((JsonObject o) -> number(str(o, "goods_id"), 0)).reversed());
                    break;
                case "2":
                    goods.sort(Comparator.comparingDouble((JsonObject o) -> number(str(o, "sale_num"), 0)).reversed());
                    break;
                case "3":
                    goods.sort(byPrice);
                    break;
                default:
                    goods.sort(byPrice.reversed());
            }
            return page(oldGoodsRows(s, goods, s.store.userOf(req)), req, "cur_page", "per_page");
        });

        s.route("/shopapi/Collect/addCollectSupplier", req -> collect(s, req, true));
        s.route("/shopapi/Collect/delCollectSupplier", req -> collect(s, req, false));
    }

    /** Adds the shop to, or takes it from, the user's collection; answers the shop's follower count. */
    private static Object collect(ShopServer s, ShopServer.Req req, boolean add) {
        JsonObject u = s.store.userOf(req);
        if (u == null) return fail(403, "please log in again");
        String id = req.get("supplier_id");
        if (shop(s, id) == null) return fail(400, "no such shop");
        String user = str(u, "user_id");
        s.store.shopCollects.removeIf(c -> str(c, "user_id").equals(user) && str(c, "supplier_id").equals(id));
        if (add) {
            JsonObject c = new JsonObject();
            c.addProperty("user_id", user);
            c.addProperty("supplier_id", id);
            c.addProperty("add_time", System.currentTimeMillis() / 1000);
            s.store.shopCollects.add(0, c);
        }
        int followers = 0;
        for (JsonObject c : s.store.shopCollects) {
            if (str(c, "supplier_id").equals(id)) followers++;
        }
        return ok(followers);
    }

    static JsonObject shop(ShopServer s, String id) {
        for (JsonObject shop : s.store.list("shops")) {
            if (str(shop, "supplier_id").equals(id)) return shop;
        }
        return null;
    }

    static boolean collected(ShopServer s, JsonObject u, String shopId) {
        if (u == null) return false;
        for (JsonObject c : s.store.shopCollects) {
            if (str(c, "user_id").equals(str(u, "user_id")) && str(c, "supplier_id").equals(shopId)) return true;
        }
        return false;
    }

    private static int cartCount(ShopServer s, JsonObject u) {
        int n = 0;
        for (JsonObject r : s.store.cart) {
            if (u != null && str(r, "user_id").equals(str(u, "user_id"))) n++;
        }
        return n;
    }

    /** Shop list rows (ShopDTO), with the distance from the location as text ("" when unknown). */
    private static List<JsonObject> shopRows(ShopServer s, List<JsonObject> shops, double[] at) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : shops) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"supplier_id", "supplier_name", "supplier_address", "sale_num", "member_price"}) {
                r.addProperty(k, str(shop, k));
            }
            List<String> images = images(s, shop);
            r.addProperty("supplier_logo", images.isEmpty() ? "" : images.get(0));
            double km = km(shop, at);
            r.addProperty("distance", Double.isInfinite(km) ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km));
            rows.add(r);
        }
        return rows;
    }

    private static List<JsonObject> goodsWhere(ShopServer s, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.store.list("goods")) {
            if (str(g, key).equals(value)) out.add(g);
        }
        return out;
    }

    /** Goods grid rows (newversion GoodsDTO). */
    private static List<JsonObject> goodsRows(ShopServer s, List<JsonObject> goods) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : goods) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"goods_id", "supplier_id", "goods_name", "shop_price", "agency_price", "sale_num", "discount"}) {
                if (g.has(k)) r.addProperty(k, str(g, k));
            }
            r.addProperty("goods_thumb_url", url(s, str(g, "goods_thumb_url")));
            rows.add(r);
        }
        return rows;
    }

    /** Old goods rows (http.Bean.GoodsDetail): goods_thumb is a path under the server, goods_thumb_url the full URL. */
    private static List<JsonObject> oldGoodsRows(ShopServer s, List<JsonObject> goods, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : goods) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"goods_id", "cat_id", "supplier_id", "goods_name", "market_price"}) {
                r.addProperty(k, str(g, k));
            }
            String thumb = str(g, "goods_thumb_url");
            r.addProperty("goods_thumb", thumb.startsWith("/") ? thumb.substring(1) : thumb);
            r.addProperty("goods_thumb_url", url(s, thumb));
            r.addProperty("shop_price", number(str(g, "shop_price"), 0));
            r.addProperty("sales", str(g, "sale_num"));
            boolean mine = false;
            for (JsonObject c : s.store.goodsCollects) {
                mine |= u != null && str(c, "user_id").equals(str(u, "user_id")) && str(c, "goods_id").equals(str(g, "goods_id"));
            }
            r.addProperty("collect", mine ? 1 : 0);
            r.addProperty("collect_goods", mine ? 1 : 0);
            rows.add(r);
        }
        return rows;
    }

    private static String categoryName(ShopServer s, JsonObject shop) {
        for (JsonObject c : s.store.list("shop_categories")) {
            if (str(c, "str_id").equals(str(shop, "cat_id"))) return str(c, "str_name").toLowerCase(Locale.ROOT);
        }
        return "";
    }

    private static boolean sellsGoods(ShopServer s, JsonObject shop, String kw) {
        for (JsonObject g : goodsWhere(s, "supplier_id", str(shop, "supplier_id"))) {
            if (str(g, "goods_name").toLowerCase(Locale.ROOT).contains(kw)) return true;
        }
        return false;
    }

    private static List<String> images(ShopServer s, JsonObject shop) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array(shop, "banner")) out.add(url(s, e.getAsString()));
        return out;
    }

    private static String hours(JsonObject shop) {
        return shop.has("hours") ? str(shop, "hours") : "09:00-21:00";
    }

    private static JsonObject infoRow(String title, String value) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("value", value);
        r.addProperty("img", "");
        return r;
    }

    /** Image paths are kept relative in the seed data and served as full URLs on this server. */
    private static String url(ShopServer s, String path) {
        return path.startsWith("/") ? s.baseUrl() + path : path;
    }

    private static JsonArray array(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The location the app sent ("latitude", "longitude"), or null when it has none (0, 0 or missing). */
    private static double[] location(ShopServer.Req req) {
        double lat = number(req.get("latitude"), 0);
        double lng = number(req.get("longitude"), 0);
        return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
    }

    /** Great-circle distance from the location in kilometres; infinite when the location is unknown. */
    private static double km(JsonObject shop, double[] at) {
        if (at == null) return Double.POSITIVE_INFINITY;
        double lat = shop.get("latitude").getAsDouble();
        double lng = shop.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat - at[0]);
        double dLng = Math.toRadians(lng - at[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String text, double def) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
