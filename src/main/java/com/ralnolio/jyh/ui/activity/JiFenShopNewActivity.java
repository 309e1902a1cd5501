/*
 * Shows the points-exchange goods in a two-column grid inside a pull-to-refresh scroll view, with
 * three sort tabs above it. Pulling down reloads page 1, pulling up requests the next page, and a
 * tab click clears the list and reloads page 1 with a new sort code. loadGoods captures the
 * requested page and a sequence number, and only the latest request's reply is applied. A failure
 * or error code rolls page back so the next pull-up retries it. Pulling up is enabled only while
 * the server reports more goods.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.ralnolio.jyh.http.Bean.GoodsJiFenList;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.JifenGoodsNewAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class JiFenShopNewActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "JiFenShopNewActivity";
    private PullToRefreshScrollView refreshView;

    private ArrayList<TextView> tabTexts = new ArrayList<>();
    private ArrayList<View> tabUnderlines = new ArrayList<>();
    private ImageView ivTab3; //排序的小箭头
    private ExpandGridView gridView;
    private View emptyView;
    private ArrayList<GoodsJifen> goodsList = new ArrayList<>();
    private JifenGoodsNewAdapter adapter;
    private boolean sortDesc = false;
    /**
     * Page of the most recent request; onPullUpToRefresh raises it before loading and the
     * callbacks lower it again if that page fails.
     */
    private int page = 1;
    private int sortOrder = 5; //默认为5
    private boolean hasMore = false;
    /**
     * Raised for each request; a reply whose captured number differs from it is dropped.
     */
    private int requestSeq = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jifen_shop_new);
        setTitleText("积分商城");
        ((TextView)findViewById(R.id.tv_empty_view)).setText("没有找到积分商品");
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        // Both pull directions are allowed until the first reply; loadGoods then narrows the mode
        // by hasmore.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView = (ExpandGridView) findViewById(R.id.gridview_shop);
        gridView.setNumColumns(2);
        emptyView = findViewById(R.id.rl_empty);
        adapter = new JifenGoodsNewAdapter(context, goodsList);
        gridView.setAdapter(adapter);
        initTabs();
    }

    @Override
    protected void initData() {
        setRightIcon(R.drawable.gouwu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShopCarActivity.class);
                startActivity(intent);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goods_id", goodsList.get(i).goods_id);
                intent.putExtra("goods_class", 1);
                context.startActivity(intent);
            }
        });

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Going back to page 1 makes the reply replace the list instead of appending to
                // it.
                page = 1;
                loadGoods(sortOrder);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // If this page fails, the callbacks set page back to reqPage - 1, so page 3
                // failing leaves page at 2.
                page += 1;
                loadGoods(sortOrder);
            }
        });
        loadGoods(sortOrder);
    }

    /**
     * 点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Same tab rules as the other shop screen but with one tab row: the third tab alternates
        // sort codes 4 and 3 and the up and down arrows, and ids not listed return before any
        // reload.
        switch (v.getId()) {
            case R.id.ll_click1:
                selectTab(0);
                ivTab3.setImageResource(R.drawable.sj_gray);
                sortDesc = false;
                sortOrder = 5;
                break;
            case R.id.ll_click2:
                selectTab(1);
                ivTab3.setImageResource(R.drawable.sj_gray);
                sortDesc = false;
                sortOrder = 7;
                break;
            case R.id.ll_click3:
                selectTab(2);
                sortDesc = !sortDesc;
                if (sortDesc) {
                    ivTab3.setImageResource(R.drawable.sj_shang);
                    sortOrder = 4;
                } else {
                    ivTab3.setImageResource(R.drawable.sj_xia);
                    sortOrder = 3;
                }
                break;
            default:
                return;
        }
        // Reloads from page 1 with an emptied grid so goods from the old sort do not mix with the
        // new.
        page = 1;
        goodsList.clear();
        adapter.notifyDataSetChanged();
        loadGoods(sortOrder);
    }

    /**
     * 选中Tab
     *
     * @param checkedIndex
     */
    private void selectTab(int checkedIndex) {
        for (int i = 0; i < tabUnderlines.size(); i++) {
            // The loop is bounded by tabUnderlines, so tabTexts must hold at least as many views;
            // initTabs adds three to each.
            tabTexts.get(i).setTextColor(getResources().getColor(i == checkedIndex ? R.color.green_1 : R.color.gray_1));
        }
    }

    /**
     * 加载商品
     *
     * @param sort 排序方式
     */
    private void loadGoods(final int sort) {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("order", sort);
            jo.put("cur_page", page);
            jo.put("per_page", 12);
            if (page == 1) {
                showDefaultToast();
            }
            // page can change before the reply arrives (another pull or a tab click), so the
            // callbacks read reqPage rather than the field.
            final int reqPage = page;
            final int seq = ++requestSeq;
            ApiClient.get(ApiUrls.exchangeGoodsListUrl, jo, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.d(tag, "onFailure " + e.toString());
                    if (seq != requestSeq) {
                        // A superseded page-1 request showed the loading toast. If the newest
                        // request is for a later page it will not hide the toast, so the old reply
                        // hides it here. A newer page-1 request hides the toast itself.
                        if (reqPage == 1 && page != 1) {
                            hideLoadingHud();
                        }
                        return;
                    }
                    // Only the current request ends the refresh indicator, so a dropped reply
                    // cannot stop a newer pull early.
                    refreshView.onRefreshComplete();
                    if (reqPage == 1) {
                        hideLoadingHud();
                    } else {
                        // Rolls back a failed later page so the next pull-up asks for it again.
                        page = reqPage - 1;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    if (seq != requestSeq) {
                        if (reqPage == 1 && page != 1) {
                            hideLoadingHud();
                        }
                        return;
                    }
                    refreshView.onRefreshComplete();
                    LogUtil.d(tag, "onResponse " + response);
                    if (reqPage == 1) {
                        hideLoadingHud();
                        // A page-1 reply replaces the list; later pages append to it.
                        goodsList.clear();
                    }
                    Type listType = new TypeReference<Result<GoodsJiFenList>>() {
                    }.getType();
                    Result<GoodsJiFenList> result = JSON.parseObject(response, listType);
                    if (result.code == 200) {
                        goodsList.addAll(result.data.goods_list);
                        gridView.setEmptyView(emptyView);
                    } else {
                        // An error code for a later page also rolls page back.
                        if (reqPage > 1) {
                            page = reqPage - 1;
                        }
                        handleResultError(result);
                    }
                    adapter.notifyDataSetChanged();

                    hasMore = result.hasmore;
                    // Pull-up stays on only after a success that reports more; otherwise only
                    // pull-down is allowed, so no page past the last one is requested.
                    if (hasMore && result.code == 200) {
                        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            });
        } catch (Exception e) {
            // If building the JSON throws, the error is printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Fills the tab lists in index order 0..2, starts the arrow gray and highlights tab 0 to match
     * the default sort 5.
     */
    private void initTabs() {
        TextView tvTab1 = (TextView) findViewById(R.id.tv_tab1);
        TextView tvTab2 = (TextView) findViewById(R.id.tv_tab2);
        TextView tvTab3 = (TextView) findViewById(R.id.tv_tab3);
        tabTexts.add(tvTab1);
        tabTexts.add(tvTab2);
        tabTexts.add(tvTab3);
        View viewUnderline1 = findViewById(R.id.view_underline_1);
        View viewUnderline2 = findViewById(R.id.view_underline_2);
        View viewUnderline3 = findViewById(R.id.view_underline_3);
        tabUnderlines.add(viewUnderline1);
        tabUnderlines.add(viewUnderline2);
        tabUnderlines.add(viewUnderline3);
        ivTab3 = (ImageView) findViewById(R.id.img_tab3);
        findViewById(R.id.ll_click1).setOnClickListener(this);
        findViewById(R.id.ll_click2).setOnClickListener(this);
        findViewById(R.id.ll_click3).setOnClickListener(this);
        ivTab3.setImageResource(R.drawable.sj_gray);
        ivTab3.setVisibility(View.VISIBLE);
        selectTab(0);
    }
}
