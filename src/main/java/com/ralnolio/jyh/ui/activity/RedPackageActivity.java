/*
 * Shows a paged list of red packages loaded from the server for the signed-in user, with pull-down
 * to reload from page 1 and pull-up to load the next page. Each load goes through
 * fetchRedPackages, which reads the stored session key and either opens the login screen or calls
 * requestRedPackageList with that key and currentPage. The response callback fills the shared
 * redPackages list that the adapter reads, toggles the expiring-count banner and sets the pull
 * mode from hasmore. currentPage is shared state: the refresh listeners change it before a
 * request, and failures step it back. An EventBus event tagged "Refurbish" also reloads page 1.
 */
package com.ralnolio.jyh.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.RedPackage;
import com.ralnolio.jyh.http.Bean.RedPackageList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.RedPackageAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RedPackageActivity extends BaseActivity {

    private final String TAG = RedPackageActivity.class.getSimpleName();
    private ExpandListView redPackageListView;
    private RedPackageAdapter redPackageAdapter;
    /**
     * The same list instance is handed to the adapter in initData, so it is only cleared or
     * appended in place and never reassigned; notifyDataSetChanged then redraws from it.
     */
    private ArrayList<RedPackage> redPackages = new ArrayList<RedPackage>();
    private PullToRefreshScrollView refreshScrollView;
    private View emptyView;
    private RelativeLayout expiringLayout;
    private TextView expiringText;
    /**
     * 1-based page sent as cur_page. Pull-up raises it before the request, so a failed page must
     * be rolled back for the next pull to ask for the same page again.
     */
    private int currentPage = 1;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    /**
     * 红包列表请求
     */
    private void requestRedPackageList(String session) {
        try {
            JSONObject jSon = new JSONObject();
            jSon.put("key", session);
            jSon.put("cur_page", currentPage);
            // The loading hud appears only for page 1, and only page 1 hides it in the callbacks,
            // so later pages rely on the pull-to-refresh indicator alone.
            if (currentPage == 1) {
                showDefaultToast();
            }ApiClient.get(ApiUrls.bonusListUrl, jSon, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug(TAG, "RED_LIST+onFailure " + e.toString());
                    refreshScrollView.onRefreshComplete();
                    if (currentPage == 1) {
                        hideLoadingHud();
                    } else {
                        // Example: on page 2, a pull-up makes it 3; if that request fails it
                        // returns to 2, and the next pull-up asks for page 3 again. Page 1 is
                        // never decremented, so the value cannot drop to 0.
                        currentPage--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    refreshScrollView.onRefreshComplete();
                    LogUtil.debug(TAG, "RED_LIST+onResponse " + response);
                    // Page 1 replaces the list and every later page appends. The clear happens
                    // only when a good response arrives, so the old rows stay visible while the
                    // request runs.
                    if (currentPage == 1) {
                        hideLoadingHud();
                    }
                    Result<RedPackageList> result = JSON.parseObject(response, new TypeReference<Result<RedPackageList>>() {
                    }.getType());
                    if (result.code == 200) {
                        if (currentPage == 1) redPackages.clear();
                        // The expiring count may be absent; the banner is hidden both when it is
                        // null and when the count is 0.
                        if (result.data.num != null && result.data.num.num > 0) {
                            expiringLayout.setVisibility(View.VISIBLE);
                            expiringText.setText("您有"+result.data.num.num+"张券即将过期！");
                        } else {
                            expiringLayout.setVisibility(View.GONE);
                        }
                        redPackages.addAll(result.data.list);
                        redPackageListView.setEmptyView(emptyView);

                    } else {
                        handleResultError(result);
                        // A non-200 code rolls the page back just as a network failure does,
                        // keeping page 1 as the floor.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                    // Runs for both success and error results. BOTH allows pull-up only while the
                    // server reports more pages; otherwise only pull-down stays available.
                    refreshScrollView.setMode(result.hasmore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    redPackageAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_red_package);
        EventBus.getDefault().register(this);
        expiringLayout = (RelativeLayout) findViewById(R.id.rl_guoqi_num);
        expiringText = (TextView) findViewById(R.id.tv_guoqi_num);
        redPackageListView = (ExpandListView) findViewById(R.id.elv_goods_discuss);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        emptyView = findViewById(R.id.rl_empty);
        // Starts with pull-down only, so pull-up stays disabled until a response reports hasmore.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void fetchRedPackages() {
        String session = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(session)) {
            // No request is made on this path, so nothing else would call onRefreshComplete and
            // the refresh indicator would keep spinning.
            refreshScrollView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
        } else {
            requestRedPackageList(session);
        }
    }

    @Override
    protected void initData() {
        // Runs after initView has found the views. The listener is installed before the first
        // fetch so that later pulls reach fetchRedPackages.
        redPackageAdapter = new RedPackageAdapter(context, redPackages);
        redPackageListView.setAdapter(redPackageAdapter);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reset before fetching, because requestRedPackageList reads currentPage both for
                // cur_page and to decide whether to replace or append.
                currentPage = 1;
                fetchRedPackages();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                currentPage++;
                fetchRedPackages();
            }
        });
        fetchRedPackages();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus stops holding and calling a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Only events tagged "Refurbish" reload. fromActivity must be non-null, or equals throws.
        if (body.fromActivity.equals("Refurbish")) {
            currentPage = 1;
            fetchRedPackages();
        }
    }
}
