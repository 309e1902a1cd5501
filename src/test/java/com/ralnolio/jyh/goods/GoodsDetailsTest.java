/*
 * Drives the goods detail screen under Robolectric, at a fixed 360x640dp xhdpi screen, against the
 * local ShopServer. The tests cover attribute choice, adding to cart, buying now, comments
 * filtered by condition, the share poster and scan screens, favourites, parameters and coupons.
 * The static helpers open the screen directly or from the main screen's Find tab, wait for dialog
 * fragments by tag, tap attribute RadioButtons found by their text, wait for the loading bar to
 * go, and capture the next started Intent. Results are checked on screen and in the server's
 * request log and store. Failing answers are routed with server.route before the screen opens.
 */
package com.ralnolio.jyh.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralnolio.jyh.http.Bean.GoodsConfir;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newall.feature.details.comment.CommentFragment;
import com.ralnolio.jyh.newall.feature.details.coupon.CouponDialogFragment;
import com.ralnolio.jyh.newall.feature.details.share.GoodsShareImgActivity;
import com.ralnolio.jyh.newall.feature.details.share.ShareScanActivity;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentItem;
import com.ralnolio.jyh.newversion.find.FindFragment;
import com.ralnolio.jyh.newversion.find.FindPagerAdapter;
import com.ralnolio.jyh.ui.activity.AccounActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsDetailsTest {
    /**
     * Static, yet set again in reset before every test to whatever Phone.server returns then.
     */
    private static ShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Phone.server();
    }

    @Before
    public void reset() throws Exception {
        server = Phone.server();
        // Every test runs signed in as user 1.
        Phone.signIn(server, "13800000001");
    }

    /** Opens the goods screen as the goods lists do (GoodsDetailsActivity.start). */
    static GoodsDetailsActivity open(String goodsId) {
        Intent intent = new Intent(Phone.app(), GoodsDetailsActivity.class).putExtra("goods_id", goodsId);
        GoodsDetailsActivity a = Phone.open(intent);
        TextView name = a.findViewById(R.id.tv_goods_name);
        // Ends once the name holds Cotton or tea, words in the names of the goods these tests
        // open; any other goods needs its own wait.
        Phone.until(() -> name.getText().toString().contains("Cotton") || name.getText().toString().contains("tea"));
        return a;
    }

    static DialogFragment attrDialog(GoodsDetailsActivity a) {
        Phone.until(() -> a.getFragmentManager().findFragmentByTag("AttrDialogFragment") != null);
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("AttrDialogFragment");
        // getDialog stays null until the fragment has created its dialog, so the fragment is found
        // first and its dialog awaited second.
        Phone.until(() -> d.getDialog() != null);
        // the system gives the new dialog window focus; the attribute buttons are built then
        d.getDialog().getWindow().getDecorView().dispatchWindowFocusChanged(true);
        // A short idle lets the buttons built on focus appear before callers search for them.
        Phone.idle(10);
        return d;
    }

    /** Taps an attribute value and waits for the server's price and stock of the choice. */
    static void choose(DialogFragment d, String value) {
        // Matches the whole button text; the assert below names the value if no button carries it.
        RadioButton b = find(d.getDialog().getWindow().getDecorView(), value);
        assertNotNull("no attribute button " + value, b);
        b.performClick();
        View loading = d.getDialog().findViewById(R.id.pb_specification);
        // pb_specification goes to GONE once the price and stock request for the choice has
        // answered.
        Phone.until(() -> loading.getVisibility() == View.GONE);
    }

    private static RadioButton find(View v, String text) {
        // Depth-first search that returns the first RadioButton whose whole text equals the value,
        // or null if none does.
        if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(text)) return (RadioButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RadioButton r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static String text(DialogFragment d, int id) {
        return ((TextView) d.getDialog().findViewById(id)).getText().toString();
    }

    /** The Find tab of the main screen, its first category's grid, the first goods item tapped. */
    static GoodsDetailsActivity openFromFindTab() {
        MainActivity main = Phone.open(new Intent(Phone.app(), MainActivity.class));
        // tv_tab_right switches to the Find tab, whose fragment is tagged with its class name.
        main.findViewById(R.id.tv_tab_right).performClick();
        Phone.idle(100);
        FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentByTag(FindFragment.class.getName());
        ViewPager pager = find.getView().findViewById(R.id.viewPager);
        // Waits until the pager's first page has a view and the goods grid in it holds items.
        Phone.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && ((FindPagerAdapter) pager.getAdapter()).getItem(0).getView() != null
                && grid(pager).getAdapter().getItemCount() > 0);
        // The grid lays out rows only on a later frame, so the loop idles between checks until the
        // first row's holder exists.
        Phone.until(() -> {
            Phone.idle(20);
            return grid(pager).findViewHolderForAdapterPosition(0) != null;
        });
        // Taps the first goods of the first category, goods 21 as the test using this asserts.
        grid(pager).findViewHolderForAdapterPosition(0).itemView.performClick();
        GoodsDetailsActivity a = Phone.next(GoodsDetailsActivity.class);
        TextView name = a.findViewById(R.id.tv_goods_name);
        Phone.until(() -> name.getText().toString().contains("Cotton"));
        return a;
    }

    private static RecyclerView grid(ViewPager pager) {
        // Page 0 of the pager holds the grid used here.
        return ((FindPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_goods);
    }

    @Test
    public void chooseAttributesAndAddToCart() {
        GoodsDetailsActivity a = openFromFindTab();
        assertEquals("21", a.getIntent().getStringExtra("goods_id"));
        a.findViewById(R.id.btn_add_cart).performClick();
        DialogFragment d = attrDialog(a);
        View ok = d.getDialog().findViewById(R.id.btn_specification_ok);
        // OK starts disabled while no attribute is chosen.
        assertFalse(ok.isEnabled());

        choose(d, "Blue");
        choose(d, "L");
        // price and stock of the chosen set come from the server
        Phone.until(() -> text(d, R.id.tv_specification_repertory).contains("2"));
        assertEquals("21", server.last("/shopapi/Goods/attrprice").get("goods_id"));
        assertTrue(text(d, R.id.tv_specification_price), text(d, R.id.tv_specification_price).contains("56"));
        assertTrue(ok.isEnabled());

        ok.performClick();
        Phone.until(() -> !server.store.cart.isEmpty());
        JsonObject row = server.store.cart.get(0);
        assertEquals("21", row.get("goods_id").getAsString());
        // The cart row stores the chosen value ids joined by a comma, with their texts as Blue,L.
        assertEquals("212,222", row.get("goods_attr_id").getAsString());
        assertEquals("Blue,L", row.get("goods_attr").getAsString());
        assertEquals(56.0, row.get("goods_price").getAsDouble(), 0.001);
        assertEquals(1, row.get("goods_number").getAsInt());
        TextView cartNum = a.findViewById(R.id.tv_title_cart_num);
        // The title bar's cart count rises to the one row.
        Phone.until(() -> cartNum.getText().toString().equals("1"));
    }

    @Test
    public void theOkButtonWaitsForEveryAttributeAndForStock() {
        GoodsDetailsActivity a = open("21");
        a.findViewById(R.id.btn_add_cart).performClick();
        DialogFragment d = attrDialog(a);
        View ok = d.getDialog().findViewById(R.id.btn_specification_ok);
        choose(d, "Red");
        // Red alone already triggers attrprice, yet OK stays off.
        Phone.until(() -> server.last("/shopapi/Goods/attrprice") != null);
        assertFalse("only the colour is chosen", ok.isEnabled());
        choose(d, "Blue");
        choose(d, "M");
        // Blue in M is sold out
        Phone.until(() -> text(d, R.id.tv_specification_repertory).contains(" 0 "));
        assertFalse(ok.isEnabled());
        // Nothing reached the cart.
        assertTrue(server.store.cart.isEmpty());
    }

    @Test
    public void buyNowReachesCheckoutWithTheChosenSet() {
        GoodsDetailsActivity a = open("22");
        a.findViewById(R.id.btn_buy).performClick();
        DialogFragment d = attrDialog(a);
        // Value 500g of goods 22 is sent as attrvalue_id 232; its stock is 10 and its price 99.00.
        choose(d, "500g");
        Phone.until(() -> text(d, R.id.tv_specification_repertory).contains("10"));
        d.getDialog().findViewById(R.id.btn_specification_ok).performClick();
        // The started Intent is read instead of the screen, so its extras can be checked.
        Intent checkout = nextIntent();
        assertEquals(AccounActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("232", server.last("/shopapi/Buy/confirm_purchase_order").get("attrvalue_id"));
        // The server's confirmation is passed to AccounActivity as a Serializable extra.
        OrderConfirm order = (OrderConfirm) checkout.getSerializableExtra("jiesuan_data");
        GoodsConfir line = order.cart_list.get(0).goods_list.get(0);
        assertEquals("232", line.attrvalue_id);
        assertEquals("500g", line.goods_attr);
        assertEquals("99.00", line.goods_price);
        assertEquals(99.0, order.money.total_goods_price, 0.001);
        assertEquals("1", order.address.address_id);
        // Buy now leaves the cart untouched.
        assertTrue(server.store.cart.isEmpty());
    }

    static Intent nextIntent() {
        // A one-element array lets the lambda hand out the Intent it polls for.
        Intent[] started = new Intent[1];
        // Returns the first queued start, so a start queued before the step being checked would be
        // returned instead.
        Phone.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Goods 21's comments opened from its detail screen: all 7 loaded and the condition rows laid out. */
    @SuppressWarnings("unchecked")
    private CommentFragment openComments() {
        GoodsDetailsActivity a = open("21");
        a.findViewById(R.id.tv_comment_all).performClick();
        // tv_comment_all adds the comment fragment to the support fragment manager under its class
        // name.
        Phone.until(() -> a.getSupportFragmentManager().findFragmentByTag(CommentFragment.class.getName()) != null);
        CommentFragment f = (CommentFragment) a.getSupportFragmentManager().findFragmentByTag(CommentFragment.class.getName());
        RecyclerView conditions = f.getView().findViewById(R.id.rv_comments_condition);
        RecyclerView list = f.getView().findViewById(R.id.rv_comments);
        // All seven comments of goods 21 are in before any condition is tapped.
        Phone.until(() -> ((BaseQuickAdapter<CommentItem, ?>) list.getAdapter()).getData().size() == 7);
        Phone.until(() -> {
            Phone.idle(20);   // a frame: the list lays out its rows
            // Position 3 needs a holder, because the tests tap it.
            return conditions.findViewHolderForAdapterPosition(3) != null;
        });
        return f;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentsFilterByCondition() {
        CommentFragment f = openComments();
        RecyclerView conditions = f.getView().findViewById(R.id.rv_comments_condition);
        RecyclerView list = f.getView().findViewById(R.id.rv_comments);
        BaseQuickAdapter<CommentItem, ?> comments = (BaseQuickAdapter<CommentItem, ?>) list.getAdapter();
        assertEquals(View.VISIBLE, conditions.getVisibility());
        BaseQuickAdapter<?, ?> types = (BaseQuickAdapter<?, ?>) conditions.getAdapter();
        // Five condition rows.
        assertEquals(5, types.getData().size());
        conditions.findViewHolderForAdapterPosition(3).itemView.performClick();   // "Bad"
        Phone.until(() -> comments.getData().size() == 2);
        // Position 3 sends type_id 3, and its answer holds 2 comments, this one first.
        assertEquals("3", server.last("/shopapi/Goods/goods_comment").get("type_id"));
        assertEquals("Shrank after washing", comments.getData().get(0).getContent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aQuickSecondConditionShowsOnlyItsOwnComments() {
        CommentFragment f = openComments();
        RecyclerView conditions = f.getView().findViewById(R.id.rv_comments_condition);
        RecyclerView list = f.getView().findViewById(R.id.rv_comments);
        BaseQuickAdapter<CommentItem, ?> comments = (BaseQuickAdapter<CommentItem, ?>) list.getAdapter();
        conditions.findViewHolderForAdapterPosition(3).itemView.performClick();   // "Bad"
        // the next frame lays the grid out, and "All" is tapped before the answer for "Bad" is in
        conditions.measure(View.MeasureSpec.makeMeasureSpec(conditions.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(conditions.getHeight(), View.MeasureSpec.EXACTLY));
        // Measuring and laying out now, at the current size, gives position 0 a holder to tap
        // while the answer for Bad is still pending.
        conditions.layout(conditions.getLeft(), conditions.getTop(), conditions.getRight(), conditions.getBottom());
        conditions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Phone.settle();
        // With every answer handled, the list holds all 7, so the late answer for Bad did not
        // replace it.
        assertEquals(7, comments.getData().size());
    }

    @Test
    public void thePostersQrCodeDecodesToTheShareUrl() throws Exception {
        // Granted up front, so the poster screen may write its QR image file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoodsDetailsActivity a = open("21");
        a.findViewById(R.id.iv_share_general).performClick();
        Phone.until(() -> a.getFragmentManager().findFragmentByTag("ShareDialogFragment") != null);
        DialogFragment share = (DialogFragment) a.getFragmentManager().findFragmentByTag("ShareDialogFragment");
        Phone.until(() -> share.getDialog() != null);
        share.getDialog().findViewById(R.id.tv_share_goods_img).performClick();
        GoodsShareImgActivity poster = Phone.next(GoodsShareImgActivity.class);
        ImageView qr = poster.findViewById(R.id.iv_share_qr_code);
        Phone.until(() -> {
            Phone.idle(20);   // a frame: the QR code is made on the next layout
            return qr.getDrawable() != null;
        });
        // the QR code the poster shows is saved as an image file
        File file = null;
        for (File dir : new File[]{Phone.app().getExternalFilesDir(null), Phone.app().getFilesDir()}) {
            // Only file names starting with qr_catking count; a missing directory or listing is
            // skipped.
            File[] files = dir == null ? null : dir.listFiles((d, n) -> n.startsWith("qr_catking"));
            // The files directory is searched after the external one, so its file wins when both
            // have one.
            if (files != null && files.length > 0) file = files[0];
        }
        assertNotNull(file);
        BufferedImage img = ImageIO.read(file);
        // Row-by-row ARGB pixels, the form RGBLuminanceSource takes.
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        // PURE_BARCODE tells the reader the image holds only the code, with no surroundings.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code must hold the server's goods page URL for goods 21 with u=1.
        assertEquals(server.baseUrl() + "/mobile/goods.php?id=21&u=1", text);
        Phone.screenshot(poster, "goods-poster");
    }

    @Test
    public void parametersAndTheScanToShareScreen() {
        GoodsDetailsActivity a = open("21");
        Phone.until(() -> server.last("/shopapi/Goods/goods_param") != null);
        // turns counts checks: the wait ends on the 11th, giving the reply that many rounds to
        // arrive.
        int[] turns = {0};
        Phone.until(() -> ++turns[0] > 10);   // the reply reaches the screen
        a.findViewById(R.id.layout_parameter).performClick();
        DialogFragment params = GroupBuyTest.dialog(a, "ParametersDialogFragment");
        RecyclerView rows = params.getDialog().findViewById(R.id.rv_goods_parameters);
        Phone.until(() -> {
            Phone.idle(20);
            // Two parameter rows: the first's content is Cotton, the second's type is Origin.
            return rows.getChildCount() == 2;
        });
        assertEquals("Cotton", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_parameters_content)).getText().toString());
        assertEquals("Origin", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_parameters_type)).getText().toString());
        params.getDialog().findViewById(R.id.btn_parameters_complete).performClick();
        // Lets the parameters dialog close before the share button is tapped.
        Phone.idle(100);

        a.findViewById(R.id.iv_share_general).performClick();
        DialogFragment share = GroupBuyTest.dialog(a, "ShareDialogFragment");
        share.getDialog().findViewById(R.id.tv_share_scan).performClick();
        ShareScanActivity scan = Phone.next(ShareScanActivity.class);
        assertEquals("Cotton T-shirt", ((TextView) scan.findViewById(R.id.tv_share_scan_name)).getText().toString());
    }

    @Test
    public void collectAndUncollect() {
        GoodsDetailsActivity a = open("21");
        View collect = a.findViewById(R.id.tv_collect);
        collect.performClick();
        // The first tap favourites the goods: the button turns selected and the store holds one
        // collect.
        Phone.until(() -> collect.isSelected());
        assertEquals(1, server.store.goodsCollects.size());
        collect.performClick();
        Phone.until(() -> !collect.isSelected());
        // The second tap sends type 2 and empties the store's collects.
        assertEquals("2", server.last("/shopapi/Collect/goodsCollect").get("type"));
        assertTrue(server.store.goodsCollects.isEmpty());
    }

    /** A favourite request answered with no JSON leaves the collect button enabled and unselected. */
    @Test
    public void aFailedFavouriteRequestLeavesTheButtonUsable() {
        // This route answers with an HTML body instead of JSON.
        server.route("/shopapi/Collect/goodsCollect", req -> new ShopServer.Html("down"));
        GoodsDetailsActivity a = open("21");
        View collect = a.findViewById(R.id.tv_collect);
        collect.performClick();
        Phone.until(() -> server.last("/shopapi/Collect/goodsCollect") != null);
        // settle lets the failed answer be handled before the button is checked.
        Phone.settle();
        assertTrue("the collect button stays disabled", collect.isEnabled());
        assertFalse(collect.isSelected());
    }

    /** The progress dialog a request of the goods screen shows is up. */
    static boolean progressShowing(GoodsDetailsActivity a) {
        android.support.v4.app.DialogFragment p =
                (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ProgressWrapper");
        // False when the fragment is absent, has no dialog yet, or its dialog is not showing.
        return p != null && p.getDialog() != null && p.getDialog().isShowing();
    }

    /** Buy-now and add-to-cart answered with no JSON: each closes its progress dialog, and nothing is added. */
    @Test
    public void aFailedBuyNowOrAddToCartClosesTheProgressDialog() {
        // Both buy now and add to cart get an HTML answer instead of JSON.
        server.route("/shopapi/Buy/confirm_purchase_order", req -> new ShopServer.Html("down"));
        server.route("/shopapi/Cart/cart_add", req -> new ShopServer.Html("down"));
        GoodsDetailsActivity a = open("22");
        // btn_buy runs first and btn_add_cart second, so the 500g choice is already made for the
        // second pass.
        for (int button : new int[]{R.id.btn_buy, R.id.btn_add_cart}) {
            a.findViewById(button).performClick();
            DialogFragment d = attrDialog(a);
            if (button == R.id.btn_buy) choose(d, "500g");   // the add-to-cart panel keeps the choice
            // A stock of 10 shows that 500g is the current choice.
            Phone.until(() -> text(d, R.id.tv_specification_repertory).contains("10"));
            d.getDialog().findViewById(R.id.btn_specification_ok).performClick();
            // The progress dialog is up right after OK, before the answer is handled.
            assertTrue(progressShowing(a));
            Phone.settle();
            assertFalse("progress still up after a failed " + (button == R.id.btn_buy ? "buy-now" : "add-to-cart"),
                    progressShowing(a));
        }
        // cart_add was requested, but under its route the store cart stays empty.
        assertNotNull(server.last("/shopapi/Cart/cart_add"));
        assertTrue(server.store.cart.isEmpty());
    }

    @Test
    public void theCouponRowOpensTheCouponList() {
        GoodsDetailsActivity a = open("21");
        a.findViewById(R.id.tv_coupon).performClick();
        // the coupon dialog goes by the share dialog's tag
        DialogFragment d = GroupBuyTest.dialog(a, "ShareDialogFragment");
        // It is a CouponDialogFragment, even though it was found by the share tag.
        assertTrue(d instanceof CouponDialogFragment);
        RecyclerView rows = d.getDialog().findViewById(R.id.rv_coupon);
        // Rows appear only after layout, so the loop idles between checks.
        Phone.until(() -> {
            Phone.idle(20);
            return rows.getChildCount() > 0;
        });
        // the rows carry the texts CouponAdapter gives every coupon
        assertEquals("¥3000", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_coupon_value)).getText().toString());
    }
}
