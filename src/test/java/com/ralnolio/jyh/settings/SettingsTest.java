/*
 * Exercises the settings screen and the screens it leads to: setting and closing a pay password
 * with an SMS code, logout, feedback, help articles, the about page and the update check. Each
 * test opens MineSetActivity the way the Mine tab does, with a UserInfo built from the server's
 * stored user, and drives it with LoginTest's tap, type, smsCode and message helpers. Assertions
 * read the server's store, its last request per path and the saved preferences.
 */
package com.ralnolio.jyh.settings;

import static com.ralnolio.jyh.login.LoginTest.expectMessage;
import static com.ralnolio.jyh.login.LoginTest.message;
import static com.ralnolio.jyh.login.LoginTest.smsCode;
import static com.ralnolio.jyh.login.LoginTest.tap;
import static com.ralnolio.jyh.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.library.commons.common.bean.UserInfo;
import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.ui.activity.AboutUsActivity;
import com.ralnolio.jyh.ui.activity.ArticleDetailActivity;
import com.ralnolio.jyh.ui.activity.FeedBackActivity;
import com.ralnolio.jyh.ui.activity.HelpActivity;
import com.ralnolio.jyh.ui.activity.MineSetActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.UserPassWordCloseActivity;
import com.ralnolio.jyh.ui.activity.UserPassWordSetActivity;
import com.ralnolio.jyh.view.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Phone.server();
    }

    @Before
    public void reset() throws Exception {
        server = Phone.server();
        Phone.signIn(server, "13800000001");
    }

    /** The settings screen as the Mine tab opens it: with the user of the user centre as extra "user". */
    private MineSetActivity settings() {
        // The stored user is deep-copied and its password removed before fastjson parses it into
        // the UserInfo extra, so the server's own record stays unchanged.
        com.google.gson.JsonObject u = server.store.userByPhone("13800000001").deepCopy();
        u.remove("password");
        UserInfo info = com.alibaba.fastjson.JSON.parseObject(u.toString(), UserInfo.class);
        Intent intent = new Intent(Phone.app(), MineSetActivity.class).putExtra("user", info);
        return Phone.open(intent);
    }

    @Test
    public void setAPayPasswordThenCloseItWithTheCode() {
        MineSetActivity set = settings();
        tap(set, R.id.rl_pwd_zhifu);
        UserPassWordSetActivity open = Phone.next(UserPassWordSetActivity.class);
        tap(open, R.id.rl_yanzheng);
        // smsCode takes from the server the code for this number, after the verify button asked
        // for one.
        String code = smsCode(server, "13800000001");
        ((SwitchButton) open.findViewById(R.id.button_switch)).setChecked(true);
        type(open, R.id.ed_msg, code);
        type(open, R.id.ed_pwd_0, "135790");
        type(open, R.id.ed_pwd_1, "135790");
        tap(open, R.id.rl_queding);
        // Opening the pay password sets is_surplus_open to 1, and pay_password holds the six
        // digits as typed.
        Phone.until(() -> "1".equals(server.store.userByPhone("13800000001").get("is_surplus_open").getAsString()));
        assertEquals("135790", server.store.userByPhone("13800000001").get("pay_password").getAsString());

        // open now: the same row leads to change / close
        MineSetActivity again = settings();
        tap(again, R.id.rl_pwd_zhifu);
        UserPassWordCloseActivity close = Phone.next(UserPassWordCloseActivity.class);
        ((SwitchButton) close.findViewById(R.id.button_switch)).setChecked(false);
        // Confirming with no code entered only shows a message.
        tap(close, R.id.rl_queding_2);
        assertEquals("验证码不能为空！", message());
        tap(close, R.id.rl_yanzheng2);
        String code2 = smsCode(server, "13800000001");
        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(close, R.id.ed_msg1, code2.equals("000000") ? "111111" : "000000");
        tap(close, R.id.rl_queding_2);
        // The wrong code is refused with a message, and the password stays open until the right
        // code is typed.
        expectMessage("wrong verification code");
        type(close, R.id.ed_msg1, code2);
        tap(close, R.id.rl_queding_2);
        Phone.until(() -> "0".equals(server.store.userByPhone("13800000001").get("is_surplus_open").getAsString()));
    }

    @Test
    public void logoutReturnsToLoginAndTheServerForgetsTheSession() {
        // The session key saved at sign-in, read before logout clears it.
        String key = PreferenceUtil.getString(Phone.app(), "sesskey", "");
        MineSetActivity set = settings();
        tap(set, R.id.btn_logout);
        Phone.next(UserLoginActivity.class);
        assertFalse(server.store.sessions.containsKey(key));
        assertEquals(key, server.last("/shopapi/user/logout").get("key"));
        assertEquals("", PreferenceUtil.getString(Phone.app(), "sesskey", ""));
    }

    @Test
    public void feedbackNeedsTextThenReachesTheServer() {
        MineSetActivity set = settings();
        tap(set, R.id.rl_suggestion);
        FeedBackActivity feedback = Phone.next(FeedBackActivity.class);
        // Submitting empty feedback shows a prompt and sends no request.
        tap(feedback, R.id.btn_commite);
        assertEquals("请填写建议", message());
        assertNull(server.last("/shopapi/user/feedback"));

        type(feedback, R.id.edit_feedback, "More shops nearby, please");
        // The counter shows characters typed out of 200; the 25 characters of the sentence give
        // 25/200.
        assertEquals("25/200", ((TextView) feedback.findViewById(R.id.tv_feedsize)).getText().toString());
        tap(feedback, R.id.btn_commite);
        // The feedback screen finishes once the server accepts the text.
        Phone.until(feedback::isFinishing);
        assertEquals("More shops nearby, please", server.store.feedback.get(0).get("suggestion").getAsString());
    }

    @Test
    public void helpOpensAnArticleAndAboutShowsItsPage() {
        MineSetActivity set = settings();
        tap(set, R.id.rl_mine_help);
        HelpActivity help = Phone.next(HelpActivity.class);
        ListView list = help.findViewById(R.id.lv_help);
        Phone.until(() -> list.getAdapter().getCount() == 2);
        // populateItems creates the list's child views so performItemClick has a child at position
        // 1.
        shadowOf(list).populateItems();
        assertTrue(shadowOf(list).performItemClick(1));
        ArticleDetailActivity article = Phone.next(ArticleDetailActivity.class);
        TextView title = article.findViewById(R.id.tv_article_title);
        Phone.until(() -> "How do I return goods?".equals(title.getText().toString()));
        assertEquals("5", ((TextView) article.findViewById(R.id.text_views)).getText().toString());
        // The second help item opens article 12, whose title and views count the screen shows.
        assertEquals("12", server.last("/shopapi/app_news/news_info").get("article_id"));

        // The settings screen is still usable after the help flow, so its about row is tapped
        // directly.
        tap(set, R.id.rl_about);
        AboutUsActivity about = Phone.next(AboutUsActivity.class);
        WebView web = about.findViewById(R.id.web_about);
        Phone.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("About us"));
    }

    @Test
    public void checkUpdateAsksTheServerAndShowsTheNews() {
        // Seeds the app_version answer with if_update 1 and a version code of 999, so the check
        // has an update with its intro text to show.
        com.google.gson.JsonObject info = new com.google.gson.JsonObject();
        info.addProperty("version_code", 999);
        info.addProperty("update_intro", "A new version is out");
        info.addProperty("update_url", server.baseUrl() + "/app/jyh.apk");
        info.addProperty("app_type", 1);
        com.google.gson.JsonObject v = new com.google.gson.JsonObject();
        v.addProperty("if_update", 1);
        v.add("info", info);
        server.store.seed.add("app_version", v);

        MineSetActivity set = settings();
        tap(set, R.id.rl_updata);
        Phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        // The update check sends app_type 1.
        assertEquals("1", server.last("/shopapi/first/app_version").get("app_type"));
    }
}
