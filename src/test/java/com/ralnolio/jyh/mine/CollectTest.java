/*
 * Drives the collection screens under Robolectric against a local ShopServer. Each test first
 * collects goods or shops through the same HTTP API the app uses, then opens CollectListActivity
 * and waits for the goods or shops fragment to fill. It then taps rows and buttons and checks the
 * started intents and the server's store. The @Before step signs in a fixed phone number and keeps
 * its session key, which call() appends to each request, so signIn must run before any call. The
 * helpers rows, count and tab locate a fragment's list and its data rows, and pullUp fakes the
 * drag that asks for a second page.
 */
package com.ralnolio.jyh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;
import com.ralnolio.jyh.ui.activity.CollectListActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.fragment.CollectGoodsFragment;
import com.ralnolio.jyh.ui.fragment.CollectShopFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import shopserver.ShopServer;

/** Collected goods and shops, and taking them out of the collection. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * Used by the static helpers and the wait lambdas, and reassigned before each test so a test
     * sees the server Phone.server returns at that point.
     */
    private static ShopServer server;
    /**
     * The signed-in user's session key, read from the server's user record rather than from the
     * app.
     */
    private String key;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void signIn() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        // a tap debounced at the end of an earlier test is not carried into this one
        Phone.tapsOn();
        key = server.store.userByPhone("13800000001").get("sesskey").getAsString();
    }

    /** What the goods and shop screens send when the user collects something. */
    private void call(String path) throws Exception {
        // The path must already carry a query string, since the key is joined with "&". For
        // example, "/shopapi/Collect/goodsCollect?goods_id=21&type=1" becomes "...&type=1&key="
        // followed by the session key.
        try (InputStream in = new URL(server.baseUrl() + path + "&key=" + key).openStream()) {
            // Reading until read returns -1 means the whole reply has arrived, so the server has
            // handled the request before the test opens the screen that lists it.
            while (in.read() >= 0) {
                // the reply is not needed
            }
        }
    }

    private static ListView rows(Fragment f) {
        // The PullToRefreshListView wraps a plain ListView, and the adapter, header views and item
        // clicks belong to the refreshable view it returns.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_tea_distance)).getRefreshableView();
    }

    private static int count(Fragment f) {
        ListView lv = rows(f);
        // Counts data rows only, so an adapter count of 3 with one header and one footer gives 1.
        // A list with no adapter yet counts as 0, which lets the waits poll this before the first
        // load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Drags the list up from its last row and lets go, as a finger asks for the next page. */
    private static void pullUp(Fragment f) {
        PullToRefreshListView list = (PullToRefreshListView) f.getView().findViewById(R.id.lv_tea_distance);
        // Selecting the last row first puts the list at its end, so the drag below starts from
        // there.
        rows(f).setSelection(count(f));
        Phone.idle(100);
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp t. The finger goes down at y=300, and the loop moves it
        // up in 10 px steps through y=290 to 0, which is 30 moves and a 300 px drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 290; y >= 0; y -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        // Idles 1000 ms so the load started by the release can run before the caller polls.
        Phone.idle(1000);
    }

    private static Fragment tab(CollectListActivity a, Class<?> type) {
        // Returns null until the activity has added a fragment of that class, which is why the
        // waits check for null before using the result.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    /** The Mine tab's collect count, as UserFragment starts it. */
    private static CollectListActivity openCollections() {
        return Phone.open(new Intent(Phone.app(), CollectListActivity.class));
    }

    @Test
    public void collectedGoodsAreListedAndCanBeTakenOut() throws Exception {
        // Goods 21 is collected on the server before the screen opens, so the first load already
        // returns it.
        call("/shopapi/Collect/goodsCollect?goods_id=21&type=1");
        CollectListActivity a = openCollections();
        // The fragment and its view appear asynchronously, so the wait checks the fragment, then
        // its view, then a row count of 1. Each check short-circuits before the next one could
        // throw.
        Phone.until(() -> tab(a, CollectGoodsFragment.class) != null && tab(a, CollectGoodsFragment.class).getView() != null
                && count(tab(a, CollectGoodsFragment.class)) == 1);
        Fragment goods = tab(a, CollectGoodsFragment.class);
        ListView list = rows(goods);
        // Position 1 is the first row after the list's header, matching count(), which leaves
        // headers out.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.tv_shop_title)).getText().toString().contains("Cotton T-shirt"));

        // Clicking the row must start GoodsDetailsActivity with the goods id passed as a string
        // extra.
        list.performItemClick(row, 1, 0);
        Intent detail = Phone.nextIntent();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("21", detail.getStringExtra("goods_id"));

        // btn_buy in a collected row asks for confirmation, and clicking the positive button is
        // what leads to the delCollect request.
        row.findViewById(R.id.btn_buy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the request and the emptied list, then checks that the server store was
        // emptied too.
        Phone.until(() -> server.last("/shopapi/Collect/delCollect") != null && count(goods) == 0);
        assertTrue(server.store.goodsCollects.isEmpty());
    }

    @Test
    public void collectedShopsAreListedOnTheSecondTab() throws Exception {
        call("/shopapi/Collect/addCollectSupplier?supplier_id=1");
        CollectListActivity a = openCollections();
        // ll_select1 switches to the shops tab, and the short idle lets the switch run before
        // polling starts.
        a.findViewById(R.id.ll_select1).performClick();
        Phone.idle(10);
        Phone.until(() -> tab(a, CollectShopFragment.class) != null && tab(a, CollectShopFragment.class).getView() != null
                && count(tab(a, CollectShopFragment.class)) == 1);
        Fragment shops = tab(a, CollectShopFragment.class);
        ListView list = rows(shops);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Harbour Coffee", ((TextView) row.findViewById(R.id.tv_shop_title)).getText().toString());
        // btn_go must open the shop page with SHOP_ID "1", the shop collected at the start of the
        // test.
        row.findViewById(R.id.btn_go).performClick();
        Intent shop = Phone.nextIntent();
        assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("SHOP_ID"));

        row.findViewById(R.id.btn_buy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Here the wait itself checks the store, so no separate assertion follows.
        Phone.until(() -> server.store.shopCollects.isEmpty() && count(shops) == 0);
    }

    @Test
    public void collectedShopsPastTheFirstPageComeOnPullUp() throws Exception {
        // deepCopy leaves the seeded first shop unchanged, while the copy gets id 21 and its own
        // name.
        JsonObject shop21 = server.store.seed.getAsJsonArray("shops").get(0).getAsJsonObject().deepCopy();
        shop21.addProperty("supplier_id", "21");
        shop21.addProperty("supplier_name", "Harbour Tea");
        server.store.seed.getAsJsonArray("shops").add(shop21);
        // Collects ids 1 to 21, one more shop than the 20 rows the first page is expected to show.
        for (int id = 1; id <= 21; id++) {
            call("/shopapi/Collect/addCollectSupplier?supplier_id=" + id);
        }
        CollectListActivity a = openCollections();
        a.findViewById(R.id.ll_select1).performClick();
        Phone.idle(10);
        Phone.until(() -> tab(a, CollectShopFragment.class) != null && tab(a, CollectShopFragment.class).getView() != null
                && count(tab(a, CollectShopFragment.class)) == 20);
        Fragment shops = tab(a, CollectShopFragment.class);
        pullUp(shops);
        // The second page is confirmed two ways: the last list request carried cur_page "2", and
        // one more row arrived, 20 + 1 = 21.
        Phone.until(() -> "2".equals(server.last("/shopapi/Collect/getCollectSupplierList").get("cur_page")) && count(shops) == 21);
    }

    @Test
    public void emptyCollectionShowsItsNoticeAndCartNeedsNothingMore() {
        CollectListActivity a = openCollections();
        // Nothing is collected, so the wait is for the list request and for an attached empty view
        // rather than for rows.
        Phone.until(() -> server.last("/shopapi/Collect/getCollectList") != null && tab(a, CollectGoodsFragment.class) != null
                && rows(tab(a, CollectGoodsFragment.class)).getEmptyView() != null);
        Fragment goods = tab(a, CollectGoodsFragment.class);
        // The notice is read from tv_empty_view inside the fragment's own view.
        assertEquals("暂无收藏商品", ((TextView) goods.getView().findViewById(R.id.tv_empty_view)).getText().toString());
        ((com.luck.base.widget.Toolbar) a.findViewById(R.id.toolbar)).getRightTv().performClick();
        assertEquals(ShopCarActivity.class.getName(), Phone.nextIntent().getComponent().getClassName());
    }
}
