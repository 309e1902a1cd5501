/*
 * Shows one article, fetched from newsInfoUrl by the article_id intent extra. initView binds the
 * title, time, view-count and web views, and initData calls loadArticle. On a 200 reply the fields
 * are filled from news_info, with add_time read as seconds and formatted with dateFormat. Network
 * failures, IOException and CipherException all show the same network message.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.NewsDetail;
import com.ralnolio.jyh.http.Bean.NewsList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.LogUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity {

    private TextView titleView;
    private TextView timeView;
    private TextView viewCountView;
    private WebView contentWebView;
    private Intent intent;
    /**
     * Formats the article time as, for example, 2020-01-02 15:04.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_article_detail);
        titleView = (TextView) findViewById(R.id.tv_article_title);
        timeView = (TextView) findViewById(R.id.tv_article_time);
        viewCountView = (TextView) findViewById(R.id.text_views);
        contentWebView = (WebView) findViewById(R.id.web_article_context);
    }

    @Override
    protected void initData() {
        intent = getIntent();
        loadArticle(intent.getStringExtra("article_id"));
    }

    private void loadArticle(String article_id) {
        JSONObject map = new JSONObject();
        try {
            // If the put fails, the request is still sent, but without an article_id.
            map.put("article_id",article_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            showDefaultToast();
            ApiClient.get(ApiUrls.newsInfoUrl, map, new ResponseCallback() {
                @Override
                public void onFailure(final Request request, final ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {

                    hideLoadingHud();
                    LogUtil.debug("Tea", "onResponse+ " + response);
                    Result<NewsDetail> result = JSON.parseObject(response, new TypeReference<Result<NewsDetail>>() {
                    }.getType());
                    // Other codes go to handleResultError, and the views keep their layout values.
                    if (200 == result.code) {
                        NewsList newsList = result.data.news_info;
                        if(newsList != null ){
                            titleView.setText(newsList.title);
                            // add_time is in seconds and is multiplied into milliseconds; the long
                            // literal 1000l keeps the product in long arithmetic, so 1500000000
                            // becomes 1500000000000.
                            timeView.setText(DateUtil.format(newsList.add_time * 1000l, dateFormat));
                            viewCountView.setText(newsList.click_count + "");
                            String source = newsList.content;
                            // With empty content the web view is not loaded at all.
                            if (!TextUtils.isEmpty(source)) {
                                // The HTML is passed as is, without percent-escaping; the charset
                                // is given separately.
                                contentWebView.loadDataWithBaseURL(null, source, "text/html", "UTF-8", null);
                            }
                        }else {
                            // A 200 reply without news_info counts as no data.
                            showErrorMessage("无数据");
                        }
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException e) {
            // These catches handle errors thrown while starting the request, which the callback's
            // onFailure does not cover.
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        }

    }
}
