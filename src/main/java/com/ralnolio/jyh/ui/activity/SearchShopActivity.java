/*
 * Lets the user search suppliers by keyword and browse the results in a paged pull-to-refresh
 * list, while keeping a search history as one comma-joined string in SharedPreferences. initView
 * binds the views and the four sort tabs, then initData loads the stored history into allHistory,
 * copies it into the displayed historyItems and attaches the listeners. Typing filters
 * historyItems from allHistory, and pressing search saves the query, hides the history and calls
 * requestSuppliers from page 1. The fields page, order and keyword together describe the next
 * request; each tab resets page to 1 with its own order, and page advances only when the server
 * reports more data.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.bean.StringBean;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.ui.adapter.SearchHistoryAdapter;
import com.ralnolio.jyh.ui.adapter.SupplierAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.http.Bean.SupplierList;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.view.ExpandListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopActivity extends BaseActivity implements View.OnClickListener {
    private String action = "";
    private com.ralnolio.jyh.view.ExpandListView historyList;
    /**
     * Entries currently shown in the history list; the adapter is built on this list, and the code
     * refreshes it by clearing and refilling it in place, then calling notifyDataSetChanged.
     */
    private List<StringBean> historyItems;

    private TextView searchButton;
    private ImageView deleteIcon;
    private EditText searchEdit;
    private SharedPreferences prefs;
    /**
     * Backing list handed to SupplierAdapter; page 1 responses replace its contents and later
     * pages append to it.
     */
    private List<Supplier> suppliers = new ArrayList<Supplier>();
    private SupplierAdapter supplierAdapter;
    /**
     * 首次加载
     */
    private boolean firstLoad = true;
    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * 排序：价格 ""、sale、star、距离 distance
     */
    private String order = "";
    /**
     * Search term sent with each supplier request; only the search button sets it, so tab changes
     * and refreshes reuse the last submitted term.
     */
    private String keyword = "";
    /**
     * Last text submitted from the edit box or picked from history; it is saved to history, but
     * only the search button copies it into keyword.
     */
    private String query;
    /**
     * Sent with every supplier request alongside keyword; this class keeps them at their empty
     * initial values.
     */
    private String longitude = "";
    private String latitude = "";
    private String city = "";
    private LinearLayout historyLayout;
    private TextView historyTitle;
    /**
     * Full history parsed from preferences by loadHistory; filterHistory only reads it, so each
     * filter starts again from the complete list.
     */
    private List<StringBean> allHistory;
    private SearchHistoryAdapter historyAdapter;
    private Button clearHistoryButton;
    /**
     * Parallel lists indexed by tab position 0 to 3, matching ll_select0 to ll_select3;
     * updateTabStyles walks them together, so both must hold the same views in the same order.
     */
    private ArrayList<TextView> tabLabels = new ArrayList<>();
    private ArrayList<View> tabUnderlines = new ArrayList<>();
    /**
     * 当前选中的位置
     */
    private int selectedTab = 0;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;

    /**
     * 更新选中和未选中状态的导航栏样式
     *
     * @param selectedIndex 当前选中的索引位置
     */
    private void updateTabStyles(int selectedIndex) {
        // Exactly one tab is highlighted: the selected index gets the price color and a visible
        // underline, every other tab gets gray text and an INVISIBLE underline, which still takes
        // up layout space.
        for (int i = 0; i < tabUnderlines.size(); i++) {
            if (i == selectedIndex) {
                tabLabels.get(i).setTextColor(getResources().getColor(R.color.text_price));
                tabUnderlines.get(i).setVisibility(View.VISIBLE);
            } else {
                tabLabels.get(i).setTextColor(getResources().getColor(R.color.text_gray));
                tabUnderlines.get(i).setVisibility(View.INVISIBLE);
            }
            tabLabels.get(i).setTextColor(getResources().getColor(i == selectedIndex ? R.color.text_price : R.color.text_gray));
        }
    }


    @Override
    protected void initView() {
        // Has to run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_shop);
        action = getIntent().getStringExtra("action");
        searchButton = (TextView) findViewById(R.id.tv_search);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete_search);
        searchEdit = (EditText) findViewById(R.id.et_search);

        historyTitle = (TextView) findViewById(R.id.tv_history);
        historyList = (com.ralnolio.jyh.view.ExpandListView) findViewById(R.id.lv_history);
        clearHistoryButton = (Button) findViewById(R.id.btn_clear_history);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_lv);
        findViewById(R.id.rl_back).setOnClickListener(this);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_tea_distance);
        // Pull-down restarts at page 1 so the response replaces the list; pull-up sends the
        // current page, which the previous successful response already advanced.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestSuppliers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSuppliers();
            }
        });
        // Starts with pull-up disabled; the response handler switches to BOTH only when the server
        // reports more pages.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefreshList.getRefreshableView();
        supplierAdapter = new SupplierAdapter(context, suppliers);
        pullToRefreshList.setAdapter(supplierAdapter);
        LinearLayout select0Layout = (LinearLayout) findViewById(R.id.ll_select0);
        LinearLayout select1Layout = (LinearLayout) findViewById(R.id.ll_select1);
        LinearLayout select2Layout = (LinearLayout) findViewById(R.id.ll_select2);
        LinearLayout select3Layout = (LinearLayout) findViewById(R.id.ll_select3);


        TextView tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        TextView tvXiaoLiang = (TextView) findViewById(R.id.tv_xiao_liang);
        TextView tvNew = (TextView) findViewById(R.id.tv_new);
        TextView tvShaiXuan = (TextView) findViewById(R.id.tv_shai_xuan);
        tabLabels.add(tvOrderPrice);
        tabLabels.add(tvXiaoLiang);
        tabLabels.add(tvNew);
        tabLabels.add(tvShaiXuan);

        View viewOrderPriceUnderline = findViewById(R.id.view_order_price_underline);
        View viewXiaoLiangUnderline = findViewById(R.id.view_xiao_liang_underline);
        View viewNewUnderline = findViewById(R.id.view_new_underline);
        View viewShaiXuanUnderline = findViewById(R.id.view_shai_xuan_underline);
        tabUnderlines.add(viewOrderPriceUnderline);
        tabUnderlines.add(viewXiaoLiangUnderline);
        tabUnderlines.add(viewNewUnderline);
        tabUnderlines.add(viewShaiXuanUnderline);
        select0Layout.setOnClickListener(this);
        select1Layout.setOnClickListener(this);
        select2Layout.setOnClickListener(this);
        select3Layout.setOnClickListener(this);
        // Applies the initial highlight to tab 0 before any click.
        updateTabStyles(selectedTab);

    }


    @Override
    protected void initData() {
        // Preferences are opened here and not in initView, so saveSearchHistory, loadHistory and
        // clearHistory all rely on initData having run.
        prefs = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        allHistory = new ArrayList<StringBean>();
        historyItems = new ArrayList<StringBean>();
        loadHistory();
        historyItems.addAll(allHistory);
        historyAdapter = new SearchHistoryAdapter(this, historyItems);
        historyList.setAdapter(historyAdapter);
        Log.i("TEST", "长度---" + historyItems.size());
        // With no stored entries, both the history block and the clear button are hidden.
        if (historyItems.size() < 1) {
            clearHistoryButton.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            clearHistoryButton.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are attached after historyAdapter exists, because the text watcher calls
        // filterHistory, which notifies that adapter.
        initListeners();
    }

    /**
     * 添加搜索记录
     *
     * @param item 搜素记录的内容
     */
    private void saveSearchHistory(String item) {
        // History is stored newest first, each entry followed by a comma. Example: stored "a,b,c,"
        // and item "b": split drops the trailing empty piece giving [a, b, c], the loop removes
        // the first "b", the insert makes [b, a, c], and "b,a,c," is written back. Only the first
        // duplicate is removed and the list has no length cap.
        String historyString = prefs.getString("search_history", "");
        String[] split = historyString.split(",");
        List<String> strings = new ArrayList<>(Arrays.asList(split));
        if (strings.size() > 0) {
            for (int i = 0; i < strings.size(); i++) {
                if (item.equals(strings.get(i))) {
                    strings.remove(i);
                    break;
                }
            }
            strings.add(0, item);
        }
        if (strings.size() > 0) {
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < strings.size(); i++) {
                content.append(strings.get(i) + ",");
            }
            // commit writes synchronously, so the loadHistory call that follows each save reads
            // the new string.
            prefs.edit().putString("search_history", content.toString()).commit();
        } else {
            prefs.edit().putString("search_history", item + ",").commit();
        }
    }

    /**
     * 设置监听
     */
    private void initListeners() {
        deleteIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Picking an entry saves it again, which moves it to the front, then hides the
                // panel; keyword and the supplier list stay as they are until the search button is
                // pressed.
                StringBean historyItem = (StringBean) historyAdapter.getItem(position);
                searchEdit.setText(historyItem.getValue());
                searchEdit.setSelection(historyItem.getValue().length());
                query = historyItem.getValue();
                saveSearchHistory(query);
                loadHistory();
                // The setText above has already fired the text watcher, which refilled and showed
                // the filtered history, so the list is cleared and the panel hidden again here.
                if (historyItems.size() > 0) {
                    historyItems.clear();
                }
                historyAdapter.notifyDataSetChanged();
                clearHistoryButton.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Runs on every edit, including the setText calls made by this class, so the
                // history shown always follows the current text.
                filterHistory(s);

                if (s.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    historyTitle.setText("历史记录");
                    searchButton.setTextColor(getResources().getColor(R.color.icon_bg_red));
                } else {
                    deleteIcon.setVisibility(View.INVISIBLE);
                    searchButton.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 请求商家列表
     */
    private void requestSuppliers() {
        // The request carries the shared fields page, order and keyword plus the location fields,
        // so callers set those fields before calling.
        JSONObject data = new JSONObject();
        try {
            data.put("cur_page", page);
            data.put("order", order);
            data.put("keyword", keyword);
            data.put("longitude", longitude);
            data.put("latitude", latitude);
            data.put("city", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("getCitySupplier", "cur_page:" + page + "  order:" + order);
        // Only the first request shows the loading indicator; both callbacks dismiss it and clear
        // firstLoad, so later requests rely on the pull-to-refresh header alone.
        if (firstLoad) {
            showDefaultToast();
        }
        try {
            ApiClient.get(ApiUrls.supplierListUrl, data, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException exception) {
                    if (firstLoad) {
                        hideLoadingHud();
                        firstLoad = false;
                    }
                    showErrorMessage("请检查网络");
                    pullToRefreshList.onRefreshComplete();
                    // When a page-1 request fails the list is emptied, so a failed refresh or new
                    // search shows no old results; a failed later page keeps what is loaded and
                    // leaves page unchanged.
                    if (page == 1) {
                        suppliers.clear();
                        supplierAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onResponse(String result) {
                    if (firstLoad) {
                        hideLoadingHud();
                        firstLoad = false;
                    }
                    pullToRefreshList.onRefreshComplete();
                    LogUtil.log("getCitySupplier", "onResponse: " + result);
                    // The anonymous TypeReference subclass keeps the generic Result<SupplierList>
                    // type at runtime so fastjson can build the nested data.
                    Type type = new TypeReference<Result<SupplierList>>() {
                    }.getType();
                    Result<SupplierList> resultObject = JSON.parseObject(result, type);
                    // Example: page 1 with hasmore true replaces the list, enables pull-up and
                    // sets page to 2; a pull-up appends page 2, and if hasmore is false there,
                    // pull-up is turned off, page stays 2 and the end-of-data toast appears
                    // because page > 1.
                    if (resultObject.code == 200) {
                        if (page == 1) {
                            suppliers.clear();
                        }
                        suppliers.addAll(resultObject.data.supplier_list);
                        if (resultObject.hasmore) {
                            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                            page++;
                        } else {
                            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (page > 1) {
                                ToastUtil.show(context, "数据加载完毕！");
                            }
                        }
                    } else {
                        // Any code other than 200 goes to handleResultError; the list is left as
                        // it was, though the adapter is still notified below.
                        handleResultError(resultObject);
                    }

                    supplierAdapter.notifyDataSetChanged();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入的时候筛选出符合条件的
     *
     * @param prefix 输入的内容
     */
    public void filterHistory(CharSequence prefix) {

        // No prefix is sent to filter by so we're going to send back the original array
        if (TextUtils.isEmpty(prefix)) {
            if (historyItems.size() > 0) {
                historyItems.clear();
            }
            historyItems.addAll(allHistory);
        } else {
            // Matching ignores case: an entry is kept when the whole value or any space-separated
            // word starts with the prefix. Example: prefix "Te" matches "tea set" by the whole
            // value and "green tea" by its second word, but not "steam". The break adds each entry
            // at most once.
            String lowerPrefix = prefix.toString().toLowerCase();
            final int count = allHistory.size();
            final List<StringBean> newValues = new ArrayList<StringBean>(count);
            for (int i = 0; i < count; i++) {
                final String value = allHistory.get(i).getValue();
                final String valueText = value.toLowerCase();

                // First match against the whole, non-splitted value
                if (valueText.startsWith(lowerPrefix)) {
                    // The copy keeps the stored value's original casing; only the comparison is
                    // lowercased.
                    newValues.add(new StringBean().setValue(value));
                } else {
                    final String[] words = valueText.split(" ");
                    final int wordCount = words.length;

                    // Start at index 0, in case valueText starts with space(s)
                    for (int k = 0; k < wordCount; k++) {
                        if (words[k].startsWith(lowerPrefix)) {
                            StringBean sb = new StringBean();
                            sb.setValue(value);
                            newValues.add(sb);
                            break;
                        }
                    }
                }
            }

            if (historyItems.size() > 0) {
                historyItems.clear();
            }
            historyItems.addAll(newValues);
        }
        historyAdapter.notifyDataSetChanged();
        // The panel and clear button follow the filtered result, so a prefix matching nothing
        // hides them.
        if (historyItems.size() < 1) {
            historyLayout.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // The trimmed text becomes both the saved history entry and the new keyword; blank
                // input stops here with a toast and sends nothing.
                query = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(query)) {
                    ToastUtil.show("请输入搜索内容！");
                    return;
                }
                saveSearchHistory(query);
                loadHistory();
                if (historyItems.size() > 0) {
                    historyItems.clear();
                }
                historyAdapter.notifyDataSetChanged();
                clearHistoryButton.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                keyword = query;
                // Resetting to page 1 makes the response replace the current results instead of
                // appending.
                page = 1;
                requestSuppliers();
                break;
            case R.id.iv_delete_search:
                // Clearing the text also fires the text watcher, which restores the full history
                // list.
                searchEdit.setText("");
                deleteIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_back:
                exitActivity();
                break;
            case R.id.btn_clear_history:
                // clearHistory removes every key in this preferences file, so loadHistory then
                // finds nothing and allHistory and historyItems end up empty.
                clearHistory();
                loadHistory();
                if (historyItems.size() > 0) {
                    historyItems.clear();
                }
                historyItems.addAll(allHistory);
                historyAdapter.notifyDataSetChanged();
                clearHistoryButton.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                Toast.makeText(context, "清空历史记录成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_select0: {
                // Each tab stores its order value, restarts at page 1 with the current keyword and
                // refreshes the highlight; tab 0 sends an empty order.
                selectedTab = 0;
                order = "";
                page = 1;
                updateTabStyles(selectedTab);
                requestSuppliers();

            }
            break;
            case R.id.ll_select1: {
                selectedTab = 1;
                order = "sale";
                page = 1;
                updateTabStyles(selectedTab);
                requestSuppliers();

            }
            break;
            case R.id.ll_select2: {
                order = "star";
                selectedTab = 2;
                page = 1;
                updateTabStyles(selectedTab);
                requestSuppliers();

            }
            break;
            case R.id.ll_select3: {
                order = "distance";
                selectedTab = 3;
                page = 1;
                updateTabStyles(selectedTab);
                requestSuppliers();

            }
            break;
            default:
                break;
        }
    }

    /**
     * 加载历史数据
     */
    public void loadHistory() {
        // allHistory is rebuilt from scratch on each call. split drops trailing empty pieces, so a
        // stored "b,a,c," yields three entries, and an absent or empty string leaves the list
        // empty.
        if (allHistory.size() > 0) {
            allHistory.clear();
        }
        String historyString = prefs.getString("search_history", "");
        if (TextUtils.isEmpty(historyString)) {
            return;
        }
        String[] split = historyString.split(",");
        for (int i = 0; i < split.length; i++) {
            allHistory.add(new StringBean().setValue(split[i]));
        }
    }

    /**
     * 清空历史数据
     */
    public void clearHistory() {
        // Clears the whole preferences file, not only the history key.
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }
}
