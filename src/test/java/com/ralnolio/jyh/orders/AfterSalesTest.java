/*
 * Drives the after-sales flows under Robolectric against the local ShopServer: refunding a whole
 * order, returning or repairing goods, listing and cancelling return requests, and sending a
 * return waybill. Each flow starts from OrderListTest's order list helpers or opens a screen
 * directly. It waits with Phone.until for the server's requests and the screen's data, then checks
 * the parameters the server received and the state left in server.store. The waybill test runs the
 * scanner activity itself: it grants the camera, fakes the preview surface, and feeds a preview
 * frame that frame draws with ZXing. It then hands the scanner's result back to the waybill screen
 * as the system would.
 */
package com.ralnolio.jyh.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.http.Bean.OrderBack;
import com.ralnolio.jyh.login.LoginTest;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.OrderActivity;
import com.ralnolio.jyh.ui.activity.OrderBackActivity;
import com.ralnolio.jyh.ui.activity.OrderBackDeliveryActivity;
import com.ralnolio.jyh.ui.activity.OrderBackListActiity;
import com.ralnolio.jyh.ui.activity.OrderListActivity;
import com.ralnolio.jyh.ui.activity.QRCodeScanActivity;
import com.ralnolio.jyh.ui.activity.TuiGoodsActivity;
import com.ralnolio.jyh.ui.activity.TuiOrderActivity;
import com.ralnolio.jyh.ui.activity.XiuGoodsActivity;
import com.ralnolio.jyh.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import shopserver.ShopServer;

/** Return a whole order, return goods, the return list, cancel, the return waybill with a scan. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {
    /**
     * Set before each test from Phone, and read by the helpers and tests through server.last and
     * server.store.
     */
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        // Runs once before any test and keeps no reference; each test takes the server again in
        // its own setup.
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        server = Phone.server();
        // Every order list and return screen loads as this user's data.
        Phone.signIn(server, "13800000001");
        // the phone's storage is there (the app clears its photo cache on it after an upload)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static ListView backList(OrderBackListActiity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_list_view)).getRefreshableView();
    }

    /**
     * Holds the same ListView as backList, laid out below so that its child views exist.
     */
    private static View backRow(OrderBackListActiity a) {
        ListView lv = backList(a);
        // Without layout the list has no child views to search.
        OrderListTest.layOut(lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // A child at index i shows adapter position firstVisible + i. The first child whose
            // item is an OrderBack is returned, skipping rows of other types.
            if (lv.getAdapter().getItem(lv.getFirstVisiblePosition() + i) instanceof OrderBack) return lv.getChildAt(i);
        }
        throw new AssertionError("no return request listed");
    }

    private static int backCount(OrderBackListActiity a) {
        ListView lv = backList(a);
        int n = 0;
        // Counts only OrderBack items, so rows of any other type in the adapter are not counted as
        // requests.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i) instanceof OrderBack) n++;
        return n;
    }

    /** Picks a line of the list dialog the screen shows. */
    /** Opens the order from its list tab and gives the row of its one goods on the detail screen. */
    private View goodsRow(int tab, String state, String orderSn) {
        // Waits for the tab to load orders in the given state before tapping that order's row.
        OrderListActivity orders = OrderListTest.openOrders(tab);
        OrderListTest.loaded(server, orders, state);
        OrderListTest.row(orders, orderSn).findViewById(R.id.ll_toOrder).performClick();
        OrderActivity detail = Phone.next(OrderActivity.class);
        ListView goods = (ListView) detail.findViewById(R.id.elv_orders_item);
        Phone.until(() -> goods.getAdapter().getCount() == 1);
        // Builds the goods row directly through getView with no recycled view. The row's click
        // listeners work without the list being laid out.
        return goods.getAdapter().getView(0, null, goods);
    }

    private static void pick(int position) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = (ListView) d.findViewById(R.id.lv_dialog_list);
        // Passes the same value as position and id.
        lv.performItemClick(null, position, position);
    }

    @Test
    public void wholeOrderReturnListsAndCanBeCancelled() {
        OrderListActivity orders = OrderListTest.openOrders(2);
        OrderListTest.loaded(server, orders, "await_ship");
        // Order 102 on the awaiting-shipment tab offers a whole-order refund from its list row.
        OrderListTest.row(orders, "102").findViewById(R.id.rl_tuikuan).performClick();
        TuiOrderActivity tui = Phone.next(TuiOrderActivity.class);
        TextView money = (TextView) tui.findViewById(R.id.tv_money);
        // The refund amount comes from the server, so the text box is only filled after it shows.
        Phone.until(() -> money.getText().toString().equals("88.00"));
        ((EditText) tui.findViewById(R.id.et_commit_content)).setText("Ordered twice");
        tui.findViewById(R.id.tv_commit).performClick();
        Phone.until(() -> server.last("/shopapi/back/back_order_add") != null);
        // Lets the app finish handling the submission's response before the request is inspected.
        Phone.settle();
        assertEquals("Ordered twice", server.last("/shopapi/back/back_order_add").get("back_reason"));
        // Advances the clock past one second before going back to the orders screen.
        Phone.idle(1100);

        orders.findViewById(R.id.toolbar_right_tv).performClick();
        OrderBackListActiity backs = Phone.next(OrderBackListActiity.class);
        Phone.until(() -> backCount(backs) == 1);
        View row = backRow(backs);
        // The row is tagged "仅退款待处理" and hides the logistics button, since a refund alone has no
        // goods to ship back.
        assertEquals("仅退款待处理", ((TextView) row.findViewById(R.id.tv_order_tag)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.rl_chakan).getVisibility());
        row.findViewById(R.id.ll_toOrder).performClick();
        OrderBackActivity info = Phone.next(OrderBackActivity.class);
        Phone.until(() -> ((TextView) info.findViewById(R.id.tv_wuliu_sate)).getText().toString().equals("仅退款"));
        assertEquals(1, ((ListView) info.findViewById(R.id.elv_orders_item)).getAdapter().getCount());
        // The row view is still the one taken from the list, so its cancel button acts on that
        // request after returning from the detail.
        row.findViewById(R.id.rl_cancel).performClick();
        OrderListTest.confirm();
        Phone.until(() -> server.last("/shopapi/back/cancel_back_order") != null);
        // Lets the cancel response reach the list before the count is read.
        Phone.idle(100);
        assertEquals(0, backCount(backs));
        // The order at index 1 of the store keeps no return request after the cancel.
        assertTrue(server.store.orders.get(1).getAsJsonArray("backs").size() == 0);
    }

    @Test
    public void goodsReturnThenTheScannedWaybillFillsTheField() throws Exception {
        // Order 103 on the awaiting-receipt tab has one goods row whose return button starts a
        // goods return.
        goodsRow(3, "await_receipt", "103").findViewById(R.id.rl_tuikuan).performClick();

        TuiGoodsActivity tui = Phone.next(TuiGoodsActivity.class);
        // Waits for the goods detail and the amount, here shown with one decimal place.
        Phone.until(() -> server.last("/shopapi/back/back_goods_detail") != null
                && ((TextView) tui.findViewById(R.id.tv_money)).getText().toString().equals("120.0"));
        tui.findViewById(R.id.rl_select_3).performClick();
        // Option 1 of the reason dialog puts its text into the reason field.
        pick(1);
        assertEquals("Damaged in transit", ((TextView) tui.findViewById(R.id.tv_tuihuo_yuanyin)).getText().toString());
        tui.findViewById(R.id.tv_commit).performClick();
        Phone.until(() -> server.last("/shopapi/back/back_goods_add") != null);
        Phone.settle();
        ShopServer.Req add = server.last("/shopapi/back/back_goods_add");
        // Expected: goods id 13, return type 1, the chosen reason and a count of 1.
        assertEquals(Arrays.asList("13", "1", "Damaged in transit", "1"), Arrays.asList(add.get("back_goods_id"),
                add.get("back_type"), add.get("back_reason_option"), add.get("back_num")));
        Phone.idle(1100);

        OrderBackListActiity backs = Phone.open(new Intent(Phone.app(), OrderBackListActiity.class));
        Phone.until(() -> backCount(backs) == 1);
        // A goods return, unlike a refund, shows the button that leads to the waybill screen.
        backRow(backs).findViewById(R.id.rl_chakan).performClick();
        OrderBackDeliveryActivity delivery = Phone.next(OrderBackDeliveryActivity.class);
        Phone.until(() -> server.last("/shopapi/back/get_delivery_list") != null);
        // Lets the carrier list response be handled before the screen is used.
        Phone.idle(100);

        // a waybill with no carrier chosen is not sent
        ((EditText) delivery.findViewById(R.id.tv_order_no)).setText("x");
        delivery.findViewById(R.id.tv_commit).performClick();
        // No request is sent: the check stops the submission on the phone.
        assertNull(server.last("/shopapi/back/back_delivery_add"));

        // the phone has a camera, and is on silent; the scanner asks for the camera and the user allows it
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ((AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        delivery.findViewById(R.id.img_scan).performClick();
        ShadowActivity.IntentForResult scanRequest = shadowOf(delivery).getNextStartedActivityForResult();
        // Robolectric does not start the requested activity, so the scanner is built from the
        // requested Intent. setup runs create, start and resume, where the scanner asks for the
        // camera.
        ActivityController<QRCodeScanActivity> scanning = Robolectric.buildActivity(QRCodeScanActivity.class, scanRequest.intent).setup();
        QRCodeScanActivity scan = scanning.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // The permission is granted before the result is delivered, so a later permission check
        // also passes.
        shadowOf((Application) Phone.app()).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The fake surface never reports itself, so each callback is told the surface exists,
        // which lets the scanner open the camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
        Camera camera = openedCamera();
        // The frame must match the preview size the scanner set, or it would be read with the
        // wrong dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("SF7788990011", size.width, size.height));
        // The scanner finishes once it has decoded the frame and set its result.
        Phone.until(scan::isFinishing);
        // Takes the scanner down so the camera it opened is released before the next test.
        scanning.pause().stop().destroy();
        // Hands the scanner's result code and data to the waybill screen as the system would.
        shadowOf(delivery).receiveResult(scanRequest.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("SF7788990011", ((EditText) delivery.findViewById(R.id.tv_order_no)).getText().toString());

        delivery.findViewById(R.id.rl_select_1).performClick();
        // The first carrier in the list is sent as shipping id 1, together with the scanned
        // waybill number.
        pick(0);
        delivery.findViewById(R.id.tv_commit).performClick();
        Phone.until(() -> server.last("/shopapi/back/back_delivery_add") != null);
        ShopServer.Req sent = server.last("/shopapi/back/back_delivery_add");
        assertEquals(Arrays.asList("1", "SF7788990011"), Arrays.asList(sent.get("shipping_id"), sent.get("invoice_no")));
    }

    /** On the waybill screen the scanner asks for the camera and the request comes back unanswered: the scanner says the camera was refused. */
    @Test
    public void anUnansweredCameraRequestCountsAsRefused() {
        // backid names the return request the waybill belongs to.
        OrderBackDeliveryActivity delivery = Phone.open(new Intent(Phone.app(), OrderBackDeliveryActivity.class).putExtra("backid", "1"));
        ((AudioManager) Phone.app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        delivery.findViewById(R.id.img_scan).performClick();
        ShadowActivity.IntentForResult scanRequest = shadowOf(delivery).getNextStartedActivityForResult();
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, scanRequest.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        // Empty arrays are how Android reports a permission request that was interrupted without
        // an answer.
        scan.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertEquals("摄像头权限被拒！", LoginTest.message());
        Phone.idle(1600);   // the message closes by itself
        // The scanner stays open after the message, and the waybill field stays empty.
        assertFalse(scan.isFinishing());
        assertEquals("", ((EditText) delivery.findViewById(R.id.tv_order_no)).getText().toString());
    }

    @Test
    public void aReturnCountThatIsNoWholeNumberIsIgnored() {
        goodsRow(3, "await_receipt", "103").findViewById(R.id.rl_tuikuan).performClick();
        TuiGoodsActivity tui = Phone.next(TuiGoodsActivity.class);
        tui.findViewById(R.id.rl_select_5).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_dialog_edit)).setText("1.5");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.settle();
        // The count keeps its earlier value of 1, since 1.5 was not taken.
        assertEquals("1", ((TextView) tui.findViewById(R.id.tv_tuihuo_num)).getText().toString());
    }

    @Test
    public void repairOfReceivedGoods() {
        OrderListActivity orders = OrderListTest.openOrders(4);
        // Order 104 on the awaiting-comment tab is already received.
        OrderListTest.loaded(server, orders, "await_comment");
        OrderListTest.row(orders, "104").findViewById(R.id.ll_toOrder).performClick();
        OrderActivity detail = Phone.next(OrderActivity.class);
        ListView goods = (ListView) detail.findViewById(R.id.elv_orders_item);
        Phone.until(() -> goods.getAdapter().getCount() == 1);
        View item = goods.getAdapter().getView(0, null, goods);
        // On this order the goods row hides the refund button and offers repair.
        assertEquals(View.GONE, item.findViewById(R.id.rl_tuikuan).getVisibility());
        item.findViewById(R.id.rl_weixiu).performClick();
        XiuGoodsActivity xiu = Phone.next(XiuGoodsActivity.class);
        ((EditText) xiu.findViewById(R.id.et_commit_content)).setText("Handle came loose");
        xiu.findViewById(R.id.tv_commit).performClick();
        Phone.until(() -> server.last("/shopapi/back/back_goods_add") != null);
        ShopServer.Req add = server.last("/shopapi/back/back_goods_add");
        // Expected: goods id 14, return type 3 for repair, a count of 1, and the typed reason.
        assertEquals(Arrays.asList("14", "3", "1", "Handle came loose"), Arrays.asList(add.get("back_goods_id"),
                add.get("back_type"), add.get("back_num"), add.get("back_reason")));
        // the detail reloads and shows the request
        Phone.until(() -> goods.getAdapter().getCount() == 1
                && ((com.ralnolio.jyh.http.Bean.GoodsJifen) goods.getAdapter().getItem(0)).return_goods_state == 4);
    }

    /** The camera the scanner opened. */
    private static Camera openedCamera() throws Exception {
        // The scanner's CameraManager keeps its camera in a private field, so reflection reads it
        // from the shared instance.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(CameraManager.get());
    }

    /** A camera preview frame (NV21) showing the waybill's bar code across its middle. */
    private static byte[] frame(String waybill, int width, int height) throws Exception {
        // The code is encoded across the full width at half the frame's height. If ZXing returns a
        // wider matrix than asked, the loop below clips it to the frame.
        BitMatrix code = new MultiFormatWriter().encode(waybill, BarcodeFormat.CODE_128, width, height / 2);
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter size each.
        // A 640x480 frame takes 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // A value of 128 leaves the chroma neutral. Only the luma plane is drawn over below.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Offsetting by a quarter of the height puts the code in the middle half of the
                // frame: rows 120 to 359 of a 480-row frame.
                int cy = y - height / 4;
                boolean black = cy >= 0 && cy < code.getHeight() && x < code.getWidth() && code.get(x, cy);
                // Bars become luma 0 and everything else luma 255, giving the decoder full
                // contrast.
                yuv[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return yuv;
    }
}
