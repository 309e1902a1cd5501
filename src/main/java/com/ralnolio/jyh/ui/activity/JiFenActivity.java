/*
 * Shows the user's points total and a paged points history, and lets them send a sign-in request.
 * loadJiFenList fetches 20 records per page for curPage. Pull-down sets page 1 and the response
 * replaces the list, while pull-up moves to the next page and the response is appended. Both
 * requests first read the session key; if it is missing they open the login screen and send
 * nothing. A successful sign-in and an EventBus body from "Refurbish" both reload from page 1.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.JiFen;
import com.ralnolio.jyh.http.Bean.JiFenList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.JiFenAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class JiFenActivity extends BaseActivity implements View.OnClickListener {
    private View emptyView;
    private PullToRefreshListView listView;
    private TextView totalText;
    /**
     * 1-based page number. It is raised before a pull-up request and lowered again if that request
     * fails.
     */
    private int curPage = 1;
    private JiFenAdapter adapter;
    private String sessionKey;
    /**
     * The same list instance is held by the adapter; it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private ArrayList<JiFenList> jiFenList = new ArrayList<>();

    private void loadJiFenList() {
        if (checkLogin()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cur_page", curPage);
            jsonObject.put("per_page", 20);
            jsonObject.put("key", sessionKey);
            // The loading HUD is shown only for page 1; later pages rely on the pull-to-refresh
            // indicator.
            if (curPage == 1) {
                showDefaultToast();
            }
            LogUtil.log("JiFenActivity", "jsonObject=" + jsonObject.toString());
            ApiClient.postWithoutCookie(ApiUrls.payPointsUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("JiFenActivity", "onFailure=" + e.toString());
                    listView.onRefreshComplete();
                    // A failed later page rolls curPage back. For example, if page 3 fails,
                    // curPage returns to 2 and the next pull-up asks for page 3 again.
                    if (curPage == 1) {
                        hideLoadingHud();
                    } else {
                        curPage--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String twitter) {
                    LogUtil.log("JiFenActivity", "onResponse=" + twitter);
                    listView.onRefreshComplete();
                    // The list is cleared only when a page-1 response arrives, so a refresh
                    // replaces old rows and later pages append to them.
                    if (curPage == 1) {
                        hideLoadingHud();
                        jiFenList.clear();
                    }
                    Result<JiFen> result = JSON.parseObject(twitter,
                            new TypeReference<Result<JiFen>>() {
                            }.getType());
                    if (result.code == 200) {
                        totalText.setText(result.data.total);
                        jiFenList.addAll(result.data.list);
                        // The empty view is attached only after a successful response, so "暂无积分记录"
                        // does not appear before data has loaded.
                        listView.setEmptyView(emptyView);
                    } else {
                        handleResultError(result);
                    }
                    // hasmore decides whether pull-up stays enabled; this runs even when code is
                    // not 200.
                    if (result.hasmore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void signIn() {
        if (checkLogin()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", sessionKey);
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.signInUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String twitter) {
                    LogUtil.log("JiFenActivity", "onResponse=" + twitter);
                    hideLoadingHud();
                    listView.onRefreshComplete();
                    Result result = new Gson().fromJson(twitter, Result.class);
                    // On 200 the message is shown and the list reloads from page 1 to show the new
                    // record. On 400 only the message is shown, and any other code is silent.
                    switch (result.code) {
                        case 200:
                            ToastUtil.show(result.msg);
                            curPage = 1;
                            loadJiFenList();
                            break;
                        case 400:
                            ToastUtil.show(result.msg);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no session key is stored, after starting the login screen, and callers
     * return early in that case. It also refreshes sessionKey, which the request bodies use.
     */
    private boolean checkLogin() {
        sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessionKey)) {
            startNewActivity(UserLoginActivity.class);
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jifen);
        setTitleText("积分");
        // Registered here and unregistered in onDestroy, so refresh events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyText = (TextView) findViewById(R.id.tv_empty_view);
        emptyText.setText("暂无积分记录");
        totalText = (TextView) findViewById(R.id.tv_total);
        listView = (PullToRefreshListView) findViewById(R.id.lv_jifen);
        findViewById(R.id.tv_jifen_click).setOnClickListener(this);
        findViewById(R.id.tv_sign_in).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setRightText("规则", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShouYiRuleProtocolActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage = 1;
                loadJiFenList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage++;
                loadJiFenList();
            }
        });
        // Only pull-down is enabled until a response reports hasmore.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new JiFenAdapter(context, jiFenList);
        listView.setAdapter(adapter);

        curPage = 1;
        loadJiFenList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jifen_click:
                startActivity(new Intent(context, JiFenShopNewActivity.class));
                break;
            case R.id.tv_sign_in:
                signIn();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Only bodies from "Refurbish" reset to page 1 and reload; others are ignored.
        if (body.fromActivity.equals("Refurbish")) {
            curPage = 1;
            loadJiFenList();
        }
    }
}
