/*
 * Search screen that switches between a keyword list (hot and history words) and a paged list of
 * shop results with distance and intellect filters. On start it shows hot words and filters cached
 * in preferences, searches at once if the intent carried a keyword, and then reloads both from the
 * network and caches them again. Every search goes through performSearch, which settles the
 * keyword, switches to shop mode, resets to page 1 and calls loadShops. Load-more calls loadShops
 * for the following pages, and searchGeneration ties each response to the search that sent it.
 */
package com.ralnolio.jyh.newversion.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gh.amap.lbs.LBSBean;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.luck.base.ui.BaseNewActivity;
import com.luck.base.util.KeyboardUtils;
import com.luck.base.util.PreferenceUtils;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.control.LocationManager;
import com.ralnolio.jyh.newversion.control.Navigator;
import com.ralnolio.jyh.newversion.control.bean.RouteAction;
import com.ralnolio.jyh.newversion.control.bean.RouteExtra;
import com.ralnolio.jyh.newversion.home.ShopAdapter;
import com.ralnolio.jyh.newversion.home.bean.SearchDTO;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;
import com.ralnolio.jyh.newversion.search.bean.SearchBean;
import com.ralnolio.jyh.newversion.search.bean.SearchFilterDTO;
import com.ralnolio.jyh.newversion.search.bean.SearchHotDTO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseNewActivity {
    EditText mEtSearch;
    ImageView mIvClear;
    TextView mTvDistance;
    TextView mTvIntellect;
    RecyclerView mRvHistory;
    RecyclerView mRvShop;

    /**
     * Filter bar that anchors both filter popups. It is hidden when the screen leaves shop mode
     * and shown again only after a page of results arrives.
     */
    View mFilter;

    /**
     * Toolbar text shown once the search box gains focus. A click on it, which arrives as index 0,
     * starts a search.
     */
    private TextView rightTextView;

    private SearchAdapter historyAdapter;
    private ShopAdapter shopAdapter;

    /**
     * Backs historyAdapter, so the positions of adapter clicks index into this list. showHotSearch
     * rebuilds it with header and word rows.
     */
    private List<SearchBean> historyItems = new ArrayList<>();
    /**
     * Options for each filter button, replaced as a whole by applyFilters. While a list is empty,
     * taps on its button do nothing.
     */
    private List<SearchFilterDTO.Filter> nearbyFilters = new ArrayList<>();
    private List<SearchFilterDTO.Filter> intellectFilters = new ArrayList<>();
    /**
     * The shop adapter holds this list, so addData appends to it and shop clicks index into it. It
     * is cleared at the start of each new search.
     */
    private List<ShopDTO> shops = new ArrayList<>();

    /**
     * True from performSearch until a back press returns to the keyword list.
     */
    private boolean searching = false;
    /**
     * Set when the screen opened with a keyword. Back then closes the screen instead of returning
     * to the keyword list.
     */
    private boolean keywordFromIntent = false;

    /**
     * Number of shops requested per page. A page with fewer shops ends load-more.
     */
    private int pageSize = 15;
    /**
     * Next page to request. It starts at 1, is reset for each new search, and advances only after
     * a full page.
     */
    private int pageIndex = 1;
    /**
     * Advances with every new search, so responses to requests of an earlier search are ignored.
     */
    private int searchGeneration = 0;

    /**
     * Kept up to date from the text box, history clicks, the clear button and the intent. When it
     * is empty, performSearch falls back to the hint.
     */
    private String keyword;
    /**
     * Each filter keeps an id, which is sent in the request, and a name, which is shown on its
     * button. An empty id or name is filled from the first option by refreshFilterLabels.
     */
    private String nearbyFilterName;
    private String nearbyFilterId;
    private String intellectFilterName;
    private String intellectFilterId;
    /**
     * loadShops reads the longitude and latitude from this object for every page.
     */
    private LBSBean location;
    private String userToken;

    /**
     * Builds the rows in order: the first header, the hot words, the second header, then the
     * user's words. For example, 2 hot words and 1 user word give 5 rows. A null argument yields
     * an empty list with no headers.
     */
    private List<SearchBean> buildHotSearchItems(SearchHotDTO hot) {
        List<SearchBean> searchBeans = new ArrayList<>();
        if (hot == null) {
            return searchBeans;
        }
        searchBeans.add(new SearchBean(true, "热门搜索"));
        for (SearchDTO h : hot.getHot()) {
            searchBeans.add(new SearchBean(h.getName()));
        }
        searchBeans.add(new SearchBean(true, "历史搜索"));
        for (SearchDTO u : hot.getUser()) {
            searchBeans.add(new SearchBean(u.getName()));
        }
        return searchBeans;
    }

    /**
     * The keyword travels under "SEARCH_DATA" and is read back in initView.
     */
    public static void startSearch(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("SEARCH_DATA", keyword);
        context.startActivity(intent);
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_new;
    }

    @Override
    protected void initView() {
        super.initView();
        location = LocationManager.getLocation();

        rightTextView = toolbar.getRightTv();

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        // In the flexbox library, 0 means row direction and flex-start justification, so keyword
        // chips wrap from left to right.
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(0);
        mRvHistory.setLayoutManager(flexboxLayoutManager);
        mRvShop.setLayoutManager(new LinearLayoutManager(this));
        // Keyword rows and header rows use separate layouts, chosen through SearchBean.isHeader.
        historyAdapter = new SearchAdapter(R.layout.item_search, R.layout.item_search_head, historyItems);
        mRvHistory.setAdapter(historyAdapter);

        shopAdapter = new ShopAdapter(R.layout.item_shop, shops);
        // Shown whenever the shop list is empty, including just after a search clears it.
        shopAdapter.setEmptyView(R.layout.layout_shop_empty, mRvShop);
        mRvShop.setAdapter(shopAdapter);

        // initListener uses this value to start a search straight away.
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra("SEARCH_DATA");
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Only index 0 of the toolbar's right side is handled. It starts a search.
        toolbar.setRightListener((view, index) -> onRightTextClick(view, index));
        mEtSearch.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
        mEtSearch.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
        historyAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (quickAdapter, view, position) -> onHistoryItemClick(quickAdapter, view, position));
        shopAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (quickAdapter, view, position) -> onShopItemClick(quickAdapter, view, position));
        // Each load-more request uses the current pageIndex, which the previous full page
        // advanced.
        shopAdapter.setOnLoadMoreListener(() -> loadShops(), mRvShop);
    }

    @Override
    protected void initListener() {
        super.initListener();

        userToken = LoginUtils.getSessionKey();
        // Cached hot words and filters are shown first, so the screen has content before the
        // network replies. loadHotSearch and loadFilters replace them later.
        String hotData = PreferenceUtils.getString("SEARCH_HOT_DATA", "");
        if (!TextUtils.isEmpty(hotData)) {
            SearchHotDTO hotdto = JSON.parseObject(hotData, SearchHotDTO.class);
            if (hotdto != null) {
                showHotSearch(hotdto);
            }
        }
        String filterData = PreferenceUtils.getString("SEARCH_FILTER_DATA", "");
        if (!TextUtils.isEmpty(filterData)) {
            SearchFilterDTO filterDTO = JSON.parseObject(filterData, SearchFilterDTO.class);
            if (filterDTO != null) {
                applyFilters(filterDTO);
            }
        }

        // This search runs before the network filters arrive, so it uses the cached filter
        // defaults. If nothing was cached, the filter ids are sent as null.
        if (!TextUtils.isEmpty(keyword)) {
            keywordFromIntent = true;
            performSearch();
        }

        loadHotSearch();
        loadFilters();
    }

    /**
     * Clearing empties the keyword, so the next search falls back to the hint.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                mEtSearch.setText("");
                this.keyword = "";
                break;
            case R.id.tv_filter_distance: {
                // Filters have not been loaded yet, so the tap is ignored.
                if (nearbyFilters.size() == 0) {
                    return;
                }
                // The button stays selected while the popup is open. The popup calls onDismiss
                // before onSelect, so both paths end with the button deselected.
                mTvDistance.setSelected(true);
                FilterPopup filterPopup = FilterPopup.newInstance(this, nearbyFilters);
                filterPopup.setOnFilterSelectListener(new FilterPopup.OnFilterSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        // The popup was built from this same list in the same order, so the
                        // position indexes it directly.
                        nearbyFilterId = nearbyFilters.get(position).getId();
                        nearbyFilterName = nearbyFilters.get(position).getName();
                        mTvDistance.setText(nearbyFilterName);
                        mTvDistance.setSelected(false);
                        // A new filter restarts the search from page 1 with the chosen id.
                        performSearch();
                    }

                    @Override
                    public void onDismiss() {
                        mTvDistance.setSelected(false);
                    }
                });
                filterPopup.showAsDropDown(mFilter);
            }
            break;
            case R.id.tv_filter_intellect: {
                if (intellectFilters.size() == 0) {
                    return;
                }
                // Works the same way as the distance button, but on the intellect filter list and
                // label.
                mTvIntellect.setSelected(true);
                FilterPopup filterPopup = FilterPopup.newInstance(this, intellectFilters);
                filterPopup.setOnFilterSelectListener(new FilterPopup.OnFilterSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        intellectFilterId = intellectFilters.get(position).getId();
                        intellectFilterName = intellectFilters.get(position).getName();
                        mTvIntellect.setText(intellectFilterName);
                        mTvIntellect.setSelected(false);
                        performSearch();
                    }

                    @Override
                    public void onDismiss() {
                        mTvIntellect.setSelected(false);
                    }
                });
                filterPopup.showAsDropDown(mFilter);
            }
            break;
        }
    }

    void onTextChanged() {
        // Trimmed, so "  shoe " is stored as "shoe". Text made only of spaces becomes empty and
        // falls back to the hint.
        keyword = mEtSearch.getText().toString().trim();
    }

    private void onRightTextClick(View view, int index) {
        switch (index) {
            case 0:
                performSearch();
                break;
        }
    }

    /**
     * The clear icon shows only while the box has focus. The right text is shown on focus and is
     * not hidden again here.
     */
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        if (mIvClear != null) {
            mIvClear.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
        if (hasFocus) {
            if (rightTextView != null) {
                rightTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only for the keyboard's search action, so that action is consumed and other
     * actions keep their default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        }
        return false;
    }

    private void onHistoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchBean searchBean = historyItems.get(position);
        // Header rows are not clickable search terms. Only word rows set the keyword and search.
        if (!searchBean.isHeader) {
            keyword = searchBean.t;
            performSearch();
        }
    }

    /**
     * A null entry is ignored. Otherwise it opens the "supplier" route with the shop's id.
     */
    private void onShopItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShopDTO shopDTO = shops.get(position);
        if (shopDTO == null) {
            return;
        }
        Navigator.navigate(getHostContext(), new RouteAction("supplier", new RouteExtra(shopDTO.getShopId())));
    }

    @Override
    public void onBackPressed() {
        // A screen opened with a keyword always closes on back.
        if (keywordFromIntent) {
            super.onBackPressed();
            return;
        }
        // Leaving a search resets all four filter fields to "", so the next search takes the first
        // option of each list again. It also reloads the hot words from the network.
        if (searching) {
            loadHotSearch();
            searching = false;
            nearbyFilterId = "";
            intellectFilterId = "";
            nearbyFilterName = "";
            intellectFilterName = "";
            setShopMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first hot word becomes the hint, which performSearch uses as the keyword when the box is
     * empty.
     */
    private void showHotSearch(SearchHotDTO hotDTO) {
        historyItems.clear();
        if (hotDTO != null && hotDTO.getHot().size() > 0) {
            mEtSearch.setHint(hotDTO.getHot().get(0).getName());
        }
        historyItems.addAll(buildHotSearchItems(hotDTO));
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Entering shop mode does not show the filter bar. loadShops shows it once results arrive.
     */
    private void setShopMode(boolean mode) {
        if (!mode) {
            mFilter.setVisibility(View.GONE);
        }
        mRvHistory.setVisibility(mode ? View.GONE : View.VISIBLE);
        mRvShop.setVisibility(mode ? View.VISIBLE : View.GONE);
    }

    private void performSearch() {
        if (TextUtils.isEmpty(keyword)) {
            // For example, with an empty box and the hint set to the first hot word, that word is
            // searched.
            keyword = (String) mEtSearch.getHint();
        }
        // Clearing focus hides the clear icon through the focus listener, and the box then shows
        // the keyword actually searched.
        mEtSearch.clearFocus();
        mEtSearch.setText(keyword);
        KeyboardUtils.hideKeyboard(SearchActivity.this, getWindow().getDecorView());
        searching = true;
        setShopMode(true);
        // Fills any empty filter id or name from the first option before the request reads them.
        refreshFilterLabels();

        // Old results are emptied before the new first request is sent, which asks for page 1.
        searchGeneration++;
        shops.clear();
        pageIndex = 1;
        shopAdapter.notifyDataSetChanged();

        loadShops();
    }

    /**
     * Replaces both option lists but keeps any filter already chosen. Empty selections default to
     * the first option.
     */
    private void applyFilters(SearchFilterDTO filterDTO) {
        nearbyFilters.clear();
        intellectFilters.clear();
        nearbyFilters.addAll(filterDTO.getNearby());
        intellectFilters.addAll(filterDTO.getIntellect());
        refreshFilterLabels();
    }

    /**
     * Only empty ids and names are filled, so a user's earlier choice survives a filter reload.
     * For example, with nearbyFilterId "" and options [A, B], A's id and name are used. The labels
     * are set even when a name stays null.
     */
    private void refreshFilterLabels() {
        if (nearbyFilters.size() > 0) {
            if (TextUtils.isEmpty(nearbyFilterId)) {
                nearbyFilterId = nearbyFilters.get(0).getId();
            }
            if (TextUtils.isEmpty(nearbyFilterName)) {
                nearbyFilterName = nearbyFilters.get(0).getName();
            }
        }
        if (intellectFilters.size() > 0) {
            if (TextUtils.isEmpty(intellectFilterId)) {
                intellectFilterId = intellectFilters.get(0).getId();
            }
            if (TextUtils.isEmpty(intellectFilterName)) {
                intellectFilterName = intellectFilters.get(0).getName();
            }
        }
        mTvDistance.setText(nearbyFilterName);
        mTvIntellect.setText(intellectFilterName);
    }

    /**
     * The network call runs on the io scheduler and the result is handled on the main thread. A
     * null result is ignored and leaves the cache unchanged, while a non-null result is cached as
     * JSON under "SEARCH_HOT_DATA" and then shown.
     */
    private void loadHotSearch() {
        ApiClient.getInstance()
                .getNewVersionApi()
                .getSearchRecord(userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseObserver<SearchHotDTO>() {
                    @Override
                    protected void onSuccess(SearchHotDTO searchHotDTO) {
                        if (searchHotDTO == null) {
                            return;
                        }
                        PreferenceUtils.putString("SEARCH_HOT_DATA", JSON.toJSONString(searchHotDTO));
                        showHotSearch(searchHotDTO);
                    }
                });
    }

    /**
     * Works like loadHotSearch, but caches the result under "SEARCH_FILTER_DATA" and applies it
     * through applyFilters.
     */
    private void loadFilters() {
        ApiClient.getInstance()
                .getNewVersionApi()
                .getSearchCondition(userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseObserver<SearchFilterDTO>() {
                    @Override
                    protected void onSuccess(SearchFilterDTO filterDTO) {
                        if (filterDTO == null) {
                            return;
                        }
                        PreferenceUtils.putString("SEARCH_FILTER_DATA", JSON.toJSONString(filterDTO));
                        applyFilters(filterDTO);
                    }
                });
    }

    private void loadShops() {
        // Captures the generation of the search that sends this request. The request also carries
        // the current keyword, filter ids, page size, page index and coordinates.
        final int generation = searchGeneration;
        ApiClient.getInstance()
                .getNewVersionApi()
                .getSearchList(userToken, keyword, intellectFilterId, nearbyFilterId, String.valueOf(pageSize), String.valueOf(pageIndex), String.valueOf(location.longitude), String.valueOf(location.latitude))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseObserver<List<ShopDTO>>() {
                    @Override
                    protected void onSuccess(List<ShopDTO> shopDTOS) {
                        // A reply for an older search is dropped. For example, if a generation-3
                        // request is still pending when the user searches again (generation 4),
                        // its shops never enter the cleared list.
                        if (generation != searchGeneration) {
                            return;
                        }
                        // A null page is treated as the end of the results.
                        if (shopDTOS == null) {
                            shopAdapter.loadMoreEnd();
                            return;
                        }
                        shopAdapter.addData(shopDTOS);
                        mFilter.setVisibility(View.VISIBLE);
                        // For example, 15 shops advance pageIndex from 1 to 2 and allow another
                        // load. 7 shops end load-more and leave pageIndex unchanged.
                        if (shopDTOS.size() < pageSize) {
                            shopAdapter.loadMoreEnd();
                        } else {
                            pageIndex++;
                            shopAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure marks load-more as failed only when it belongs to the current
                        // search.
                        if (generation == searchGeneration) {
                            shopAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
