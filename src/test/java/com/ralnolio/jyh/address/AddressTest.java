/*
 * Robolectric tests of the address screens against the local shop server, with a seeded user
 * signed in before each test. Screens are opened directly or followed through Phone.next, the list
 * is forced through measure and layout to read its rows, and pickers are driven by region name.
 * The checks compare what the screens show with what the server received or now stores.
 */
package com.ralnolio.jyh.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.AddAddressActivity;
import com.ralnolio.jyh.ui.activity.AddressCityActivity;
import com.ralnolio.jyh.ui.activity.AddressDistrictActivity;
import com.ralnolio.jyh.ui.activity.AddressListActivity;
import com.ralnolio.jyh.ui.activity.AddressProvinceActivity;
import com.ralnolio.jyh.ui.activity.AddressStreetActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** The address list from settings, adding through the four area pickers, default, delete, a missing name. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        // Resets the server and sets the base URL before Robolectric creates the app, which reads
        // it at start.
        Phone.server();
    }

    @Before
    public void signIn() throws Exception {
        // Called again for each test to settle requests left from the previous test and restore
        // the seeded data before signing in.
        server = Phone.server();
        Phone.signIn(server, "13800000001");
    }

    /** The list as settings opens it (MineSetActivity: startNewActivity(AddressListActivity.class)). */
    private AddressListActivity openList(int rows) {
        AddressListActivity list = Phone.open(new Intent(Phone.app(), AddressListActivity.class));
        // Waits for exactly the expected row count, so callers see loaded data rather than the
        // empty list.
        Phone.until(() -> rowViews(list).size() == rows);
        return list;
    }

    private static ListView rows(AddressListActivity list) {
        // The pull-to-refresh view wraps a plain ListView, which holds the header and the rows.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lv_tea_distance)).getRefreshableView();
    }

    /** The address row views (the list's header row left out). */
    private static List<View> rowViews(AddressListActivity list) {
        ListView lv = rows(list);
        // Without a window the ListView has no size and creates no children, so it is measured and
        // laid out at 720 by 2000 px before each read.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 2000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i);
            // Only children containing tv_address_name count as address rows; the header is
            // skipped.
            if (v.findViewById(R.id.tv_address_name) != null) out.add(v);
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row with this text in a picker and waits for the picker's list to load first. */
    private static void pick(Activity picker, String name) {
        ListView lv = picker.findViewById(R.id.lv_select);
        // The picker loads its regions from the server, so tapping before the adapter fills would
        // find nothing.
        Phone.until(() -> lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((com.ralnolio.jyh.http.Bean.SelectAddress) lv.getAdapter().getItem(i)).region_name)) {
                // With a null view, this still fires the list's item click listener for that
                // position.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        // Fails at once instead of hanging while waiting for a screen that never opens.
        throw new AssertionError(name + " is not offered");
    }

    /** The words of the message the screen shows (the HUD dialog). */
    private static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        // Gathers every TextView's text in the latest dialog's view tree, depth first, so the
        // check does not depend on the HUD's layout ids.
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void addAnAddressThroughTheFourPickersAndSeeItListed() {
        AddressListActivity list = openList(1);

        list.findViewById(R.id.rl_bottom).performClick();
        AddAddressActivity add = Phone.next(AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.ed_name)).setText("Han Meimei");
        ((EditText) add.findViewById(R.id.ed_phone)).setText("13900000009");
        add.findViewById(R.id.rl_address).performClick();
        // Province, city and district pickers open one after another; the district pick fills
        // tv_address with all three names.
        pick(Phone.next(AddressProvinceActivity.class), "Zhejiang");
        pick(Phone.next(AddressCityActivity.class), "Hangzhou");
        pick(Phone.next(AddressDistrictActivity.class), "Binjiang");
        assertEquals("Zhejiang Hangzhou Binjiang", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());

        add.findViewById(R.id.rl_address1).performClick();
        pick(Phone.next(AddressStreetActivity.class), "Xixing Street");
        assertEquals("Xixing Street", ((TextView) add.findViewById(R.id.tv_address1)).getText().toString());
        ((EditText) add.findViewById(R.id.ed_address2)).setText("8 River Road");
        add.findViewById(R.id.rl_bottom).performClick();
        // Saving finishes the add screen, and the list reloads to two rows.
        Phone.until(() -> rowViews(list).size() == 2);

        ShopServer.Req insert = server.last("/shopapi/User_address/address_insert");
        // The insert carries area codes for the picked district and street, not their names.
        assertEquals("110102", insert.get("district"));
        assertEquals("11010201", insert.get("township"));
        assertTrue(add.isFinishing());
        List<View> rows = rowViews(list);
        assertEquals(2, rows.size());
        assertEquals("Han Meimei", text(rows.get(1), R.id.tv_address_name));
        assertEquals("Zhejiang Hangzhou Binjiang Xixing Street 8 River Road", text(rows.get(1), R.id.tv_address));
    }

    @Test
    public void setAnotherAsDefaultThenDeleteIt() {
        // A second address is copied from the seeded one with a new id, another consignee and
        // is_default 0, and added straight into the server's store.
        JsonObject second = server.store.addresses.get(0).deepCopy();
        second.addProperty("address_id", "2");
        second.addProperty("consignee", "Han Meimei");
        second.addProperty("is_default", 0);
        server.store.addresses.add(second);
        AddressListActivity list = openList(2);

        rowViews(list).get(1).findViewById(R.id.ll_check).performClick();
        // Waits for a drawable on the first row's check image, an address_default request at the
        // server, and the second address marked default in the store.
        Phone.until(() -> ((android.widget.ImageView) rowViews(list).get(0).findViewById(R.id.img_check)).getDrawable() != null
                && server.last("/shopapi/User_address/address_default") != null && second.get("is_default").getAsInt() == 1);
        assertEquals(0, server.store.addresses.get(0).get("is_default").getAsInt());
        assertEquals(1, second.get("is_default").getAsInt());

        rowViews(list).get(1).findViewById(R.id.btn_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // On this dialog, the negative button is the one that goes on to delete.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.until(() -> rowViews(list).size() == 1);
        assertEquals(1, server.store.addresses.size());
        // After the default address is deleted, the remaining one is default again.
        assertEquals(1, server.store.addresses.get(0).get("is_default").getAsInt());
    }

    @Test
    public void savingWithoutANameOrPhoneIsRefused() {
        AddAddressActivity add = Phone.open(new Intent(Phone.app(), AddAddressActivity.class));
        ((EditText) add.findViewById(R.id.ed_phone)).setText("13900000009");
        add.findViewById(R.id.rl_bottom).performClick();
        // The first save has a phone but no name, so the name message is expected.
        assertTrue(shownMessage().contains("请填写收货人姓名"));

        ((EditText) add.findViewById(R.id.ed_name)).setText("Han Meimei");
        ((EditText) add.findViewById(R.id.ed_phone)).setText("");
        add.findViewById(R.id.rl_bottom).performClick();
        assertTrue(shownMessage().contains("请填写收货人电话"));
        // Gives the main thread 100 ms for any request to go out before checking that no insert
        // reached the server.
        Phone.idle(100);
        assertNull(server.last("/shopapi/User_address/address_insert"));
    }
}
