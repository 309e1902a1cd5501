/*
 * Shows the About screen: a fixed version label and HTML fetched from the article endpoint with
 * type "about". Two rows open the welcome screen and the registration protocol screen through the
 * base class helper. The loading HUD is shown before the request and hidden on every outcome:
 * network failure, server response, or an exception thrown while sending.
 */
package com.ralnolio.jyh.ui.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.RegisterProtocol;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because the response callback loads the fetched HTML into it.
     */
    private WebView webView;

    @Override
    protected boolean needsStatusBarSetup() {
        // Returns true so the base activity applies its status bar setup to this screen.
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        TextView tvName = (TextView) findViewById(R.id.tv_appname);
        webView = (WebView) findViewById(R.id.web_about);
        // Sets a transparent colour and a zero-alpha background so the layout behind the web view
        // shows through.
        webView.setBackgroundColor(0x00000000);
        webView.getBackground().setAlpha(0);
        findViewById(R.id.rl_welcome).setOnClickListener(this);
        findViewById(R.id.rl_service).setOnClickListener(this);
        // The version text is fixed here and is not read from the package.
        tvName.setText("版本号： V1.0.1");
    }

    @Override
    protected void initData() {
        loadAboutContent();
    }

    @Override
    public void onClick(View v) {
        Class clazz = null;
        // Picks the target screen by view id. Unknown ids return before anything is started.
        switch (v.getId()) {
            case R.id.rl_welcome:
                clazz = WelcomeActivity.class;
                break;
            case R.id.rl_service:
                clazz = UserRegisterProtocolActivity.class;
                break;
            default:
                return;
        }
        // Both targets open with the action string "AboutTeaActivity".
        startNewActivityWithAction(clazz, "AboutTeaActivity");
    }

    public void loadAboutContent() {
        JSONObject param = new JSONObject();
        try {
            param.put("type", "about");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingHud();
        try {
            // The callback runs on the response. An IOException or CipherException thrown while
            // sending is handled by the catch below instead.
            ApiClient.get(ApiUrls.settingArticleUrl, param, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    // On network failure, hides the HUD and shows a generic check-your-network
                    // message.
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String respone) {
                    LogUtil.log("msg", "onResponse+ " + respone);
                    hideLoadingHud();
                    // Parses the raw body as a Result wrapping a RegisterProtocol, whose content
                    // field holds the HTML.
                    Result<RegisterProtocol> result = JSON.parseObject(respone, new TypeReference<Result<RegisterProtocol>>() {
                    }.getType());
                    if (result.code == 200) {
                        String content = result.data.content;
                        // Empty content leaves the web view as it was.
                        if (!TextUtils.isEmpty(content)) {
                            // Loaded with a base URL argument, the content is read as plain text, not URL-encoded or base64.
                            // The charset comes from the MIME type.
                            webView.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", "UTF-8", null);
                        }
                    } else {
                        // Codes other than 200 go to the base class error handler.
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException | CipherException e) {
            e.printStackTrace();
            // Mirrors the failure callback, so the HUD does not stay up when sending itself fails.
            hideLoadingHud();
            showErrorMessage("请检查网络");
        }
    }
}
