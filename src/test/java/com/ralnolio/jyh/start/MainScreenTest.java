/*
 * Drives MainActivity's tabs and back key, and forces an update by editing the seeded app_version
 * in place rather than replacing it. A back press from another tab selects home again. On home,
 * the first back press starts nothing and the second starts ExitActivity. Under a forced update, a
 * tap on the right tab leaves it unselected and sends a new version check, which
 * countVersionChecks detects by counting requests. The server lives in a static field so the
 * static helpers can read it, and it is refreshed before each test.
 */
package com.ralnolio.jyh.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.ExitActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The main screen's tabs, the back-twice exit and the forced update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Static because openMain and countVersionChecks are static and read it.
     */
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void signIn() throws Exception {
        // Replaces the server taken in startServer, so each test works against the one
        // Phone.server() hands out now.
        server = Phone.server();
        Phone.signIn(server, "13800000001");
    }

    /** MainActivity as Navigator opens it for a VIP user. */
    private static MainActivity openMain() {
        MainActivity main = Phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Returns only after the version request has gone out, so the tests act after the main
        // screen's own check.
        Phone.until(() -> server.last("/shopapi/first/app_version") != null);
        return main;
    }

    @Test
    public void tabsSwitchAndBackReturnsHomeThenExits() {
        MainActivity main = openMain();
        assertTrue(main.findViewById(R.id.tv_tab_home).isSelected());
        main.findViewById(R.id.tv_tab_right).performClick();
        Phone.idle(100);
        assertTrue(main.findViewById(R.id.tv_tab_right).isSelected());
        assertFalse(main.findViewById(R.id.tv_tab_home).isSelected());

        // back from another tab goes home; two quick backs on home leave through ExitActivity
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.findViewById(R.id.tv_tab_home).isSelected());
        // Each call removes one entry from the shadow's queue of started activities; draining it
        // here means the assertions below only see what the back presses start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the tabs' own screens and prompts so far
        }
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press on home starts nothing; it only arms the exit.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateLocksTheTabs() {
        // getAsJsonObject returns the seed's own member, so these edits change what the server
        // answers; this needs app_version to be seeded already.
        JsonObject version = server.store.seed.getAsJsonObject("app_version");
        version.addProperty("if_update", 3);
        // version_code is set to 2, and the test expects the app to treat it as newer than the
        // installed build.
        version.getAsJsonObject("info").addProperty("version_code", 2);
        version.getAsJsonObject("info").addProperty("update_url", server.baseUrl() + "/jyh.apk");
        MainActivity main = openMain();
        // Waits for the activity's own forceUpdate field to be set by the version answer.
        Phone.until(() -> main.forceUpdate);
        int asked = countVersionChecks();
        main.findViewById(R.id.tv_tab_right).performClick();
        assertFalse(main.findViewById(R.id.tv_tab_right).isSelected());
        // The tap left the tab unselected and sent one more version check.
        Phone.until(() -> countVersionChecks() > asked);
    }

    private static int countVersionChecks() {
        // The count and the return both happen under the list's lock.
        synchronized (server.received) {
            int n = 0;
            for (ShopServer.Req r : server.received) {
                if (r.path.equals("/shopapi/first/app_version")) n++;
            }
            return n;
        }
    }
}
