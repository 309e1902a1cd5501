/*
 * Runs a combined phone login and registration screen, plus sign-in through WeChat or QQ. Each
 * click goes through onClick, which does one of three things: it switches between the login and
 * register panes, it checks the typed fields and posts them to the server, or it starts a
 * third-party authorization whose profile is then posted to the server. On every successful server
 * reply the body is parsed into a Result, the user data is saved, a refresh event is posted on
 * EventBus and the VIP check route is opened. The activity registers with EventBus in initView,
 * unregisters in onDestroy, and finishes itself when a matching CodedValue event arrives.
 */
package com.ralnolio.jyh.ui.activity;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ScreenUtils;
import com.luck.base.bean.CodedValue;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.OtherLoginRequest;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newversion.control.Navigator;
import com.ralnolio.jyh.newversion.control.bean.RouteAction;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.util.AppInstallUtil;
import com.ralnolio.jyh.util.CodeCountDownTimer;
import com.ralnolio.jyh.util.LogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录注册界面
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two panes and their tab markers are swapped by the ll_register and ll_login clicks.
     * After each switch one pane is VISIBLE and the other is GONE.
     */
    private LinearLayout registerView, loginView;
    private ImageView registerIcon, loginIcon;
    /**
     * These registration fields are read at click time and passed as plain strings to
     * validateRegister or sendVerificationCode.
     */
    private EditText registerPhone, verificationCode, registerPassword, invitationCode;
    private EditText loginPhone, loginPassword;
    /**
     * This is the send-code button, and codeTimer is bound to it. It is also sized in initView.
     */
    private TextView getCodeText;
    /**
     * Created in initData and started only after the server accepts a send-code request. Cancelled
     * in onDestroy and null until initData has run.
     */
    private CodeCountDownTimer codeTimer;

    @Override
    public void onClick(View v) {
        // Only the WeChat and QQ icon cases set this. Every other click leaves it null, so the
        // authorization after the switch runs only for those two icons.
        LOGIN_TYPE loginType = null;
        switch (v.getId()) {
            case R.id.iv_login_wechat://微信登录
                loginType = LOGIN_TYPE.WECHAT;
                break;
            case R.id.iv_login_qq://QQ登录
                loginType = LOGIN_TYPE.QQ;
                break;
            case R.id.tv_forget_password://忘记密码
                startNewActivity(UserPassWordForgetActivity.class);
                break;
            case R.id.tv_yanzheng://获取注册验证码
                // Empty or malformed numbers are rejected inside sendVerificationCode, not here.
                sendVerificationCode(registerPhone.getText().toString());
                break;
            case R.id.btn_register://注册
                validateRegister(registerPhone.getText().toString(), verificationCode.getText().toString(), registerPassword.getText().toString(), invitationCode.getText().toString());
                break;
            case R.id.btn_login://登录
                validateLogin(loginPhone.getText().toString(), loginPassword.getText().toString());
                break;
            case R.id.ll_register://切换注册
                // Tab icons use INVISIBLE so the tab row keeps its space. Panes use GONE so the
                // hidden form takes no room.
                loginIcon.setVisibility(View.INVISIBLE);
                registerIcon.setVisibility(View.VISIBLE);
                loginView.setVisibility(View.GONE);
                registerView.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_login://切换登录
                loginIcon.setVisibility(View.VISIBLE);
                registerIcon.setVisibility(View.INVISIBLE);
                loginView.setVisibility(View.VISIBLE);
                registerView.setVisibility(View.GONE);
                break;
            case R.id.tv_register_pro://注册协议
                startNewActivity(UserRegisterProtocolActivity.class);
                break;
            default:
                break;
        }
        // Authorization starts after the switch, so the icon cases only have to pick a type.
        if (loginType != null) {
            authorizeOtherLogin(loginType);
        }
    }

    @Override
    protected void initView() {
        // This pairs with the unregister in onDestroy. EventBus throws if the same subscriber is
        // registered twice, so this must run once per instance.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_user_login_new);

        RelativeLayout topView = findViewById(R.id.view_top);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        // The header keeps a 750:400 width-to-height ratio. For example, a 1080 px wide screen
        // gives 1080 * 400 / 750 = 576 px in integer math.
        topParams.height = ScreenUtils.getScreenWidth() * 400 / 750;
        topView.setLayoutParams(topParams);

        LinearLayout llLogin = findViewById(R.id.ll_login);
        loginIcon = findViewById(R.id.img_login);
        LinearLayout llRegister = findViewById(R.id.ll_register);
        registerIcon = findViewById(R.id.img_register);

        loginView = findViewById(R.id.view_login);
        loginPhone = findViewById(R.id.et_login_phone);
        loginPassword = findViewById(R.id.et_login_password);

        registerView = findViewById(R.id.view_register);
        getCodeText = findViewById(R.id.tv_yanzheng);
        LinearLayout.LayoutParams codeParams = (LinearLayout.LayoutParams) getCodeText.getLayoutParams();
        // The width is five 14-size text units plus 2 px. For example, if txtSize_14 resolves to
        // 42 px, the width is 42 * 5 + 2 = 212 px.
        codeParams.width = getResources().getDimensionPixelSize(R.dimen.txtSize_14) * 5 + 2;
        getCodeText.setLayoutParams(codeParams);

        registerPhone = findViewById(R.id.et_register_phone);
        verificationCode = findViewById(R.id.ed_register_msg);
        registerPassword = findViewById(R.id.ed_register_passwored);
        invitationCode = findViewById(R.id.ed_register_code);
        TextView tv_register_pro = findViewById(R.id.tv_register_pro);
        TextView btn_register = findViewById(R.id.btn_register);


        llLogin.setOnClickListener(this);
        llRegister.setOnClickListener(this);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_register_pro.setOnClickListener(this);

        //过滤空格
        InputFilter filter = (source, start, end, dest, dstart, dend) -> filterSpaces(source, start, end, dest, dstart, dend);
        // The space filter is attached only to the registration phone field. The login phone field
        // accepts spaces as typed.
        registerPhone.setFilters(new InputFilter[]{filter});

        View lay_other_login = findViewById(R.id.layout_other_login);
        ImageView iv_wechat = findViewById(R.id.iv_login_wechat);
        ImageView iv_qq = findViewById(R.id.iv_login_qq);
        iv_wechat.setOnClickListener(this);
        iv_qq.setOnClickListener(this);

        // The three checks below overlap. When neither app is installed the whole other-login
        // section is hidden; otherwise only the missing app's icon is hidden. For example, with
        // WeChat installed and QQ missing, the section stays visible with only the WeChat icon.
        boolean isWechatInstalled = AppInstallUtil.isWechatInstalled(this);//微信app是否已安装
        boolean isQqInstalled = AppInstallUtil.isQqInstalled(this);//QQapp是否已安装
        //如果QQ、微信app都没有安装，隐藏第三方登录按钮
        if (!isQqInstalled && !isWechatInstalled) {
            iv_wechat.setVisibility(View.GONE);
            iv_qq.setVisibility(View.GONE);
            lay_other_login.setVisibility(View.GONE);
        }
        //如果微信app没安装隐藏微信登录按钮
        if (!isWechatInstalled) {
            iv_wechat.setVisibility(View.GONE);
        }
        //如果QQ的app没安装隐藏QQ登录按钮
        if (!isQqInstalled) {
            iv_qq.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The timer gets the send-code view plus the values 60000 and 1000. It is only started by
        // a successful send-code reply.
        codeTimer = new CodeCountDownTimer(this, 60000, 1000, getCodeText);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the system's default back handling never
        // runs for it. The screen leaves through exitActivity instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View v) {
        // The on-screen back view leaves through the same path as the hardware back key.
        exitActivity();
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号码
     */
    private void sendVerificationCode(String phone) {
        String toast = null;
        // Checks run in order: empty first, then format. Only one message is ever shown.
        if (!TextUtils.isEmpty(phone)) {
            // Accepts exactly 11 digits starting with 1. For example, 13800138000 passes, while
            // the 10-digit 1380013800 and the 11-digit 23800138000 both fail.
            if (phone.matches("^1[0-9][0-9]{9}$")) {
                //请求服务器发送验证码
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("mobile", phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The loading indicator shown here is closed by hideLoadingHud in both
                    // callbacks.
                    showDefaultToast();
                    ApiClient.postWithoutCookie(ApiUrls.sendVerificationCodeUrl, jsonParams, new ResponseCallback() {
                        @Override
                        public void onFailure(Request call, ApiException e) {
                            hideLoadingHud();
                            showErrorMessage("请检查网络");
                        }

                        @Override
                        public void onResponse(String jsonString) {
                            hideLoadingHud();
                            LogUtil.debug("UserLoginActivity", "jsonString+" + jsonString);
                            // The anonymous TypeReference subclass keeps the generic
                            // Result<String> type, so fastjson can bind the body correctly.
                            Result<String> responseBean = JSON.parseObject(jsonString,
                                    new TypeReference<Result<String>>() {
                                    }.getType());

                            // Compares the code field in the response body, not the HTTP status.
                            // The countdown starts only on 200; any other code goes to
                            // handleResultError.
                            if (200 == responseBean.code) {
                                //启动倒计时
                                codeTimer.start();
                            } else {
                                handleResultError(responseBean);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toast = "请输入正确的手机号！";
            }
        } else {
            toast = "手机号码不能为空！";
        }

        // toast stays null once a request has been sent, so this shows only validation failures.
        if (toast != null) {
            showErrorMessage(toast);
        }
    }

    /**
     * 过滤空格
     *
     * @param source 输入源
     * @param start  起始位置
     * @param end    结束位置
     * @param dest   输出源
     * @param dstart 起始的输出位置
     * @param dend   结束的输出位置
     * @return 过滤后的字符
     */
    private static CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range start..end is examined, so existing text in dest is never
        // rewritten.
        String text = source.subSequence(start, end).toString();
        if (text.contains(" ")) {
            // For example, pasting "138 0013 8000" inserts "13800138000" instead.
            return text.replace(" ", "");
        }
        // Returning null tells the InputFilter framework to accept the inserted text unchanged.
        return null;
    }

    /**
     * 校验登录信息
     *
     * @param phone    手机号码
     * @param password 登录密码
     */
    protected void validateLogin(String phone, String password) {
        // Only emptiness is checked here, with no phone-format check. The first failing field
        // decides the message, and a valid pair returns before showErrorMessage.
        String message = "";
        if (TextUtils.isEmpty(phone)) {
            message = "手机号码不能为空！";
        } else if (TextUtils.isEmpty(password)) {
            message = "密码不能为空！";
        } else {
            //提交登录
            requestLogin(phone, password);
            return;
        }
        showErrorMessage(message);
    }

    /**
     * 校验填写的信息
     *
     * @param phone 手机号码
     * @param code  验证码
     * @param psw   登录密码
     * @param inviteCode 邀请码(选填)
     */
    protected void validateRegister(String phone, String code, String psw, String inviteCode) {
        // Checks go phone, format, code, password. The invitation code is optional and never
        // checked.
        String message = "";
        if (TextUtils.isEmpty(phone)) {
            message = "手机号码不能为空！";
        } else if (!phone.matches("^1[0-9][0-9]{9}$")) {
            message = "请输入正确的手机号！";
        } else if (TextUtils.isEmpty(code)) {
            message = "验证码不能为空！";
        } else if (TextUtils.isEmpty(psw)) {
            message = "密码不能为空！";
        } else {
            //提交注册
            requestRegister(phone, code, psw,inviteCode);
            return;
        }
        showErrorMessage(message);
    }

    protected void requestLogin(String phone, String psw) {
        //提交服务器登录
        JSONObject jsonParams = new JSONObject();
        try {
            // The login body uses the keys user and password. Registration uses mobile instead.
            jsonParams.put("user", phone);
            jsonParams.put("password", psw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The callbacks close the indicator with hideLoadingHud, the same as in the other
            // requests.
            showToastMessage("正在登录..");
            ApiClient.postWithoutCookie(ApiUrls.loginUrl, jsonParams, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String jsonString) {
                    hideLoadingHud();
                    LogUtil.debug("UserLoginActivity", "USER_LOGIN onResponse=" + jsonString);
                    //接口数据
                    Result<MineUserCenterBean> result = JSON.parseObject(jsonString,
                            new TypeReference<Result<MineUserCenterBean>>() {}.getType());

                    // HTTP_OK is 200, the same success value sendVerificationCode compares
                    // literally.
                    if (HttpURLConnection.HTTP_OK == result.code) {
                        LogUtil.debug("login", "use:" + result.data.toString());
                        //保存用户数据
                        saveUserInfo(result.data);
                        EventBusBody eventBusBody = new EventBusBody();
                        eventBusBody.fromActivity = "Refurbish";
                        EventBus.getDefault().post(eventBusBody);

                        showSuccessMessage("登录成功");
                        //打开Vip审核
                        openVipCheck();
                    }else {
                        //请求错误
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开Vip审核
     */
    private void openVipCheck() {
        // Navigation goes through the shared Navigator with the route key vipCheck. Login,
        // registration and a bound third-party login all end here.
        Navigator.navigate(this, new RouteAction("vipCheck"));
    }

    /**
     * 提交注册
     *
     * @param phone 手机号码
     * @param code  验证码
     * @param psw   密码
     * @param inviteCode 邀请码
     */
    protected void requestRegister(String phone, String code, String psw, String inviteCode) {
        //提交服务器注册
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("mobile",phone);
            jsonParams.put("verification_code",code);
            jsonParams.put("password",psw);
            // The invitation_code key is omitted entirely when the field is empty, rather than
            // sent as an empty string.
            if (!TextUtils.isEmpty(inviteCode)){
                jsonParams.put("invitation_code",inviteCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.registerUrl, jsonParams, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String jsonString) {
                    hideLoadingHud();
                    LogUtil.debug("UserLoginActivity", "USER_REGISTER+onResponse=" + jsonString);
                    //接口数据
                    Result<MineUserCenterBean> result = JSON.parseObject(jsonString,
                            new TypeReference<Result<MineUserCenterBean>>() {}.getType());

                    if (HttpURLConnection.HTTP_OK == result.code) {
                        LogUtil.debug("UserLoginActivity", "use:" + result.data.toString());
                        //保存用户数据
                        saveUserInfo(result.data);
                        EventBusBody eventBusBody = new EventBusBody();
                        eventBusBody.fromActivity = "Refurbish";
                        EventBus.getDefault().post(eventBusBody);

                        showSuccessMessage("注册成功");
                        //打开Vip审核
                        openVipCheck();
                    }else {
                        //请求错误
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求第三方登录
     *
     * @param bean 第三方登录请求参数
     */
    private void loginWithOtherAccount(OtherLoginRequest bean) {
        //提交服务器登录
        JSONObject jsonParams = new JSONObject();
        try {
            // type holds the string set in onComplete, either weixin or qq. openid comes from the
            // platform's stored user id.
            jsonParams.put("type", bean.getLoginType());
            jsonParams.put("openid", bean.getOpenId());
            jsonParams.put("nickname", bean.getNickName());
            jsonParams.put("userIcon", bean.getUserIcon());
            jsonParams.put("sex", bean.getSex());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // This request goes to detectUserUrl. The server reply decides whether the account
            // still needs a bound phone.
            ApiClient.postWithoutCookie(ApiUrls.detectUserUrl, jsonParams, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    LogUtil.debug("UserLoginActivity", "onFailure " + e.getMessage());
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String jsonString) {
                    LogUtil.debug("UserLoginActivity", "onResponse =" + jsonString);
                    hideLoadingHud();
                    //接口数据
                    Result<MineUserCenterBean> result = JSON.parseObject(jsonString,
                            new TypeReference<Result<MineUserCenterBean>>() {
                            }.getType());

                    if (HttpURLConnection.HTTP_OK == result.code) {
                        //保存用户数据
                        saveUserInfo(result.data);
                        //是否已绑定手机号(未绑定时status=0)
                        boolean isPhoneBinded = result.data.user_info.status != 0;
                        if (!isPhoneBinded) {
                            //如果没有绑定手机号，跳转到手机绑定界面
                            startActivity(BindPhoneActivity.createIntent(UserLoginActivity.this,bean));
                        } else {
                            EventBusBody eventBusBody = new EventBusBody();
                            eventBusBody.fromActivity = "Refurbish";
                            EventBus.getDefault().post(eventBusBody);

                            showSuccessMessage("登录成功");
                            //打开Vip审核
                            openVipCheck();
                        }
                    }else {
                        //请求错误
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initData has created the timer. Cancelling
        // keeps the countdown from touching the view after the activity is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        // The unregister runs before super.onDestroy, so no event is delivered during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue codedValue) {
        // Delivered on the main thread. The activity finishes only for this code and only if it is
        // not already destroyed.
        if (codedValue.getCode() == 10004 && !isActivityDestroyed()) {
            finish();
        }
    }


    /**
     * 授权第三方登录并获取用户资料。
     *
     * @param type 有效值：{@link LOGIN_TYPE#QQ}、{@link LOGIN_TYPE#WECHAT}
     */
    private void authorizeOtherLogin(LOGIN_TYPE type) {
        // Every path out of authorization calls hideLoadingHud in onError or onCancel, or in the
        // server callbacks after onComplete.
        showToastMessage("登录中…");
        PlatformActionListener l = null;
        Platform platform = null;
        switch (type) {
            case WECHAT:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                // The same settings are applied to both platforms, so the two branches differ only
                // in the platform name and the listener type.
                platform.SSOSetting(false);
                // An existing valid authorization is removed so the user is asked to authorize
                // again on every tap.
                if (platform.isAuthValid()) {
                    //每次都重新授权，不管是否已授权
                    platform.removeAccount(true);
                }
                //监听
                l = new ThirdPartyLoginListener(LOGIN_TYPE.WECHAT);
                break;
            case QQ:
                platform = ShareSDK.getPlatform(QQ.NAME);
                platform.SSOSetting(false);
                if (platform.isAuthValid()) {
                    //每次都重新授权，不管是否已授权
                    platform.removeAccount(true);
                }
                //监听
                l = new ThirdPartyLoginListener(LOGIN_TYPE.QQ);
                break;
            default:
                // LOGIN_TYPE has only two constants, so this throw is reachable only if a constant
                // is added.
                throw new UnsupportedOperationException("Illegal branch!");
        }
        // The listener must be attached before showUser, because the profile request reports back
        // through it.
        platform.setPlatformActionListener(l);
        /* 参数为null时，获取的是自己的资料 */
        platform.showUser(null);
    }

    /**
     * 第三方登录监听
     */
    private class ThirdPartyLoginListener implements PlatformActionListener {

        /**
         * The type fixed at construction picks the toast text and the field mapping, since the
         * listener ignores which platform object calls it.
         */
        private LOGIN_TYPE loginType;

        /**
         * 构造方法
         *
         * @param type 登陆类型——{@link LOGIN_TYPE}
         */
        public ThirdPartyLoginListener(LOGIN_TYPE type) {
            loginType = type;
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // Closes the indicator before the failure toast. Unlike onComplete, nothing is sent to
            // the server.
            hideLoadingHud();
            String s;
            switch (loginType) {
                case WECHAT:
                    s = "微信登录失败";
                    break;
                case QQ:
                    s = "QQ登录失败";
                    break;
                default:
                    throw new UnsupportedOperationException("Illegal branch!");
            }
            showToast(s);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            OtherLoginRequest bean = new OtherLoginRequest();
            // PlatformDb supplies the icon, user id and nickname. The raw hashMap supplies
            // WeChat's sex and unionid and QQ's gender.
            PlatformDb db = platform.getDb();
            switch (loginType) {
                case WECHAT:
                    LogUtil.debug("UserLoginActivity", "WECHAT hashMap=" + hashMap.toString());
                    Object sex = hashMap.get("sex");//性别
                    Object unionid = hashMap.get("unionid");//unionid
                    //获取微信用户信息成功
                    if (action == Platform.ACTION_USER_INFOR) {
                        bean.setLoginType("weixin");
                        bean.setUserIcon(db.getUserIcon());
                        bean.setOpenId(db.getUserId());
                        bean.setNickName(db.getUserName());
                        bean.setSex((Integer) sex);
                        bean.setUnionid((String) unionid);
                    } else {
                        return;
                    }
                    break;
                case QQ:
                    LogUtil.debug("UserLoginActivity", "QQ hashMap=" + hashMap.toString());
                    Object gender = hashMap.get("gender");//性别
                    //获取QQ用户信息成功
                    if (action == Platform.ACTION_USER_INFOR) {
                        // Gender "男" maps to 0; any other value, including a missing one, maps to
                        // 1. For example, a profile with no gender entry is sent as sex 1.
                        int qqSex = "男".equals(gender) ? 0 : 1;
                        bean.setLoginType("qq");
                        bean.setUserIcon(db.getUserIcon());
                        bean.setOpenId(db.getUserId());
                        bean.setNickName(db.getUserName());
                        bean.setSex(qqSex);
                    } else {
                        return;
                    }
                    break;
                default:
                    // Unreachable with the two current constants. If reached, it returns quietly
                    // without calling the server.
                    return;
            }
            //提交登录参数至服务器
            loginWithOtherAccount(bean);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // Cancellation is reported as a toast only. No request is made and no state changes.
            hideLoadingHud();
            String s;
            switch (loginType) {
                case WECHAT:
                    s = "取消微信登录";
                    break;
                case QQ:
                    s = "取消QQ登录";
                    break;
                default:
                    throw new UnsupportedOperationException("Illegal branch!");
            }
            showToast(s);
        }
    }

    /**
     * 登录类型
     */
    public enum LOGIN_TYPE {
        /**
         * 微信
         */
        WECHAT,
        /**
         * QQ
         */
        QQ
    }
}
