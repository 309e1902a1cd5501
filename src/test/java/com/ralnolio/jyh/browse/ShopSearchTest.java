/*
 * Runs the shop search opened from the Category tab's search box, with setup waiting until the
 * five hot words are listed. Searches start from the keyboard action or the toolbar button,
 * results are read from the result adapter's data, and filters are chosen through the popup list
 * each filter label opens. Each search and filter change is checked in the last request to the
 * search endpoint. Tests cover the distance and sort filters, paging, overlapping searches, and a
 * hint search adding the user's own word after the hot words.
 */
package com.ralnolio.jyh.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.base.util.PreferenceUtils;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.classify.ClassifyFragment;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;
import com.ralnolio.jyh.newversion.search.SearchActivity;
import com.ralnolio.jyh.newversion.search.bean.SearchBean;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import shopserver.ShopServer;

/** The shop search, with hot and own words and the distance and sort filters. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {
    private static final String LIST = "/shopapi/home/search/get_search_list";
    private static ShopServer server;
    private SearchActivity search;
    private EditText box;
    private RecyclerView words;
    private RecyclerView results;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    /** The search box of the Category tab opens the search, which shows the hot words first. */
    @Before
    public void openSearch() throws Exception {
        // Assigned again before each test, so requests are read from the server this test signs in
        // against.
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        Browse.locateInQingdao();
        ClassifyFragment tab = Browse.openTab(R.id.tv_tab_left, ClassifyFragment.class);
        tab.getView().findViewById(R.id.tv_search).performClick();
        search = Phone.next(SearchActivity.class);
        box = search.findViewById(R.id.et_search);
        words = search.findViewById(R.id.rv_history);
        results = search.findViewById(R.id.rv_shop);
        // The hot words arrive after the search opens; all five are listed before any test types.
        Phone.until(() -> words.getAdapter().getItemCount() == 5);
    }

    @SuppressWarnings("unchecked")
    private List<ShopDTO> found() {
        return ((BaseQuickAdapter<ShopDTO, ?>) results.getAdapter()).getData();
    }

    private void chooseFilter(int filterView, int option) {
        search.findViewById(filterView).performClick();
        // The filter label opens a PopupWindow, whose option list is tapped like any other list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Phone.idle(100);
        Browse.tap(popup.getContentView().findViewById(R.id.rv_filter), option);
    }

    @Test
    public void keywordWithDistanceFilterFindsOnlyTheNearMatch() {
        box.setText("noodle");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.until(() -> found().size() == 2);
        assertEquals("Noodle King", found().get(0).getTitle());
        assertEquals("Hutong Noodles", found().get(1).getTitle());
        // distance_id 0 is sent while no distance filter is chosen.
        assertEquals("0", server.last(LIST).get("distance_id"));

        chooseFilter(R.id.tv_filter_distance, 1);
        // Option 1 sends distance_id 1 and relabels the filter; only Noodle King stays, as Hutong
        // Noodles is the far shop in Beijing.
        Phone.until(() -> "1".equals(server.last(LIST).get("distance_id")) && found().size() == 1);
        assertEquals("Within 1 km", ((TextView) search.findViewById(R.id.tv_filter_distance)).getText().toString());
        assertEquals("Noodle King", found().get(0).getTitle());
        // Changing the filter repeats the current keyword.
        assertEquals("noodle", server.last(LIST).get("keyword"));

        // a result opens its shop
        Browse.tap(results, 0);
        assertEquals("6", Phone.next(ShopDetailsActivity.class).getIntent().getStringExtra("SHOP_ID"));
    }

    @Test
    public void aNewSearchBeforeTheAnswerShowsOnlyItsOwnShops() {
        box.setText("food");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("noodle");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both searches are sent before either answer; after settling only the second one's two
        // shops are shown, so the food answer neither replaces nor mixes with them.
        Phone.settle();
        assertEquals(2, found().size());
        assertEquals("Noodle King", found().get(0).getTitle());
    }

    @Test
    public void emptyBoxSearchesTheHintAndTheWordIsRemembered() {
        // The box hint reads Coffee, and the hot words are kept in preferences under
        // SEARCH_HOT_DATA.
        assertEquals("Coffee", box.getHint().toString());
        assertTrue(PreferenceUtils.getString("SEARCH_HOT_DATA", "").contains("Noodle"));
        // With the box empty, the toolbar search sends the hint as its keyword.
        search.findViewById(R.id.toolbar_right_tv).performClick();
        Phone.until(() -> found().size() == 1);
        assertEquals("Coffee", server.last(LIST).get("keyword"));
        assertEquals("Harbour Coffee", found().get(0).getTitle());

        // back shows the words again, now with the user's own
        search.onBackPressed();
        // Back from the results returns to the word list, now six items: the five hot words and,
        // at position 5, the searched Coffee.
        Phone.until(() -> words.getAdapter().getItemCount() == 6);
        SearchBean own = (SearchBean) ((BaseQuickAdapter<?, ?>) words.getAdapter()).getItem(5);
        assertEquals("Coffee", own.t);
    }

    @Test
    public void sortedCategoryWordPagesOn() {
        box.setText("food");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.until(() -> found().size() == 15);
        chooseFilter(R.id.tv_filter_intellect, 3);
        // The sort option at position 3 sends id 4 and restarts from page 1, reloading 15 shops in
        // the new order.
        Phone.until(() -> "4".equals(server.last(LIST).get("id")) && found().size() == 15);
        assertEquals("Juice Bar", found().get(0).getTitle());
        assertEquals("1", server.last(LIST).get("cur_page"));

        Browse.scrollToEnd(results);
        // The 16th shop arrives with cur_page 2.
        Phone.until(() -> found().size() == 16);
        assertEquals("2", server.last(LIST).get("cur_page"));
        assertEquals("Seaside Hotpot", found().get(15).getTitle());
    }
}
