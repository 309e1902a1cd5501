/*
 * Runs the app once from the launcher against the local shop server, for the user given by
 * start.user (new by default). It screenshots the welcome screen, then the privacy dialog for a
 * new user, then whichever screen the app opens next. The vip and plain users are signed in with
 * privacy already agreed before the launch.
 */
package com.ralnolio.jyh;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.luck.base.util.PreferenceUtils;
import com.ralnolio.jyh.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp -Dstart.user=new|vip|plain`. Starts the shop
 * server stand-in, launches the app as a phone does, follows the screens it opens and saves a screenshot of
 * each under target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "new");
        if (!user.equals("new")) {
            // Saves the server's current compareTag as privacy_agree, so the policy counts as
            // agreed and no dialog should appear.
            PreferenceUtils.putString("privacy_agree", server.store.object("privacy").get("compareTag").getAsString());
            Phone.signIn(server, user.equals("vip") ? "13800000001" : "13800000002");
        }
        WelcomeActivity welcome = Phone.launch();
        // Waiting for the privacy request and then settle makes the screenshot show the answered
        // state.
        Phone.until(() -> server.last("/shopapi/user/getPrivacyData") != null);
        Phone.settle();
        Phone.screenshot(welcome, user + "-1-welcome");
        if (user.equals("new")) {
            Phone.until(() -> welcome.getSupportFragmentManager().findFragmentByTag("PrivacyDialog") != null);
            DialogFragment privacy = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
            // Lets main-thread work posted by the dialog run before it is captured.
            Phone.idle(500);
            Phone.screenshot(privacy.getDialog().getWindow().getDecorView(), user + "-2-privacy");
            privacy.getDialog().findViewById(R.id.tv_privacy_right).performClick();
        }
        // Advances the main clock 1.6 s so a delayed start from the welcome screen can fire before
        // next waits for the Intent.
        Phone.idle(1600);
        Activity next = Phone.next();
        Phone.idle(2000);
        // With an already-true condition, until skips its loop and idles the main looper once
        // more.
        Phone.until(() -> true);
        Phone.screenshot(next, user + "-3-" + next.getClass().getSimpleName());
        System.out.println("The app opened " + next.getClass().getName() + "; screenshots in target/screenshots/");
    }
}
