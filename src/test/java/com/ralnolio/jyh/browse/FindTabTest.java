/*
 * Opens the Find tab signed in and walks through its goods categories. A RecyclerView of category
 * titles drives a ViewPager with one goods grid per category, and the test reaches each grid
 * through the fragments the FindPagerAdapter returns. It checks page contents, the page size sent
 * to the goods endpoint, that a title tap turns the pager, and that a goods tap starts the detail
 * activity with that goods id.
 */
package com.ralnolio.jyh.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newversion.find.FindFragment;
import com.ralnolio.jyh.newversion.find.FindPagerAdapter;
import com.ralnolio.jyh.newversion.find.bean.GoodsDTO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import shopserver.ShopServer;

/** The Find tab, goods categories as tabs over one goods grid each. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @SuppressWarnings("unchecked")
    private static List<GoodsDTO> goodsOf(ViewPager pager, int page) {
        // Goes through the fragment the pager adapter gives for the page, so that page must
        // already have a view; the test waits for its goods before calling this.
        RecyclerView grid = ((FindPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.rv_goods);
        return ((BaseQuickAdapter<GoodsDTO, ?>) grid.getAdapter()).getData();
    }

    @Test
    public void categoriesAreTabsEachWithItsGoods() {
        Phone.signIn(server, "13800000001");
        FindFragment tab = Browse.openTab(R.id.tv_tab_right, FindFragment.class);
        RecyclerView tabs = tab.getView().findViewById(R.id.rv_find);
        ViewPager pager = tab.getView().findViewById(R.id.viewPager);
        // Pages 0 and 1 both load at once because the ViewPager keeps the page beside the current
        // one alive; three categories give a count of 3.
        Phone.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                && !goodsOf(pager, 0).isEmpty() && !goodsOf(pager, 1).isEmpty());
        // Lets the title list lay out, since findViewHolderForAdapterPosition returns null for
        // rows not yet bound.
        Phone.idle(100);
        assertEquals("Featured", ((TextView) tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_find_title)).getText().toString());
        assertEquals(2, goodsOf(pager, 0).size());
        assertEquals("Cotton T-shirt", goodsOf(pager, 0).get(0).getGoodsName());
        // Each category's goods are asked for 15 per page.
        assertEquals("15", server.last("/shopapi/find/find/get_cat_goods_list").get("per_page"));

        // the second tab shows the food and drink grid
        Browse.tap(tabs, 1);
        // A title tap turns the pager to the same position.
        assertEquals(1, pager.getCurrentItem());
        List<GoodsDTO> food = goodsOf(pager, 1);
        assertEquals(5, food.size());
        assertEquals("Latte", food.get(0).getGoodsName());
        RecyclerView grid = ((FindPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.rv_goods);
        Phone.idle(100);
        // The first food item's price label is formatted with two decimals and holds 25.00 among
        // its text.
        assertTrue(((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_goods_price)).getText().toString().contains("25.00"));

        // a goods item opens its detail
        Browse.tap(grid, 1);
        // The detail is only started, not run; the shadow application records the intent so its
        // target and goods_id extra can be read.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("32", opened.getStringExtra("goods_id"));
    }
}
