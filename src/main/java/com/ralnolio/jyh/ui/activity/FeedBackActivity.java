/*
 * Collects free-text feedback, shows a live character count and posts the text with the saved
 * session key to feedbackUrl. Pressing btn_commite reads the text and calls submitFeedback, which
 * checks both the text and the session key before sending. A reply with code 200 shows a toast and
 * closes the screen; any other code shows the server's msg.
 */
package com.ralnolio.jyh.ui.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedbackEdit;
    private TextView sizeText;

    /**
     * Empty text is rejected before any request is made. A missing session key shows an error and
     * opens the login screen, and one second later the loading indicator is hidden.
     */
    private void submitFeedback(String content) {
        if (TextUtils.isEmpty(content)) {
            showErrorMessage("请填写建议");
            return;
        }
        String key = PreferenceUtil.getString(this, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            showErrorMessage("登录过期");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingHud();
                }
            },1000);
            startNewActivity(UserLoginActivity.class);
            return;
        }
        // A JSONException while building the body is only printed, and the request is still sent
        // with whatever fields were already set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("suggestion", content);
            jsonObject.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The callback handles network failures and server replies. An IOException,
            // JSONException or CipherException thrown while starting the request falls to the
            // catch below, which shows a submit-failed message.
            ApiClient.postWithoutCookie(ApiUrls.feedbackUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException exception) {
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("Tea", "onResponse+ " + response);
                    // Only code 200 counts as success; any other code shows result.msg to the
                    // user.
                    Result<String> result = JSON.parseObject(response, new TypeReference<Result<String>>
                            () { }.getType());
                    if(200 == result.code){
                        Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        FeedBackActivity.this.exitActivity();
                    } else {
                        showErrorMessage(result.msg);
                    }
                }
            });
        } catch (IOException | JSONException | CipherException e) {
            e.printStackTrace();
            showErrorMessage("提交失败");
        }
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back);
        sizeText = (TextView)findViewById(R.id.tv_feedsize);
        feedbackEdit = (EditText)findViewById(R.id.edit_feedback);

        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.log("FeedBackActivity", "s:  " + s.length());
                // Refreshes the counter after each edit, showing the current length against 200.
                // For example, 37 characters reads "37/200".
                sizeText.setText(String.format("%d/200", s.length()));
            }
        });

        findViewById(R.id.btn_commite).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_commite:
                String content = feedbackEdit.getText().toString();
                submitFeedback(content);
                break;
        }
    }
}
