/*
 * Drives the order screens under Robolectric against a ShopServer: each test opens an order list,
 * review or detail screen with an Intent, acts on its views, then checks what the screen shows
 * alongside the requests and stored orders the server records. The static helpers build the list
 * Intent, read order ids from the adapter, find a laid-out row by order id and press the positive
 * button of the newest alert dialog. Tests lean on each other's helpers in a fixed order:
 * openOrders, then loaded, then row. Before each test Phone.signIn runs with the same number and
 * external storage is set to mounted. The assertions rely on orders 101 to 105 existing on the
 * server.
 */
package com.ralnolio.jyh.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsPingJia;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.ui.activity.OrderActivity;
import com.ralnolio.jyh.ui.activity.OrderListActivity;
import com.ralnolio.jyh.ui.activity.OrderPayActivity;
import com.ralnolio.jyh.ui.activity.PhotoPickerActivity;
import com.ralnolio.jyh.ui.activity.PingJiaOrderActivity;
import com.ralnolio.jyh.ui.activity.PreviewPhotoActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;
import com.ralnolio.jyh.ui.activity.WebViewKeFuActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

/** The order list by state, cancel, confirm receipt, review with a photo. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    /**
     * Reassigned before every test from Phone.server(); tests read its last request per path and
     * its store of orders and users.
     */
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        // Kept in the field so assertions on server.last(...) and server.store read the server
        // this test talked to.
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        // the phone's storage is there (the app clears its photo cache on it after an upload)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The Mine tab's order row, as newversion.user.UserFragment starts it. */
    static OrderListActivity openOrders(int index) {
        // The index extra picks the tab the list opens on; the tests pair 0 with type all, 1 with
        // await_pay and 3 with await_receipt, as the loaded calls after each open check.
        Intent intent = new Intent(Phone.app(), OrderListActivity.class);
        intent.putExtra(OrderListActivity.INDEX_EXTRA, index);
        return Phone.open(intent);
    }

    static ListView list(OrderListActivity a) {
        // The ListView sits inside a PullToRefreshListView; getRefreshableView returns the inner
        // list whose adapter holds the rows.
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_list_view)).getRefreshableView();
    }

    /** The order ids the list shows, in order. */
    static List<String> shown(OrderListActivity a) {
        ListView lv = list(a);
        List<String> ids = new ArrayList<>();
        // Reads the adapter rather than child views, so rows not laid out yet are counted; items
        // that are not an Order are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof Order) ids.add(((Order) item).order_id);
        }
        return ids;
    }

    /** The row of an order as the list lays it out. */
    static View row(OrderListActivity a, String orderId) {
        ListView lv = list(a);
        // Child views exist only after measure and layout; without this getChildCount would be
        // zero and every lookup would throw below.
        layOut(lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Children are indexed from zero among visible rows while the adapter is indexed by
            // position; if the first visible position were 2, child 0 would be adapter item 2.
            int pos = lv.getFirstVisiblePosition() + i;
            Object item = lv.getAdapter().getItem(pos);
            if (item instanceof Order && ((Order) item).order_id.equals(orderId)) return lv.getChildAt(i);
        }
        // Reached when the order is not among the laid-out children, for example when the current
        // tab does not list it.
        throw new AssertionError("no row for order " + orderId);
    }

    /** Lays the list out on a phone-sized screen. */
    static void layOut(View v) {
        // EXACTLY pins the list to 1080 by 6000 pixels, far taller than a phone screen, so more
        // rows become children than a screen-height list would give.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
    }

    static void loaded(ShopServer server, OrderListActivity a, String type) {
        // Holds only once an order_list request with the wanted type was recorded and the adapter
        // shows at least one order; a tab that lists nothing never satisfies it.
        Phone.until(() -> {
            ShopServer.Req r = server.last("/shopapi/order/order_list");
            return r != null && r.get("type").equals(type) && !shown(a).isEmpty();
        });
    }

    static void confirm() {
        // Takes the newest dialog Robolectric recorded, so it must follow the click that shows it;
        // assertNotNull fails when no dialog appeared.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancelledOrderLeavesAwaitPayAndShowsCancelledInAll() {
        // Index 1 opens the await_pay tab, where only order 101 is listed.
        OrderListActivity a = openOrders(1);
        loaded(server, a, "await_pay");
        assertEquals(Arrays.asList("101"), shown(a));
        View r = row(a, "101");
        assertEquals("待付款", ((TextView) r.findViewById(R.id.tv_order_tag)).getText().toString());
        assertEquals(View.VISIBLE, r.findViewById(R.id.rl_fukuan).getVisibility());
        // The cancel button raises a dialog; confirm() presses its positive button.
        r.findViewById(R.id.rl_canlce).performClick();
        confirm();
        // The order leaves the await_pay list once the cancel request is answered, so the list
        // ends empty.
        Phone.until(() -> server.last("/shopapi/order/cancel_order") != null && shown(a).isEmpty());
        assertEquals("101", server.last("/shopapi/order/cancel_order").get("order_id"));

        // rl_click0 switches to the all tab, which reloads with type all and lists the orders
        // highest id first.
        a.findViewById(R.id.rl_click0).performClick();
        loaded(server, a, "all");
        assertEquals(Arrays.asList("105", "104", "103", "102", "101"), shown(a));
        Phone.idle(100);
        assertEquals("已取消", ((TextView) row(a, "101").findViewById(R.id.tv_order_tag)).getText().toString());
        // A cancelled order shows its cancelled tag and no cancel button.
        assertEquals(View.GONE, row(a, "101").findViewById(R.id.rl_canlce).getVisibility());
    }

    @Test
    public void receivedOrderMovesToReviewAndTheReviewWithAPhotoReachesTheShop() throws Exception {
        // Index 3 opens the await_receipt tab, holding only order 103.
        OrderListActivity a = openOrders(3);
        loaded(server, a, "await_receipt");
        assertEquals(Arrays.asList("103"), shown(a));
        row(a, "103").findViewById(R.id.rl_sure).performClick();
        confirm();
        Phone.until(() -> server.last("/shopapi/order/received") != null && shown(a).isEmpty());

        // rl_click4 switches to the await_comment tab, where 103 now appears after 104.
        a.findViewById(R.id.rl_click4).performClick();
        loaded(server, a, "await_comment");
        assertEquals(Arrays.asList("104", "103"), shown(a));
        row(a, "103").findViewById(R.id.rl_pingjia).performClick();
        PingJiaOrderActivity review = Phone.next(PingJiaOrderActivity.class);
        ListView goods = (ListView) review.findViewById(R.id.lv_goods);
        // The review screen fetches the order's goods; a count of 1 means order 103 has one goods
        // row.
        Phone.until(() -> goods.getAdapter().getCount() == 1);
        // Lays the goods list out so getChildAt(0) returns a row.
        layOut(goods);
        View g = goods.getChildAt(0);
        ((RatingBar) g.findViewById(R.id.ratingbar_goods)).setRating(5);
        ((EditText) g.findViewById(R.id.et_commit_content)).setText("Sturdy set, nicely packed");
        // All three shop ratings are set to 4, which the request below sends as server_rank 4.
        for (int id : new int[]{R.id.ratingbar_shop1, R.id.ratingbar_shop2, R.id.ratingbar_shop3}) {
            ((RatingBar) review.findViewById(id)).setRating(4);
        }

        // the "+" cell opens the photo picker; the picker hands back a photo of the device
        shadowOf((Application) Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cell 0 of the photo grid is built with getView since the grid is never laid out; with no
        // photo chosen it is the add cell.
        GridView photos = (GridView) g.findViewById(R.id.gv_discuss_img);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.riv_photo_item).performClick();
        // The click starts PhotoPickerActivity for a result; the shadow hands back that request
        // Intent.
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // with two photos in the gallery the picker shows the camera cell and both
        for (String title : new String[]{"cup", "box"}) {
            MediaStore.Images.Media.insertImage(Phone.app().getContentResolver(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), title, null);
        }
        GridView grid = ((PhotoPickerActivity) Phone.open(pick)).findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // The picker's answer is built by hand: the goods id copied from the request and one real
        // JPEG path under picker_result.
        Intent picked = new Intent().putExtra("goods_id", pick.getStringExtra("goods_id"))
                .putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(photo("cup.jpg"))));
        // receiveResult delivers the answer to the review screen as if the picker had finished,
        // paired with the original request Intent.
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, picked);

        // The toolbar click submits the review; the wait below ends once the comment request is
        // recorded.
        review.findViewById(R.id.toolbar).performClick();
        Phone.until(() -> server.last("/shopapi/comment/order_comment_add") != null);
        ShopServer.Req sent = server.last("/shopapi/comment/order_comment_add");
        assertEquals("103", sent.get("order_id"));
        assertEquals("4", sent.get("server_rank"));
        // The sent back_image130 field and the stored comment's first image both equal
        // back_image130.jpg, tying the uploaded photo to the saved comment.
        assertEquals("back_image130.jpg", sent.get("back_image130"));
        // rank_info arrives as a JSON string, so the goods rating of 5 is checked as a substring.
        assertTrue(sent.get("rank_info").contains("\"goods_rank\":5"));
        // Index 2 of the stored orders is read here for order 103, as index 3 is read for 104 in
        // the next test; its order_state is 4 after the review.
        assertEquals("4", server.store.orders.get(2).get("order_state").getAsString());
        assertEquals("back_image130.jpg", server.store.orders.get(2).getAsJsonObject("comment")
                .getAsJsonArray("goods").get(0).getAsJsonObject().getAsJsonArray("images").get(0).getAsString());
    }

    @Test
    public void aReviewWithNoStarsIsNotSent() {
        // Opens the review screen straight for order 104 through the orderId extra, without the
        // list.
        PingJiaOrderActivity review = Phone.open(new Intent(Phone.app(), PingJiaOrderActivity.class).putExtra("orderId", "104"));
        ListView goods = (ListView) review.findViewById(R.id.lv_goods);
        Phone.until(() -> goods.getAdapter().getCount() == 1);
        layOut(goods);
        ((EditText) goods.getChildAt(0).findViewById(R.id.et_commit_content)).setText("No stars given");
        // With a comment but no star rating, submitting sends nothing: no comment request is
        // recorded and order 104 keeps state 3.
        review.findViewById(R.id.toolbar).performClick();
        Phone.idle(500);
        assertNull(server.last("/shopapi/comment/order_comment_add"));
        assertEquals("3", server.store.orders.get(3).get("order_state").getAsString());
    }

    @Test
    public void aReviewRowBoundToTheNextGoodsKeepsEachComment() {
        // Gives order 104 a second goods before the screen loads by copying its first goods with
        // goods id 15, so the review list has two rows.
        JsonObject tray = server.store.orders.get(3).getAsJsonArray("goods_list").get(0).getAsJsonObject().deepCopy();
        tray.addProperty("goods_id", "15");
        server.store.orders.get(3).getAsJsonArray("goods_list").add(tray);
        PingJiaOrderActivity review = Phone.open(new Intent(Phone.app(), PingJiaOrderActivity.class).putExtra("orderId", "104"));
        ListView goods = (ListView) review.findViewById(R.id.lv_goods);
        Phone.until(() -> goods.getAdapter().getCount() == 2);
        // getView is called directly to mimic ListView recycling: the view made for position 0 is
        // passed back as convertView for position 1.
        View row = goods.getAdapter().getView(0, null, goods);
        ((EditText) row.findViewById(R.id.et_commit_content)).setText("Nice cup");
        // scrolled away, the row is reused for the second goods
        row = goods.getAdapter().getView(1, row, goods);
        // The reused row must show the second goods' empty comment, not the text typed for the
        // first.
        assertEquals("", ((EditText) row.findViewById(R.id.et_commit_content)).getText().toString());
        ((EditText) row.findViewById(R.id.et_commit_content)).setText("Nice tray");
        // Typing in the reused row must leave the first GoodsPingJia's content unchanged.
        assertEquals("Nice cup", ((GoodsPingJia) goods.getAdapter().getItem(0)).content);
    }

    @Test
    public void logisticsPayAgainAndCustomerService() {
        // Index 0 opens the all tab.
        OrderListActivity a = openOrders(0);
        loaded(server, a, "all");
        // The logistics link opens WebViewActivity with a tracking query URL carrying the order's
        // shipment number.
        row(a, "103").findViewById(R.id.tv_wuliu).performClick();
        WebViewActivity web = Phone.next(WebViewActivity.class);
        assertEquals("https://m.kuaidi100.com/app/query/?coname=kuaidi100&nu=SF1234567890",
                web.getIntent().getStringExtra("web_url"));

        row(a, "101").findViewById(R.id.ll_toOrder).performClick();
        OrderActivity detail = Phone.next(OrderActivity.class);
        // The detail screen loads the order itself; the tag text reaching its awaiting-payment
        // value shows the load finished.
        Phone.until(() -> ((TextView) detail.findViewById(R.id.tv_order_tag)).getText().toString().equals("待付款"));
        assertEquals("订单编号：2026120100101", ((TextView) detail.findViewById(R.id.tv_order_no)).getText().toString());
        detail.findViewById(R.id.rl_fukuan).performClick();
        // A one-element array lets the lambda keep the Intent it finds, because a captured local
        // must be effectively final.
        Intent[] pay = new Intent[1];
        // Each getNextStartedActivity call takes the next started Intent off Robolectric's queue,
        // so the one found is kept in pay[0].
        Phone.until(() -> (pay[0] = shadowOf((Application) Phone.app()).getNextStartedActivity()) != null);
        assertEquals(OrderPayActivity.class.getName(), pay[0].getComponent().getClassName());
        // The pay screen receives the log id, the amount as a string and a list of two pay ways.
        assertEquals("9101", pay[0].getStringExtra("LOG_ID"));
        assertEquals("59.0", pay[0].getStringExtra("MONEY"));
        assertEquals(2, ((List<?>) pay[0].getSerializableExtra("PAY_WAY")).size());

        detail.findViewById(R.id.rl_kefu).performClick();
        WebViewKeFuActivity chat = Phone.next(WebViewKeFuActivity.class);
        // Only the path and query are checked, not the host; they carry order 101 and supplier 0.
        assertTrue(chat.getIntent().getStringExtra("web_url").endsWith("/shopapi/chat/page?type=order&id=101&supplier_id=0"));
    }

    @Test
    public void aPickedPhotoCanBePreviewedAndRemoved() throws Exception {
        // Opens the review screen straight for order 104, whose single goods has id 14.
        PingJiaOrderActivity review = Phone.open(new Intent(Phone.app(), PingJiaOrderActivity.class).putExtra("orderId", "104"));
        ListView goods = (ListView) review.findViewById(R.id.lv_goods);
        Phone.until(() -> goods.getAdapter().getCount() == 1);
        shadowOf((Application) Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        layOut(goods);
        GridView photos = (GridView) goods.getChildAt(0).findViewById(R.id.gv_discuss_img);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.riv_photo_item).performClick();
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        // The result adds one photo for goods 14; the grid then has 2 cells, that photo at
        // position 0 and the add cell after it.
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("goods_id", "14")
                .putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(photo("tray.jpg")))));
        layOut(goods);
        photos = (GridView) goods.getChildAt(0).findViewById(R.id.gv_discuss_img);
        assertEquals(2, photos.getAdapter().getCount());

        photos.getAdapter().getView(0, null, photos).findViewById(R.id.riv_photo_item).performClick();
        ShadowActivity.IntentForResult show = shadowOf(review).getNextStartedActivityForResult();
        PreviewPhotoActivity preview = Phone.open(show.intent);
        // The counter reads 1/1: the first of one photo.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_photo_num)).getText().toString());
        // Deleting asks for confirmation; after confirm() the preview finishes.
        preview.findViewById(R.id.iv_photo_delete).performClick();
        confirm();
        Phone.idle(100);
        assertTrue(preview.isFinishing());
        // The preview's result code and Intent are handed to the review screen by hand, as the
        // same request pairing used for the picker.
        shadowOf(review).receiveResult(show.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        layOut(goods);
        photos = (GridView) goods.getChildAt(0).findViewById(R.id.gv_discuss_img);
        // With the photo removed the only cell left is the add item, whose value is the string
        // add.
        assertEquals(Arrays.asList("add"), Arrays.asList(photos.getAdapter().getItem(0)));
    }

    /** A photo file on the phone's storage. */
    static String photo(String name) throws Exception {
        // Writes a blank 200 by 160 RGB JPEG with ImageIO under the app's external files directory
        // and returns its absolute path, so the app reads a real image file; mkdirs covers a
        // directory that does not exist yet.
        File f = new File(Phone.app().getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "jpg", f);
        return f.getAbsolutePath();
    }
}
