/*
 * Shows a paged list of comments for the goods id passed in the intent, fetched from the
 * goods-comment endpoint. initData and the pull-down gesture both reset currentPage to 1 before
 * calling loadComments, and the pull-up gesture advances the page first. loadComments, its
 * callback and the adapter share currentPage and the comments list. Page 1 replaces the list and
 * later pages append to it. The response's hasmore flag decides whether pull-up is offered at all.
 */
package com.ralnolio.jyh.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GoodsComment;
import com.ralnolio.jyh.http.Bean.GoodsCommentData;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.GoodsCommentAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class PingJiaListActivity extends BaseActivity {

    private GoodsCommentAdapter adapter;
    private PullToRefreshListView refreshListView;
    /**
     * 1-based page number sent as cur_page; it is changed before a request is made and rolled back
     * if a later page fails.
     */
    private int currentPage = 1;
    /**
     * Backing list handed to the adapter by reference; it is mutated in place and then refreshed
     * with notifyDataSetChanged.
     */
    private ArrayList<GoodsComment> comments = new ArrayList<>();

    private String goodsId = "";
    private TextView commentCountView;
    private View emptyView;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_pingjia);
        super.setTitleText("");
        commentCountView = (TextView) findViewById(R.id.tv_num);

        // getStringExtra returns null when the extra is absent, replacing the empty default.
        goodsId = this.getIntent().getStringExtra("goods_id");
        adapter = new GoodsCommentAdapter(context, comments);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        // Only pull-down is allowed at first; onResponse switches to BOTH once the server reports
        // more pages.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyTextView = (TextView) findViewById(R.id.tv_empty_view);
        emptyTextView.setText("暂无评论内容");
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so loadComments sends the next page; onFailure
                // undoes it.
                currentPage++;
                loadComments();
            }
        });
        findViewById(R.id.rl_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivity(ShopCarActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        currentPage = 1;
        loadComments();
    }


    private void loadComments() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", goodsId);
            jsonObject.put("cur_page", currentPage);
            // Only the first page shows the blocking loading HUD; later pages rely on the list's
            // own refresh indicator.
            if (currentPage == 1) {
                showLoadingHud();
            }
            ApiClient.get(ApiUrls.goodsCommentUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    refreshListView.onRefreshComplete();
                    if (currentPage == 1) {
                        hideLoadingHud();
                    } else {
                        // Rolls the page back so the next pull-up retries it; a failure while
                        // loading page 3 leaves currentPage at 2.
                        currentPage--;
                    }
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String data) {
                    refreshListView.onRefreshComplete();
                    LogUtil.log("VersionInfo", "onResponse " + data);
                    if (currentPage == 1) {
                        hideLoadingHud();
                    }
                    Result<GoodsCommentData> result = JSON.parseObject(data, new TypeReference<Result<GoodsCommentData>>() {
                    }.getType());
                    if (result.code == 200) {
                        // Page 1 replaces the list instead of appending, so a pull-down refresh
                        // does not duplicate rows.
                        if (currentPage == 1) comments.clear();
                        // Shows the total followed by ")" and leaves the count blank when the
                        // response has no total object.
                        commentCountView.setText(result.data.total != null ? result.data.total.total + ")" : "");
                        comments.addAll(result.data.comment_list);
                        // The empty view is attached only after a successful response, so it does
                        // not appear while the first page is still loading.
                        refreshListView.setEmptyView(emptyView);
                    } else {
                        handleResultError(result);

                    }
                    // hasmore true enables pull-up for the next page; false limits the list to
                    // pull-down refresh.
                    if (result.hasmore) {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
