/*
 * Opens four in-app web screens with the extras their callers pass and checks, through
 * Robolectric's WebView shadow, the URL or HTML each one loaded. Screens opened directly are
 * checked first, then WebActivity as started by its own start method from an open activity. The
 * class-level Phone.server() call runs once before the test.
 */
package com.ralnolio.jyh.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.luck.base.widget.webView.X5WebView;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.web.WebActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;
import com.ralnolio.jyh.ui.activity.WebViewContentActivity;
import com.ralnolio.jyh.ui.activity.WebViewKeFuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app web pages open what their callers pass (Robolectric's WebView renders nothing; it records what it was given). */
@RunWith(RobolectricTestRunner.class)
public class InAppWebPagesTest {

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Phone.server();
    }

    /**
     * The X5WebView may wrap a platform WebView; when getView returns one, the shadow's last
     * loaded URL is read, otherwise the wrapper's own getUrl.
     */
    private static String urlOf(X5WebView web) {
        View inner = web.getView();
        return inner instanceof WebView ? shadowOf((WebView) inner).getLastLoadedUrl() : web.getUrl();
    }

    @Test
    public void eachPageLoadsWhatItIsGiven() {
        WebViewActivity browser = Phone.open(new Intent(Phone.app(), WebViewActivity.class)
                .putExtra("web_url", "http://127.0.0.1/mobile/article.php?id=1").putExtra("title_name", "Article"));
        assertEquals("http://127.0.0.1/mobile/article.php?id=1", urlOf(browser.findViewById(R.id.web_view)));

        WebViewContentActivity content = Phone.open(new Intent(Phone.app(), WebViewContentActivity.class)
                .putExtra("web_content", "<p>Rich text</p>"));
        // The content screen loads HTML data rather than a URL; the instanceof assert guards the
        // cast before the shadow's loadDataWithBaseURL record is read.
        X5WebView x5 = content.findViewById(R.id.web_view);
        assertTrue(x5.getView() instanceof WebView);
        assertEquals("<p>Rich text</p>", shadowOf((WebView) x5.getView()).getLastLoadDataWithBaseURL().data);

        WebViewKeFuActivity chat = Phone.open(new Intent(Phone.app(), WebViewKeFuActivity.class)
                .putExtra("web_url", "http://127.0.0.1/chat"));
        // The chat screen's web_view is cast to WebView directly, with no X5WebView wrapper.
        assertEquals("http://127.0.0.1/chat", shadowOf((WebView) chat.findViewById(R.id.web_view)).getLastLoadedUrl());

        // start launches WebActivity from an existing activity; Phone.next then returns the screen
        // that was started.
        WebActivity.start(browser, "http://127.0.0.1/mobile/article.php?id=2", "Privacy policy");
        WebActivity web = Phone.next(WebActivity.class);
        assertEquals("http://127.0.0.1/mobile/article.php?id=2", urlOf(web.findViewById(R.id.webView)));
    }
}
