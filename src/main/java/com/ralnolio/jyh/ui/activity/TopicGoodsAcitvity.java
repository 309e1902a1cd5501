/*
 * Shows the goods of one topic in a grid below an optional banner, with three sort tabs. A second
 * copy of the tab row (tabTitleLayout) appears once the scroll passes the in-content tabs.
 * loadGoods sends the topic id, session key, sort order and page, 12 per page. Page 1 replaces the
 * grid, later pages append, and page only advances after a successful reply with hasmore. A tab
 * click resets to page 1 and reloads. A scroll near the end of the content loads the next page.
 * Callbacks drop replies whose page or order no longer match the fields, and canLoad lets only one
 * such request run at a time. The scroll thresholds use sizes measured in onWindowFocusChanged.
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
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Ad;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.GoodsTopicList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.ShopGoodsAdapter2;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.BannerLayout;
import com.ralnolio.jyh.view.ExpandGridView;
import com.ralnolio.jyh.view.ObservableScrollView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicGoodsAcitvity extends BaseActivity implements View.OnClickListener, ObservableScrollView.OnScrollChangedListener {

    /**
     * tabLayout is the tab row inside the scrolled content; tabTitleLayout is its copy that
     * onScrollChanged shows or hides.
     */
    private RelativeLayout tabTitleLayout, tabLayout;
    /**
     * These four lists are parallel: index 0, 1 and 2 are the same tab in each, as filled by
     * initTabs.
     */
    private ArrayList<TextView> tabTexts = new ArrayList<TextView>();
    private ArrayList<View> tabUnderlines = new ArrayList<View>();
    private ArrayList<TextView> tabTitleTexts = new ArrayList<TextView>();
    private ArrayList<View> tabTitleUnderlines = new ArrayList<View>();
    private ImageView tab3Icon, tab3TitleIcon;
    /**
     * Toggled only by the third tab and reset to false by the other two, so the first click on the
     * third tab always gives order 4.
     */
    private boolean sortAscending = false;
    private ArrayList<GoodsDetail> goods = new ArrayList<GoodsDetail>();
    private int page = 1;
    /**
     * Sort code sent to the server: 5 for the first tab (the default), 7 for the second, and 4 or
     * 3 for the third tab when ascending or descending.
     */
    private int order = 5;
    /**
     * Top of tabLayout in pixels; it stays 0 until the first focus change, so until then any
     * positive scroll shows the copied tab row.
     */
    private int tabTop = 0;
    /**
     * Body height minus the h_dp_45 dimension; the next page is requested once the scroll passes
     * the content height minus this value.
     */
    private float bodyOffset = 0 ;
    /**
     * Copied from each accepted reply; the scroll listener loads more only while it is true.
     */
    private boolean hasMore = false;
    /**
     * canLoad is cleared before a scroll-triggered or tab request and set again in both callbacks
     * of the current request. This allows only one such request at a time.
     */
    private boolean canLoad = true;
    private LinearLayout bodyLayout ,scrollContentLayout;

    private BannerLayout bannerLayout;
    private ArrayList<Ad> ads = new ArrayList<Ad>();
    private ArrayList<String> bannerUrls = new ArrayList<String>();
    private ExpandGridView gridView;
    private View emptyView;
    private ShopGoodsAdapter2 goodsAdapter;
    private String topicId = "";
    private String topicName = "";
    private ObservableScrollView scrollView;

    /**
     * Colors the text of the tab at the given index green_1 and the others text_gray, in both
     * rows; the underline list supplies only the count, and an index outside 0 to 2 grays every
     * tab.
     */
    private void selectTab(int tag) {
        for (int i = 0; i < tabUnderlines.size(); i++) {
            boolean b = (i == tag);
            tabTexts.get(i).setTextColor(getResources().getColor(b ? R.color.green_1 : R.color.text_gray));
            tabTitleTexts.get(i).setTextColor(getResources().getColor(b ? R.color.green_1 : R.color.text_gray));
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_topic_shop);
        setRightIcon(R.drawable.gouwu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = PreferenceUtil.getString(context, "sesskey", "");
                if (TextUtils.isEmpty(key)) {
                    startNewActivity(UserLoginActivity.class);
                } else {
                    Intent intent = new Intent(context, ShopCarActivity.class);
                    startActivity(intent);
                }
            }
        });
        topicId = getIntent().getStringExtra("topic_of_id");
        topicName = getIntent().getStringExtra("topic_of_name");
        // Falls back to a fixed title when no topic name was passed.
        setTitleText(TextUtils.isEmpty(topicName) ? "专题商城" : topicName);
        tabTitleLayout = (RelativeLayout) findViewById(R.id.rl_tab_title);
        tabLayout = (RelativeLayout) findViewById(R.id.rl_tab);
        bodyLayout = (LinearLayout) findViewById(R.id.ll_body);
        scrollContentLayout  = (LinearLayout) findViewById(R.id.ll_scroll);

        bannerLayout = (BannerLayout) findViewById(R.id.bl_title_home);
        goodsAdapter = new ShopGoodsAdapter2(context, goods);
        gridView = (ExpandGridView) findViewById(R.id.gridview_shop);
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyTextView = (TextView) findViewById(R.id.tv_empty_view);
        emptyTextView.setText("没有找到专题商品");
        gridView.setAdapter(goodsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // The grid has no header, so the click position is the goods index.
                intent.putExtra("goods_id", goods.get(position).goods_id);
                context.startActivity(intent);
            }
        });
        scrollView = (ObservableScrollView) findViewById(R.id.refresh_scroll_view);
        scrollView.setScrollViewListener(this);

        bannerLayout.setOnBannerItemClickListener(new BannerLayout.BannerItemClickListener() {
            @Override
            public void onItemClick(int index) {

            }
        });
        RelativeLayout rlClick = (RelativeLayout) findViewById(R.id.rl_bl_title_click);
        // Height follows a 710:260 ratio of the screen width minus two h_dp_6 margins: for 1060 px
        // it is 1060 * 260 / 710 = 388. Multiplying first keeps integer division from truncating
        // the ratio to 0.
        int wSize = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.h_dp_6) * 2;
        LinearLayout.LayoutParams paramsRl = (LinearLayout.LayoutParams) rlClick.getLayoutParams();
        paramsRl.height = (wSize * 260) / 710;
        rlClick.setLayoutParams(paramsRl);
        rlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Needs the views inflated by setContentView above.
        initTabs();

    }

    private void initTabs() {
        TextView tv1 = (TextView) findViewById(R.id.tv_tab1);
        TextView tv2 = (TextView) findViewById(R.id.tv_tab2);
        TextView tv3 = (TextView) findViewById(R.id.tv_tab3);
        tabTexts.add(tv1);
        tabTexts.add(tv2);
        tabTexts.add(tv3);

        TextView tv1Title = (TextView) findViewById(R.id.tv_tab1_title);
        TextView tv2Title = (TextView) findViewById(R.id.tv_tab2_title);
        TextView tv3Title = (TextView) findViewById(R.id.tv_tab3_title);
        tabTitleTexts.add(tv1Title);
        tabTitleTexts.add(tv2Title);
        tabTitleTexts.add(tv3Title);

        View v1 = findViewById(R.id.view_underline_1);
        View v2 = findViewById(R.id.view_underline_2);
        View v3 = findViewById(R.id.view_underline_3);
        tabUnderlines.add(v1);
        tabUnderlines.add(v2);
        tabUnderlines.add(v3);

        View vt1 = findViewById(R.id.view_underline_1_title);
        View vt2 = findViewById(R.id.view_underline_2_title);
        View vt3 = findViewById(R.id.view_underline_3_title);
        tabTitleUnderlines.add(vt1);
        tabTitleUnderlines.add(vt2);
        tabTitleUnderlines.add(vt3);

        tab3Icon = (ImageView) findViewById(R.id.img_tab3);
        tab3TitleIcon = (ImageView) findViewById(R.id.img_tab3_title);

        // The in-content row and the copied row both route clicks to onClick, which handles each
        // pair of ids in one case.
        findViewById(R.id.ll_click1).setOnClickListener(this);
        findViewById(R.id.ll_click2).setOnClickListener(this);
        findViewById(R.id.ll_click3).setOnClickListener(this);
        findViewById(R.id.ll_click1_title).setOnClickListener(this);
        findViewById(R.id.ll_click2_title).setOnClickListener(this);
        findViewById(R.id.ll_click3_title).setOnClickListener(this);
        tab3Icon.setImageResource(R.drawable.sj_gray);
        tab3Icon.setVisibility(View.VISIBLE);
        tab3TitleIcon.setImageResource(R.drawable.sj_gray);
        tab3TitleIcon.setVisibility(View.VISIBLE);
        // Highlights the first tab to match the default order 5.
        selectTab(0);
    }

    @Override
    protected void initData() {
        loadGoods(order);
    }

    private void loadGoods(int order) {
        try {
            JSONObject params = new JSONObject();
            // Values captured for this request; both callbacks compare them with the current
            // fields to spot a stale reply.
            final int reqPage = page;
            final int reqOrder = order;
            // The key is sent even when empty; this screen loads without a login.
            String key = PreferenceUtil.getString(context, "sesskey", "");
            params.put("topic_id", topicId);
            params.put("key", key);
            params.put("order", order);
            params.put("cur_page", page);
            params.put("per_page", 12);
            // Only page 1 shows the indicator; a later page loads quietly while scrolling.
            if (page == 1) showDefaultToast();
            ApiClient.get(ApiUrls.topicGoodsListUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    // Drops a stale failure: if page 2 is in flight and a tab click resets page to
                    // 1, then reqPage 2 differs from 1 and only the newer request's callbacks
                    // restore canLoad.
                    if (reqPage != page || reqOrder != TopicGoodsAcitvity.this.order) return;
                    if (page == 1) hideLoadingHud();
                    canLoad = true;
                    // Keeps the banner shown if an earlier reply gave a banner url.
                    bannerLayout.setVisibility(bannerUrls.size() > 0 ? View.VISIBLE : View.GONE);
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String result) {
                    LogUtil.log("getGoodsAttrParam", "onResponse " + result);
                    if (reqPage != page || reqOrder != TopicGoodsAcitvity.this.order) return;
                    canLoad = true;
                    // Page 1 clears the list before the code is checked, so an error reply leaves
                    // the grid empty.
                    if (page == 1) {
                        hideLoadingHud();
                        goods.clear();
                    }

                    Result<GoodsTopicList> res = JSON.parseObject(result, new TypeReference<Result<GoodsTopicList>>() {
                    }.getType());
                    if (res.code == 200) {
                        ads.clear();
                        bannerUrls.clear();
                        // The banner list is rebuilt from the single banner field, so it holds at
                        // most one url.
                        if (!TextUtils.isEmpty(res.data.banner)) bannerUrls.add(res.data.banner);
                        gridView.setEmptyView(emptyView);
                        goods.addAll(res.data.goods_list);
                    } else {
                        handleResultError(res);
                    }
                    if (bannerUrls.size() > 0) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        bannerLayout.setViewUrls(bannerUrls);
                    } else {
                        bannerLayout.setVisibility(View.GONE);
                    }
                    goodsAdapter.notifyDataSetChanged();
                    hasMore = res.hasmore;
                    // Advances only on success with hasmore: page 1 with more data sets page to 2
                    // for the next scroll load; without more data page stays and hasMore stops
                    // scroll loading.
                    if (hasMore && res.code == 200) page++;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_click1:
            case R.id.ll_click1_title:
                selectTab(0);
                order = 5;
                tab3Icon.setImageResource(R.drawable.sj_gray);
                tab3TitleIcon.setImageResource(R.drawable.sj_gray);
                sortAscending = false;
                break;
            case R.id.ll_click2:
            case R.id.ll_click2_title:
                selectTab(1);
                order = 7;
                tab3Icon.setImageResource(R.drawable.sj_gray);
                tab3TitleIcon.setImageResource(R.drawable.sj_gray);
                sortAscending = false;
                break;
            case R.id.ll_click3:
            case R.id.ll_click3_title:
                selectTab(2);
                // Successive clicks on the third tab alternate between ascending (order 4,
                // sj_shang) and descending (order 3, sj_xia).
                sortAscending = !sortAscending;
                if (sortAscending) {
                    tab3Icon.setImageResource(R.drawable.sj_shang);
                    tab3TitleIcon.setImageResource(R.drawable.sj_shang);
                    order = 4;
                } else {
                    tab3Icon.setImageResource(R.drawable.sj_xia);
                    tab3TitleIcon.setImageResource(R.drawable.sj_xia);
                    order = 3;
                }
                break;
            default:
                // Other ids return before the reset, so they trigger no reload.
                return;
        }
        // Every tab click restarts at page 1, blocks scroll loading until a callback runs, and
        // empties the grid at once so items in the old order vanish before the reply.
        page = 1;
        canLoad = false;
        goods.clear();
        goodsAdapter.notifyDataSetChanged();
        loadGoods(order);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Read here because view positions are only known after layout; this runs on every focus
        // change, gaining or losing focus alike.
        tabTop = tabLayout.getTop();
        LogUtil.log("TAG", "bodyHeight--->" + bodyLayout.getHeight());
        LogUtil.log("TAG", "mScrollViewHeight--->" + scrollView.getHeight());
        LogUtil.log("TAG", "llScrollHeight--->" + scrollContentLayout.getHeight());

        // For example, a body of 1500 px with h_dp_45 at 135 px gives an offset of 1365.
        bodyOffset = bodyLayout.getHeight() - getResources().getDimension(R.dimen.h_dp_45) ;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The copied tab row shows while the scroll is past the in-content tab row's top and hides
        // above it.
        if (y > tabTop) {
            tabTitleLayout.setVisibility(View.VISIBLE);
        } else {
            tabTitleLayout.setVisibility(View.GONE);
        }
        LogUtil.log("TAG", "y--->" + y + "    top-->" +(scrollContentLayout.getHeight() - bodyOffset));
        LogUtil.log("TAG", "llScrollHeight--->" + scrollContentLayout.getHeight());
        // With content 3000 px high and an offset of 1365, loading starts once y exceeds 1635; the
        // cast truncates the float threshold.
        if (y > (int)(scrollContentLayout.getHeight() - bodyOffset)) {
            // Scrolling fires many callbacks past the threshold; clearing canLoad lets only the
            // first one start a request until a callback sets it again.
            if (hasMore && canLoad) {
                LogUtil.log("TAG", "还是符合de--->");
                canLoad = false;
                loadGoods(order);
            }

        }

    }


}
