/*
 * Exercises the older shop detail as the order detail opens it, then the shop's goods list and
 * that list's keyword search. Setup signs in and opens shop 1, waiting until its name shows;
 * openGoodsList taps the all-goods row and waits until the grid holds the shop's four goods. Every
 * sort, price range and keyword reloads the list through one endpoint, so each test checks the
 * last request to it alongside the grid's first item and count. The follow test reads the server's
 * stored follows after each tap.
 */
package com.ralnolio.jyh.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.ui.activity.GoodsListShopActivity;
import com.ralnolio.jyh.ui.activity.SearchActivity;
import com.ralnolio.jyh.ui.activity.ShopDetailNewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The older shop detail (from order and group-buy details), its goods list and goods search. */
@RunWith(RobolectricTestRunner.class)
public class OldShopDetailTest {
    /**
     * Sort, price range and keyword all go to this endpoint, so its last request shows the list's
     * current filter.
     */
    private static final String GOODS = "/shopapi/Goods_category/supplier_goods_list";
    private static ShopServer server;
    private ShopDetailNewActivity shop;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    /** Opened as the order detail opens it, with the order's shop id. */
    @Before
    public void openShop() throws Exception {
        // Assigned again before each test, so requests and follows are read from the server this
        // test signs in against.
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        // The extra key is Shop_id in this mixed case; the newer detail in ShopDetailTest reads
        // SHOP_ID.
        shop = Phone.open(new Intent(Phone.app(), ShopDetailNewActivity.class).putExtra("Shop_id", "1"));
        // The name shows only after the shop's answer is displayed, so this waits for loading.
        Phone.until(() -> "Harbour Coffee".equals(text(shop, R.id.tv_supplier_name)));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String firstGoods(GridView grid) {
        return ((GoodsDetail) grid.getAdapter().getItem(0)).goods_name;
    }

    /** The shop's goods list, opened from its "all goods" row. */
    private GoodsListShopActivity openGoodsList() {
        shop.findViewById(R.id.tv_more).performClick();
        GoodsListShopActivity list = Phone.next(GoodsListShopActivity.class);
        // Waiting for a request and all four of shop 1's goods means the grid holds the unfiltered
        // list before a test changes it.
        Phone.until(() -> server.last(GOODS) != null && ((GridView) list.findViewById(R.id.gridview_shop)).getAdapter().getCount() == 4);
        return list;
    }

    @Test
    public void shopShowsHotGoodsAndFollowCounts() {
        // tv_chanpin holds the goods count, matching the four hot goods rows.
        assertEquals("4", text(shop, R.id.tv_chanpin));
        assertEquals(4, ((RecyclerView) shop.findViewById(R.id.recyclerview_goods)).getAdapter().getItemCount());
        assertEquals("0", text(shop, R.id.tv_fen_num));

        // Following adds one record to the server store and raises the follower count to 1; the
        // second tap removes it and the count returns to 0.
        shop.findViewById(R.id.tv_guanzhu).performClick();
        Phone.until(() -> "1".equals(text(shop, R.id.tv_fen_num)));
        assertEquals(1, server.store.shopCollects.size());
        shop.findViewById(R.id.tv_guanzhu).performClick();
        Phone.until(() -> "0".equals(text(shop, R.id.tv_fen_num)));
        assertTrue(server.store.shopCollects.isEmpty());
    }

    @Test
    public void sortTabsAndPriceFilterChangeTheGoods() {
        GoodsListShopActivity list = openGoodsList();
        GridView grid = list.findViewById(R.id.gridview_shop);
        assertEquals("1", server.last(GOODS).get("supplier_id"));
        assertEquals("Coffee beans 250g", firstGoods(grid));

        // Each sort tab sends its own order value; the count check waits for the reload that
        // follows the request.
        list.findViewById(R.id.ll_click1).performClick();
        Phone.until(() -> "3".equals(server.last(GOODS).get("order")) && grid.getAdapter().getCount() == 4);
        assertEquals("Americano", firstGoods(grid));

        list.findViewById(R.id.ll_click2).performClick();
        Phone.until(() -> "2".equals(server.last(GOODS).get("order")) && grid.getAdapter().getCount() == 4);
        assertEquals("Latte", firstGoods(grid));

        // price 25 to 40: Latte 28 and the mug 39
        list.findViewById(R.id.ll_click5).performClick();
        // The price dialog is the latest dialog shown after the filter tap.
        Dialog prices = ShadowDialog.getLatestDialog();
        ((EditText) prices.findViewById(R.id.ed_price_low)).setText("40");
        ((EditText) prices.findViewById(R.id.ed_price_hight)).setText("25");
        prices.findViewById(R.id.rl_queding).performClick();
        // Low 40 and high 25 are typed the wrong way round, yet the request carries price_min 25
        // and price_max 40, so the list orders the bounds before asking; two goods, 28 and 39,
        // fall between them.
        Phone.until(() -> "25".equals(server.last(GOODS).get("price_min")) && grid.getAdapter().getCount() == 2);
        assertEquals("40", server.last(GOODS).get("price_max"));
        assertEquals("Latte", firstGoods(grid));
    }

    @Test
    public void aPriceFilterWithCentsIsApplied() {
        GoodsListShopActivity list = openGoodsList();
        list.findViewById(R.id.ll_click5).performClick();
        Dialog prices = ShadowDialog.getLatestDialog();
        ((EditText) prices.findViewById(R.id.ed_price_low)).setText("25.50");
        ((EditText) prices.findViewById(R.id.ed_price_hight)).setText("40");
        prices.findViewById(R.id.rl_queding).performClick();
        // The low bound is sent as typed, 25.50, keeping its cents.
        Phone.until(() -> "25.50".equals(server.last(GOODS).get("price_min")));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyList() {
        GoodsListShopActivity list = openGoodsList();
        list.findViewById(R.id.et_search).performClick();
        SearchActivity search = Phone.next(SearchActivity.class);

        // an empty keyword is refused and the search stays open
        ShopServer.Req before = server.last(GOODS);
        search.findViewById(R.id.tv_search).performClick();
        Phone.idle(100);
        assertFalse(search.isFinishing());
        // assertSame shows no goods request was made: the last request is still the very one from
        // before the tap.
        assertSame(before, server.last(GOODS));

        ((EditText) search.findViewById(R.id.et_search)).setText("tea");
        search.findViewById(R.id.tv_search).performClick();
        // A non-empty keyword closes the search at once and hands the word back to the list, which
        // searches with it.
        assertTrue(search.isFinishing());
        Phone.until(() -> "tea".equals(server.last(GOODS).get("keyword")));
        GridView grid = list.findViewById(R.id.gridview_shop);
        // No goods match tea, so the grid is empty and shows rl_empty as its empty view, while the
        // list's box keeps the word.
        Phone.until(() -> grid.getAdapter().getCount() == 0 && grid.getEmptyView() != null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_empty).getVisibility());
        assertEquals("tea", text(list, R.id.et_search));
    }
}
