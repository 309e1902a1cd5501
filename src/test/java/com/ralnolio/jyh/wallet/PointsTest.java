/*
 * Checks MyScoreActivity, the points screen. A user seeded with 50 points converts them to balance
 * through a popup with two options, and is refused when the points are too few. The same screen
 * offers an upgrade to a higher grade paid with points. Each test checks both the screen and the
 * user record in the server's store (pay_points, user_money, grade_name), then follows the confirm
 * button to WalletActivity or VipActivity. Taps, popups and tips go through the Taps helpers,
 * which run the main thread after each tap.
 */
package com.ralnolio.jyh.wallet;

import static com.ralnolio.jyh.wallet.Taps.click;
import static com.ralnolio.jyh.wallet.Taps.text;
import static com.ralnolio.jyh.wallet.Taps.untilTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.wallet.MyScoreActivity;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;
import com.ralnolio.jyh.ui.activity.VipActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Points records, converting points to coin, upgrading with points. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
    }

    /** As the message redirect user_member_expected_integral opens it (MineMessageDetailActivity). */
    static MyScoreActivity openPoints() {
        Intent intent = new Intent(Phone.app(), MyScoreActivity.class);
        // type 2 is the extra this screen receives from the message redirect.
        intent.putExtra("type", 2);
        MyScoreActivity score = Phone.open(intent);
        // Returns once the seeded 50 points are shown, so callers start from a loaded screen.
        Phone.until(() -> text(score, R.id.tv_balance).equals("50"));
        return score;
    }

    private JsonObject user() {
        // The store's own user object: tests read it after the server acts, and
        // notEnoughPointsIsRefused writes to it before opening the screen.
        return server.store.userByPhone("13800000001");
    }

    @Test
    public void pointsConvertToCoin() {
        MyScoreActivity score = openPoints();
        RecyclerView expected = score.findViewById(R.id.recycler_view_2);
        // One expected-points record is listed, and its total is the 50 shown below.
        Phone.until(() -> expected.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, expected.getVisibility());
        assertEquals("50", text(score, R.id.tv_total));

        click(score.findViewById(R.id.tv_withdraw));
        // The popup is its own window, so it is found through the window list rather than through
        // the activity.
        Phone.until(() -> Taps.window(R.id.tv_conversion) != null);
        View popup = Taps.window(R.id.tv_conversion);
        assertEquals("可用积分 50", ((TextView) popup.findViewById(R.id.tv_score)).getText().toString());
        RecyclerView options = popup.findViewById(R.id.recycler_view);
        assertEquals(2, options.getAdapter().getItemCount());
        // Taps.row lays the list out first, since a view holder only exists after layout.
        click(Taps.row(options, 0));
        click(popup.findViewById(R.id.tv_conversion));
        Phone.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first option trades points for balance. Worked numbers: pay_points goes from 50 to
        // 30, so 20 points were spent, and user_money goes from 100.00 to 105.00, the 5.00 named
        // in the dialog.
        assertEquals("成功兑换 5.00 元到余额",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("30", user().get("pay_points").getAsString());
        assertEquals("105.00", user().get("user_money").getAsString());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The success dialog's confirm opens the wallet, which shows the updated balance of
        // 105.00.
        WalletActivity wallet = Phone.next(WalletActivity.class);
        Phone.until(() -> text(wallet, R.id.tv_balance).equals("105.00"));
    }

    @Test
    public void notEnoughPointsIsRefused() {
        // Written before the screen opens, so the first load already shows 10.
        user().addProperty("pay_points", "10");
        MyScoreActivity score = Phone.open(new Intent(Phone.app(), MyScoreActivity.class));
        Phone.until(() -> text(score, R.id.tv_balance).equals("10"));
        click(score.findViewById(R.id.tv_withdraw));
        Phone.until(() -> Taps.window(R.id.tv_conversion) != null);
        View popup = Taps.window(R.id.tv_conversion);
        // nothing chosen yet: the button does nothing
        click(popup.findViewById(R.id.tv_conversion));
        // No option was chosen, so the exchange endpoint was never called.
        assertNull(server.last("/shopapi/account/insert_exchange_upgrade"));
        click(Taps.row(popup.findViewById(R.id.recycler_view), 0));
        click(popup.findViewById(R.id.tv_conversion));
        // With an option chosen, the server refuses and the screen shows its refusal tip.
        untilTip("可用积分不足");
        // The refusal leaves the points untouched.
        assertEquals("10", user().get("pay_points").getAsString());
    }

    @Test
    public void upgradeWithPointsOpensTheAgencyPage() {
        MyScoreActivity score = openPoints();
        click(score.findViewById(R.id.tv_top_up));
        Phone.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The upgrade offer names its cost (40) and the points on hand (50).
        assertEquals("使用 40 积分升级为Gold agency，当前可用积分 50",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        Phone.until(() -> server.last("/shopapi/account/insert_exchange_user_grade") != null
                && ShadowDialog.getLatestDialog().isShowing());
        // 50 - 40 = 10 points are left, and the store now records the new grade.
        assertEquals("10", user().get("pay_points").getAsString());
        assertEquals("Gold agency", user().get("grade_name").getAsString());
        // The second dialog's confirm opens the grade list in VipActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        VipActivity vip = Phone.next(VipActivity.class);
        assertNotNull(vip);
    }
}
