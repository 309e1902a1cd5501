/*
 * Finishes a third-party login by tying it to a phone number, either by registering a new account
 * or by linking to an account the number already has. The OtherLoginRequest arrives as the
 * "REQUEST" extra built by createIntent. The verify button sends an SMS code: a 200 reply starts a
 * 60-second countdown, and a 400 reply opens a dialog whose confirm button hides the password and
 * invite fields, sends the code again with logos, and sets alreadyBound. The bind button then
 * calls bindPhoneWithCode rather than registerWithPhone. Both submit calls, on a 200 reply, save
 * the user info, post a "Refurbish" EventBusBody and, one second later, navigate to the "vipCheck"
 * route.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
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
import com.ralnolio.jyh.util.CodeCountDownTimer;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：绑定手机或直接注册功能
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private View passwordRow;
    private View inviteCodeRow;
    private TextView verifyCodeButton;
    private TextView bindButton;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private EditText inviteCodeInput;
    private OtherLoginRequest loginRequest;
    /**
     * False means the bind button registers a new account; only onAssociationConfirmed sets it to
     * true, which switches the button to linking.
     */
    private boolean alreadyBound = false;

    /**
     * Stores the request under the same "REQUEST" key that initData reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, OtherLoginRequest otherLoginRequest) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("REQUEST", otherLoginRequest);
        return intent;
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_phone);
        verifyCodeButton = (TextView) findViewById(R.id.tv_verify);
        bindButton = (TextView) findViewById(R.id.tv_bind);
        phoneInput = (EditText) findViewById(R.id.et_bind__phone);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_msg);
        passwordInput = (EditText) findViewById(R.id.et_bind_password);
        inviteCodeInput = (EditText) findViewById(R.id.et_invite_code);
        passwordRow = findViewById(R.id.view_password);
        inviteCodeRow = findViewById(R.id.view_invite_code);
        verifyCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Every submit call reads fields from this request, so the activity has to be started with
        // the extra.
        loginRequest = (OtherLoginRequest) getIntent().getSerializableExtra("REQUEST");
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, even though each branch uses only some of them.
        String phoneNum = phoneInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        String password = passwordInput.getText().toString();
        String inviteCode = inviteCodeInput.getText().toString();
        switch (v.getId()) {
            case R.id.tv_verify:
                // A plain verify click sends no logos flag; only the association flow sends it.
                sendVerifyCode(phoneNum,false);
                break;
            case R.id.tv_bind:
                if (!alreadyBound) {
                    registerWithPhone(phoneNum, verifyCode, password, inviteCode, loginRequest);
                } else {
                    bindPhoneWithCode(phoneNum, verifyCode, loginRequest);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 第三方登录绑定手机号接口
     */
    private void bindPhoneWithCode(String phoneNum, String verifyCode, OtherLoginRequest loginRequest) {
        // The literal "null" is passed as the password so the password-empty check passes; only
        // the phone and the code are checked here.
        if (!validateInputs(phoneNum, verifyCode, "null")) return;
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phoneNum);
            params.put("verification_code", verifyCode);
            params.put("type", loginRequest.getLoginType());
            params.put("openid", loginRequest.getOpenId());
            params.put("nickname", loginRequest.getNickName());
            params.put("userIcon", loginRequest.getUserIcon());
            params.put("sex", loginRequest.getSex());
            // unionid is sent only when it is present, while the other identity fields are always
            // sent.
            if (!TextUtils.isEmpty(loginRequest.getUnionid())) {
                params.put("unionid", loginRequest.getUnionid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ApiClient.postWithoutCookie(ApiUrls.bindingUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage(getResources().getString(R.string.network_check));
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("BindPhoneActivity", "onResponse=" + response);
                    hideLoadingHud();
                    Result<MineUserCenterBean> result = JSON.parseObject(response,
                            new TypeReference<Result<MineUserCenterBean>>() {
                            }.getType());
                    if (200 == result.code) {
                        // The account returned by the server is saved before the refresh event is
                        // posted.
                        saveUserInfo(result.data);
                        EventBusBody eventBusBody = new EventBusBody();
                        // Subscribers tell this event apart by the "Refurbish" tag.
                        eventBusBody.fromActivity = "Refurbish";
                        EventBus.getDefault().post(eventBusBody);
                        showSuccessMessage("关联成功并登录");
                        // The jump to the VIP check waits one second, which gives the success
                        // message time to show.
                        scheduleRefresh();
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 第三方登录注册接口
     */
    private void registerWithPhone(String phoneNum, String verifyCode, String password, String inviteCode, OtherLoginRequest loginRequest) {
        // Unlike the linking call, this checks the real password, so an empty password stops
        // registration.
        if (!validateInputs(phoneNum, verifyCode, password)) return;
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phoneNum);
            params.put("password", password);
            // The invite code is sent even when it is empty.
            params.put("invitation_code", inviteCode);
            params.put("verification_code", verifyCode);

            params.put("type", loginRequest.getLoginType());
            params.put("openid", loginRequest.getOpenId());
            params.put("nickname", loginRequest.getNickName());
            params.put("userIcon", loginRequest.getUserIcon());
            params.put("sex", loginRequest.getSex());
            if (!TextUtils.isEmpty(loginRequest.getUnionid())) {
                params.put("unionid", loginRequest.getUnionid());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            ApiClient.postWithoutCookie(ApiUrls.typeLoginUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("BindPhoneActivity", "onFailure " + e.getMessage());
                    hideLoadingHud();
                    showErrorMessage(getResources().getString(R.string.network_check));
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("BindPhoneActivity", "onResponse =" + response);
                    hideLoadingHud();

                    Result<MineUserCenterBean> result = JSON.parseObject(response,
                            new TypeReference<Result<MineUserCenterBean>>() {
                            }.getType());

                    if (200 == result.code) {
                        saveUserInfo(result.data);
                        EventBusBody eventBusBody = new EventBusBody();
                        eventBusBody.fromActivity = "Refurbish";
                        EventBus.getDefault().post(eventBusBody);

                        showSuccessMessage("登录成功");
                        scheduleRefresh();
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param phoneNum 手机号码
     * @param logos 是否发送logos参数（账号关联时发送）
     */
    private void sendVerifyCode(String phoneNum, boolean logos) {
        // An empty or badly formed number shows a message from checkPhoneNumber, and nothing is
        // sent.
        if (!checkPhoneNumber(phoneNum)) return;
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phoneNum);
            // The server receives "logos" only when the code is for linking an existing account.
            if(logos){
                params.put("logos", "logos");
            }
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.sendVerificationCodeUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage(getResources().getString(R.string.network_check));
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.debug("BindPhoneActivity", "onResponse=" + response);
                    Result<String> result = JSON.parseObject(response,
                            new TypeReference<Result<String>>() {
                            }.getType());
                    switch (result.code) {
                        case 200:
                            // 验证码倒计时
                            new CodeCountDownTimer(BindPhoneActivity.this, 60000, 1000, verifyCodeButton).start();
                            showSuccessMessage(result.msg);
                            break;
                        case 400:
                            // A 400 reply offers to link the existing account instead of
                            // registering a new one.
                            showAssociationDialog(phoneNum);
                            break;
                        default:
                            handleResultError(result);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order (phone, then code, then password), and only the first failing one shows
     * its message.
     */
    private boolean validateInputs(String phoneNum, String verifyCode, String password) {
        if (!checkPhoneNumber(phoneNum)) {
            return false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            showErrorMessage(getResources().getString(R.string.verify_code_empty));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showErrorMessage(getResources().getString(R.string.password_empty));
            return false;
        }
        return true;
    }

    private void showAssociationDialog(final String phoneNum) {
        // Cancel clears the phone field, and confirm switches the screen into linking mode.
        DialogUtils.createMessageDialog(context, context.getString(R.string.account_associated_msg))
                .setNegativeButton(R.string.cancel, (dialog, which) -> clearPhoneInput(dialog, which))
                .setPositiveButton(R.string.ok, (dialog, which) -> onAssociationConfirmed(phoneNum, dialog, which)).show();
    }

    private void clearPhoneInput(DialogInterface dialog, int which) {
        phoneInput.setText("");
    }

    /**
     * 账号关联并登录
     */
    private void onAssociationConfirmed(String phoneNum, DialogInterface dialog, int which) {
        // In linking mode neither the password nor the invite code is used, so their inputs and
        // rows are hidden.
        passwordInput.setVisibility(View.GONE);
        inviteCodeInput.setVisibility(View.GONE);
        passwordRow.setVisibility(View.GONE);
        inviteCodeRow.setVisibility(View.GONE);
        toolbar.setTitle(getString(R.string.account_associated));
        bindButton.setText(R.string.associated_ok);
        // The code is sent again with logos=true; alreadyBound is set right after the request
        // starts, so the next bind click links the account.
        sendVerifyCode(phoneNum,true);
        alreadyBound = true;
    }

    /**
     * 检测手机号码是否合理
     */
    private boolean checkPhoneNumber(String phoneNum) {
        // Accepts "1" followed by ten digits, which is eleven digits in all: "13800138000" passes,
        // while the ten-digit "1380013800" fails.
        String REGEX_MOBILE = "^1[0-9][0-9]{9}$";
        // An empty number and a badly formed number each show their own message, and both cases
        // return false.
        if (TextUtils.isEmpty(phoneNum))
            showErrorMessage(getResources().getString(R.string.phone_num_empty));
        else if (!phoneNum.matches(REGEX_MOBILE))
            showErrorMessage(getResources().getString(R.string.phone_num_error));
        else
            return true;
        return false;
    }

    /**
     * 延迟一秒后跳转VIP检查
     */
    private void scheduleRefresh() {
        Handler handler = new Handler();
        // Runs refreshVipStatus after 1000 ms through a Handler created at the time of the call.
        handler.postDelayed(() -> refreshVipStatus(), 1000);
    }

    private void refreshVipStatus() {
        // Hides the loading display before the route change, because the success paths do not hide
        // it again after the delay.
        hideLoadingHud();
        Navigator.navigate(context, new RouteAction("vipCheck"));
    }

}
