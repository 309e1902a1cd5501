/*
 * Shows one supplier's goods as a paged grid that can be sorted, switched between one and two
 * columns, filtered by a price range and searched, twelve items per request to the supplier goods
 * endpoint. initView reads the supplier id and keyword from the launch intent, builds the tab bar,
 * grid, refresh view and reusable price dialog, and registers for EventBus. initData then loads
 * page 1. The sort, column and price controls edit shared request state (order, columns, priceMin,
 * priceMax, curPage) and call loadGoods, whose callback replaces or extends goodsList. EventBus
 * messages replace the keyword and reload, or patch collect flags in place.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.ui.adapter.GoodsAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class GoodsListShopActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "GoodsListShopActivity";

    /**
     * 顶部搜索条
     */
    private EditText searchEdit;
    /**
     * 排序条选项
     */
    private LinearLayout tab1Layout;
    private TextView tab1Text;
    private ImageView tab1Icon;
    private LinearLayout tab2Layout;
    private TextView tab2Text;
    private ImageView tab2Icon;
    private LinearLayout tab3Layout;
    private TextView tab3Text;
    private ImageView tab3Image;
    private LinearLayout tab4Layout;
    private ImageView tab4Image;
    private LinearLayout tab5Layout;
    private TextView tab5Text;
    private ImageView tab5Image;
    /**
     * 商品列表
     */
    private PullToRefreshScrollView refreshView;
    private ExpandGridView gridView;
    private GoodsAdapter adapter;
    private View emptyView;
    //价格筛选dlg
    private Dialog priceDialog;
    private EditText lowPriceEdit;
    private EditText highPriceEdit;
    private Intent intent;
    private int screenWidth;
    // 分类ID
    private String catId = "";
    // 搜索关键字
    private String keyword = "";
    /**
     * Tab 1 alternates between 4 and 3, tab 2 sets 2 and tab 3 sets 1. The start value 4 matches
     * sortDescending being true and tab 0 being highlighted.
     */
    private int order = 4;         // 排序条件
    private int columns = 2;        // 1=单列显示, 2=双列显示
    /**
     * Only tab 1 flips this. Tabs 2 and 3 set it to false, so the next tab 1 press turns it true
     * and restores order 4.
     */
    private boolean sortDescending = true; // 切换升降序
    private boolean enabled = true;
    /**
     * Holds all pages loaded so far. A page 1 response clears it before appending.
     */
    private ArrayList<GoodsDetail> goodsList = new ArrayList<>();
    /**
     * 1-based page sent as cur_page. Pull down and every filter change reset it to 1, pull up adds
     * 1, and a failed later page takes the 1 back off.
     */
    private int curPage = 1;
    /**
     * Holds only the first three tab labels, which selectTab recolours. The tab 5 label is
     * coloured by the price dialog instead.
     */
    private ArrayList<TextView> tabTexts = new ArrayList<>();
    /**
     * An empty string means no bound. The dialog's confirm and reset buttons are the only writers
     * of these two fields.
     */
    private String priceMin = "";
    private String priceMax = "";
    private String supplierId = "";


    @Override
    protected void initView() {

        setContentView(R.layout.activity_goodslist);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        EventBus.getDefault().register(this);
        intent = getIntent();
        // Sent as supplier_id on every request.
        supplierId = intent.getStringExtra("Shop_id");
        catId = intent.getStringExtra("cat_id") == null ? "" : intent.getStringExtra("cat_id");
        tab1Layout = (LinearLayout) findViewById(R.id.ll_click1);
        tab1Layout.setOnClickListener(this);
        tab1Text = (TextView) findViewById(R.id.tv_tab1);
        tab1Icon = (ImageView) findViewById(R.id.img_tab1);

        tab2Layout = (LinearLayout) findViewById(R.id.ll_click2);
        tab2Layout.setOnClickListener(this);
        tab2Text = (TextView) findViewById(R.id.tv_tab2);
        tab2Icon = (ImageView) findViewById(R.id.img_tab2);

        tab3Layout = (LinearLayout) findViewById(R.id.ll_click3);
        tab3Layout.setOnClickListener(this);
        tab3Text = (TextView) findViewById(R.id.tv_tab3);
        tab3Image = (ImageView) findViewById(R.id.img_tab3);

        tab4Layout = (LinearLayout) findViewById(R.id.ll_click4);
        tab4Layout.setOnClickListener(this);
        tab4Image = (ImageView) findViewById(R.id.img_tab4);

        tab5Layout = (LinearLayout) findViewById(R.id.ll_click5);
        tab5Layout.setOnClickListener(this);
        tab5Text = (TextView) findViewById(R.id.tv_tab5);
        tab5Image = (ImageView) findViewById(R.id.img_tab5);
        this.tabTexts.add(tab1Text);
        this.tabTexts.add(tab2Text);
        this.tabTexts.add(tab3Text);
        // Highlights the first tab to match the starting order of 4.
        selectTab(0);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setOnClickListener(this);
        // A missing "search" extra becomes an empty keyword.
        keyword = intent.getStringExtra("search") == null ? "" : intent.getStringExtra("search");
        searchEdit.setText(keyword);

        refreshView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        // Starts with both directions enabled. Each response narrows this to pull down only once
        // hasmore is false.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView = (ExpandGridView) findViewById(R.id.gridview_shop);
        gridView.setNumColumns(columns);
        adapter = new GoodsAdapter(context, goodsList);
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyText = (TextView) findViewById(R.id.tv_empty_view);
        emptyText.setText("没有找到商品");
        gridView.setAdapter(adapter);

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
                LogUtil.log("GoodsListActivity", "onItemClick:" + goodsList.size());
                // Guards against taps arriving while the list is empty, for example just after a
                // filter change has cleared it.
                if (position >= 0 && goodsList.size() > 0) {
                    GoodsDetailsActivity.start(context, goodsList.get(position).goods_id);
                }
            }
        });
        // The dialog is built once and reused. It needs screenWidth, screenHeight and the tab-5
        // views, which are all set above.
        showPriceDialog();
        findViewById(R.id.rl_car_click).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        loadGoods();
    }

    /**
     * 设置页卡选择状态
     *
     * @param tab 页卡编号[0-2]
     */
    private void selectTab(int tab) {
        for (int i = 0; i < this.tabTexts.size(); i++) {
            if (i == tab) {
                this.tabTexts.get(i).setTextColor(getResources().getColor(R.color.green_1));
            } else {
                this.tabTexts.get(i).setTextColor(getResources().getColor(R.color.text_gray));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_click1:
                // Each press flips the direction. From the initial true, the first press gives
                // false with order 3 and the down arrow, and the second gives true with order 4
                // and the up arrow.
                sortDescending = !sortDescending;
                selectTab(0);
                if (sortDescending) {
                    tab1Icon.setImageResource(R.drawable.sj_shang);
                    order = 4;
                } else {
                    tab1Icon.setImageResource(R.drawable.sj_xia);
                    order = 3;
                }
                // Clears the list and restarts at page 1. The break then reaches loadGoods at the
                // end of the method.
                goodsList.clear();
                curPage = 1;
                break;
            case R.id.ll_click2:
                sortDescending = false;
                // Greys the tab 1 arrow, since tab 1 no longer drives the sort.
                tab1Icon.setImageResource(R.drawable.sj_gray);
                selectTab(1);
                order = 2;
                goodsList.clear();
                curPage = 1;
                break;
            case R.id.ll_click3:
                tab1Icon.setImageResource(R.drawable.sj_gray);
                sortDescending = false;
                selectTab(2);
                order = 1;
                goodsList.clear();
                curPage = 1;
                break;

            case R.id.ll_click4:
                // Toggles between 2 and 1 columns and shows the icon for the new mode.
                if (columns == 2) {
                    columns = 1;
                    tab4Image.setImageResource(R.drawable.list_dan);
                } else {
                    columns = 2;
                    tab4Image.setImageResource(R.drawable.list_shuang);
                }
                LogUtil.log("NumColumns", "：" + gridView.getNumColumns());
                // The old adapter is told the list is empty before it is replaced, so the grid
                // drops its rows. The reload below then brings every item back stamped with the
                // new column count.
                goodsList.clear();
                adapter.notifyDataSetChanged();
                curPage = 1;
                gridView.setNumColumns(columns);
                // A fresh adapter follows the column change. The callback in loadGoods reads the
                // adapter field, so later notifications reach this new one.
                adapter = new GoodsAdapter(context, goodsList);
                gridView.setAdapter(adapter);

                break;
            case R.id.ll_click5:
                // Cases that return skip the reload below. Only the sort and column cases break
                // out to it.
                priceDialog.show();
                return;
            case R.id.et_search:
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("action", TAG);
                intent.putExtra("search", searchEdit.getText().toString());
                startActivity(intent);
                return;
            case R.id.rl_car_click:
                startNewActivity(ShopCarActivity.class);
                return;
            default:
                return;
        }
        loadGoods();
    }

    /**
     * 加载搜索出的商品
     */
    private void loadGoods() {
        try {
            JSONObject json = new JSONObject();
            json.put("order", order);
            json.put("keyword", keyword);
            // Session key from preferences, or an empty string when none is stored.
            json.put("key", PreferenceUtil.getString(this, "sesskey", ""));
            json.put("cur_page", curPage);
            // Empty strings are sent when the price dialog has not set a bound.
            json.put("price_min", priceMin);
            json.put("price_max", priceMax);
            json.put("supplier_id", supplierId);
            json.put("per_page", 12);
            if (curPage == 1) {
                showDefaultToast();
            }
            ApiClient.get(ApiUrls.supplierGoodsListUrl, json, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {

                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    refreshView.onRefreshComplete();
                    if (curPage == 1) {
                        hideLoadingHud();
                    } else {
                        curPage--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    refreshView.onRefreshComplete();
                    // The callback reads curPage when the response arrives. For pages after 1, a
                    // failure rolls the page back so the next pull up retries it.
                    if (curPage == 1) {
                        hideLoadingHud();
                        goodsList.clear();
                    }
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    final Type type = new TypeReference<Result<ArrayList<GoodsDetail>>>() {
                    }.getType();
                    Result<ArrayList<GoodsDetail>> result = JSON.parseObject(response, type);

                    if (result.code == 200) {
                        for (int i = 0; i < result.data.size(); i++) {
                            // Each new item's Type is set to the column count at response time.
                            // Items already in the list keep the value they were given, which is
                            // why the column toggle clears and reloads rather than only notifying.
                            result.data.get(i).Type = columns;

                        }
                        goodsList.addAll(result.data);
                        gridView.setEmptyView(emptyView);
                    } else {
                        handleResultError(result);
                    }

                    // hasmore decides whether pull up to load the next page stays available.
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

    // 价格弹出框
    private void showPriceDialog() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        View pDialoView = LayoutInflater.from(context).inflate(R.layout.view_dialog_select_price, null);
        LinearLayout linearLayout = (LinearLayout) pDialoView.findViewById(R.id.ll_body);
        lowPriceEdit = (EditText) pDialoView.findViewById(R.id.ed_price_low);
        highPriceEdit = (EditText) pDialoView.findViewById(R.id.ed_price_hight);
        // 创建dialog
        priceDialog = new Dialog(context, R.style.ActionSheetDialogStyle1);
        priceDialog.setContentView(pDialoView);
        Window dialogWindow = priceDialog.getWindow();
        // Removing the decor padding, together with the MATCH_PARENT width below, lets the sheet
        // span the full screen width at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        //选择框头部title按钮 取消
        pDialoView.findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceDialog.dismiss();
            }
        });
        //重置按钮
        pDialoView.findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears both bounds, greys the filter tab and reloads page 1, but leaves
                // the dialog open.
                lowPriceEdit.setText("");
                highPriceEdit.setText("");
                // Read back from the just-cleared boxes, so both bounds become empty strings.
                priceMin = lowPriceEdit.getText().toString();
                priceMax = highPriceEdit.getText().toString();
                curPage = 1;
                tab5Text.setTextColor(getResources().getColor(R.color.text_gray));
                tab5Image.setImageResource(R.drawable.shaixuan);
                loadGoods();

            }
        });

        //确定选择价格
        pDialoView.findViewById(R.id.rl_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断价格区间大小颠倒的话交换
                if (!TextUtils.isEmpty(lowPriceEdit.getText().toString()) && !TextUtils.isEmpty(highPriceEdit.getText().toString())) {
                    String price1 = lowPriceEdit.getText().toString();
                    String price2 = highPriceEdit.getText().toString();
                    // Compares the values as numbers, so "9" and "10" are kept in that order.
                    // Comparing them as strings would rank "9" after "10".
                    if (Double.parseDouble(price1) > Double.parseDouble(price2)) {
                        lowPriceEdit.setText(price2);
                        highPriceEdit.setText(price1);
                    }
                }
                // The filter tab is highlighted whenever at least one bound is set, and greyed
                // when both are empty.
                if (TextUtils.isEmpty(lowPriceEdit.getText().toString())
                        && TextUtils.isEmpty(highPriceEdit.getText().toString())) {
                    tab5Text.setTextColor(getResources().getColor(R.color.text_gray));
                    tab5Image.setImageResource(R.drawable.shaixuan);
                } else {
                    tab5Text.setTextColor(getResources().getColor(R.color.text_price));
                    tab5Image.setImageResource(R.drawable.shaixuan_1);
                }

                // Read after any swap, so the request carries the ordered bounds.
                priceMin = lowPriceEdit.getText().toString();
                priceMax = highPriceEdit.getText().toString();
                curPage = 1;
                loadGoods();
                // The list is not cleared here. The page 1 response clears it when the new data
                // arrives.
                priceDialog.dismiss();


            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 注销
    }

    @Subscribe
    public void onEventMainThread(EventBusBody bus) {
        // A search result addressed to this screen sets the new keyword and empties the list, then
        // falls through to reload page 1 below.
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
        // Reached only by the search event and by Refurbish. The current sort, column and price
        // state are reused for the reload.
        curPage = 1;
        loadGoods();
    }
}
