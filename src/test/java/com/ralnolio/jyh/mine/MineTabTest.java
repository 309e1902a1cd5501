/*
 * Tests the Mine tab of MainActivity and the member code screen under Robolectric against
 * ShopServer. openMineTab runs the app from launch, signs in, and waits for the privacy data
 * request and the launcher's hand-over. It then opens the Mine tab and waits for UserFragment to
 * show the user's name, after which the tests read counts, tap entries and check the started
 * intents. pullDown and text are package-level so other tests in this package can reuse them, as
 * MessagesTest does with pullDown. The member code tests grant storage permission first, take the
 * QR bitmap from the ImageView, and in one case decode it with ZXing.
 */
package com.ralnolio.jyh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.luck.base.util.PreferenceUtils;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.mine.shop.MineShopActivity;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountListActivity;
import com.ralnolio.jyh.newversion.mine.MineMyCommentActivity;
import com.ralnolio.jyh.newversion.user.MemberCodeActivity;
import com.ralnolio.jyh.newversion.user.UserFragment;
import com.ralnolio.jyh.ui.activity.CollectListActivity;
import com.ralnolio.jyh.ui.activity.InBusinessActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.MeTeamListActivity;
import com.ralnolio.jyh.ui.activity.MineMessageActivity;
import com.ralnolio.jyh.ui.activity.MinePersonSetActivity;
import com.ralnolio.jyh.ui.activity.MineSetActivity;
import com.ralnolio.jyh.ui.activity.MineTeamNewActivity;
import com.ralnolio.jyh.ui.activity.OrderListActivity;
import com.ralnolio.jyh.ui.activity.RedPackageActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import shopserver.ShopServer;

/** The Mine tab (user centre, counts, every entry) and the member code. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void resetServer() throws Exception {
        server = Phone.server();
        // a tap debounced at the end of an earlier test is not carried into this one
        Phone.tapsOn();
    }

    /** From the launcher to the Mine tab of the main screen, signed in as the VIP user, with the user centre loaded. */
    static View openMineTab(ShopServer server) {
        // privacy_agree is stored before launch, and the launch flow must still fetch
        // getPrivacyData before the wait moves on.
        PreferenceUtils.putString("privacy_agree", "privacy-2026-1");
        Phone.signIn(server, "13800000001");
        Phone.launch();
        Phone.until(() -> server.last("/shopapi/user/getPrivacyData") != null);
        Phone.settle();
        // Idling 1600 ms lets the launcher move on, so Phone.next can find MainActivity as the
        // next started screen.
        Phone.idle(1600);
        MainActivity main = Phone.next(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        // UserFragment is found by its class name used as the tag. The wait ends once its view
        // exists and tv_name shows "vipuser", meaning the user centre has answered.
        Phone.until(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(UserFragment.class.getName());
            return tab != null && tab.getView() != null && text(tab.getView(), R.id.tv_name).equals("vipuser");
        });
        return main.getSupportFragmentManager().findFragmentByTag(UserFragment.class.getName()).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        // Each tap is expected to start one screen, and nextIntent takes that intent so the
        // following tap is checked against its own.
        return Phone.nextIntent();
    }

    private static void assertOpens(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static RecyclerView menu(View root) {
        RecyclerView rv = root.findViewById(R.id.rv_user_menu);
        // An unmeasured, unlaid-out RecyclerView binds no holders, so
        // findViewHolderForAdapterPosition would return null. The 1000 x 1000 box gives the
        // entries room to bind.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    private static Intent tapMenu(View root, int position) {
        // Clicks the bound item view, as a tap on that row would.
        menu(root).findViewHolderForAdapterPosition(position).itemView.performClick();
        return Phone.nextIntent();
    }

    /** A finger drawn down the screen from the top of the view, as a user pulls a list to refresh it. */
    static void pullDown(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The finger starts horizontally centred and 10 px below the view's top, in window
        // coordinates, since the events go to the root view.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + 10;
        View window = v.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 20 moves of 25 px each, 16 ms apart with the clock idled to match, make a 500 px drag.
        // The finger lifts at t + 400 ms at y + 500.
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 25, 0));
            Phone.idle(16);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + 500, 0));
        // Idles 1000 ms so the refresh started by the release can run.
        Phone.idle(1000);
    }

    @Test
    public void mineTabShowsTheUserCentreAndOpensEachEntry() {
        View root = openMineTab(server);
        // The seeded values are a balance of 100.00, 2 unread messages with a visible badge, 2
        // coupons and 0 collected items.
        assertEquals("100.00", text(root, R.id.tv_coin));
        assertEquals("2", text(root, R.id.tv_msg_num));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_msg_num).getVisibility());
        assertEquals("2", text(root, R.id.tv_coupon));
        assertEquals("0", text(root, R.id.tv_collect));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_order_one_count).getVisibility());
        assertNotNull(server.last("/shopapi/user/user_center_new"));

        assertOpens(tap(root, R.id.iv_msg), MineMessageActivity.class);
        Intent set = tap(root, R.id.iv_setting);
        assertOpens(set, MineSetActivity.class);
        // Settings must receive the user as a serializable extra.
        assertNotNull(set.getSerializableExtra("user"));
        assertOpens(tap(root, R.id.fl_avatar), MinePersonSetActivity.class);
        assertOpens(tap(root, R.id.tv_member_code), MemberCodeActivity.class);
        assertOpens(tap(root, R.id.ll_collect), CollectListActivity.class);
        assertOpens(tap(root, R.id.ll_evaluate), MineMyCommentActivity.class);
        assertOpens(tap(root, R.id.ll_coin), WalletActivity.class);
        assertOpens(tap(root, R.id.ll_coupon), RedPackageActivity.class);

        // Index 0 is the look-all entry and 1 to 4 are the order states. Each entry must pass its
        // own index under INDEX_EXTRA, and the default of -1 makes a missing extra fail.
        int[] orderRow = {R.id.tv_look_all, R.id.tv_order_one, R.id.tv_order_two, R.id.tv_order_three, R.id.tv_order_four};
        for (int i = 0; i < orderRow.length; i++) {
            Intent order = tap(root, orderRow[i]);
            assertOpens(order, OrderListActivity.class);
            assertEquals(i, order.getIntExtra(OrderListActivity.INDEX_EXTRA, -1));
        }

        // A user with a shop gets 4 menu entries, and position 1 opens that shop.
        assertEquals(4, menu(root).getAdapter().getItemCount());
        assertOpens(tapMenu(root, 0), MineTeamNewActivity.class);
        assertOpens(tapMenu(root, 1), MineShopActivity.class);
        Intent promotion = tapMenu(root, 2);
        assertOpens(promotion, MeTeamListActivity.class);
        // The promotion entry must pass INDEX 3 to the team list.
        assertEquals(3, promotion.getIntExtra("INDEX", 0));
        assertOpens(tapMenu(root, 3), WithdrawAccountListActivity.class);
    }

    @Test
    public void pullingTheMineTabDownReloadsTheUserCentre() {
        View root = openMineTab(server);
        // The new name exists only in the store, so it can only appear through the reload the pull
        // triggers.
        server.store.userByPhone("13800000001").addProperty("user_name", "Lucky Cat");
        pullDown(root.findViewById(R.id.scroll_view));
        Phone.until(() -> text(root, R.id.tv_name).equals("Lucky Cat"));
    }

    @Test
    public void userWithoutShopBecomesMerchantAndExpectMenuShowsComingSoon() {
        // With no shop and showExpectMenu on, the menu grows to 8 entries, and position 1 then
        // opens InBusinessActivity instead of the shop.
        server.store.userShops.clear();
        server.store.seed.getAsJsonObject("vip_check").addProperty("showExpectMenu", true);
        View root = openMineTab(server);
        Phone.until(() -> menu(root).getAdapter().getItemCount() == 8);
        assertOpens(tapMenu(root, 1), InBusinessActivity.class);
        menu(root).findViewHolderForAdapterPosition(5).itemView.performClick();
        // Position 5 only shows a toast, and the browsing entry shows a slightly different one.
        assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.ll_browsing).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSessionTheMineTabAsksToLogIn() {
        // This test never signs in, so tapping the Mine tab must start login.
        MainActivity main = Phone.open(new Intent(Phone.app(), MainActivity.class));
        main.findViewById(R.id.tv_tab_mine).performClick();
        assertOpens(Phone.nextIntent(), UserLoginActivity.class);
    }

    @Test
    public void expiredSessionLogsOut() {
        View root = openMineTab(server);
        // Dropping all sessions makes the next user centre request meet an unknown key, and the
        // received log is emptied as well.
        server.store.sessions.clear();
        server.received.clear();
        // what the profile screen posts after a change: the tab reloads the user centre
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.luck.base.bean.CodedValue<>(10002));
        assertOpens(Phone.nextIntent(), UserLoginActivity.class);
        // The app's stored session key must be emptied on logout.
        assertEquals("", com.ralnolio.jyh.newall.base.util.LoginUtils.getSessionKey());
    }

    private static MemberCodeActivity openMemberCode(ShopServer server) {
        // Both storage permissions are granted here; without them the screen only shows a toast,
        // as the last test checks.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View root = openMineTab(server);
        root.findViewById(R.id.tv_member_code).performClick();
        MemberCodeActivity code = Phone.next(MemberCodeActivity.class);
        assertEquals("vipuser", ((TextView) code.findViewById(R.id.tv_name)).getText().toString());
        return code;
    }

    @Test
    public void memberCodeIsSavedAsAnImageAndShown() {
        MemberCodeActivity code = openMemberCode(server);
        ImageView qr = code.findViewById(R.id.iv_qr);
        Phone.until(() -> qr.getDrawable() != null);
        // The shadow records the file the bitmap came from, so a non-empty file at that path shows
        // the code was saved before it was shown.
        String saved = shadowOf(((BitmapDrawable) qr.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(saved, new java.io.File(saved).length() > 0);
        // Runs the activity's onDestroy directly, outside the controller's lifecycle.
        ReflectionHelpers.callInstanceMethod(code, "onDestroy");
    }

    /** Decoding a file under native graphics needs java.io opened to Robolectric (surefire's argLine). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberCodeQrDecodesToTheUsersCode() throws Exception {
        MemberCodeActivity code = openMemberCode(server);
        ImageView qr = code.findViewById(R.id.iv_qr);
        Phone.until(() -> qr.getDrawable() != null);
        Bitmap bmp = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixels are copied into an int array of ARGB values, the form RGBLuminanceSource
        // takes.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        String decoded = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text must equal the signed-in user's member code.
        assertEquals("A1B2C3", decoded);
        ReflectionHelpers.callInstanceMethod(code, "onDestroy");
    }

    @Test
    public void memberCodeWithoutStoragePermissionOnlyTellsWhy() {
        openMineTab(server);
        // Opened straight after the tab, so a session exists but no storage permission has been
        // granted in this test.
        MemberCodeActivity code = Phone.open(new Intent(Phone.app(), MemberCodeActivity.class));
        Phone.until(() -> "需要获取存储权限才能展示会员码".equals(ShadowToast.getTextOfLatestToast()));
        // No QR image may be shown without the permission.
        assertTrue(((ImageView) code.findViewById(R.id.iv_qr)).getDrawable() == null);
        ReflectionHelpers.callInstanceMethod(code, "onDestroy");
    }
}
