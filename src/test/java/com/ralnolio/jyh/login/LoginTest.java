/*
 * Drives sign-in, registration, password reset, the user agreement and WeChat sign-in against a
 * ShopServer under Robolectric. It also provides public static helpers: loginScreen, type, tap,
 * message, expectMessage and smsCode. Each test takes a fresh server in the @Before method, reads
 * what the app sent through server.last(path), and checks stored users, sessions and SMS codes
 * through server.store. WeChat sign-in is simulated by registering the WeChat package and setting
 * a ShareSDK test hook. The @After method clears that hook so it cannot carry into the next test.
 */
package com.ralnolio.jyh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.Phone;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.user.VipActivity;
import com.ralnolio.jyh.ui.activity.BindPhoneActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.UserPassWordForgetActivity;
import com.ralnolio.jyh.ui.activity.UserRegisterProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ShopServer server;

    @BeforeClass
    public static void pointTheAppAtTheServer() throws Exception {
        Phone.server();
    }

    @Before
    public void reset() throws Exception {
        server = Phone.server();
    }

    @After
    public void noSignInClient() {
        // Removes the WeChat answer hook set by weChatAnswers; tests that never set it are
        // unaffected.
        ShareSDK.setShowUserHookForTest(null);
    }

    /** The login screen as the splash screen opens it when there is no session. */
    public static UserLoginActivity loginScreen(ShopServer server) {
        // Opens the login screen directly, without the splash and privacy steps that freshStart
        // goes through.
        return Phone.open(new android.content.Intent(Phone.app(), UserLoginActivity.class));
    }

    /** Starts the app from the launcher as a user who agreed to the privacy policy but has no session. */
    static UserLoginActivity freshStart(ShopServer server) {
        // Stores the server's own privacy compareTag as the agreed value, so the splash finds the
        // current policy already accepted.
        com.luck.base.util.PreferenceUtils.putString("privacy_agree",
                server.store.seed.getAsJsonObject("privacy").get("compareTag").getAsString());
        Phone.launch();
        // the splash waits for the privacy reply, then 1.5 s
        Phone.until(() -> {
            Phone.idle(200);
            android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {   // the system's permission screen
                // The permission intent is popped and the wait goes on, so the loop ends only on
                // an intent with a component, which is expected to be the login screen.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return Phone.next(UserLoginActivity.class);
    }

    /**
     * Sets the whole text in one call; the view must be an EditText or the cast fails.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // handler fails the test.
        assertTrue(a.findViewById(id).performClick());
    }

    /** The text of the app's message box (ToastManager), or null. */
    public static String message() {
        // Uses the latest dialog Robolectric saw; a dismissed one counts as no message, so an old
        // box is not read as a new one.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.simplehud_message)).getText().toString();
    }

    /** Waits for the message box to show the text. */
    public static void expectMessage(String text) {
        // Used for messages that come from server replies and show later. Local field checks show
        // at once and are read with message() right after the tap.
        Phone.until(() -> text.equals(message()));
    }

    /** The SMS code the stand-in sent to the phone, once it has sent one. */
    public static String smsCode(ShopServer server, String phone) {
        // Waits until the server has recorded a code for this exact phone string, then reads its
        // code field.
        Phone.until(() -> server.store.smsCodes.containsKey(phone));
        return server.store.smsCodes.get(phone).get("code").getAsString();
    }

    @Test
    public void logInFromAFreshStartReachesTheMainScreen() {
        UserLoginActivity login = freshStart(server);
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "123456");
        tap(login, R.id.btn_login);
        Phone.next(MainActivity.class);
        // The stored session key must be one the server issued for this phone; the cookie
        // preference holds it as sesskey= followed by the key.
        String key = PreferenceUtil.getString(Phone.app(), "sesskey", "");
        assertEquals("13800000001", server.store.sessions.get(key).get("mobile_phone").getAsString());
        assertEquals("1", PreferenceUtil.getString(Phone.app(), "user_id", ""));
        assertEquals("sesskey=" + key, PreferenceUtil.getString(Phone.app(), "cookies", ""));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        UserLoginActivity login = loginScreen(server);
        tap(login, R.id.btn_login);
        // Field checks run in order: the empty phone is refused first, then the empty password,
        // and neither reaches the login endpoint.
        assertEquals("手机号码不能为空！", message());
        type(login, R.id.et_login_phone, "13800000001");
        tap(login, R.id.btn_login);
        assertEquals("密码不能为空！", message());
        assertNull(server.last("/shopapi/user/login"));

        // A wrong password does reach the server; its reply is shown, and no session is created.
        type(login, R.id.et_login_password, "654321");
        tap(login, R.id.btn_login);
        expectMessage("wrong phone number or password");
        assertTrue(server.store.sessions.isEmpty());
    }

    @Test
    public void registerANewPhoneThenLogInWithIt() {
        UserLoginActivity login = loginScreen(server);
        // The register form is a panel on the same screen, not a new activity.
        tap(login, R.id.ll_register);
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_register).getVisibility());
        type(login, R.id.et_register_phone, "13900000009");
        tap(login, R.id.tv_yanzheng);
        String code = smsCode(server, "13900000009");
        // After a code is sent, the code button stays disabled while its countdown runs.
        Phone.until(() -> !login.findViewById(R.id.tv_yanzheng).isEnabled());   // the countdown runs

        // a wrong code first
        type(login, R.id.ed_register_msg, code.equals("000000") ? "111111" : "000000");
        // The password and the code field below are kept for the retry, which only changes the SMS
        // code.
        type(login, R.id.ed_register_passwored, "abc123");
        type(login, R.id.ed_register_code, "A1B2C3");
        tap(login, R.id.btn_register);
        expectMessage("wrong verification code");

        type(login, R.id.ed_register_msg, code);
        tap(login, R.id.btn_register);
        Phone.next(VipActivity.class);   // a new member is not a VIP
        // The server records the new account with parent_name vipuser.
        assertEquals("vipuser", server.store.userByPhone("13900000009").get("parent_name").getAsString());

        // the next start logs in with the new account
        com.common.library.session.SessionManager.getInstance().clearSession();
        // The session was cleared just before, so this login screen starts without one and signs
        // in fresh.
        UserLoginActivity again = loginScreen(server);
        type(again, R.id.et_login_phone, "13900000009");
        type(again, R.id.et_login_password, "abc123");
        tap(again, R.id.btn_login);
        Phone.next(VipActivity.class);
        // The login request carries the phone under the user parameter.
        assertEquals("13900000009", server.last("/shopapi/user/login").get("user"));
    }

    @Test
    public void registerChecksItsFieldsAndKnownPhones() {
        UserLoginActivity login = loginScreen(server);
        tap(login, R.id.ll_register);
        // Asking for a code with no phone gives the same empty-phone message as the login screen.
        tap(login, R.id.tv_yanzheng);
        assertEquals("手机号码不能为空！", message());
        type(login, R.id.et_register_phone, "1380000");
        // A seven-digit number fails the format check.
        tap(login, R.id.btn_register);
        assertEquals("请输入正确的手机号！", message());
        type(login, R.id.et_register_phone, "13900000008");
        // A well-formed number with no code stops at the code check; none of these three reach the
        // register endpoint.
        tap(login, R.id.btn_register);
        assertEquals("验证码不能为空！", message());
        assertNull(server.last("/shopapi/user/register"));

        type(login, R.id.et_register_phone, "13800000002");   // already registered
        tap(login, R.id.tv_yanzheng);
        // The known-phone refusal comes from the server, so it is awaited.
        expectMessage("this phone number is already registered");
    }

    @Test
    public void aPastedPhoneNumberWithSpacesGetsACode() {
        UserLoginActivity login = loginScreen(server);
        tap(login, R.id.ll_register);
        // The spaces are dropped before the code request, since the code is found under the 11
        // digits alone.
        type(login, R.id.et_register_phone, "139 0000 0005");
        tap(login, R.id.tv_yanzheng);
        smsCode(server, "13900000005");
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() {
        UserLoginActivity login = loginScreen(server);
        tap(login, R.id.tv_forget_password);
        UserPassWordForgetActivity forget = Phone.next(UserPassWordForgetActivity.class);
        type(forget, R.id.et_phone_num, "13800000002");
        tap(forget, R.id.tv_yanzheng);
        String code = smsCode(server, "13800000002");
        type(forget, R.id.et_msg_num, code);
        type(forget, R.id.et_pwd, "newpass1");
        // Mismatched passwords are refused on the phone, before any reset request.
        type(forget, R.id.et_pwd_1, "newpass2");
        tap(forget, R.id.btn_next);
        assertEquals("输入密码不一致！", message());

        type(forget, R.id.et_pwd_1, "newpass1");
        tap(forget, R.id.btn_next);
        expectMessage("修改密码成功");
        // The server stores the new password for the account.
        assertEquals("newpass1", server.store.userByPhone("13800000002").get("password").getAsString());
        Phone.idle(1100);
        // About a second after success the reset screen is finishing.
        assertTrue(forget.isFinishing());

        // an unknown phone gets no code
        UserPassWordForgetActivity again = Phone.open(new android.content.Intent(login, UserPassWordForgetActivity.class));
        // This number is not among the server's users, so the code request is refused by its
        // reply.
        type(again, R.id.et_phone_num, "13900000007");
        tap(again, R.id.tv_yanzheng);
        expectMessage("this phone number is not registered");
    }

    @Test
    public void theUserAgreementIsLoadedFromTheServer() {
        UserLoginActivity login = loginScreen(server);
        tap(login, R.id.ll_register);
        tap(login, R.id.tv_register_pro);
        UserRegisterProtocolActivity page = Phone.next(UserRegisterProtocolActivity.class);
        WebView web = page.findViewById(R.id.web_protocol);
        // Waits until the WebView has received content through loadDataWithBaseURL.
        Phone.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("User agreement"));
        // The agreement text is requested with type agreement.
        assertEquals("agreement", server.last("/shopapi/user/setting_article").get("type"));
    }

    /** WeChat is installed and its sign-in answers with this account. */
    private static void weChatAnswers(String openId) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With the WeChat package registered, the WeChat sign-in button is shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The hook takes the place of ShareSDK's user fetch: it fills the platform's stored fields
        // and reports success with sex and a unionid built from the open id.
        ShareSDK.setShowUserHookForTest((platform, account, listener) -> {
            platform.getDb().put("userID", openId);
            platform.getDb().put("nickname", "wx friend");
            platform.getDb().put("icon", "");
            HashMap<String, Object> info = new HashMap<>();
            info.put("sex", 1);
            info.put("unionid", "union-" + openId);
            listener.onComplete(platform, Platform.ACTION_USER_INFOR, info);
        });
    }

    @Test
    public void weChatLoginOfANewAccountRegistersAPhone() {
        weChatAnswers("wx-open-1");
        UserLoginActivity login = loginScreen(server);
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_login_wechat).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.iv_login_qq).getVisibility());
        tap(login, R.id.iv_login_wechat);
        BindPhoneActivity bind = Phone.next(BindPhoneActivity.class);
        // The app first asks the detect endpoint about the WeChat account; an unknown one leads to
        // BindPhoneActivity.
        assertEquals("weixin", server.last("/shopapi/index.php/user/detect").get("type"));

        type(bind, R.id.et_bind__phone, "13900000006");
        tap(bind, R.id.tv_verify);
        type(bind, R.id.et_verify_msg, smsCode(server, "13900000006"));
        type(bind, R.id.et_bind_password, "abc123");
        tap(bind, R.id.tv_bind);
        // A new phone is registered through typelogin; the flow then settles and idles before
        // VipActivity opens.
        Phone.until(() -> server.last("/shopapi/index.php/user/typelogin") != null);
        Phone.settle();
        Phone.idle(1100);
        Phone.next(VipActivity.class);
        // The WeChat open id is stored on the new account.
        assertEquals("wx-open-1", server.store.userByPhone("13900000006").get("weixin_openid").getAsString());
    }

    @Test
    public void weChatLoginBindsAKnownPhoneAfterAsking() {
        weChatAnswers("wx-open-2");
        UserLoginActivity login = loginScreen(server);
        tap(login, R.id.iv_login_wechat);
        BindPhoneActivity bind = Phone.next(BindPhoneActivity.class);
        type(bind, R.id.et_bind__phone, "13800000001");
        tap(bind, R.id.tv_verify);
        // A phone that is already registered makes the app ask before sending a code; the positive
        // button goes ahead.
        Phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(bind, R.id.et_verify_msg, smsCode(server, "13800000001"));
        // After that confirmation, the code request carries logos.
        assertEquals("logos", server.last("/shopapi/user/send_verification_code").get("logos"));
        tap(bind, R.id.tv_bind);
        // A known phone is bound through the binding endpoint rather than typelogin.
        Phone.until(() -> server.last("/shopapi/user/binding") != null);
        Phone.settle();
        Phone.idle(1100);
        // This account goes straight to MainActivity, not VipActivity.
        Phone.next(MainActivity.class);
        assertEquals("wx-open-2", server.store.userByPhone("13800000001").get("weixin_openid").getAsString());

        // the next WeChat login goes straight in
        com.common.library.session.SessionManager.getInstance().clearSession();
        UserLoginActivity again = loginScreen(server);
        // The open id is now stored on the account, so no bind screen is expected.
        tap(again, R.id.iv_login_wechat);
        Phone.next(MainActivity.class);
    }
}
