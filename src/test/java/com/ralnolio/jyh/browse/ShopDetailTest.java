/*
 * Covers the newer shop detail opened from the Category tab, from a direct intent or from a home
 * menu route. Setup signs in and places the user in Qingdao; openNearestShop taps the first shop
 * row and waits until the detail's content is visible. Tests check the goods fragment, the info
 * fragment and the map intent, and follow the collect button through the server's store, including
 * a double tap, a cleared session and an unknown shop id.
 */
package com.ralnolio.jyh.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.classify.ClassifyFragment;
import com.ralnolio.jyh.newversion.control.Navigator;
import com.ralnolio.jyh.newversion.control.bean.RouteAction;
import com.ralnolio.jyh.newversion.control.bean.RouteExtra;
import com.ralnolio.jyh.newversion.find.GoodsFragment;
import com.ralnolio.jyh.newversion.find.bean.GoodsDTO;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;
import com.ralnolio.jyh.newversion.shop.ShopInfoFragment;
import com.ralnolio.jyh.newversion.shop.ShopListActivity;
import com.ralnolio.jyh.ui.activity.MapActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import shopserver.ShopServer;

/** The shop list and the shop detail with its goods, info and follow button. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void signIn() throws Exception {
        // Assigned again before each test, so stored follows and requests are read from the server
        // this test signs in against.
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        Browse.locateInQingdao();
    }

    /** The first shop of the Category tab (the nearest), opened by a tap. */
    private ShopDetailsActivity openNearestShop() {
        ClassifyFragment tab = Browse.openTab(R.id.tv_tab_left, ClassifyFragment.class);
        RecyclerView shops = tab.getView().findViewById(R.id.rv_shop);
        // More than one item means the header row plus at least one shop; position 1 is the first
        // shop, the nearest to the saved location.
        Phone.until(() -> shops.getAdapter().getItemCount() > 1);
        Browse.tap(shops, 1);
        ShopDetailsActivity shop = Phone.next(ShopDetailsActivity.class);
        // rl_shop_content stays GONE while no shop data is shown, as
        // unknownShopKeepsTheDetailHidden checks, so its showing marks the end of loading.
        Phone.until(() -> shop.findViewById(R.id.rl_shop_content).getVisibility() == View.VISIBLE);
        return shop;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shopFromTheCategoryTabShowsItsGoodsAndInfo() {
        ShopDetailsActivity shop = openNearestShop();
        assertEquals("Harbour Coffee", text(shop, R.id.tv_shop_title));
        // The distance is measured from the saved Qingdao location and printed with two decimals
        // and a km unit.
        assertEquals("0.10km", text(shop, R.id.tv_distance));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rv_discount).getVisibility());
        assertEquals(2, ((RecyclerView) shop.findViewById(R.id.rv_discount)).getAdapter().getItemCount());
        assertEquals("0", text(shop, R.id.tv_cart_num));

        // The goods and info parts are fragments tagged with their class names; the goods fragment
        // asks for shop 1's goods on its own request.
        GoodsFragment goods = (GoodsFragment) shop.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName());
        RecyclerView grid = goods.getView().findViewById(R.id.rv_goods);
        @SuppressWarnings("unchecked")
        List<GoodsDTO> items = ((BaseQuickAdapter<GoodsDTO, ?>) grid.getAdapter()).getData();
        Phone.until(() -> items.size() == 4);
        assertEquals("Latte", items.get(0).getGoodsName());
        assertEquals("1", server.last("/shopapi/supplier/get_supplier_goods_list").get("supplier_id"));

        // The info tab shows ShopInfoFragment, which carries the introduction and a four-item
        // list.
        shop.findViewById(R.id.tv_shop_info).performClick();
        Phone.idle(100);
        ShopInfoFragment info = (ShopInfoFragment) shop.getSupportFragmentManager().findFragmentByTag(ShopInfoFragment.class.getName());
        assertEquals("Coffee roasted in the shop every morning.",
                ((TextView) info.getView().findViewById(R.id.tv_shop_introduced)).getText().toString());
        assertEquals(4, ((RecyclerView) info.getView().findViewById(R.id.rv_shop)).getAdapter().getItemCount());

        shop.findViewById(R.id.tv_address).performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The address opens the map with the shop's latitude passed as a four-decimal string.
        assertEquals("36.1060", map.getStringExtra(MapActivity.latitudeKey));
    }

    @Test
    public void followAndUnfollowAreKeptByTheServer() {
        ShopDetailsActivity shop = openNearestShop();
        TextView follow = shop.findViewById(R.id.tv_collect);
        assertFalse(follow.isSelected());

        follow.performClick();
        Phone.until(follow::isSelected);
        assertEquals("1", server.last("/shopapi/Collect/addCollectSupplier").get("supplier_id"));
        assertEquals(1, server.store.shopCollects.size());
        // The store keeps each follow as a JSON object whose supplier_id reads back as a string.
        assertEquals("1", server.store.shopCollects.get(0).get("supplier_id").getAsString());

        // a new visit reads the follow back
        ShopDetailsActivity again = Phone.open(new Intent(Phone.app(), ShopDetailsActivity.class).putExtra("SHOP_ID", "1"));
        // This opens the detail directly with SHOP_ID, the same key the shop list and search
        // results put on the intent.
        Phone.until(() -> again.findViewById(R.id.rl_shop_content).getVisibility() == View.VISIBLE);
        TextView followAgain = again.findViewById(R.id.tv_collect);
        // The new activity knows of the follow only from the server's answer.
        assertTrue(followAgain.isSelected());

        followAgain.performClick();
        Phone.until(() -> !followAgain.isSelected());
        assertTrue(server.store.shopCollects.isEmpty());
    }

    @Test
    public void followTappedTwiceBeforeTheAnswerStaysFollowed() {
        ShopDetailsActivity shop = openNearestShop();
        TextView follow = shop.findViewById(R.id.tv_collect);
        follow.performClick();
        // The second tap lands while the first follow request is unanswered; after settling the
        // server holds one follow and the button stays selected, so the second tap neither
        // unfollowed nor added a duplicate.
        Phone.tapsOn();
        follow.performClick();
        Phone.settle();
        assertEquals(1, server.store.shopCollects.size());
        assertTrue(follow.isSelected());
    }

    @Test
    public void followWithAnExpiredSessionGoesToLogin() {
        ShopDetailsActivity shop = openNearestShop();
        // Clearing the server's sessions leaves the signed-in token unknown to it, so the follow
        // is refused and the app opens the login screen without changing the button or the store.
        server.store.sessions.clear();
        shop.findViewById(R.id.tv_collect).performClick();
        Phone.next(UserLoginActivity.class);
        assertFalse(shop.findViewById(R.id.tv_collect).isSelected());
        assertTrue(server.store.shopCollects.isEmpty());
    }

    @Test
    public void unknownShopKeepsTheDetailHidden() {
        ShopDetailsActivity shop = Phone.open(new Intent(Phone.app(), ShopDetailsActivity.class).putExtra("SHOP_ID", "999"));
        Phone.until(() -> server.last("/shopapi/supplier/get_supplier_mess") != null);
        // The wait above covers only the request being sent; this idle gives the answer time to
        // arrive before the hidden views are checked.
        Phone.idle(500);
        assertEquals(View.GONE, shop.findViewById(R.id.rl_shop_content).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.ll_tab).getVisibility());
    }

    @Test
    public void shopListOfAHomeMenuEntry() {
        com.ralnolio.jyh.ui.activity.MainActivity main = Phone.open(new Intent(Phone.app(), com.ralnolio.jyh.ui.activity.MainActivity.class));
        // A shop_list route with the title Hotels and category id 14 opens the shop list as a home
        // menu entry would.
        Navigator.navigate(main, new RouteAction("shop_list", new RouteExtra("Hotels", "14")));
        ShopListActivity list = Phone.next(ShopListActivity.class);
        RecyclerView shops = list.findViewById(R.id.rv_shop);
        @SuppressWarnings("unchecked")
        List<ShopDTO> rows = ((BaseQuickAdapter<ShopDTO, ?>) shops.getAdapter()).getData();
        Phone.until(() -> rows.size() == 1);
        assertEquals("Hotels", text(list, R.id.toolbar_title));
        assertEquals("Ocean View Hotel", rows.get(0).getTitle());
        // The shop list asks the same category endpoint as the Category tab, with the route's id.
        assertEquals("14", server.last("/shopapi/classify/classify/get_cat_supplier_list").get("str_id"));

        // This list has no header row, so position 0 is the hotel itself, shop 19.
        Browse.tap(shops, 0);
        assertEquals("19", Phone.next(ShopDetailsActivity.class).getIntent().getStringExtra("SHOP_ID"));
    }
}
