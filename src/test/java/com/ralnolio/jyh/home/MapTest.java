/*
 * Opens MapActivity with a fixed shop address, the way the shop detail screen does. It then checks
 * the back button, whether the navigation button shows, and the AMap intent it builds. shopAddress
 * builds the shared intent with coordinates and address as strings. The navigation tests register
 * com.autonavi.minimap with Robolectric's package manager before opening the screen; the first
 * test, without it, finds the button hidden.
 */
package com.ralnolio.jyh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.MapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map of a shop's address, opened as the shop detail screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Only the class-level server call is made; none of these tests read from the server.
     */
    @BeforeClass
    public static void start() throws Exception {
        Phone.server();
    }

    /**
     * Coordinates and address go in as strings under MapActivity's keys; the same longitude and
     * latitude strings are expected back in the navigation URI.
     */
    private static Intent shopAddress() {
        Intent intent = new Intent(Phone.app(), MapActivity.class);
        intent.putExtra(MapActivity.longitudeKey, "120.3850");
        intent.putExtra(MapActivity.latitudeKey, "36.1060");
        intent.putExtra(MapActivity.addressKey, "Qingdao, 12 Zhongshan Road");
        return intent;
    }

    @Test
    public void theMapOpensAndLocatesWithoutANavigationApp() {
        MapActivity map = Phone.open(shopAddress());
        // Idles a second so the map, location layer and location client set up before the checks.
        Phone.idle(1000);
        // AMap's own code runs (map, own-location layer, location client); its servers can't be reached here
        assertTrue(map.findViewById(R.id.map) instanceof com.amap.api.maps2d.MapView);
        // With no navigation app installed, the navigation button is hidden.
        assertEquals(View.GONE, map.findViewById(R.id.tv_navigation).getVisibility());
        map.findViewById(R.id.img_back).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void navigationHandsTheAddressToAnInstalledMapApp() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering the package in Robolectric's package manager is what makes the navigation
        // button visible in the tests below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        MapActivity map = Phone.open(shopAddress());
        View navigation = map.findViewById(R.id.tv_navigation);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        navigation.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent uses the androidamap scheme.
        assertEquals("androidamap", started.getScheme());
        // Latitude comes before longitude in the query, each exactly as passed in; the data string
        // is the failure message.
        assertTrue(started.getDataString(), started.getDataString().contains("lat=36.1060&lon=120.3850"));
    }

    @Test
    public void navigationKeepsAnAddressWithAHashWhole() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        // putExtra on the same key replaces the address and leaves the coordinates.
        MapActivity map = Phone.open(shopAddress().putExtra(MapActivity.addressKey, "Zhongshan Road 12, Room #3"));
        map.findViewById(R.id.tv_navigation).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Reading poiname back through getQueryParameter shows the # was kept in the query rather
        // than starting a fragment. A fragment would cut off the address at the #, along with any
        // parameter after it. lon is checked too.
        assertEquals("Zhongshan Road 12, Room #3", started.getData().getQueryParameter("poiname"));
        assertEquals("120.3850", started.getData().getQueryParameter("lon"));
    }
}
