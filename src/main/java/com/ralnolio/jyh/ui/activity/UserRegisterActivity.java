/*
 * Registers a new account. The user enters a phone number, requests an SMS code, then submits the
 * phone, the code, a password and an optional invitation code. Both the code request and the
 * registration check the phone locally first and report only the first rule that fails. On success
 * the returned user data is saved and an EventBus message with fromActivity "Refurbish" is posted.
 * The login screen is then finished through AppManager, and this screen exits one second later.
 * The RegisterCodeTimer built in initData is started by a successful code request and cancelled in
 * onDestroy.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.RegisterCodeTimer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText inviteCodeInput;
    private Button registerButton;
    private RelativeLayout codeLayout;
    private TextView codeText;
    /**
     * Built in initData from views bound in initView, so initView must have run first. It is
     * started after a successful code request.
     */
    private RegisterCodeTimer codeTimer;

    /**
     * 发送验证码
     */
    private void requestSmsCode(String phone) {
        // message stays null only on the path that sends the request, and that path returns before
        // the final error display.
        String message = null;
        if (TextUtils.isEmpty(phone)) {
            message = "手机号码不能为空！";
        } else if (!phone.matches("^1[345678][0-9]{9}$")) {
            message = "请输入正确的手机号！";
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Unlike the password screens, this request is keyed by the typed phone number
                // rather than by a session key.
                jsonObject.put("mobile", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.showLoadingHud();
                ApiClient.postWithoutCookie(ApiUrls.sendVerificationCodeUrl, jsonObject, new ResponseCallback() {

                    @Override
                    public void onFailure(Request request, ApiException e) {
                        hideLoadingHud();
                        showErrorMessage("请检查网络");
                    }

                    @Override
                    public void onResponse(String jsonString) {
                        hideLoadingHud();
                        LogUtil.log("login", "jsonString+" + jsonString.toString());
                        Result<String> result = JSON.parseObject(jsonString,
                                new TypeReference<Result<String>>() {
                                }.getType());
                        // The countdown starts only when the server returns code 200; any other
                        // code goes to handleResultError.
                        if (200 == result.code) {
                            codeTimer.start();
                        } else {
                            handleResultError(result);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        showErrorMessage(message);
    }

    /**
     * 验证注册参数
     */
    protected void validateAndRegister(String phone, String code, String password, String inviteCode) {
        // The checks run in order and stop at the first failure. The invitation code is never
        // checked because it is optional, and this screen has no repeat-password entry to compare.
        String message = null;
        if (TextUtils.isEmpty(phone)) {
            message = "手机号码不能为空！";
        } else if (!phone.matches("^1[345678][0-9]{9}$")) {
            message = "请输入正确的手机号！";
        } else if (TextUtils.isEmpty(code)) {
            message = "验证码不能为空！";
        } else if (TextUtils.isEmpty(password)) {
            message = "密码不能为空！";
        } else {
            doRegister(phone, code, password, inviteCode);
            return;
        }
        showErrorMessage(message);
    }

    /**
     * 处理注册逻辑
     */
    protected void doRegister(String phone, String code, String password, String inviteCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("verification_code", code);
            jsonObject.put("password", password);
            // An empty invitation code is left out of the body entirely instead of being sent as
            // an empty string.
            if (!TextUtils.isEmpty(inviteCode)) {
                jsonObject.put("invitation_code", inviteCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.showLoadingHud();
            ApiClient.postWithoutCookie(ApiUrls.registerUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String jsonString) {
                    hideLoadingHud();
                    LogUtil.log("login", "jsonString+" + jsonString.toString());
                    // This response is parsed with MineUserCenterBean as its data, and on success
                    // that data is passed to saveUserInfo.
                    Result<MineUserCenterBean> result = JSON.parseObject(jsonString,
                            new TypeReference<Result<MineUserCenterBean>>() {
                            }.getType());
                    if (200 == result.code) {
                        LogUtil.log("login", "use:" + result.data.toString());
                        // Saving the user, posting the Refurbish event and finishing
                        // UserLoginActivity all happen before the delayed exit. Because the login
                        // screen is finished, it is not returned to when this screen closes.
                        saveUserInfo(result.data);
                        EventBusBody messageEvent = new EventBusBody();
                        messageEvent.fromActivity = "Refurbish";
                        EventBus.getDefault().post(messageEvent);
                        AppManager.getInstance().finishActivity(UserLoginActivity.class);
                        showSuccessMessage("注册成功");
                        // The exit is delayed 1000 ms through a Handler created here, which keeps
                        // the success message on screen for that second.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();
                                exitActivity();
                            }
                        }, 1000);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        intent = getIntent();
        // The back area closes the screen without making any request.
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        this.phoneInput = findViewById(R.id.ed_register_phone);
        this.codeInput = findViewById(R.id.ed_register_msg);
        this.passwordInput = findViewById(R.id.ed_register_pwd);
        this.inviteCodeInput = findViewById(R.id.ed_register_code);

        this.registerButton = findViewById(R.id.btn_register);
        this.codeLayout = findViewById(R.id.btn_msg);
        this.codeText = findViewById(R.id.tv_msg);
        // The register button, the code area and the protocol link all share this activity's
        // onClick, which dispatches on the view id.
        this.registerButton.setOnClickListener(this);
        this.codeLayout.setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Uses the same 60000 ms total and 1000 ms ticks as the password screens, bound to the
        // code area and its label.
        this.codeTimer = new RegisterCodeTimer(UserRegisterActivity.this, 60000L, 1000L, codeLayout, codeText, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_protocol:
                startNewActivity(UserRegisterProtocolActivity.class);
                break;
            case R.id.btn_msg:
                // The phone is read at click time, so the code is requested for whatever number is
                // typed at that moment.
                requestSmsCode(this.phoneInput.getText().toString());
                break;
            case R.id.btn_register:
                validateAndRegister(this.phoneInput.getText().toString(), this.codeInput.getText().toString(),
                        this.passwordInput.getText().toString(), this.inviteCodeInput.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            // Cancels the countdown so it stops updating the views of a destroyed activity.
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
