/*
 * Drives the Category tab through ClassifyFragment against the test shop server. Setup signs in,
 * places the user in Qingdao and opens the tab, then each test reads the category and shop lists
 * from their BaseQuickAdapter data and checks both what is shown and which parameters reached the
 * shop-list endpoint. The shop list pages 15 at a time, so the 16-shop Food category needs a
 * scroll to fetch its last shop.
 */
package com.ralnolio.jyh.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.classify.ClassifyFragment;
import com.ralnolio.jyh.newversion.classify.bean.ShopClassify;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import shopserver.ShopServer;

/** The Category tab, shop categories beside the shops of the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {
    private static final String SHOPS = "/shopapi/classify/classify/get_cat_supplier_list";
    private static ShopServer server;
    private RecyclerView categories;
    private RecyclerView shops;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void openTab() throws Exception {
        // Assigned again before each test, so the field refers to the server the current test
        // signs in against and whose requests it reads.
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        Browse.locateInQingdao();
        ClassifyFragment tab = Browse.openTab(R.id.tv_tab_left, ClassifyFragment.class);
        categories = tab.getView().findViewById(R.id.rv_classify);
        shops = tab.getView().findViewById(R.id.rv_shop);
        // The tab loads its shops after it opens, so every test starts only once the first page
        // has arrived.
        Phone.until(() -> !shopList().isEmpty());
    }

    @SuppressWarnings("unchecked")
    private List<ShopDTO> shopList() {
        // getData holds only the shop rows; the header row and the empty view are not in it, which
        // is why an empty category has no data yet one adapter item.
        return ((BaseQuickAdapter<ShopDTO, ?>) shops.getAdapter()).getData();
    }

    private String header() {
        return ((TextView) shops.findViewById(R.id.tv_head)).getText().toString();
    }

    @Test
    public void firstCategoryShowsItsNearestShopsAndPages() {
        assertEquals(8, categories.getAdapter().getItemCount());
        ShopClassify first = (ShopClassify) ((BaseQuickAdapter<?, ?>) categories.getAdapter()).getItem(0);
        assertTrue(first.isCheck());
        assertEquals("Food", header());
        assertEquals(15, shopList().size());
        assertEquals("Harbour Coffee", shopList().get(0).getTitle());
        ShopServer.Req asked = server.last(SHOPS);
        // str_id 1 is the first category, and the latitude is the one saved by locateInQingdao,
        // sent with the same digits.
        assertEquals("1", asked.get("str_id"));
        assertEquals("36.1052132", asked.get("latitude"));

        // the 16th Food shop (the far one, in Beijing) comes with the second page
        Browse.scrollToEnd(shops);
        // The first page holds 15 shops; reaching the end asks for cur_page 2, which adds the
        // 16th.
        Phone.until(() -> shopList().size() == 16);
        assertEquals("2", server.last(SHOPS).get("cur_page"));
        assertEquals("Hutong Noodles", shopList().get(15).getTitle());
    }

    @Test
    public void anotherCategoryReplacesTheShops() {
        Browse.tap(categories, 5);
        // Position 5 is Hotels with str_id 14; waiting on the request as well as the row count
        // keeps the check from reading Food's rows before the reload.
        Phone.until(() -> "14".equals(server.last(SHOPS).get("str_id")) && shopList().size() == 1);
        assertEquals("Hotels", header());
        assertEquals("Ocean View Hotel", shopList().get(0).getTitle());
        // A new category starts again from page 1.
        assertEquals("1", server.last(SHOPS).get("cur_page"));

        // a category with no shops shows the empty view
        Browse.tap(categories, 1);
        Phone.until(() -> "9".equals(server.last(SHOPS).get("str_id")) && shopList().isEmpty());
        // With no shops the data is empty but the adapter still counts one item, the empty view.
        assertEquals(1, shops.getAdapter().getItemCount());
    }
}
