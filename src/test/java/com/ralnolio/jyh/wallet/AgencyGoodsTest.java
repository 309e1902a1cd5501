/*
 * Exercises HomeItemGoodsActivity reached two ways: from a grade row in VipActivity with TAG
 * "agency_goods", and from a search keyword with TAG "home_more". The grade list shows a user
 * header followed by three grades. The agency goods arrive in sales order, and each tap on the
 * price header flips the price order, which the test confirms through the request's order
 * parameter and the first goods id. The partner grade's contact button asks for CALL_PHONE before
 * it shows its confirm dialog. A keyword with no match shows the empty view.
 */
package com.ralnolio.jyh.wallet;

import static com.ralnolio.jyh.wallet.Taps.click;
import static com.ralnolio.jyh.wallet.Taps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.ui.activity.HomeItemGoodsActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.activity.VipActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/** The agency grade page and the goods lists of HomeItemGoodsActivity. */
@RunWith(RobolectricTestRunner.class)
public class AgencyGoodsTest {
    /**
     * Taken from Phone.server() before each test; the assertions read the requests it received and
     * the items it returned.
     */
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

    static GridView grid(HomeItemGoodsActivity a) {
        // findViewById's generic return type is inferred as GridView here, so no cast is needed.
        return a.findViewById(R.id.gridview_shop);
    }

    @Test
    public void aGradeOpensTheAgencyGoods() {
        // as the points screen's upgrade dialog opens it
        VipActivity vip = Phone.open(new Intent(Phone.app(), VipActivity.class));
        ListView grades = vip.findViewById(R.id.lv_vip);
        // Four rows: row 0 is the user header and rows 1 to 3 are the grades.
        Phone.until(() -> grades.getAdapter().getCount() == 4);
        View head = grades.getAdapter().getView(0, null, grades);
        assertEquals("vipuser", ((TextView) head.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("VIP", ((TextView) head.findViewById(R.id.img_vip_1)).getText().toString());
        assertEquals("Silver agency", ((TextView) grades.getAdapter().getView(1, null, grades).findViewById(R.id.tv_vip)).getText().toString());
        // Position 1, the first grade after the header.
        grades.performItemClick(null, 1, 1);
        HomeItemGoodsActivity goods = Phone.next(HomeItemGoodsActivity.class);
        // The TAG extra picks which goods list the screen loads.
        assertEquals("agency_goods", goods.getIntent().getStringExtra(HomeItemGoodsActivity.TAG));
        Phone.until(() -> grid(goods).getAdapter().getCount() == 2);
        // sales order: the honey sold more
        assertEquals("Agency honey 500g", ((GoodsDetail) grid(goods).getAdapter().getItem(0)).goods_name);

        // price order, cheapest first
        click(goods.findViewById(R.id.tv_price));
        // The first price tap sends order "3" and, cheapest first, puts goods 502 at the top.
        Phone.until(() -> "3".equals(server.last("/shopapi/index.php/proxy/proxy").get("order"))
                && ((GoodsDetail) grid(goods).getAdapter().getItem(0)).goods_id.equals("502"));
        click(goods.findViewById(R.id.tv_price));
        // The second tap reverses the order; the count check makes the wait pass only once the
        // reloaded list holds both goods again, with 501 on top.
        Phone.until(() -> grid(goods).getAdapter().getCount() == 2
                && ((GoodsDetail) grid(goods).getAdapter().getItem(0)).goods_id.equals("501"));

        grid(goods).performItemClick(null, 0, 0);
        // Read from the application's shadow, where this test expects the start to be recorded.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity", detail.getComponent().getClassName());
        click(goods.findViewById(R.id.iv_title_right));
        Intent cart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopCarActivity.class.getName(), cart.getComponent().getClassName());
    }

    @Test
    public void theContactCallAsksForThePhonePermissionFirst() {
        VipActivity vip = Phone.open(new Intent(Phone.app(), VipActivity.class));
        ListView grades = vip.findViewById(R.id.lv_vip);
        Phone.until(() -> grades.getAdapter().getCount() == 4);
        // only the partner grade (id 4 and up) is arranged by phone
        View row = grades.getAdapter().getView(3, null, grades);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_contact_us).getVisibility());
        // Without the permission, the tap only requests CALL_PHONE, and no dialog appears.
        click(row.findViewById(R.id.tv_contact_us));
        assertEquals(android.Manifest.permission.CALL_PHONE,
                shadowOf(vip).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same tap shows the call confirmation with the number
        // in its message.
        click(row.findViewById(R.id.tv_contact_us));
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call 4000000001?", ((TextView) ask.findViewById(R.id.dialogMessage)).getText().toString());
    }

    /** As the old search screen hands a keyword to the goods list. */
    static HomeItemGoodsActivity search(String keyword) {
        Intent intent = new Intent(Phone.app(), HomeItemGoodsActivity.class);
        // "home_more" with a "search" extra makes the screen call the search endpoint with that
        // keyword; the title comes from title_name.
        intent.putExtra(HomeItemGoodsActivity.TAG, "home_more");
        intent.putExtra("search", keyword);
        intent.putExtra("title_name", keyword);
        return Phone.open(intent);
    }

    @Test
    public void aSearchTermWithNoMatchShowsTheEmptyList() {
        HomeItemGoodsActivity goods = search("sofa");
        // Waits for both the search request and the empty view being attached, so the assertions
        // below see the finished empty state.
        Phone.until(() -> server.last("/shopapi/Goods_category/search") != null && grid(goods).getEmptyView() != null);
        assertEquals(0, grid(goods).getAdapter().getCount());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.rl_empty).getVisibility());
        assertEquals("没有找到商品", text(goods, R.id.tv_empty_view));
        assertEquals("sofa", text(goods, R.id.tv_title_name));

        HomeItemGoodsActivity found = search("OIL");
        // An uppercase keyword still matches one seeded item, goods 504.
        Phone.until(() -> grid(found).getAdapter().getCount() == 1);
        assertEquals("504", ((GoodsDetail) grid(found).getAdapter().getItem(0)).goods_id);
    }
}
