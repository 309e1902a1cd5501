/*
 * Shows a paged, sortable and price-filtered grid of goods fetched from the server, with
 * pull-to-refresh at both ends. initView reads the intent extras, wires the sort tabs, column
 * toggle, price dialog and search box, and registers with EventBus; initData picks the endpoint
 * and makes the first load. Every filter change writes shared fields (catId, keyword, orderType,
 * priceMin, priceMax, page) and calls loadGoodsList, which sends them as one query and applies
 * only the newest response. EventBus events replace the keyword, force a reload or flip the
 * collect flag of listed goods, until onDestroy unregisters.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.ralnolio.jyh.ui.adapter.GoodsAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * One onClick handles the search box, the three sort tabs, the column toggle, the price filter and
 * the cart button.
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "GoodsListActivity";
    private View emptyView;
    private ImageView columnIcon;
    private TextView priceText;
    private PullToRefreshScrollView refreshLayout;
    private ImageView priceIcon;
    private LinearLayout priceLayout;
    private EditText searchEdit;
    private ExpandGridView gridView;
    private GoodsAdapter goodsAdapter;
    private String catId = "";
    private String keyword = "";
    /**
     * Sent as the "order" parameter: tab 1 switches it between 4 (up arrow) and 3 (down arrow),
     * tab 2 sets 2 and tab 3 sets 1.
     */
    private int orderType = 4;
    /**
     * Either 2 or 1; it sets the grid's column count and is copied into each loaded item's Type
     * field.
     */
    private int columnCount = 2;
    /**
     * Starts true, so the first tap on tab 1 flips it to false and requests order 3.
     */
    private boolean ascending = true;
    private LinearLayout tab1Layout, tab2Layout, tab3Layout;
    private TextView tab1Text, tab2Text, tab3Text;
    private ImageView tab1Icon, tab2Icon, tab3Icon;

    private boolean enabled = true;
    private ArrayList<GoodsDetail> goodsList = new ArrayList<>();
    private LinearLayout columnLayout;
    /**
     * One-based; a pull-up raises it before the request and a failed request lowers it back.
     */
    private int page = 1;
    /**
     * Incremented for every request so that only the response to the latest request is applied.
     */
    private int requestSeq = 0;
    /**
     * Text views of the three sort tabs, in the index order highlightTab expects.
     */
    private ArrayList<TextView> tabViews = new ArrayList<>();

    /**
     * Colours the tab at index green and the rest gray; an index outside 0..2 leaves all three
     * gray.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(index == i ?
                    getResources().getColor(R.color.green_1) : getResources().getColor(R.color.text_gray));
        }
    }

    private Dialog priceDialog;
    private EditText priceLowEdit, priceHighEdit;
    /**
     * An empty string means no bound and is sent as is.
     */
    private String priceMin = "";
    private String priceMax = "";
    private String shopId = "";
    private int screenWidth;
    private String goodsType = "";
    private Intent intent;

    /**
     * Search endpoint by default; initData swaps it for the category endpoint when action is
     * "vcoin".
     */
    private String requestUrl = ApiUrls.goodsSearchUrl;
    private String action = "";

    /**
     * Builds the query from the current fields and sends it. A page of 1 replaces the list when
     * the response arrives; any other page appends to it. Callbacks read page when they run, not
     * when the request was sent.
     */
    private void loadGoodsList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cat_id", catId);
            jsonObject.put("order", orderType);
            jsonObject.put("keyword", keyword);
            LogUtil.d("getGoodsList", "cat_id: " + catId);
            LogUtil.d("getGoodsList", "ORDER: " + orderType);
            LogUtil.d("getGoodsList", "keyword: " + keyword);
            // Session key from preferences; an empty string when none is stored.
            jsonObject.put("key", PreferenceUtil.getString(GoodsListActivity.this, "sesskey", ""));
            jsonObject.put("cur_page", page);
            jsonObject.put("price_min", priceMin);
            jsonObject.put("price_max", priceMax);
            jsonObject.put("per_page", 12);
            if (!TextUtils.isEmpty(goodsType)) {
                LogUtil.d(TAG, "type=" + goodsType);
                jsonObject.put("type", goodsType);
            }
            // Only first-page loads call showDefaultToast, and both callbacks call hideLoadingHud
            // under the same page == 1 test, so later pages never touch the hud.
            if (page == 1) {
                showDefaultToast();
            }
            // the session key is left out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("key");
            LogUtil.d(TAG, "jsonObject=" + logObject.toString());
            LogUtil.d(TAG, "URL=" + requestUrl);
            // Each request takes the next sequence number. Example: a pull-down sends seq 1, then
            // a sort tap sends seq 2; when the reply to 1 comes back later, requestSeq is 2, so it
            // is dropped.
            final int seq = ++requestSeq;
            ApiClient.get(requestUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.d("VersionInfo", "onFailure " + e.toString() + "||" + request.urlString());
                    // A superseded request's failure leaves page, the hud and the refresh state to
                    // the newer request.
                    if (seq != requestSeq) {
                        return;
                    }
                    refreshLayout.onRefreshComplete();
                    if (page == 1) {
                        hideLoadingHud();
                    } else {
                        // Undoes the increment from onPullUpToRefresh: if page 3 fails, page
                        // returns to 2 and the next pull asks for 3 again.
                        page--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    if (seq != requestSeq) {
                        return;
                    }
                    refreshLayout.onRefreshComplete();
                    // On page 1 the old items are dropped only now, so a pull-down refresh keeps
                    // showing them until the reply is in; the filter handlers clear the list
                    // earlier.
                    if (page == 1) {
                        hideLoadingHud();
                        goodsList.clear();
                    }
                    LogUtil.d(TAG, "onResponse=" + response);
                    Type type = new TypeReference<Result<ArrayList<GoodsDetail>>>() {
                    }.getType();
                    Result<ArrayList<GoodsDetail>> result =
                            (Result<ArrayList<GoodsDetail>>) JSON.parseObject(response, type);
                    // Any code other than 200 goes to handleResultError and adds nothing, though a
                    // page-1 list has already been cleared above.
                    switch (result.code) {
                        case 200:
                            for (int i = 0; i < result.data.size(); i++) {
                                // Stamps each item with the column count in force when it was
                                // loaded.
                                result.data.get(i).Type = columnCount;
                            }
                            goodsList.addAll(result.data);
                            // The empty view is attached only after a successful load, so the "no
                            // goods" message cannot appear before the first result.
                            gridView.setEmptyView(emptyView);
                            break;

                        default:
                            handleResultError(result);
                            break;
                    }
                    // last page: only pull-down refresh stays enabled
                    if (result.hasmore) {
                        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Runs after both branches so a cleared list also refreshes on screen.
                    goodsAdapter.notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the price dialog once, with cancel, reset and confirm handlers; the bound fields
     * outlive each showing, so the last entered values stay in place when it reopens.
     */
    private void initPriceDialog() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        View longinV = LayoutInflater.from(context).inflate(R.layout.view_dialog_select_price, null);
        LinearLayout bLayout = (LinearLayout) longinV.findViewById(R.id.ll_body);//找到中部中布局
        priceLowEdit = (EditText) longinV.findViewById(R.id.ed_price_low);
        priceHighEdit = (EditText) longinV.findViewById(R.id.ed_price_hight);
        priceDialog = new Dialog(context, R.style.ActionSheetDialogStyle1);
        priceDialog.setContentView(longinV);
        Window dialogWindow = priceDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Anchored at the bottom edge and stretched to full width by the attributes below.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        longinV.findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                priceDialog.dismiss();
            }
        });
        // Reset clears both bounds, grays the price tab and reloads from page 1 while the dialog
        // stays open.
        longinV.findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                priceLowEdit.setText("");
                priceHighEdit.setText("");
                priceMin = priceLowEdit.getText().toString();
                priceMax = priceHighEdit.getText().toString();

                page = 1;
                priceText.setTextColor(getResources().getColor(R.color.text_gray));
                priceIcon.setImageResource(R.drawable.shaixuan);
                loadGoodsList();
            }
        });
        longinV.findViewById(R.id.rl_queding).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 验证价格
                if (!TextUtils.isEmpty(priceLowEdit.getText().toString()) && !TextUtils.isEmpty(priceHighEdit.getText().toString())) {
                    String low = priceLowEdit.getText().toString();
                    String high = priceHighEdit.getText().toString();
                    double lowPrice = Double.parseDouble(low);
                    double highPrice = Double.parseDouble(high);
                    if (lowPrice > highPrice) {
                        priceLowEdit.setText(high);
                        priceHighEdit.setText(low);
                    }
                }

                // The price tab turns deep green when at least one bound is set, gray when both
                // are empty.
                if (TextUtils.isEmpty(priceLowEdit.getText().toString()) &&
                        TextUtils.isEmpty(priceHighEdit.getText().toString())) {
                    priceText.setTextColor(getResources().getColor(R.color.text_gray));
                    priceIcon.setImageResource(R.drawable.shaixuan);
                } else {
                    priceText.setTextColor(getResources().getColor(R.color.text_deep_green));
                    priceIcon.setImageResource(R.drawable.shaixuan_1);
                }
                // Read after the swap, so the request gets the ordered bounds.
                priceMin = priceLowEdit.getText().toString();
                priceMax = priceHighEdit.getText().toString();
                page = 1;
                loadGoodsList();
                priceDialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        // EventBus registration here pairs with the unregister in onDestroy.
        setContentView(R.layout.activity_goodslist);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        EventBus.getDefault().register(this);
        intent = getIntent();
        shopId = intent.getStringExtra("Shop_id");
        // A missing category becomes an empty string; goodsType may stay null, which
        // TextUtils.isEmpty in loadGoodsList treats as empty.
        catId = intent.getStringExtra("cat_id") == null ? "" :
                intent.getStringExtra("cat_id");
        goodsType = intent.getStringExtra("GOODS_TYPE");
        // The extra stored under this class's TAG selects the endpoint in initData.
        action = intent.getStringExtra(TAG) == null ? "" :
                intent.getStringExtra(TAG);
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
        tab3Icon = (ImageView) findViewById(R.id.img_tab3);
        columnLayout = (LinearLayout) findViewById(R.id.ll_click4);
        columnLayout.setOnClickListener(this);
        columnIcon = (ImageView) findViewById(R.id.img_tab4);
        priceLayout = (LinearLayout) findViewById(R.id.ll_click5);
        priceLayout.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.tv_tab5);
        priceIcon = (ImageView) findViewById(R.id.img_tab5);
        tabViews.add(tab1Text);
        tabViews.add(tab2Text);
        tabViews.add(tab3Text);
        // Tab 0 starts highlighted to match the default order 4.
        highlightTab(0);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setOnClickListener(this);
        keyword = intent.getStringExtra("search") == null ? "" :
                intent.getStringExtra("search");
        searchEdit.setText(keyword);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);

        // Both directions at first; each response then narrows the mode by hasmore.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        gridView = (ExpandGridView) findViewById(R.id.gridview_shop);
        gridView.setNumColumns(columnCount);
        // The adapter holds the same goodsList instance, so changes to the list followed by
        // notifyDataSetChanged update the grid.
        goodsAdapter = new GoodsAdapter(context, goodsList);

        emptyView = findViewById(R.id.rl_empty);
        ((TextView) findViewById(R.id.tv_empty_view)).setText("没有找到商品");
        gridView.setAdapter(goodsAdapter);

        // Pull-down restarts at page 1; pull-up asks for the next page.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                loadGoodsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page++;
                loadGoodsList();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "onItemClick:" + goodsList.size());
                // Ignores taps while the list is empty; position is taken as an index into
                // goodsList.
                if (position >= 0 && goodsList.size() > 0) {
                    Intent IntentDetail = new Intent(context, GoodsDetailActivity.class);
                    IntentDetail.putExtra("goods_id", goodsList.get(position).goods_id);
                    context.startActivity(IntentDetail);
                }
            }
        });
        initPriceDialog();
        findViewById(R.id.rl_car_click).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Runs before the first load so that load already uses the chosen endpoint.
        if (action.equals("vcoin")) {
            requestUrl = ApiUrls.goodsListByCategoryUrl;
        }
        loadGoodsList();
    }

    /**
     * Each filter change resets page to 1 and reloads; the tabs also clear the list first, so the
     * grid empties right away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("action", TAG);
                intent.putExtra("search", searchEdit.getText().toString());
                startActivity(intent);
                break;
            case R.id.ll_click1:
                // Repeated taps alternate: from the initial true, the first tap gives order 3 with
                // the down arrow, the second gives 4 with the up arrow.
                ascending = !ascending;
                highlightTab(0);
                if (ascending ) {
                    tab1Icon.setImageResource(R.drawable.sj_shang);
                    orderType = 4;
                } else {
                    tab1Icon.setImageResource(R.drawable.sj_xia);
                    orderType = 3;
                }
                goodsList.clear();
                page = 1;
                loadGoodsList();
                break;
            case R.id.ll_click2:
                // Tabs 2 and 3 set ascending to false, so the next tap on tab 1 sets it true and
                // starts at order 4; its arrow turns gray meanwhile.
                ascending = false;
                tab1Icon.setImageResource(R.drawable.sj_gray);
                highlightTab(1);
                orderType = 2;
                goodsList.clear();
                page = 1;
                loadGoodsList();
                break;
            case R.id.ll_click3:
                tab1Icon.setImageResource(R.drawable.sj_gray);
                ascending = false;
                highlightTab(2);
                orderType = 1;
                goodsList.clear();
                page = 1;
                loadGoodsList();
                break;
            case R.id.ll_click4:
                // Toggles between 2 and 1 columns; the list is cleared and the grid gets a new
                // adapter over the same list before reloading, so every item is refetched and
                // stamped with the new count.
                if (columnCount == 2) {
                    columnCount = 1;
                    columnIcon.setImageResource(R.drawable.list_dan);
                } else {
                    columnCount = 2;
                    columnIcon.setImageResource(R.drawable.list_shuang);
                }
                LogUtil.d("NumColumns", "：" + gridView.getNumColumns());
                goodsList.clear();
                goodsAdapter.notifyDataSetChanged();
                page = 1;
                gridView.setNumColumns(columnCount);
                goodsAdapter = new GoodsAdapter(context, goodsList);
                gridView.setAdapter(goodsAdapter);
                loadGoodsList();
                break;
            case R.id.ll_click5:
                // The dialog was built in initView, so it must exist before this tap.
                priceDialog.show();
                break;
            case R.id.rl_car_click:
                startNewActivity(ShopCarActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on fromActivity: a search result addressed to this class's TAG replaces the
     * keyword and reloads; "Refurbish" reloads page 1 and keeps the items until the reply;
     * "GOODS_ADD" and "GOODS_CANCLE" set collect to 1 or 0 on items whose goods_id equals name.
     */
    @Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {
        if (SearchActivity.TAG.equals(eventBusBody.fromActivity) && TAG.equals(eventBusBody.name)) {
            keyword = eventBusBody.search;
            searchEdit.setText(keyword);
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            page = 1;
            loadGoodsList();
        } else if (eventBusBody.fromActivity.equals("Refurbish")) {
            page = 1;
            loadGoodsList();
        } else if (eventBusBody.fromActivity.equals("GOODS_ADD")) {
            // The loop keeps going after a match, so every listed copy of the same goods is
            // updated, with a redraw per match.
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).goods_id.equals(eventBusBody.name)) {
                    goodsList.get(i).collect = 1;
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        } else if (eventBusBody.fromActivity.equals("GOODS_CANCLE")) {
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).goods_id.equals(eventBusBody.name)) {
                    goodsList.get(i).collect = 0;
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
