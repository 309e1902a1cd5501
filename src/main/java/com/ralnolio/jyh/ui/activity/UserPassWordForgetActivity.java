/*
 * Runs a forgotten-password screen where the user enters a phone number, requests an SMS code, and
 * submits a new password twice. Both sendResetCode and resetPassword check the phone against the
 * same eleven-digit pattern before posting to the server via ApiClient. A 200 result either starts
 * the 60-second code countdown or shows success and closes after one second. initView binds the
 * views, and initData builds the timer around the code button, so the timer depends on initView
 * having run first.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.util.CodeCountDownTimer;
import com.ralnolio.jyh.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class UserPassWordForgetActivity extends BaseActivity
        implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private EditText repeatPasswordInput;
    private EditText codeInput;
    private TextView codeButton;
    private CodeCountDownTimer codeCountDown;

    private Intent intent;
    private String phone;

    /**
     * Set true in initData; both click actions and the request body in sendResetCode branch on it.
     */
    private boolean useMobile = true;//是否是手机方式

    /**
     * 重置密码
     */
    private void resetPassword(String phone, String verifyCode, String password, String repeatPassword) {
        if (TextUtils.isEmpty(phone)) {
            showErrorMessage("手机号码不能为空！");
            return;
        }
        if (!phone.matches("^1[0-9][0-9]{9}$")) {
            showErrorMessage("请输入正确的手机号！");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showErrorMessage("验证码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorMessage("密码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(repeatPassword)) {
            showErrorMessage("重复密码不能为空！");
            return;
        }
        if (!password.equals(repeatPassword)) {
            showErrorMessage("输入密码不一致！");
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the phone number rather than the stored session key that the
            // pay-password screen sends.
            jsonObject.put("mobile", phone);
            jsonObject.put("verification_code", verifyCode);
            jsonObject.put("password", password);
            jsonObject.put("password_repeat", repeatPassword);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.resetPasswordUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException throwable) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String jsonString) {
                    hideLoadingHud();
                    LogUtil.log("login", "jsonString+" + jsonString.toString());
                    Result<String> resultModel = JSON.parseObject(jsonString, new TypeReference<Result<String>>() {
                    }.getType());
                    // Only code 200 counts as success; any other code is passed to
                    // handleResultError and the screen stays open.
                    if (200 == resultModel.code) {//结果成功
                        showSuccessMessage("修改密码成功");
                        // The 1000 ms delay keeps the success message visible before the screen
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();
                                exitActivity();
                            }
                        }, 1000);
                    } else {
                        handleResultError(resultModel);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码
     */
    private void sendResetCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showErrorMessage("手机号码不能为空！");
            return;
        }
        if (!phone.matches("^1[0-9][0-9]{9}$")) {
            showErrorMessage("请输入正确的手机号！");
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            if (useMobile) {
                jsonObject.put("mobile", phone);
            } else {
                jsonObject.put("key", "");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.sendForgetCodeUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException throwable) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String jsonString) {
                    hideLoadingHud();
                    LogUtil.log("login", "jsonString+" + jsonString.toString());
                    Result<String> resultModel = JSON.parseObject(jsonString, new TypeReference<Result<String>>() {
                    }.getType());
                    if (200 == resultModel.code) {//结果成功

                        codeCountDown.start();

                    } else {
                        handleResultError(resultModel);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pwd_new);

        intent = getIntent();
        phone = intent.getStringExtra("phone");

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        codeInput = (EditText) findViewById(R.id.et_msg_num);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        repeatPasswordInput = (EditText) findViewById(R.id.et_pwd_1);
        codeButton = (TextView) findViewById(R.id.tv_yanzheng);
        // Sizes the code button as the pixel size of txtSize_14 times the five characters of its
        // label, plus 5 px; for a 42 px size that gives 42 × 5 + 5 = 215 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) codeButton.getLayoutParams();
        int dimen = (int) getResources().getDimensionPixelSize(R.dimen.txtSize_14);
        layoutParams.width = dimen * "发送验证码".length() + 5;
        codeButton.setLayoutParams(layoutParams);
        codeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The timer is built here and needs codeButton to be bound already; it is given a 60000 ms
        // span in 1000 ms steps.
        codeCountDown = new CodeCountDownTimer(this,
                60000, 1000, codeButton);
        phoneInput.setVisibility(View.VISIBLE);
        useMobile = true;
    }

    @Override
    public void onClick(View v) {
        // Both actions run only while useMobile is true, which initData sets.
        switch (v.getId()) {
            case R.id.tv_yanzheng:
                if (useMobile) {
                    sendResetCode(phoneInput.getText().toString().toString());
                }
                break;
            case R.id.btn_next:
                if (useMobile) {
                    resetPassword(phoneInput.getText().toString().toString(),
                            codeInput.getText().toString().toString(),
                            passwordInput.getText().toString(),
                            repeatPasswordInput.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates codeButton after the screen is destroyed.
        if (codeCountDown != null)
            codeCountDown.cancel();
        super.onDestroy();
    }

}
