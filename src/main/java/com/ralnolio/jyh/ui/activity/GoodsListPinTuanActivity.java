/*
 * Shows a paged, two-column grid of group-buy goods from the pin-tuan list endpoint, with a search
 * bar that opens the search screen and a shortcut to the cart. initView builds the views, binds
 * the adapter to goodsList and registers for EventBus. initData wires pull-to-refresh and item
 * taps, then loads page 1. loadGoods and its callback share curPage and goodsList, and the adapter
 * is refreshed with notifyDataSetChanged after each change. EventBus messages from search replace
 * the keyword and reload, while collect messages patch the collect flag of matching goods in
 * place.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsDetailPinTuan;
import com.ralnolio.jyh.http.Bean.PinTuanList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsGroupActivity;
import com.ralnolio.jyh.ui.adapter.PinTuanGoodsAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class GoodsListPinTuanActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "GoodsListPinTuanActivity";
    /**
     * 顶部搜索条
     */
    private EditText searchEdit;
    /**
     * 商品列表
     */
    private PullToRefreshScrollView refreshView;
    private ExpandGridView gridView;
    private PinTuanGoodsAdapter adapter;
    private View emptyView;

    // 搜索关键字
    private String keyword = "";
    /**
     * Holds every page loaded so far in arrival order. A page 1 response clears it first, and
     * later pages append to it.
     */
    private ArrayList<GoodsDetailPinTuan> goodsList = new ArrayList<>();
    /**
     * 1-based page sent as cur_page. Pull down resets it to 1, pull up adds 1, and a failed later
     * page takes the 1 back off.
     */
    private int curPage = 1;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_goodslist_pintuan);
        // Registered here and unregistered in onDestroy, so events are handled only while this
        // screen exists.
        EventBus.getDefault().register(this);

        searchEdit = (EditText) findViewById(R.id.et_search);

        refreshView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        gridView = (ExpandGridView) findViewById(R.id.gridview_shop);

        emptyView = findViewById(R.id.rl_empty);
        TextView emptyText = (TextView) findViewById(R.id.tv_empty_view);
        gridView.setNumColumns(2);
        searchEdit.setText(keyword);
        emptyText.setText("没有找到商品");
        adapter = new PinTuanGoodsAdapter(context, goodsList);
        gridView.setAdapter(adapter);

        searchEdit.setOnClickListener(this);
        findViewById(R.id.rl_car_click).setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // 下拉刷新上拉翻页
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 加载新数据
                curPage = 1;
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 加载下一页数据
                curPage++;
                loadGoods();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into goodsList, the same list the adapter was
                // built on.
                GoodsDetailsGroupActivity.launch(context, goodsList.get(position).goods_id, goodsList.get(position).group_id);
            }
        });

        loadGoods();

    }

    /**
     * 加载搜索出的商品
     */

    private void loadGoods() {
        try {
            JSONObject json = new JSONObject();
            json.put("keyword", keyword);
            json.put("cur_page", curPage);
            json.put("per_page", 12);
            // Only page 1 shows the loading indicator, and the callbacks hide it again under the
            // same curPage == 1 test.
            if (curPage == 1) {
                showDefaultToast();
            }
            ApiClient.get(ApiUrls.pintuanListUrl, json, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {

                    LogUtil.log(TAG, "onFailure " + e.toString());
                    refreshView.onRefreshComplete();
                    if (curPage == 1) {
                        hideLoadingHud();
                    } else {
                        // Undoes the increment made by pull up, so the next pull up asks for the
                        // same page again. For example, a failed page 3 leaves curPage at 2, and
                        // the retry requests 3.
                        curPage--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {

                    // The callback reads curPage when the response arrives, not the value it had
                    // when the request was sent.
                    refreshView.onRefreshComplete();
                    if (curPage == 1) {
                        hideLoadingHud();
                        // Clearing here rather than before the request keeps the old items on
                        // screen until fresh page 1 data is in hand.
                        goodsList.clear();
                    }
                    LogUtil.log(TAG, "onResponse " + response);
                    final Type type = new TypeReference<Result<PinTuanList>>() {
                    }.getType();
                    Result<PinTuanList> result = JSON.parseObject(response, type);

                    if (result.code == 200) {
                        if (result.data.list != null) {
                            goodsList.addAll(result.data.list);
                        }
                        // The empty view is attached only after a successful response, so it does
                        // not flash during the first load.
                        gridView.setEmptyView(emptyView);
                    } else {
                        handleResultError(result);
                    }

                    // hasmore decides whether pull up stays available. With no more pages, only
                    // pull down to refresh remains.
                    if (result.hasmore) {
                        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("action", TAG);
                intent.putExtra("search", searchEdit.getText().toString());
                startActivity(intent);
                break;
            case R.id.rl_car_click:
                startNewActivity(ShopCarActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 注销
    }

    @Subscribe
    public void onEventMainThread(EventBusBody bus) {
        // A search result addressed to this screen sets the new keyword and empties the list. It
        // does not return, so control falls through to reload page 1 below.
        if (SearchActivity.TAG.equals(bus.fromActivity) && TAG.equals(bus.name)) {
            keyword = bus.search;
            searchEdit.setText(keyword);
            goodsList.clear();
            adapter.notifyDataSetChanged();
        } else if (!bus.fromActivity.equals("Refurbish")) {
            if (bus.fromActivity.equals("GOODS_ADD")) {
                for (int i = 0; i < goodsList.size(); i++) {
                    if (goodsList.get(i).goods_id.equals(bus.name)) {
                        //更改单品收藏标记
                        goodsList.get(i).collect = 1;
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (bus.fromActivity.equals("GOODS_CANCLE")) {
                for (int i = 0; i < goodsList.size(); i++) {
                    if (goodsList.get(i).goods_id.equals(bus.name)) {
                        //更改单品收藏标记
                        goodsList.get(i).collect = 0;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            return;
        }
        // Reached only by the search event and by Refurbish. Both restart paging at page 1.
        curPage = 1;
        loadGoods();
    }
}
