/*
 * Tests for choosing a city on SearchCityActivity and how the Home tab reacts, run at a tall
 * screen with native graphics so screenshots can be taken. Each test opens MainActivity through
 * HomeTabTest.openMain and taps the city label to reach the city list. It then checks the label,
 * the latitude and longitude sent with the Home request, the location LocationManager saves, and
 * the HIS_CITY recent list. Other cases cover searching, a failed location fix, a missing location
 * permission, a city with no known centre and a pull-to-refresh.
 */
package com.ralnolio.jyh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gh.amap.lbs.LBSBean;
import com.luck.base.util.PreferenceUtils;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.bean.City;
import com.ralnolio.jyh.newversion.control.LocationManager;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.SearchCityActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The city chosen on the city screen reaches the Home tab, which reloads for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityTest {
    /**
     * Path of the Home request; the latitude and longitude sent with it show which city the Home
     * tab loaded.
     */
    private static final String HOME = "/shopapi/home/First/index";
    private ShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The returned server is dropped here; the per-test server() method sets the field before
        // each test.
        Phone.server();
    }

    @Before
    public void server() throws Exception {
        server = Phone.server();
    }

    private SearchCityActivity openCities(MainActivity main) {
        main.findViewById(R.id.tv_city).performClick();
        return Phone.next(SearchCityActivity.class);
    }

    private static void tapCity(SearchCityActivity screen, String name) {
        ListView list = screen.findViewById(R.id.list_view);
        // Rows before index 3 are never cast to City; only later rows are searched by name.
        // AssertionError if no row matches.
        for (int i = 3; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((City) list.getAdapter().getItem(i)).getName())) {
                // Clicks with no view; position and id are both i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    /** Lets the app's timers run (AMap's location client answers after its own delays) until the condition holds. */
    private static void settle(java.util.function.BooleanSupplier condition) {
        // 15 seconds of wall-clock time; each failed check idles the app 200 ms before checking
        // again.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            Phone.idle(200);
        }
    }

    /** The first row of the city list: the location state. */
    private static String locateHint(SearchCityActivity screen) {
        TextView hint = screen.findViewById(R.id.locateHint);
        // "" when the hint view is not found, so the waits keep polling instead of failing.
        return hint == null ? "" : hint.getText().toString();
    }

    private static String city(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_city)).getText().toString();
    }

    @Test
    public void choosingACityReloadsHomeForIt() throws Exception {
        MainActivity main = HomeTabTest.openMain(server);
        SearchCityActivity screen = openCities(main);
        Phone.screenshot(screen, "city-select");
        // Clearing first means last(HOME) can only be a request made after the tap.
        server.received.clear();
        tapCity(screen, "北京");
        assertTrue(screen.isFinishing());

        Phone.until(() -> server.last(HOME) != null);
        assertEquals("北京", city(main));
        // Beijing's centre is sent as the strings 39.9042 and 116.4074.
        assertEquals("39.9042", server.last(HOME).get("latitude"));
        assertEquals("116.4074", server.last(HOME).get("longitude"));
        // Beijing's shop list replaces the default one, which includes Harbour Coffee.
        Phone.until(() -> HomeTabTest.texts(main.findViewById(R.id.rv_home)).contains("Hutong Noodles"));
        assertTrue(!HomeTabTest.texts(main.findViewById(R.id.rv_home)).contains("Harbour Coffee"));
        // The choice is also saved through LocationManager, with the city name and latitude.
        LBSBean saved = LocationManager.getLocation();
        assertEquals("北京", saved.city);
        assertEquals(39.9042, saved.latitude, 1e-6);
        Phone.screenshot(main, "home-beijing");

        // the city is kept: the next start asks for Beijing's shops, and the city screen lists it as recent
        main.finish();
        // Restarting without a tap still sends Beijing's latitude, so the saved choice is read
        // back at start.
        server.received.clear();
        MainActivity again = HomeTabTest.openMain(server);
        assertEquals("北京", city(again));
        assertEquals("39.9042", server.last(HOME).get("latitude"));
        SearchCityActivity next = openCities(again);
        // The recent list has one entry, so the first cell is Beijing.
        TextView recent = next.findViewById(R.id.city); // the first grid cell: the recent cities come first
        assertEquals("北京", recent.getText().toString());
    }

    @Test
    public void searchByNameOrPinyin() {
        MainActivity main = HomeTabTest.openMain(server);
        SearchCityActivity screen = openCities(main);
        EditText search = screen.findViewById(R.id.et_search);
        ListView results = screen.findViewById(R.id.search_result);

        search.setText("qing"); // qingdao, chongqing
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list_view).getVisibility());
        assertEquals(2, results.getAdapter().getCount());

        search.setText("威");
        // A single Chinese character also matches by name: one result.
        assertEquals(1, results.getAdapter().getCount());

        // no match: the hint instead of a list; an empty search brings the whole list back
        search.setText("zzz");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        search.setText("");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_noresult).getVisibility());

        search.setText("qingdao");
        server.received.clear();
        results.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        Phone.until(() -> server.last(HOME) != null);
        assertEquals("青岛", city(main));
        // HIS_CITY holds the recent cities as a JSON array; Qingdao is the only one.
        assertEquals("[\"青岛\"]", PreferenceUtils.getString("HIS_CITY", ""));
        assertEquals("36.0671", server.last(HOME).get("latitude"));
    }

    @Test
    public void relocatingWithoutAFixLetsTheUserChooseByHand() {
        // With permissions granted the app tries to locate, so the failure path runs instead of
        // the permission toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = HomeTabTest.openMain(server);
        SearchCityActivity screen = openCities(main);
        // AMap's location service can't be reached here: the fix fails and the row says so
        settle(() -> "未定位到城市,请选择".equals(locateHint(screen)));
        TextView relocate = screen.findViewById(R.id.lng_city);
        assertEquals("重新选择", relocate.getText().toString());
        // Retrying fails the same way and leaves the screen open for a manual choice.
        relocate.performClick();
        settle(() -> "未定位到城市,请选择".equals(locateHint(screen)));
        assertTrue(!screen.isFinishing());
        tapCity(screen, "北京");
        // After the failed fix, choosing by hand still loads Beijing.
        Phone.until(() -> "北京".equals(city(main)) && server.last(HOME).get("latitude").equals("39.9042"));
    }

    @Test
    public void withoutLocationPermissionTheUserIsTold() {
        MainActivity main = HomeTabTest.openMain(server);
        SearchCityActivity screen = openCities(main);
        // Without granted permissions a toast is shown, and the location row keeps its initial
        // "正在定位" text.
        assertEquals("获取定位权限失败，请开启定位权限后重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("正在定位", locateHint(screen));
    }

    @Test
    public void aCityTheGeocoderCannotPlaceIsShownButHomeKeepsItsShops() {
        // Set before the app starts, so the city screen lists it as the only recent city.
        PreferenceUtils.putString("HIS_CITY", "[\"三亚\"]"); // a recent city the geocoder holds no centre for
        MainActivity main = HomeTabTest.openMain(server);
        SearchCityActivity screen = openCities(main);
        server.received.clear();
        ((android.widget.GridView) screen.findViewById(R.id.recent_city)).performItemClick(null, 0, 0);
        Phone.idle(500);
        assertEquals("三亚", city(main));
        // The label changes, but no Home request is sent, so the default shops, Harbour Coffee
        // among them, stay on screen.
        assertNull(server.last(HOME));
        assertTrue(HomeTabTest.texts(main.findViewById(R.id.rv_home)).contains("Harbour Coffee"));
    }

    /** The user picks Beijing, then pulls the home down: the refresh asks for Beijing's shops again. */
    @Test
    public void pullingToRefreshAfterChoosingACityLoadsThatCity() {
        MainActivity main = HomeTabTest.openMain(server);
        tapCity(openCities(main), "北京");
        Phone.until(() -> HomeTabTest.texts(main.findViewById(R.id.rv_home)).contains("Hutong Noodles"));
        server.received.clear();
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // autoRefresh returns true when it starts a refresh, standing in for the user's drag.
        assertTrue(refresh.autoRefresh()); // the pull-down gesture
        Phone.idle(1000);
        Phone.until(() -> server.last(HOME) != null);
        // The refresh uses the chosen city's coordinates, not the default location.
        assertEquals("39.9042", server.last(HOME).get("latitude"));
        assertEquals("116.4074", server.last(HOME).get("longitude"));
        // Waits for the refresh to finish, so no refresh is still running when the test ends.
        Phone.until(() -> !refresh.isRefreshing());
    }
}
