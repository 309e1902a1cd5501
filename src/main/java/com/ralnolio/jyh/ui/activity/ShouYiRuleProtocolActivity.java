/*
 * Loads the income rule article and shows it as HTML in a WebView. initView binds the WebView,
 * then initData calls loadProtocol, which requests the article with type "rule". On code 200 it
 * renders non-empty content, and other codes go to handleResultError. The network callbacks, the
 * IOException path and the CipherException path each hide the loading indicator started before the
 * request.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.http.Bean.RegisterProtocol;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouYiRuleProtocolActivity extends BaseActivity {
    private WebView protocolWebView;
    private Intent intent;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register_protocol);
        intent = getIntent();
        setTitleText("");
        protocolWebView = (WebView) findViewById(R.id.web_protocol);
    }

    @Override
    protected void initData() {
        loadProtocol();
    }

    /**
     * 收益规则
     */
    public void loadProtocol() {

        JSONObject json = new JSONObject();
        try {
            // If adding the field fails, the error is only printed and the request is still sent.
            json.put("type", "rule");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        showDefaultToast();
        try {
            ApiClient.get(ApiUrls.settingArticleUrl, json, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("msg", "onResponse+ " + response);
                    hideLoadingHud();
                    Result<RegisterProtocol> result = JSON.parseObject(response, new TypeReference<Result<RegisterProtocol>>() {
                    }.getType());
                    if (result.code == 200) {
                        String content = result.data.content;
                        // Empty or null content leaves the WebView as it was.
                        if (!TextUtils.isEmpty(content)) {
                            // The HTML string is rendered directly with a null base URL, so
                            // relative links in it have no page to resolve against.
                            protocolWebView.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "UTF-8", null);
                        }
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException e) {
            // These exceptions are thrown by ApiClient.get before any callback runs, so the
            // indicator has to be hidden here instead.
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("");
        }

    }

}
