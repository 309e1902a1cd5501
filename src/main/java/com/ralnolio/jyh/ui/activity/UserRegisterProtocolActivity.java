/*
 * Loads a text article from ApiUrls.settingArticleUrl and shows its HTML in a WebView. initData
 * stores the launching Intent in a field and then calls requestProtocol, which reads that field to
 * choose the article type: "service" when the action is "AboutTeaActivity", "agreement" otherwise.
 * The response is parsed with fastjson into Result<RegisterProtocol>. The loading indicator shown
 * before the call is hidden on success, on failure and when the call throws.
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

public class UserRegisterProtocolActivity extends BaseActivity {

    private Intent intent;
    private WebView webView;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register_protocol);

        webView = (WebView) findViewById(R.id.web_protocol);
    }

    @Override
    protected void initData() {
        toolbar.getTitleTv().setTextColor(getResources().getColor(R.color.white));

        // This must be assigned before requestProtocol runs, because requestProtocol reads the
        // field; while it is still null the request uses the "agreement" type.
        intent = getIntent();

        if (intent == null || intent.getAction() == null || !intent.getAction().equals("AboutTeaActivity")) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle("");
        }
        requestProtocol();
    }

    /**
     * 注册协议
     */
    public void requestProtocol() {
        JSONObject params = new JSONObject();

        try {
            // A missing intent, a missing action or any other action all select "agreement"; only
            // the exact action "AboutTeaActivity" selects "service".
            if (intent == null || intent.getAction() == null || !intent.getAction().equals("AboutTeaActivity")) {
                params.put("type", "agreement");
            } else {
                params.put("type", "service");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showDefaultToast();
        try {
            // An IOException or CipherException thrown by get itself lands in the catch below,
            // which hides the indicator just as onFailure does.
            ApiClient.get(ApiUrls.settingArticleUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("msg", "onResponse+ " + response);
                    hideLoadingHud();
                    Result<RegisterProtocol> result = JSON.parseObject(response, new TypeReference<Result<RegisterProtocol>>() {
                    }.getType());
                    if (result.code == 200) {
                        String content = result.data.content;
                        // Empty or null content leaves the WebView as it was rather than blanking
                        // it.
                        if (!TextUtils.isEmpty(content)) {
                            // A null base URL with an explicit UTF-8 MIME type and encoding
                            // renders the server's HTML fragment with non-ASCII text intact.
                            webView.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "UTF-8", null);
                        }
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException | CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("");
        }
    }
}
