/*
 * Checks the two WebView screens, my comments and the merchant sign-up form, under Robolectric
 * against the local ShopServer. Before each test the user is signed in, and the session cookie the
 * server stores for that user is read. Tests compare that cookie with the header the app passes to
 * loadUrl and with what CookieManager holds. fetch replays a loaded URL with or without those
 * headers to show what the server answers, and follow hands a link to the WebView's client to
 * check where the cookie goes. The file chooser tests answer the chrome client's chooser through
 * its options dialog, then through the gallery or a permission result.
 */
package com.ralnolio.jyh.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.mine.MineMyCommentActivity;
import com.ralnolio.jyh.ui.activity.InBusinessActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import shopserver.ShopServer;

/** My comments and becoming a merchant: server pages in a WebView, the session cookie, the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static ShopServer server;
    /**
     * Refreshed before each test from the server's record of the signed-in user.
     */
    private String cookie;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @Before
    public void signIn() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
        // a tap debounced at the end of an earlier test is not carried into this one
        Phone.tapsOn();
        // Reads the cookie the server keeps in the user's record, which the app is expected to
        // send to its own pages.
        cookie = server.store.userByPhone("13800000001").get("cookies").getAsString();
    }

    /** Fetches what the WebView would load, with the headers the app gave it. */
    private static String fetch(String url, Map<String, String> headers) throws Exception {
        // A plain connection keeps no cookies of its own, so the page depends only on the headers
        // passed here.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With null headers, the request goes out bare, as a visitor who is not signed in.
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        }
        try (InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // Decoded as UTF-8 so the Chinese page text can be matched.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Follows a link the page opens, as the WebView's client would. */
    private static ShadowWebView follow(WebView web, String url) {
        // Calls the client as the WebView would on a link, ignoring its return value. Any loadUrl
        // the client makes is recorded on the shadow.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return shadowOf(web);
    }

    private static File standInPhoto(Uri where) throws Exception {
        File f = new File(where.getPath());
        // Creates the parent folders so the write does not fail when they are missing.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a four-byte file so a real file exists at the Uri that the gallery result
            // hands back.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return f;
    }

    @Test
    public void myCommentsPageLoadsWithTheSessionCookieOnlyForTheShop() throws Exception {
        MineMyCommentActivity a = Phone.open(new Intent(Phone.app(), MineMyCommentActivity.class));
        WebView web = a.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(server.baseUrl() + "/mobile/user.php?act=my_comment", shadow.getLastLoadedUrl());
        // The cookie travels as an extra request header on loadUrl.
        assertEquals(cookie, shadow.getLastAdditionalHttpHeaders().get("cookie"));
        String page = fetch(shadow.getLastLoadedUrl(), shadow.getLastAdditionalHttpHeaders());
        // With the header, the server serves the comment page, which holds "我的评价" and "暂无评价".
        assertTrue(page, page.contains("我的评价") && page.contains("暂无评价"));
        // Without the header, the same URL gets the "请先登录" page, so the content depends on the
        // cookie being sent.
        assertTrue(fetch(shadow.getLastLoadedUrl(), null).contains("请先登录"));
        // The cookie is also set in CookieManager for the server's base URL.
        assertTrue(CookieManager.getInstance().getCookie(server.baseUrl()).contains(cookie));

        // A link on the server's own address is loaded again with the cookie.
        follow(web, server.baseUrl() + "/mobile/user.php?act=my_comment&page=2");
        assertEquals(cookie, shadow.getLastAdditionalHttpHeaders().get("cookie"));
        follow(web, "https://pay.example.com/help");
        // An outside link is loaded, but with no extra headers and no cookie stored for its host.
        assertEquals("https://pay.example.com/help", shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastAdditionalHttpHeaders() == null || shadow.getLastAdditionalHttpHeaders().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("https://pay.example.com/help"));
    }

    @Test
    public void myCommentsPhotoComesFromTheGallery() throws Exception {
        // With the camera already granted, the chooser shows its options dialog instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MineMyCommentActivity a = Phone.open(new Intent(Phone.app(), MineMyCommentActivity.class));
        WebView web = a.findViewById(R.id.webview);
        // A one-slot array lets the lambda store the result, since a lambda can only capture
        // effectively final locals.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> page = v -> chosen[0] = v;
        // The cast picks the FileChooserParams overload for the null argument.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, (WebChromeClient.FileChooserParams) null);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 leads to the gallery, as the ACTION_PICK intent that follows shows.
        shadowOf(options).clickOnItem(1);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = standInPhoto(Uri.fromFile(new File(a.getCacheDir(), "photo.jpg")));
        // The activity's result handler passes the picked Uri on to the page's callback.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), chosen[0][0]);
    }

    @Test
    public void merchantFormLoadsForTheUserAndTakesAPickedImage() throws Exception {
        // Starts with no shops recorded in the store.
        server.store.userShops.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        InBusinessActivity a = Phone.open(new Intent(Phone.app(), InBusinessActivity.class));
        WebView web = a.findViewById(R.id.web_in_business);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(server.baseUrl() + "/mobile/user.php?act=in_business&biaoshi=app", shadow.getLastLoadedUrl());
        assertEquals(cookie, shadow.getLastAdditionalHttpHeaders().get("cookie"));
        String form = fetch(shadow.getLastLoadedUrl(), shadow.getLastAdditionalHttpHeaders());
        // The form is the one meant for this user, with a licence upload field.
        assertTrue(form, form.contains("vipuser") && form.contains("name=\"licence\""));

        // A host whose name only begins with the server's address must not get the cookie header.
        follow(web, "http://127.0.0.1.evil.example/steal");
        assertTrue(shadow.getLastAdditionalHttpHeaders() == null || shadow.getLastAdditionalHttpHeaders().isEmpty());

        Uri[][] chosen = new Uri[1][];
        shadow.getWebChromeClient().onShowFileChooser(web, v -> chosen[0] = v, (WebChromeClient.FileChooserParams) null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = standInPhoto(Uri.fromFile(new File(a.getCacheDir(), "licence.jpg")));
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Uri.fromFile(picked), chosen[0][0]);
    }

    @Test
    public void merchantFormWithoutCameraPermissionAnswersNoFile() {
        InBusinessActivity a = Phone.open(new Intent(Phone.app(), InBusinessActivity.class));
        WebView web = a.findViewById(R.id.web_in_business);
        boolean[] answered = {false};
        Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> {
            answered[0] = true;
            chosen[0] = v;
        }, (WebChromeClient.FileChooserParams) null);
        // Request code 0, with -1, which is PackageManager.PERMISSION_DENIED, is delivered
        // straight to the activity as a refusal.
        a.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(answered[0]);
        // The callback is answered with null rather than left pending, so the page gets no file
        // and can ask again, and a toast asks the user to enable the camera.
        assertNull(chosen[0]);
        assertEquals("请开通相机权限", ShadowToast.getTextOfLatestToast());
    }
}
