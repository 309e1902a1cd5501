/*
 * Shows a paged two-column goods grid whose title and endpoint are chosen from a source tag in the
 * launching intent, with pull-down refresh, pull-up paging and three sort tabs. Tab clicks, pull
 * gestures and EventBus events all set page or order and then call loadGoods. loadGoods sends the
 * filters as a JSON query; its callback clears the shared goodsList on a first-page reply and
 * appends otherwise. Replies are applied as they arrive, with no check of which request they
 * answer. EventBus registration spans initView to onDestroy, so search, refresh and favourite
 * events update this screen while it lives.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.ui.adapter.GoodsAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class HomeItemGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag, as the intent key for the source tag, and as the value matched against
     * EventBusBody.name for search events.
     */
    public static final String TAG = HomeItemGoodsActivity.class.getSimpleName();

    private PullToRefreshScrollView refreshView;
    private ExpandGridView gridView;

    private TextView titleView;//标题栏
    private String titleName = "";

    private TextView salesVolumeView;
    private TextView newProductView;
    private TextView priceView;
    private TextView[] tabViews;
    private View emptyView;
    private ImageView priceIcon;

    /**
     * The 1-based page to request. Pull-up increments it before loading, and failures roll it
     * back.
     */
    private int page = 1;
    private String apiUrl;
    private String sourceTag;

    private String catId = "";
    private String keyword = "";
    private int order = 2; //1 新品，2 销量，3、4 价格
    private GoodsAdapter adapter;
    private int numColumns = 2;

    private ArrayList<GoodsDetail> goodsList = new ArrayList<>();

    /**
     * Deselects every view in arrays and then selects currentView, leaving exactly one tab
     * highlighted.
     */
    private void selectTab(TextView currentView, TextView[] arrays) {
        for (TextView v : arrays) {
            v.setSelected(false);
        }
        currentView.setSelected(true);
    }

    /**
     * 加载商品
     */
    private void loadGoods() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends the stored session key, or an empty string when none exists. The price range
            // is always empty and 12 items are asked per page.
            jsonObject.put("key", PreferenceUtil.getString(HomeItemGoodsActivity.this, "sesskey", ""));
            jsonObject.put("cat_id", catId);
            jsonObject.put("order", order);//排序方式
            jsonObject.put("keyword", keyword);
            jsonObject.put("cur_page", page);
            jsonObject.put("price_min", "");
            jsonObject.put("price_max", "");
            jsonObject.put("per_page", 12);

            // Only first-page loads show the hud; later pages rely on the pull indicator.
            if (page == 1) {
                showDefaultToast();
            }
            LogUtil.log(TAG, "jsonObject=" + jsonObject.toString());

            ApiClient.get(apiUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log(TAG, "onFailure " + e.toString());
                    refreshView.onRefreshComplete();
                    // A first-page failure hides the hud. A later page is rolled back so the next
                    // pull-up retries it: for example, a failed page 3 leaves page at 2.
                    if (page == 1) {
                        hideLoadingHud();
                    } else {
                        page--;
                    }
                    showErrorMessage("请检查网络");

                }

                @Override
                public void onResponse(String response) {

                    // Stops the pull indicator for every reply, whatever its result.
                    refreshView.onRefreshComplete();
                    // The page value is read when the reply arrives, not when the request was
                    // sent. A first-page reply replaces the list instead of appending to it.
                    if (page == 1) {
                        hideLoadingHud();
                        goodsList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    LogUtil.log(TAG, "onResponse " + response);

                    Result<ArrayList<GoodsDetail>> result = com.alibaba.fastjson.JSON.parseObject(response, new TypeReference<Result<ArrayList<GoodsDetail>>>() {
                    }.getType());

                    if (result.code == 200) {
                        // Sets each returned item's Type to the grid's column count before the
                        // items are added.
                        for (int i = 0; i < result.data.size(); i++) {
                            result.data.get(i).Type = numColumns;
                        }
                        goodsList.addAll(result.data);
                        gridView.setEmptyView(emptyView);
                    } else {
                        handleResultError(result);
                        // A rejected page beyond the first is rolled back so the same page is
                        // requested again next time.
                        if (page > 1) {
                            page--;
                        }
                    }
                    // hasmore decides whether pull-up paging stays on; when it is false only
                    // pull-down refresh remains.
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
    protected void initView() {
        setContentView(R.layout.activity_home_item_goods);
        EventBus.getDefault().register(this);
        titleView = (TextView) findViewById(R.id.tv_title_name);//标题
        ImageView rightImg = (ImageView) findViewById(R.id.iv_title_right);//右图片
        Intent intent = getIntent();
        sourceTag = intent.getStringExtra(TAG);//判断从哪个页面来。

        // Missing extras become empty strings, so the query fields are never null.
        catId = intent.getStringExtra("cat_id") == null ? "" : intent.getStringExtra("cat_id");
        keyword = intent.getStringExtra("search") == null ? "" : intent.getStringExtra("search");
        titleName = intent.getStringExtra("title_name") == null ? "" : intent.getStringExtra("title_name");

        refreshView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        gridView = (ExpandGridView) findViewById(R.id.gridview_shop);
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyText = (TextView) findViewById(R.id.tv_empty_view);
        emptyText.setText("没有找到商品");

        // Bindings go by id, not by field name: salesVolumeView is tv_price, newProductView is
        // tv_sales_volume, and priceView is tv_new_product. onClick and the initial selection
        // depend on this.
        salesVolumeView = (TextView) findViewById(R.id.tv_price);
        newProductView = (TextView) findViewById(R.id.tv_sales_volume);
        priceView = (TextView) findViewById(R.id.tv_new_product);
        priceIcon = (ImageView) findViewById(R.id.iv_price);
        tabViews = new TextView[]{salesVolumeView, newProductView, priceView};

        salesVolumeView.setOnClickListener(this);
        newProductView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        rightImg.setOnClickListener(this);

        // 设置下拉刷新、上拉加载
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);

        // The same numColumns value is written into every item's Type in loadGoods.
        gridView.setNumColumns(numColumns);
        // 设置gridView
        adapter = new GoodsAdapter(context, goodsList);
        gridView.setAdapter(adapter);

        // newProductView holds tv_sales_volume, so the sales tab starts highlighted, matching the
        // default order of 2.
        selectTab(newProductView, tabViews);

    }

    @Override
    protected void initData() {
        // Each source tag sets a title and an endpoint. classify_goods and home_more share the
        // search endpoint and show the title passed in the intent. Any other tag leaves the title
        // and apiUrl unchanged before the first loadGoods below.
        switch (sourceTag) {
            case "v_goods":
                titleView.setText(R.string.msg_vb);
                apiUrl = ApiUrls.goodsListByCategoryUrl;
                break;
            case "oneself":
                titleView.setText(R.string.goods_oneself);
                apiUrl = ApiUrls.goodsBrandUrl;
                break;
            case "shop_goods":
                titleView.setText(R.string.shop_goods_title);
                apiUrl = ApiUrls.goodsListUrl;
                break;
            case "agency_goods":
                titleView.setText(R.string.msg_agency);
                apiUrl = ApiUrls.proxyUrl;
                break;
            case "classify_goods":
            case "home_more":
                titleView.setText(titleName);
                apiUrl = ApiUrls.goodsSearchUrl;
                break;
        }

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                loadGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advanced before the request; the callbacks undo it if the page fails.
                page++;
                loadGoods();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.log(TAG, "onItemClick:" + goodsList.size());
                // Ignores taps while the list is empty, for example right after a search event
                // cleared it.
                if (position >= 0 && goodsList.size() > 0) {
                    GoodsDetailsActivity.start(context,goodsList.get(position).goods_id);
                }
            }
        });

        loadGoods();
    }

    @Override
    public void onClick(View v) {

        // Each sort case highlights the view bound to the clicked id, sets order, and resets to
        // page 1 so the reply replaces the list.
        switch (v.getId()) {
            case R.id.tv_sales_volume://销量
                selectTab(newProductView, tabViews);
                //设置右图图标可点击
                priceIcon.setEnabled(true);
                order = 2;
                page = 1;
                loadGoods();
                break;
            case R.id.tv_price: //价格
                selectTab(salesVolumeView, tabViews);
                //设置右图图标不可点击
                priceIcon.setEnabled(false);
                // Repeated price clicks alternate the order. An unselected icon gives order 3 and
                // becomes selected; a selected icon gives 4 and becomes unselected. Clicks
                // therefore run 3, 4, 3 and so on.
                if (priceIcon.isSelected()) {
                    priceIcon.setSelected(false);
                    order = 4;
                } else {
                    priceIcon.setSelected(true);
                    order = 3;
                }
                page = 1;
                loadGoods();
                break;
            case R.id.tv_new_product://新品
                selectTab(priceView, tabViews);
                //设置右图图标可点击
                priceIcon.setEnabled(true);
                order = 1;
                page = 1;
                loadGoods();
                break;
            case R.id.iv_title_right:
                String sesskey = PreferenceUtil.getString(context, "sesskey", "");
                // Without a stored session key, the cart button opens the login screen instead.
                if (TextUtils.isEmpty(sesskey)) {
                    startNewActivity(UserLoginActivity.class);
                } else {
                    Intent intent = new Intent(HomeItemGoodsActivity.this, ShopCarActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 来自于搜索栏的搜索数据,更新到跳转的页面
     */
    @Subscribe
    public void onEventMainThread(EventBusBody busBody) {
        // A search event is handled only when its name equals this TAG. The keyword is replaced
        // and the grid cleared immediately, then page 1 is loaded.
        if (SearchActivity.TAG.equals(busBody.fromActivity) && TAG.equals(busBody.name)) {
            keyword = busBody.search;
            goodsList.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            loadGoods();
        }
        else if (busBody.fromActivity.equals("Refurbish")) {
            page = 1;
            loadGoods();
        } else if (busBody.fromActivity.equals("GOODS_ADD")) {
            // Marks every item whose goods_id matches as collected and redraws. The GOODS_CANCLE
            // branch below sets the flag back to 0 the same way.
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).goods_id.equals(busBody.name)) {
                    goodsList.get(i).collect = 1;
                    adapter.notifyDataSetChanged();
                }
            }

        } else if (busBody.fromActivity.equals("GOODS_CANCLE")) {

            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).goods_id.equals(busBody.name)) {
                    goodsList.get(i).collect = 0;
                    adapter.notifyDataSetChanged();
                }
            }

        }

    }
}
