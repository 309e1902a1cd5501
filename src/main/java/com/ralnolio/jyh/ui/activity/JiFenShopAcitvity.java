/*
 * Shows a points-exchange goods grid with an ad banner above it and a row of three sort tabs,
 * loading goods 12 per page from the exchange goods list endpoint. A tab click in onClick resets
 * page to 1, clears the list and calls loadGoods with a new sort code. onScrollChanged calls
 * loadGoods for the next page once the scroll passes a threshold computed in onWindowFocusChanged.
 * loadGoods tags each request with requestSeq so replies to superseded requests are dropped, and a
 * successful reply refills the ad list, the banner URLs and the goods list. The tab row exists
 * twice, in the body and as a copy in tabTitleLayout that becomes visible once the scroll passes
 * the body row, and both copies are kept in the same state.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Ad;
import com.ralnolio.jyh.http.Bean.GoodsJiFenList;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.JifenGoodsAdapter2;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.BannerLayout;
import com.ralnolio.jyh.view.ExpandGridView;
import com.ralnolio.jyh.view.ObservableScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class JiFenShopAcitvity extends BaseActivity implements View.OnClickListener, ObservableScrollView.OnScrollChangedListener {
    private RelativeLayout tabTitleLayout;
    private LinearLayout bodyLayout;
    private LinearLayout scrollContent;
    /**
     * Body tab views in index order 0..2, matching the indices passed to selectTab; the *Title
     * lists below hold the matching views of the copy in tabTitleLayout.
     */
    private ArrayList<TextView> tabTexts = new ArrayList<>();
    private ArrayList<View> tabUnderlines = new ArrayList<>();
    private ImageView ivTab3;
    private ArrayList<TextView> tabTitleTexts = new ArrayList<>();
    private ArrayList<View> tabTitleUnderlines = new ArrayList<>();
    private ImageView ivTab3Title;

    private BannerLayout banner;
    private ObservableScrollView scrollView;
    private ExpandGridView gridView;
    private View emptyView;

    /**
     * Flipped by each click on the third tab to choose between sort code 4 (true) and 3 (false);
     * the other two tabs reset it to false.
     */
    private boolean sortDesc = false;
    private ArrayList<GoodsJifen> goodsList = new ArrayList<>();
    private JifenGoodsAdapter2 adapter;
    /**
     * Next page to request: reset to 1 on a tab change and raised only after a successful reply
     * that reports more goods.
     */
    private int page = 1;
    /**
     * Sent as the "order" field; onClick sets it to 5, 7, 4 or 3.
     */
    private int sortOrder = 5; //排序方式，默认为5
    private RelativeLayout tabLayout;
    /**
     * Read from tabLayout.getTop() in onWindowFocusChanged and compared with the scroll y; it
     * stays 0 until then, so any positive scroll shows tabTitleLayout.
     */
    private int tabTop = 0;
    //bodyLayout底部overlay Y的值
    private float bodyOffset = 0;
    /**
     * Copied from the last applied reply's hasmore; scroll-triggered loading only starts while it
     * is true.
     */
    private boolean hasMore = false;
    /**
     * True while a scroll-triggered load may start; it is cleared when one starts and set again
     * when the current request's reply or failure arrives, so a burst of scroll events sends one
     * request.
     */
    private boolean loadingMore = true;
    /**
     * Numbers each goods request; only the reply to the latest one is applied.
     */
    private int requestSeq = 0;

    /**********************
     * banner
     ************************/
    private ArrayList<Ad> adList = new ArrayList<>();
    /**
     * Image URLs copied from adList in the same order, so a banner position also indexes adList.
     */
    private ArrayList<String> bannerUrls = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jifen_shop);
        setTitleText("积分商城");
        //右侧图标
        setRightIcon(R.drawable.gouwu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShopCarActivity.class);
                startActivity(intent);
            }
        });
        tabTitleLayout = (RelativeLayout) findViewById(R.id.rl_tab_title);
        tabLayout = (RelativeLayout) findViewById(R.id.rl_tab);
        bodyLayout = (LinearLayout) findViewById(R.id.ll_body);
        scrollContent = (LinearLayout) findViewById(R.id.ll_scroll);
        banner = (BannerLayout) findViewById(R.id.bl_title_home);
        adapter = new JifenGoodsAdapter2(context, goodsList);
        gridView = (ExpandGridView) findViewById(R.id.gridview_shop);
        emptyView = findViewById(R.id.rl_empty);
        ((TextView)findViewById(R.id.tv_empty_view)).setText("没有找到积分商品");
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // Position i indexes goodsList directly because the adapter shares that list.
                intent.putExtra("goods_id", goodsList.get(i).goods_id);
                intent.putExtra("goods_class", 1);
                context.startActivity(intent);
            }
        });
        //滚动View监听
        scrollView = (ObservableScrollView) findViewById(R.id.refresh_scroll_view);
        scrollView.setScrollViewListener(this);
        //轮播图点击
        banner.setOnBannerItemClickListener(new BannerLayout.BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //有数据才响应点击
                if (bannerUrls != null && bannerUrls.size() > 0 && bannerUrls.size() > position) {
                    if (!TextUtils.isEmpty(adList.get(position).id)) {
                        openAdRedirect(adList.get(position));
                    }
                }
            }
        });
        //广告图点击
        findViewById(R.id.rl_bl_title_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad area always opens the first ad, when one exists.
                if (bannerUrls != null && bannerUrls.size() > 0) {
                    if (!TextUtils.isEmpty(adList.get(0).id)) {
                        openAdRedirect(adList.get(0));
                    }
                }
            }
        });
        //tabs
        initTabs();
    }

    @Override
    protected void initData() {
        // The first load runs with page 1 and the default sort 5, so it shows the loading toast.
        loadGoods(sortOrder);
    }

    /**
     * 广告图点击
     * @param ad
     */
    private void openAdRedirect(Ad ad) {
        Intent intent = null;
        String key = "";
        if ("url".equals(ad.redirect_type)) {
            intent = new Intent(context, WebViewActivity.class);
            key = "web_url";
        } else if ("goods".equals(ad.redirect_type)) {
            intent = new Intent(context, GoodsDetailActivity.class);
            key = "goods_id";
        } else if ("article".equals(ad.redirect_type)) {
            intent = new Intent(context, ArticleDetailActivity.class);
            key = "article_id";
        } else if ("content".equals(ad.redirect_type)) {
            intent = new Intent(context, WebViewContentActivity.class);
            key = "web_content";
        } else {
            return;
        }
        intent.putExtra(key, ad.redirect_value);
        ((BaseActivity) context).startActivity(intent);
    }

    /**
     * 点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case updates the text colours and the arrow icon of both tab rows and sets the sort
        // code. The third tab flips sortDesc on every click: the first click gives the up arrow
        // and code 4, the next gives the down arrow and code 3. Ids not listed return before any
        // reload.
        switch (v.getId()) {
            case R.id.ll_click1:
            case R.id.ll_click1_title:
                selectTab(0);
                ivTab3.setImageResource(R.drawable.sj_gray);
                ivTab3Title.setImageResource(R.drawable.sj_gray);
                sortDesc = false;
                sortOrder = 5;
                break;
            case R.id.ll_click2:
            case R.id.ll_click2_title:
                selectTab(1);
                ivTab3.setImageResource(R.drawable.sj_gray);
                ivTab3Title.setImageResource(R.drawable.sj_gray);
                sortDesc = false;
                sortOrder = 7;
                break;
            case R.id.ll_click3:
            case R.id.ll_click3_title:
                selectTab(2);
                sortDesc = !sortDesc;
                if (sortDesc) {
                    ivTab3.setImageResource(R.drawable.sj_shang);
                    ivTab3Title.setImageResource(R.drawable.sj_shang);
                    sortOrder = 4;
                } else {
                    ivTab3.setImageResource(R.drawable.sj_xia);
                    ivTab3Title.setImageResource(R.drawable.sj_xia);
                    sortOrder = 3;
                }
                break;
            default:
                return;
        }
        // Reloading from page 1 with an emptied grid keeps goods fetched under the old sort from
        // mixing with the new one.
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
        // The loop is bounded by tabUnderlines but only recolours texts, so both text lists must
        // hold at least as many views (initTabs adds three to each).
        for (int i = 0; i < tabUnderlines.size(); i++) {
            if (i == checkedIndex) {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.text_deep_green));
                tabTitleTexts.get(i).setTextColor(getResources().getColor(R.color.text_deep_green));
            } else {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.text_gray_class));
                tabTitleTexts.get(i).setTextColor(getResources().getColor(R.color.text_gray_class));
            }
        }
    }

    /**
     * 加载商品
     *
     * @param sort 排序方式
     */
    private void loadGoods(final int sort) {
        // Sends order, cur_page (the current page) and a fixed per_page of 12.
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("order", sort);
            jo.put("cur_page", page);
            jo.put("per_page", 12);
            // Incrementing before sending makes this the latest request; both callbacks compare
            // their captured seq with requestSeq, so a reply for an old sort that arrives after a
            // tab change is ignored.
            final int seq = ++requestSeq;
            // The loading toast is shown only for page 1 and is hidden in the callbacks only while
            // page is still 1.
            if (page == 1) {
                showDefaultToast();
            }
            ApiClient.get(ApiUrls.exchangeGoodsListUrl, jo, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.d("VersionInfo", "onFailure " + e.toString());
                    if (seq != requestSeq) {
                        return;
                    }
                    if (page == 1) {
                        hideLoadingHud();
                    }
                    // Allows scroll loading again; page is unchanged, so the next scroll load
                    // retries the same page.
                    loadingMore = true;
                    //轮播图
                    banner.setVisibility(bannerUrls.size() > 0 ? View.VISIBLE : View.GONE);
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.d("getGoodsAttrParam", "onResponse " + response);
                    if (seq != requestSeq) {
                        return;
                    }
                    loadingMore = true;
                    // A page-1 reply replaces the list; replies for later pages append to it.
                    if (page == 1) {
                        hideLoadingHud();
                        goodsList.clear();
                    }
                    Type listType = new TypeReference<Result<GoodsJiFenList>>() {
                    }.getType();
                    Result<GoodsJiFenList> result = JSON.parseObject(response, listType);
                    if (result.code == 200) {
                        //广告
                        adList.clear();
                        adList.addAll(result.data.ad_list);
                        bannerUrls.clear();
                        for (int i = 0; i < adList.size(); i++) {
                            bannerUrls.add(adList.get(i).ad_image_url);
                        }
                        // The empty view is attached only after a success, so the placeholder does
                        // not appear while the first load is pending.
                        gridView.setEmptyView(emptyView);
                        goodsList.addAll(result.data.goods_list);
                    } else {
                        handleResultError(result);
                    }
                    if (bannerUrls.size() > 0) {
                        banner.setVisibility(View.VISIBLE);
                        //传过去就是广告
                        banner.setViewUrls(bannerUrls);
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // Example: page 1 succeeds with hasmore true, page becomes 2, and the next
                    // scroll load sends cur_page 2. An error code leaves page unchanged.
                    hasMore = result.hasmore;
                    if (hasMore && result.code == 200) {
                        page += 1;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the tab lists in index order, routes the click areas of both rows to onClick, starts
     * both arrows gray and highlights tab 0 to match the default sort 5.
     */
    private void initTabs() {
        TextView tvTab1 = (TextView) findViewById(R.id.tv_tab1);
        TextView tvTab2 = (TextView) findViewById(R.id.tv_tab2);
        TextView tvTab3 = (TextView) findViewById(R.id.tv_tab3);
        tabTexts.add(tvTab1);
        tabTexts.add(tvTab2);
        tabTexts.add(tvTab3);

        TextView tvTab1Title = (TextView) findViewById(R.id.tv_tab1_title);
        TextView tvTab2Title = (TextView) findViewById(R.id.tv_tab2_title);
        TextView tvTab3Title = (TextView) findViewById(R.id.tv_tab3_title);
        tabTitleTexts.add(tvTab1Title);
        tabTitleTexts.add(tvTab2Title);
        tabTitleTexts.add(tvTab3Title);

        View viewUnderline1 = findViewById(R.id.view_underline_1);
        View viewUnderline2 = findViewById(R.id.view_underline_2);
        View viewUnderline3 = findViewById(R.id.view_underline_3);
        tabUnderlines.add(viewUnderline1);
        tabUnderlines.add(viewUnderline2);
        tabUnderlines.add(viewUnderline3);

        View viewUnderline1Title = findViewById(R.id.view_underline_1_title);
        View viewUnderline2Title = findViewById(R.id.view_underline_2_title);
        View viewUnderline3Title = findViewById(R.id.view_underline_3_title);
        tabTitleUnderlines.add(viewUnderline1Title);
        tabTitleUnderlines.add(viewUnderline2Title);
        tabTitleUnderlines.add(viewUnderline3Title);

        ivTab3 = (ImageView) findViewById(R.id.img_tab3);
        ivTab3Title = (ImageView) findViewById(R.id.img_tab3_title);

        findViewById(R.id.ll_click1).setOnClickListener(this);
        findViewById(R.id.ll_click2).setOnClickListener(this);
        findViewById(R.id.ll_click3).setOnClickListener(this);

        findViewById(R.id.ll_click1_title).setOnClickListener(this);
        findViewById(R.id.ll_click2_title).setOnClickListener(this);
        findViewById(R.id.ll_click3_title).setOnClickListener(this);
        ivTab3.setImageResource(R.drawable.sj_gray);
        ivTab3.setVisibility(View.VISIBLE);

        ivTab3Title.setImageResource(R.drawable.sj_gray);
        ivTab3Title.setVisibility(View.VISIBLE);

        selectTab(0);
    }

    /**
     * 滚动变动监听
     *
     * @param scrollView
     * @param x
     * @param y
     * @param oldx
     * @param oldy
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Shows the copied tab row once the scroll passes the body tab row's top.
        if (y > tabTop) {
            tabTitleLayout.setVisibility(View.VISIBLE);
        } else {
            tabTitleLayout.setVisibility(View.GONE);
        }
        LogUtil.d("TAG", "y--->" + y + "    top-->" + (scrollContent.getHeight() - bodyOffset));
        LogUtil.d("TAG", "llScrollHeight--->" + scrollContent.getHeight());
        // Example: content height 3000 and bodyOffset 1200 start a load once y passes 1800, but
        // only while hasMore is true and no scroll load is pending.
        if (y > (int) (scrollContent.getHeight() - bodyOffset)&&hasMore && loadingMore) {
            LogUtil.d("TAG", "还是符合de--->");
            loadingMore = false;
            loadGoods(sortOrder);
        }
    }

    /**
     * 在重写的时候计算偏移的值
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View sizes are known only after layout, so they are read here, and again on every focus
        // change. bodyOffset is the body height minus the h_dp_45 dimension.
        tabTop = tabLayout.getTop();
        LogUtil.d("TAG", "bodyHeight--->" + bodyLayout.getHeight());
        LogUtil.d("TAG", "mScrollViewHeight--->" + scrollView.getHeight());
        LogUtil.d("TAG", "llScrollHeight--->" + scrollContent.getHeight());
        bodyOffset = bodyLayout.getHeight() - getResources().getDimension(R.dimen.h_dp_45);
    }
}
