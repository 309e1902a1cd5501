/*
 * Walks WelcomeActivity's start chain. A new install sees a dialog fragment tagged
 * "PrivacyDialog": agreeing stores a consent value under privacy_agree and goes on to login once
 * the splash timer runs out, while refusing finishes the screen and stores nothing. A link inside
 * the dialog's text opens WebActivity with the page's URL and title. With consent already stored
 * and a user signed in, the chain asks for the privacy data and then opens MainActivity for the
 * VIP user, or VipActivity for the other user, whose join dialog starts a phone call.
 */
package com.ralnolio.jyh.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.luck.base.util.PreferenceUtils;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.user.VipActivity;
import com.ralnolio.jyh.newversion.web.WebActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** Splash, privacy consent, login check, VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * Static so the link test can build the expected URL from it; refreshed before each test.
     */
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void seed() throws Exception {
        server = Phone.server();
    }

    private static DialogFragment privacyDialog(WelcomeActivity welcome) {
        // The fragment may be added after launch returns, so the lookup is retried until the tag
        // is found.
        Phone.until(() -> welcome.getSupportFragmentManager().findFragmentByTag("PrivacyDialog") != null);
        return (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
    }

    @Test
    public void newInstallAgreesToPrivacyThenLogsIn() {
        WelcomeActivity welcome = Phone.launch();
        DialogFragment dialog = privacyDialog(welcome);
        // The right-hand button is the one that agrees.
        dialog.getDialog().findViewById(R.id.tv_privacy_right).performClick();
        assertEquals("privacy-2026-1", PreferenceUtils.getString("privacy_agree", ""));
        // Each poll advances the main thread's clock by 100 ms; without that the splash timer
        // never fires and isFinishing stays false.
        Phone.until(() -> {
            Phone.idle(100); // the splash's own 1.5 s timer runs on the main thread's clock
            return welcome.isFinishing();
        });
        // No one is signed in during this test, so the chain ends at the login screen.
        assertEquals(UserLoginActivity.class.getName(), Phone.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aPrivacyLinkOpensItsPage() {
        TextView content = privacyDialog(Phone.launch()).getDialog().findViewById(R.id.tv_privacy_content);
        Spanned text = (Spanned) content.getText();
        // The link is located by its text, and the span covering its first character is clicked
        // directly, since Robolectric does not turn a tap on the text into a span click.
        int at = text.toString().indexOf("Privacy policy");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        WebActivity web = Phone.next(WebActivity.class);
        // The page address is built on the server's base URL, so it follows whichever server the
        // test runs against.
        assertEquals(server.baseUrl() + "/mobile/article.php?id=2", web.getIntent().getStringExtra("WEB_URL"));
        assertEquals("Privacy policy", web.getIntent().getStringExtra("WEB_TITLE"));
    }

    @Test
    public void refusingPrivacyClosesTheApp() {
        WelcomeActivity welcome = Phone.launch();
        privacyDialog(welcome).getDialog().findViewById(R.id.tv_privacy_left).performClick();
        assertTrue(welcome.isFinishing());
        // The empty default coming back means refusal wrote nothing.
        assertEquals("", PreferenceUtils.getString("privacy_agree", ""));
    }

    @Test
    public void vipUserGoesToTheMainScreen() {
        // Storing the same value the agree button writes lets the launch go on without the dialog
        // being answered.
        PreferenceUtils.putString("privacy_agree", "privacy-2026-1");
        Phone.signIn(server, "13800000001");
        WelcomeActivity welcome = Phone.launch();
        Phone.until(() -> server.last("/shopapi/user/getPrivacyData") != null);
        Phone.settle();
        // 1600 ms is past the splash's 1.5 s timer, so the next screen has been started.
        Phone.idle(1600);
        MainActivity main = Phone.next(MainActivity.class);
        assertNotNull(main.findViewById(R.id.layout_container));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void plainUserStopsAtTheVipGate() {
        PreferenceUtils.putString("privacy_agree", "privacy-2026-1");
        // The second seeded user is not VIP, so the chain stops at VipActivity instead of the main
        // screen.
        Phone.signIn(server, "13800000002");
        Phone.launch();
        Phone.until(() -> server.last("/shopapi/user/getPrivacyData") != null);
        Phone.settle();
        Phone.idle(1600);
        VipActivity gate = Phone.next(VipActivity.class);
        gate.findViewById(R.id.tv_join).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The join dialog's positive button starts a dial intent whose data is a tel: URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(100);
        Intent dial = shadowOf(gate).getNextStartedActivity();
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
