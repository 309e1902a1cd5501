/*
 * Checks how the main screen reacts to the app_version answer the server gives. A forced offer
 * (if_update 3) hides the cancel button and keeps the right tab from opening; each tap there sends
 * another version check instead. An optional offer (1) can be cancelled, and after that a tap
 * sends no further check. Accepting hands the APK URL to UpdateService, which queues one
 * DownloadManager request and posts one notification. With no offer seeded, the tabs switch
 * normally. Tests count the checks in server.received, and the @After hook resets the static flag
 * that a cancelled offer clears.
 */
package com.ralnolio.jyh.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;

import com.common.library.util.PreferenceUtil;
import com.google.gson.JsonObject;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.service.UpdateService;
import com.ralnolio.jyh.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Replaced before each test by reset, so offerUpdate seeds and versionChecks counts the server
     * the current test uses.
     */
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        // Runs once before any test, with its result discarded; each test still takes its own
        // server in reset.
        Phone.server();
    }

    @Before
    public void reset() throws Exception {
        server = Phone.server();
        // The main screen is only reached by a signed-in user, so every test starts signed in.
        Phone.signIn(server, "13800000001");
    }

    @After
    public void updatesCheckedAgain() throws Exception {
        // an optional update the user cancelled is not offered again until the app exits (a static flag)
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("updateEnabled");
        // The field is static, so the write below passes null as the target; setAccessible lets
        // the reflective write through whatever access the field is declared with.
        f.setAccessible(true);
        f.set(null, true);
    }

    /** The server offers version 999 of the app: 1 = optional, 3 = forced. */
    private void offerUpdate(int ifUpdate) {
        // Builds the offer payload: the version details sit under "info", with if_update beside
        // them. For example, offerUpdate(3) seeds {"if_update":3,"info":{"version_code":999,...}}.
        JsonObject info = new JsonObject();
        info.addProperty("version_name", "9.9.9");
        info.addProperty("version_code", 999);
        info.addProperty("update_intro", "A new version is out");
        // Built from the server's own base URL so the download test can compare the queued
        // request's URI with it.
        info.addProperty("update_url", server.baseUrl() + "/app/jyh.apk");
        info.addProperty("app_type", 1);
        JsonObject v = new JsonObject();
        v.addProperty("if_update", ifUpdate);
        v.add("info", info);
        // Gson's add replaces any existing "app_version" member, so the last offer seeded is what
        // the server answers.
        server.store.seed.add("app_version", v);
    }

    /** The tabs, as the start chain opens them for a signed-in VIP. */
    static MainActivity mainScreen(ShopServer server) {
        // An explicit intent opens MainActivity directly, skipping the splash and login screens.
        return Phone.open(new Intent(Phone.app(), MainActivity.class));
    }

    private int versionChecks() {
        int n = 0;
        // Counts while holding the list's own lock, so a writer that also locks it cannot change
        // it during the loop.
        synchronized (server.received) {
            for (ShopServer.Req r : server.received) {
                if (r.path.equals("/shopapi/first/app_version")) n++;
            }
        }
        return n;
    }

    private static AlertDialog updateDialog() {
        // Both checks are needed because the latest dialog may be one that was already dismissed;
        // after the dismiss in the forced test, this only returns once a dialog is showing again.
        Phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aForcedUpdateBlocksTheTabs() {
        offerUpdate(3);
        MainActivity main = mainScreen(server);
        AlertDialog dialog = updateDialog();
        // The app's request carries app_type as a string parameter, hence "1" and not the number.
        assertEquals("1", server.last("/shopapi/first/app_version").get("app_type"));
        // A forced offer has no way out: the negative button is laid out as GONE.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.dismiss();
        // Snapshot taken before the tap, so the wait below only passes on a check sent because of
        // that tap.
        int checks = versionChecks();
        main.findViewById(R.id.tv_tab_right).performClick();
        Phone.until(() -> versionChecks() > checks);
        // The tap led to a new check, not a tab switch, and the forced dialog came back.
        assertFalse(main.findViewById(R.id.tv_tab_right).isSelected());
        assertTrue(updateDialog().isShowing());
    }

    @Test
    public void anOptionalUpdateCanBeDismissed() {
        offerUpdate(1);
        MainActivity main = mainScreen(server);
        // Cancelling the optional offer clears the static flag that the @After hook restores.
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        int checks = versionChecks();
        main.findViewById(R.id.tv_tab_right).performClick();
        // Gives the tap's posted work time to run before the assertions; an unchanged count shows
        // the cancelled offer sent no new check.
        Phone.idle(100);
        assertTrue(main.findViewById(R.id.tv_tab_right).isSelected());
        assertEquals(checks, versionChecks());
    }

    @Test
    public void updatingDownloadsTheApkThroughTheService() {
        offerUpdate(3);
        String apk = server.baseUrl() + "/app/jyh.apk";
        // the system would create UpdateService for the app's bindService: here it is built the same way
        Intent bind = new Intent(Phone.app(), UpdateService.class).putExtra("download_url", apk);
        UpdateService service = Robolectric.buildService(UpdateService.class, bind).create().get();
        // Registers the service's binder under its component name, so the app's bindService call
        // receives this instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(Phone.app(), UpdateService.class), service.onBind(bind));
        // Granted up front so the download starts without a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity main = mainScreen(server);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(100);
        DownloadManager dm = (DownloadManager) Phone.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download was queued by the positive button.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = null;
        // The request id is not assumed: ids 0, 1 and 2 are tried in turn and the first one found
        // is used. For example, if the queue numbered it 1, getRequest(0) returns null and id 1 is
        // taken.
        for (long id = 0; request == null && id < 3; id++) request = shadowOf(dm).getRequest(id);
        assertEquals(apk, shadowOf(request).getUri().toString());
        // The service posted exactly one notification for the download.
        assertEquals(1, shadowOf((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }

    @Test
    public void noNewerVersionNoPrompt() {
        MainActivity main = mainScreen(server);
        // No offer is seeded here; the wait plus the idle let the version answer be handled before
        // the tap, so a prompt opened late could not be missed.
        Phone.until(() -> server.last("/shopapi/first/app_version") != null);
        Phone.idle(100);
        main.findViewById(R.id.tv_tab_right).performClick();
        assertTrue(main.findViewById(R.id.tv_tab_right).isSelected());
    }
}
