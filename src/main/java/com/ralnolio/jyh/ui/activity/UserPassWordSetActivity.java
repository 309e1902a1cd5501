/*
 * Turns on a payment password, confirmed by an SMS verification code. A switch shows or hides the
 * area for entering the new password. Each toggle also cancels the code countdown and restores the
 * code button, so a running countdown does not carry across a switch change. Both the code request
 * and the final submit depend on the session key stored in preferences, and both open the login
 * screen when it is empty. A successful submit posts an EventBus message naming this screen and
 * the action, then closes the screen one second later.
 */
package com.ralnolio.jyh.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.util.ButtonCountDownTimer;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.switchbutton.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPassWordSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as fromActivity in the EventBus message, so subscribers can tell which screen turned
     * the payment password on.
     */
    public static final String TAG = "UserPassWordSetActivity";
    private String phoneNumber = "";
    private TextView phoneText;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText repeatPasswordInput;
    private RelativeLayout codeLayout;
    private TextView codeText;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pwd_set);
        // Used only for display here; unlike the reset screen, this number is not sent with the
        // submit.
        phoneNumber = getIntent().getStringExtra("phone_num");
        codeInput = findViewById(R.id.ed_msg);
        passwordInput = findViewById(R.id.ed_pwd_0);
        repeatPasswordInput = findViewById(R.id.ed_pwd_1);

        phoneText = findViewById(R.id.tv_set_phone);//电话号
        // A null or empty extra leaves the label as the layout defines it. Otherwise an
        // 11-character number is masked to its first three and last four characters, e.g.
        // 13812345678 shows as 138****5678.
        if (!TextUtils.isEmpty(phoneNumber)) {
            String s = phoneNumber.length() == 11 ? phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length()) : phoneNumber;
            phoneText.setText(new StringBuilder().append("当前手机号").append(s).toString());
        }

        newPasswordLayout = findViewById(R.id.ll_set);//修改 密码  整体
        //获取验证码
        codeLayout = findViewById(R.id.rl_yanzheng);
        codeText = findViewById(R.id.tv_yanzheng);

        // A 60000 ms countdown in 1000 ms ticks, bound to the code area and its label. It starts
        // only after the server accepts a code request.
        countDownTimer = new ButtonCountDownTimer(this, 60000L, 1000L, codeLayout, codeText,
                getResources().getDrawable(R.drawable.bg_stroke_gray_banbian),
                (int) this.getResources().getDimension(R.dimen.txtSize_15));
        codeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });
        //修改 的状态切换
        switchButton = findViewById(R.id.button_switch);
        // This is set before the listener is attached, so the initial value does not run the
        // toggle logic below.
        switchButton.setChecked(false);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.log("isChecked", ":" + isChecked);
                // Checked shows the new-password area; unchecked hides it with GONE, so it takes
                // no space in the layout.
                if (isChecked) {
                    newPasswordLayout.setVisibility(View.VISIBLE);
                } else {
                    newPasswordLayout.setVisibility(View.GONE);
                }
                //判断定时器，在切换按钮后，重置验证码状态
                if (countDownTimer != null) {
                    // After cancelling, the next three lines make the code button clickable again,
                    // restore the "get code" label and reset the base text size. This lets a new
                    // code be requested right after a toggle.
                    countDownTimer.cancel();
                    codeLayout.setClickable(true);
                    codeText.setText("获取验证码");
                    // getDimension already returns pixels, so the size is applied with
                    // COMPLEX_UNIT_PX to avoid it being scaled a second time.
                    codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txtSize_15));
                }
            }
        });

        // The confirm area is handled by this activity's onClick, which dispatches on the view id.
        findViewById(R.id.rl_queding).setOnClickListener(this);
    }

    /**
     * These fields are declared after initView but assigned inside it. countDownTimer is also read
     * by the switch listener and by onDestroy.
     */
    private SwitchButton switchButton;
    private LinearLayout newPasswordLayout;
    private ButtonCountDownTimer countDownTimer;

    /**
     * 获取验证码
     */
    private void sendVerificationCode() {
        // Without a session key no request is made, and the user is sent to the login screen
        // instead.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            //取不到sesskey
            startNewActivity(UserLoginActivity.class);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Only the session key is sent, so the server gets no phone number from this
                // screen.
                jsonObject.put("key", sesskey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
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
                        // Only code 200 starts the countdown; any other code goes to
                        // handleResultError.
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
     * 提交支付密码开启
     */
    private void submitPasswordOpen(String code, String password, String rePassword) {
        // The session key is checked before any input, so a logged-out user goes to login even
        // with empty fields. After that, the first failing field check shows its message and
        // nothing is sent.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");

        if (TextUtils.isEmpty(sesskey)) {
            //取不到sesskey
            startNewActivity(UserLoginActivity.class);
        } else if (TextUtils.isEmpty(code)) {
            showErrorMessage("验证码不能为空！");
        } else if (TextUtils.isEmpty(password)) {
            showErrorMessage("密码不能为空！");
        } else if (TextUtils.isEmpty(rePassword)) {
            showErrorMessage("重复密码不能为空！");
        } else if (!password.equals(rePassword)) {
            showErrorMessage("输入密码不一致！");
        } else {
            JSONObject jsonObject = new JSONObject();
            // type is always "open". The body also carries the session key, the code and both
            // password entries, which are equal by this point.
            try {
                jsonObject.put("key", sesskey);
                jsonObject.put("type", "open");
                jsonObject.put("verification_code", code);
                jsonObject.put("password", password);
                jsonObject.put("password_repeat", rePassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.showLoadingHud();
                ApiClient.postWithoutCookie(ApiUrls.openPayPasswordUrl, jsonObject, new ResponseCallback() {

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
                            // On success the server's own msg is shown here rather than a fixed
                            // text.
                            showSuccessMessage(result.msg);
                            // Subscribers receive fromActivity set to this screen's TAG and name
                            // set to ZF_PWD_OPEN, so they can identify both the source screen and
                            // the action.
                            EventBusBody messageEvent = new EventBusBody();
                            messageEvent.fromActivity = TAG;
                            messageEvent.name = "ZF_PWD_OPEN";
                            EventBus.getDefault().post(messageEvent);
                            // The activity exits 1000 ms after success, through a Handler created
                            // in this callback.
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
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the confirm area is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.rl_queding:
                submitPasswordOpen(codeInput.getText().toString(), passwordInput.getText().toString(),
                        repeatPasswordInput.getText().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates views once the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
