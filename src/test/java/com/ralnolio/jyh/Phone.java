package com.ralnolio.jyh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralnolio.jyh.ui.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app as a phone does, under Robolectric: the launcher intent first, then each screen the app
 * starts itself, against the shop server stand-in on this machine.
 */
public final class Phone {
    private Phone() {
    }

    /**
     * The shop server stand-in, back at its seeded data. Call it in @BeforeClass: the app reads the address
     * when it starts (Application.onCreate), which Robolectric does before each test. Called again in
     * @Before, it first lets the requests that an earlier test's screens still have on their way be answered
     * from that test's data and handled, and forgets the screens they started, so that none of them is
     * answered from the new data (as a stranger's session) in this test.
     */
    public static ShopServer server() throws IOException {
        ShopServer s = ShopServer.shared();
        if (RuntimeEnvironment.getApplication() != null) {
            settle();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
        s.reset();
        System.setProperty("jyh.baseUrl", s.baseUrl());
        return s;
    }

    /**
     * A seeded user who has logged in: the server opens the session, and the app keeps it as its login
     * screen does (SessionManager.saveSession).
     */
    public static void signIn(ShopServer server, String phone) {
        com.google.gson.JsonObject u = server.store.login(server.store.userByPhone(phone));
        com.common.library.session.SessionManager.getInstance().saveSession(
                u.get("sesskey").getAsString(), u.get("cookies").getAsString(),
                u.get("user_id").getAsString(), u.get("user_name").getAsString());
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main thread run for the given time (the app's own timers and animations). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds: network replies arrive on other threads. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the app has no request queued or on its way: every answer sent so far has
     * been handled. The server's receipt of a request says nothing of when its answer comes back, and the
     * main thread's clock only moves in idle(), so a timer that an answer starts needs this first.
     */
    public static void settle() {
        int[] quiet = {0};
        until(() -> (quiet[0] = inFlight() == 0 ? quiet[0] + 1 : 0) > 5);
    }

    /** Calls queued or running on the app's two HTTP clients (the old ApiClient's and Retrofit's). */
    private static int inFlight() {
        com.squareup.okhttp.Dispatcher old = ReflectionHelpers.<com.squareup.okhttp.OkHttpClient>getStaticField(
                com.ralnolio.jyh.http.ApiClient.class, "httpClient").getDispatcher();
        int n = old.getRunningCallCount() + old.getQueuedCallCount();
        com.ralnolio.jyh.newall.network.ApiClient client = ReflectionHelpers.getStaticField(
                com.ralnolio.jyh.newall.network.ApiClient.class, "instance");
        if (client != null) {
            retrofit2.Retrofit retrofit = ReflectionHelpers.getField(client, "retrofit");
            okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
            n += d.runningCallsCount() + d.queuedCallsCount();
        }
        return n;
    }

    /**
     * ButterKnife's click listeners ignore taps until the main thread runs the re-enable they post after a
     * tap; when an earlier test ended before that, taps would stay off in this class loader.
     */
    public static void tapsOn() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the launcher icon. */
    public static WelcomeActivity launch() {
        tapsOn();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), WelcomeActivity.class);
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /** Waits for the next screen the app starts and brings it up as the system would. */
    public static Activity next() {
        return open(nextIntent());
    }

    /** The Intent of the next screen the app starts; the system's permission prompts are passed over. */
    public static Intent nextIntent() {
        Intent[] started = new Intent[1];
        until(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        return started[0];
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            tapsOn();
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T next(Class<T> expected) {
        Activity a = next();
        if (!expected.isInstance(a)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but the app opened " + a.getClass().getName());
        }
        return expected.cast(a);
    }

    /** Saves what the screen shows under target/screenshots/NAME.png. */
    public static void screenshot(Activity a, String name) throws IOException {
        screenshot(a.getWindow().getDecorView(), name);
    }

    public static void screenshot(View root, String name) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
