/*
 * Resets the login password for a phone number passed in the intent extra "phone_num", which is
 * shown masked at the top of the screen. Tapping the code area asks the server for a verification
 * code, sending only the stored session key. A 60-second ButtonCountDownTimer starts only when the
 * server answers with code 200. Tapping the confirm area checks the phone, the code and both
 * password entries locally, then posts them to the reset endpoint; on success the screen closes
 * one second later. The same timer instance is started by the code request and cancelled in
 * onDestroy.
 */
package com.ralnolio.jyh.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.util.ButtonCountDownTimer;
import com.ralnolio.jyh.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPassWordSet2Activity extends BaseActivity {

    /**
     * Taken from the intent and used in two places: it is shown masked, and it is sent as the
     * mobile field on reset. The user never types it on this screen.
     */
    private String phoneNumber = "";
    private TextView phoneText;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText repeatPasswordInput;
    private RelativeLayout codeLayout;
    private TextView codeText;
    /**
     * Created in initView, started only after a successful code request, and cancelled in
     * onDestroy.
     */
    private ButtonCountDownTimer countDownTimer;
    private RelativeLayout submitLayout;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pwd_set_1);
        phoneNumber = getIntent().getStringExtra("phone_num");
        phoneText = findViewById(R.id.tv_phone_0);
        codeInput = findViewById(R.id.ed_msg);
        codeLayout = findViewById(R.id.rl_yanzheng);
        codeText = findViewById(R.id.tv_yanzheng);
        passwordInput = findViewById(R.id.ed_pwd_0);
        repeatPasswordInput = findViewById(R.id.ed_pwd_1);
        submitLayout = findViewById(R.id.rl_queding);
        // A number of exactly 11 characters keeps its first three and last four characters around
        // four asterisks, e.g. 13812345678 becomes 138****5678. A number of any other length is
        // shown unchanged.
        String s = phoneNumber.length() == 11 ? phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length()) : phoneNumber;
        phoneText.setText(new StringBuilder().append("当前手机号").append(s).toString());
        // Counts down 60000 ms in 1000 ms ticks and drives the code area and its label. The green
        // drawable and the txtSize_15 dimension, cast to int pixels, are handed to the timer along
        // with those views.
        countDownTimer = new ButtonCountDownTimer(this, 60000L, 1000L, codeLayout, codeText,
                getResources().getDrawable(R.drawable.bg_stroke_green_banbian),
                (int) this.getResources().getDimension(R.dimen.txtSize_15));
        codeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode(countDownTimer);
            }
        });
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone comes from the intent field, while the code and both passwords are
                // read from the inputs at click time.
                resetPassword(phoneNumber, codeInput.getText().toString(), passwordInput.getText().toString(), repeatPasswordInput.getText().toString());
            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendVerificationCode(final ButtonCountDownTimer countDownTimer) {
        // The empty default means a missing session key sends the user to the login screen, and no
        // request is made.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");

        if (TextUtils.isEmpty(sesskey)) {
            //取不到sesskey
            startNewActivity(UserLoginActivity.class);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // The body carries only the session key, and no phone number is sent with this
                // request.
                jsonObject.put("key", sesskey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Both onFailure and onResponse hide the loading overlay again, so a finished
                // request of either kind clears it.
                this.showLoadingHud();
                ApiClient.postWithoutCookie(ApiUrls.sendAuthCodeUrl, jsonObject, new ResponseCallback() {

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
                        // Only server code 200 starts the countdown. Any other code goes to
                        // handleResultError, and the countdown is not started.
                        if (200 == result.code) {
                            countDownTimer.start();
                        } else {
                            handleResultError(result);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交新密码
     */
    private void resetPassword(String phone, String code, String password, String rePassword) {

        String message = "";
        // The checks run in order and only the first failure's message is kept. For example, phone
        // 12345678901 passes the empty check but fails the pattern, giving the "incorrect number"
        // message.
        if (TextUtils.isEmpty(phone)) {
            message = "手机号码不能为空！";
        } else if (!phone.matches("^1[345678][0-9]{9}$")) {
            message = "请输入正确的手机号！";
        } else if (TextUtils.isEmpty(code)) {
            message = "验证码不能为空！";
        } else if (TextUtils.isEmpty(password)) {
            message = "密码不能为空！";
        } else if (TextUtils.isEmpty(rePassword)) {
            message = "重复密码不能为空！";
        } else if (!password.equals(rePassword)) {
            message = "输入密码不一致！";
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", phone);
                jsonObject.put("verification_code", code);
                jsonObject.put("password", password);
                // password_repeat is sent as well, though by this point it already equals password
                // because of the check above.
                jsonObject.put("password_repeat", rePassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.showLoadingHud();
                ApiClient.postWithoutCookie(ApiUrls.resetPasswordUrl, jsonObject, new ResponseCallback() {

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
                        if (200 == result.code) {
                            showSuccessMessage("修改密码成功");
                            // After success, a Handler created here closes the activity 1000 ms
                            // later, which leaves the success message visible for that second.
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
            // Returning here skips the error display at the end. That display is reached only when
            // a validation check has set message.
            return;
        }
        showErrorMessage(message);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating this activity's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
