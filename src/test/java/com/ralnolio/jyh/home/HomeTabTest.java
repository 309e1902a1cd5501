/*
 * Drives the main screen's Home tab under Robolectric against a ShopServer. It checks what the
 * home request sends, what the list, banner, menu and hot-word rows show, where each tap routes,
 * and how pull-to-refresh and a failing server behave. Each test takes its server from the @Before
 * method, then calls openMain, which signs in, opens MainActivity and waits for the first home
 * load. Each tap's result is read with nextStarted, which pops one recorded Intent, so checks must
 * read intents in the order the taps started them.
 */
package com.ralnolio.jyh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.base.util.PreferenceUtils;
import com.luck.base.widget.LuckBanner;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newversion.search.SearchActivity;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;
import com.ralnolio.jyh.newversion.shop.ShopListActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** The Home tab of the main screen, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {
    /**
     * Path of the home request; openMain and the tests look up the last request the server
     * received on this path.
     */
    private static final String HOME = "/shopapi/home/First/index";
    private ShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        // Seed edits, such as the extra banner in the routing test, must be made on this server
        // before openMain so the first home reply carries them.
        server = Phone.server();
    }

    /** A signed-in VIP user past the VIP gate: the main screen as Navigator opens it, Home tab first. */
    static MainActivity openMain(ShopServer server) {
        // Signs in before MainActivity opens, so the screen starts with a session for this number
        // rather than on the login flow.
        Phone.signIn(server, "13800000001");
        MainActivity main = Phone.open(new Intent(Phone.app(), MainActivity.class));
        RecyclerView rv = main.findViewById(R.id.rv_home);
        // Waits for both the home request and more than one adapter item. Position 0 is the
        // header, so a count above 1 means at least one shop row came from the reply.
        Phone.until(() -> server.last(HOME) != null && rv.getAdapter().getItemCount() > 1);
        return main;
    }

    /**
     * Collects the text of every shown TextView under v, depth first in child order, so tests can
     * check visible strings without knowing row layouts. isShown is false when the view or any
     * ancestor is not visible, so hidden text is left out.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Removes and returns the next Intent Robolectric recorded as started, or null when none is
     * left; each check consumes one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheStandInsShopsBannersAndHotWords() throws Exception {
        MainActivity main = openMain(server);
        ShopServer.Req req = server.last(HOME);
        // no location yet: the app asks for the shops around its default point
        assertEquals("36.1052132", req.get("latitude"));
        assertEquals("120.3844299", req.get("longitude"));
        // Only the presence of the key is checked, not its value.
        assertFalse(req.get("key").isEmpty());

        // The list holds hot words, shop names and their distances; texts reads them from the
        // whole list, header included.
        List<String> shown = texts(main.findViewById(R.id.rv_home));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Coffee", "Hotpot", "Yoga", "Food", "Travel",
                "Harbour Coffee", "101m", "Noodle King", "479m", "Dumpling House")));
        assertFalse(shown.contains("Hutong Noodles")); // a Beijing shop is not near Qingdao
        assertEquals(1 + 10, main.<RecyclerView>findViewById(R.id.rv_home).getAdapter().getItemCount()); // the 10 nearest
        LuckBanner banner = main.findViewById(R.id.top_banner);
        // Four entries come from the seeded ad_list; the routing test appends a fifth before
        // opening.
        assertEquals(4, banner.getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_ad).getVisibility());
        // The home reply is kept in preferences under HOME_CACHE_DATA, which the refresh test
        // relies on once the server stops answering.
        assertTrue(PreferenceUtils.getString("HOME_CACHE_DATA", "").contains("Harbour Coffee"));
        Phone.screenshot(main, "home-tab");
    }

    @Test
    public void bannersAdvertMenuAndHotWordsRouteThroughNavigator() {
        // A vipCheck banner appended after the four seeded ones, so it sits at banner index 4. An
        // empty image URL is enough because only its click is tested.
        JsonObject vipBanner = new JsonObject();
        vipBanner.addProperty("id", "1");
        vipBanner.addProperty("type", "vipCheck");
        vipBanner.addProperty("img_url", "");
        server.store.seed.getAsJsonObject("home").getAsJsonArray("ad_list").add(vipBanner);
        MainActivity main = openMain(server);
        LuckBanner banner = main.findViewById(R.id.top_banner);

        // Each banner is made current before its image is clicked; indexes 0 to 3 route to goods,
        // shop, dialer and shop list, checked by their extras.
        banner.setCurrentItem(0);
        banner.getItemImageView(0).performClick();
        Intent goods = nextStarted();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goods_id"));

        // Every banner tap after the first is preceded by an 1100 ms idle; keep that spacing when
        // adding taps.
        Phone.idle(1100);
        banner.setCurrentItem(1);
        banner.getItemImageView(1).performClick();
        Intent shop = nextStarted();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("SHOP_ID"));

        Phone.idle(1100);
        banner.setCurrentItem(2);
        banner.getItemImageView(2).performClick();
        Intent dial = nextStarted();
        if (dial != null) { // the dialer, when the phone has one; otherwise the number is shown
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4000000000", dial.getDataString());
        }

        Phone.idle(1100);
        banner.setCurrentItem(3);
        banner.getItemImageView(3).performClick();
        Intent list = nextStarted();
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("SHOP_TYPE_ID"));

        // The advert image below the banner opens shop 2.
        main.findViewById(R.id.iv_home_ad).performClick();
        assertEquals("2", nextStarted().getStringExtra("SHOP_ID"));

        // the menu is built on the phone: Student opens the Find tab, Hotels the hotel shops (category 14)
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent tab = nextStarted();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("tab_right", tab.getStringExtra("action_tab_tag"));
        // Position 7 is the Hotels entry, which sends both a title and a category id to the shop
        // list.
        menu.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent hotels = nextStarted();
        assertEquals("Hotels", hotels.getStringExtra("SHOP_TITLE"));
        assertEquals("14", hotels.getStringExtra("SHOP_TYPE_ID"));

        RecyclerView hot = main.findViewById(R.id.rv_search_hot);
        // Position 1 of the hot-word row is expected to be Hotpot, passed to search as
        // SEARCH_DATA.
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Hotpot", search.getStringExtra("SEARCH_DATA"));

        main.findViewById(R.id.home_shop_more).performClick();
        assertEquals(ShopListActivity.class.getName(), nextStarted().getComponent().getClassName());

        RecyclerView rv = main.findViewById(R.id.rv_home);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick(); // header first, then the shops
        // The second shop row is expected to carry shop id 6.
        assertEquals("6", nextStarted().getStringExtra("SHOP_ID"));

        // vipCheck asks the server again and, for a VIP, opens a fresh main screen in place of this one
        Phone.idle(1100);
        banner.setCurrentItem(4);
        banner.getItemImageView(4).performClick();
        // Waits for both the grade-check request and this screen finishing; only then is the new
        // MainActivity intent read.
        Phone.until(() -> server.last("/shopapi/user/user_grade_verification") != null && main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theFindTabOpensWhenTheMenuRouteReachesTheMainScreen() {
        MainActivity main = openMain(server);
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // Menu position 1 also routes to the Find tab. Robolectric only records the intent, so it
        // must be delivered by hand below.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent tab = nextStarted();
        // MainActivity is one per task: the system hands the intent to the running screen
        new android.app.Instrumentation().callActivityOnNewIntent(main, tab);
        // Lets the main looper run after onNewIntent before the tab selection is read.
        Phone.idle(100);
        assertTrue(main.findViewById(R.id.tv_tab_right).isSelected());
        assertFalse(main.findViewById(R.id.tv_tab_home).isSelected());
    }

    @Test
    public void pullToRefreshAsksAgainAndAFailedServerLeavesTheCachedHome() {
        MainActivity main = openMain(server);
        // Clearing the log makes server.last(HOME) null again, so the wait below only passes on a
        // request made by the refresh.
        server.received.clear();
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // autoRefresh returns true when it starts a refresh, standing in for the pull-down
        // gesture.
        assertTrue(refresh.autoRefresh()); // the pull-down gesture
        Phone.idle(1000);
        Phone.until(() -> server.last(HOME) != null);
        // Waits for the refresh to end so it cannot overlap the restart that follows.
        Phone.until(() -> !refresh.isRefreshing());

        // the next start finds the server failing: the cached home is shown
        server.store.seed.remove("home");
        // The first screen is finished before the second opens; the log is cleared again so the
        // wait matches the new screen's request.
        main.finish();
        server.received.clear();
        MainActivity again = Phone.open(new Intent(Phone.app(), MainActivity.class));
        Phone.until(() -> server.last(HOME) != null);
        Phone.idle(500);
        // With home removed from the seed, the shop name is expected from the reply cached under
        // HOME_CACHE_DATA by the earlier load.
        assertTrue(texts(again.findViewById(R.id.rv_home)).contains("Harbour Coffee"));
    }
}
