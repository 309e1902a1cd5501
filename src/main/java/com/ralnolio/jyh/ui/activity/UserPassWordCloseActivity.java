/*
 * Drives a screen that either sets a pay password or turns it off, chosen by a switch that starts
 * checked. Both flows read the stored "sesskey" session value and post it with a verification code
 * to the server via ApiClient. On a 200 result they post an EventBusBody tagged with
 * UserPassWordSetActivity.TAG, then exit after one second. A shared code-request method starts
 * whichever countdown timer belongs to the tapped button, and toggling the switch swaps the
 * visible layouts and resets both timers. initView binds every view and builds both timers that
 * the click handlers use.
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

/**
 * 用户中心-修改支付密码页面
 */
public class UserPassWordCloseActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Inputs and controls for the set-password flow, whose code step and password step are shown
     * one at a time.
     */
    private EditText passwordInput;
    private EditText repeatPasswordInput;
    private EditText codeInput;
    private RelativeLayout verifyCodeLayout;
    private TextView verifyCodeText;
    private SwitchButton passwordSwitch;
    private RelativeLayout setPasswordLayout;
    private ButtonCountDownTimer verifyCountDown;

    /**
     * Counterparts for the close flow; each flow has its own code field and timer, so their
     * countdowns run independently.
     */
    private EditText closeCodeInput;
    private RelativeLayout closeVerifyCodeLayout;
    private TextView closeVerifyCodeText;
    private ButtonCountDownTimer closeVerifyCountDown;

    private TextView phoneText;
    private TextView closePhoneText;

    private LinearLayout setCodeStepLayout;
    private LinearLayout setPasswordStepLayout;
    private LinearLayout closeLayout;

    /**
     * Replaced in initView by the "phone_num" intent extra and used only to build the masked phone
     * labels.
     */
    private String phoneNum = "";

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    /**
     * 发送验证码
     */
    private void requestVerificationCode(final ButtonCountDownTimer verifyCountDown) {
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // The progress indicator is shown before the call, and each callback branch hides it
            // again.
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.sendAuthCodeUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException throwable) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String jsonString) {
                    hideLoadingHud();
                    // The response is logged, then parsed into Result<String>; only code 200
                    // counts as success, and any other code goes to handleResultError.
                    LogUtil.log("login", "jsonString+" + jsonString.toString());
                    Result<String> resultModel = JSON.parseObject(jsonString, new TypeReference<Result<String>>() {
                    }.getType());
                    if (200 == resultModel.code) {//结果成功

                        // The countdown starts only after the server accepts the request, not when
                        // the button is tapped.
                        verifyCountDown.start();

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
     * 开启支付密码
     */
    private void updatePassword(String verifyCode, String password, String repeatPassword) {
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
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
            jsonObject.put("key", key);
            jsonObject.put("type", "update");
            jsonObject.put("verification_code", verifyCode);
            jsonObject.put("password", password);
            jsonObject.put("password_repeat", repeatPassword);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.openPayPasswordUrl, jsonObject, new ResponseCallback() {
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
                        showSuccessMessage(resultModel.msg);
                        // Screens listening on the EventBus receive this name and source tag once
                        // the pay password has been set.
                        EventBusBody body=new EventBusBody();
                         body.fromActivity=UserPassWordSetActivity.TAG;
                         body.name= "ZF_PWD_OPEN";
                        EventBus.getDefault().post(body);
                        // Waiting 1000 ms before leaving lets the success message be seen; the
                        // loading indicator is hidden again just before exit.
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
     * 关闭支付密码
     */
    private void closePassword(String verifyCode) {
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showErrorMessage("验证码不能为空！");
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("verification_code", verifyCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.closePayPasswordUrl, jsonObject, new ResponseCallback() {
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
                        showSuccessMessage(resultModel.msg);
                        EventBusBody body=new EventBusBody();
                        body.fromActivity=UserPassWordSetActivity.TAG;
                        body.name= "ZF_PWD_CLOSE";
                        EventBus.getDefault().post(body);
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

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pwd_close);

        phoneNum=getIntent().getStringExtra("phone_num");

        // The set flow reads ed_msg and the two password fields; the close flow reads only
        // ed_msg1.
        codeInput = (EditText) findViewById(R.id.ed_msg);
        closeCodeInput = (EditText) findViewById(R.id.ed_msg1);
        passwordInput = (EditText) findViewById(R.id.ed_pwd_0);
        repeatPasswordInput = (EditText) findViewById(R.id.ed_pwd_1);

        phoneText=(TextView)findViewById(R.id.tv_phone_0);
        closePhoneText=(TextView)findViewById(R.id.tv_phone_1);
        // An 11-digit number shows its first three and last four digits, e.g. 13812345678 becomes
        // 138****5678; a number of any other length is shown unmasked.
        phoneText.setText("当前手机号"+(phoneNum.length()==11?(phoneNum.substring(0,3)+"****"+phoneNum.substring(7,phoneNum.length())):phoneNum));
        closePhoneText.setText("当前手机号"+(phoneNum.length()==11?(phoneNum.substring(0,3)+"****"+phoneNum.substring(7,phoneNum.length())):phoneNum));

        setPasswordLayout = (RelativeLayout) findViewById(R.id.rl_set);
        setCodeStepLayout = (LinearLayout) findViewById(R.id.ll_set_0);
        setPasswordStepLayout = (LinearLayout) findViewById(R.id.ll_set_1);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);

        verifyCodeLayout = (RelativeLayout) findViewById(R.id.rl_yanzheng);
        verifyCodeText = (TextView) findViewById(R.id.tv_yanzheng);

        closeVerifyCodeLayout = (RelativeLayout) findViewById(R.id.rl_yanzheng2);
        closeVerifyCodeText = (TextView) findViewById(R.id.tv_yanzheng2);

        passwordSwitch = (SwitchButton) findViewById(R.id.button_switch);
        // This is set before the listener is attached below, so it does not trigger the visibility
        // swap; the starting visibility comes from the layout.
        passwordSwitch.setChecked(true);

        // Both timers get a 60000 ms span with 1000 ms steps, plus the button views, background
        // and text size they update.
        closeVerifyCountDown = new ButtonCountDownTimer(this,
                60000, 1000, closeVerifyCodeLayout, closeVerifyCodeText, getResources().getDrawable(R.drawable.bg_stroke_green_banbian),
                (int) getResources().getDimension(R.dimen.txtSize_15));

        verifyCountDown = new ButtonCountDownTimer(this,
                60000, 1000, verifyCodeLayout, verifyCodeText, getResources().getDrawable(R.drawable.bg_stroke_green_banbian),
                (int) getResources().getDimension(R.dimen.txtSize_15));

        verifyCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode(verifyCountDown);
            }
        });
        closeVerifyCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode(closeVerifyCountDown);
            }
        });

        // Checked shows the set flow, starting at its code step; unchecked shows only the close
        // layout.
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.log("isChecked", ":" + isChecked);
                if (isChecked) {
                    setPasswordLayout.setVisibility(View.VISIBLE);
                    setCodeStepLayout.setVisibility(View.VISIBLE);
                    setPasswordStepLayout.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.GONE);
                } else {
                    setPasswordLayout.setVisibility(View.GONE);
                    setCodeStepLayout.setVisibility(View.GONE);
                    setPasswordStepLayout.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.VISIBLE);
                }

                // Both countdowns are cancelled, and their buttons are made clickable again with
                // the original label and size. This way a countdown started in one mode never
                // leaves a button locked after switching.
                if (verifyCountDown != null) {
                    verifyCountDown.cancel();
                    verifyCodeLayout.setClickable(true);
                    verifyCodeText.setText("验证密码");
                    verifyCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(
                                    R.dimen.txtSize_15));
                }
                if (closeVerifyCountDown != null) {
                    closeVerifyCountDown.cancel();
                    closeVerifyCodeLayout.setClickable(true);
                    closeVerifyCodeText.setText("验证密码");
                    closeVerifyCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(
                                    R.dimen.txtSize_15));
                }
            }
        });

        // Advances the set flow from the code step to the password step; the entered code is sent
        // later, together with the passwords.
        findViewById(R.id.tv_set_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCodeStepLayout.setVisibility(View.GONE);
                setPasswordStepLayout.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.rl_queding).setOnClickListener(this);
        findViewById(R.id.rl_queding_2).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The two confirm buttons route to the set and close requests, and each reads its own code
        // field.
        switch (v.getId()) {
            case R.id.rl_queding:
                updatePassword(codeInput.getText().toString(),
                        passwordInput.getText().toString(),
                        repeatPasswordInput.getText().toString());
                break;
            case R.id.rl_queding_2:
                closePassword(closeCodeInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops timer ticks from reaching views after the screen is gone.
        if (verifyCountDown != null)
            verifyCountDown.cancel();
        if (closeVerifyCountDown != null)
            closeVerifyCountDown.cancel();
        super.onDestroy();
    }

}
