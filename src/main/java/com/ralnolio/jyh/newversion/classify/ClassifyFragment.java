/*
 * Shows a category list beside a paged list of shops for the selected category. When the
 * categories arrive, the first is checked and its shops are requested. Clicking another category
 * checks only that one, updates the header title and reloads from page one. Shop pages are fetched
 * with the stored location and page counter, and reaching the end of the list asks for the next
 * page until a short or null page ends loading. A shop click opens its details screen by shop id.
 */
package com.ralnolio.jyh.newversion.classify;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gh.amap.lbs.LBSBean;
import com.luck.base.util.DensityUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.classify.bean.ShopClassify;
import com.ralnolio.jyh.newversion.control.LocationManager;
import com.ralnolio.jyh.newversion.home.ShopAdapter;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;
import com.ralnolio.jyh.newversion.search.SearchActivity;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment {

    private ClassifyAdapter classifyAdapter;
    private ShopAdapter shopAdapter;
    private TextView headerTitle;
    /**
     * Id of the checked category, sent as str_id in every shop request; set on first load and on
     * each category click.
     */
    private String selectedClassifyId;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 分类列表
     */
    private ArrayList<ShopClassify> classifyList = new ArrayList<>();
    /**
     * Backs shopAdapter directly; loadShops clears and appends to it in place, so the adapter
     * keeps seeing the same list.
     */
    private ArrayList<ShopDTO> shopList = new ArrayList<>();
    @BindView(R.id.rv_classify)
    RecyclerView mRvClassify;
    @BindView(R.id.rv_shop)
    RecyclerView mRvShop;

    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced only after a full
     * page of pageSize items arrives.
     */
    private int pageNo = 1;
    /**
     * 每页条数
     */
    private int pageSize = 15;

    @OnClick(R.id.tv_search)
    void onClick() {
        SearchActivity.startSearch(getContext(), "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify_newest;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadClassify();
        // The category reply is delivered on the main thread later, so these coordinates are set
        // before its onSuccess calls loadShops.
        LBSBean location = LocationManager.getLocation();
        latitude = String.valueOf(location.latitude);
        longitude = String.valueOf(location.longitude);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both adapters are created in initView, so this must run after it.
        classifyAdapter.setOnItemClickListener(this::onClassifyClick);
        shopAdapter.setOnItemClickListener(this::onShopClick);
        shopAdapter.setOnLoadMoreListener(this::loadMore, mRvShop);
    }

    @Override
    public void initView(View v) {
        // Width is 0.22666667 times the screen width; for 1080 that gives 244 after the int cast truncates.
        int recyclerWidth = (int) (ScreenUtils.getScreenWidth() * 0.22666667f);
        DensityUtil.setWidth(mRvClassify, recyclerWidth);
        mRvClassify.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvShop.setLayoutManager(new LinearLayoutManager(getContext()));
        classifyAdapter = new ClassifyAdapter(R.layout.item_shop_classify, classifyList);
        mRvClassify.setAdapter(classifyAdapter);
        shopAdapter = new ShopAdapter(R.layout.item_shop, shopList);
        shopAdapter.setEmptyView(R.layout.layout_shop_empty, mRvShop);
        // Sets headerTitle, which the category callbacks write to, before any category reply can
        // arrive.
        initHeader();
        mRvShop.setAdapter(shopAdapter);
    }

    private void initHeader() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_classify_header, null);
        headerTitle = header.findViewById(R.id.tv_head);
        shopAdapter.addHeaderView(header);
    }

    /**
     * 点击切换分类
     */
    private void onClassifyClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the clicked position stays checked and every other entry is cleared, so exactly one
        // category shows as selected.
        for (int i = 0; i < classifyList.size(); i++) {
            classifyList.get(i).setCheck(i == position);
        }
        selectedClassifyId = classifyList.get(position).getId();
        headerTitle.setText(classifyList.get(position).getName());
        classifyAdapter.notifyDataSetChanged();
        loadingHud();
        // Passing true resets to page 1, and the old shops are cleared only when the reply
        // arrives; the hud is dismissed in onComplete or onError.
        loadShops(true);
    }

    /**
     * 点击商家
     */
    private void onShopClick(BaseQuickAdapter adapter, View view, int position) {
        ShopDTO item = shopList.get(position);
        // A null entry or an empty shop id is ignored, since the details screen is started by id.
        if (item == null || TextUtils.isEmpty(item.getShopId())) {
            return;
        }
        ShopDetailsActivity.start(getContext(), item.getShopId());
    }

    public void loadClassify() {
        // With two subscribeOn calls, RxJava uses the one nearest the source, so the request
        // subscribes on the io scheduler; results come back on the main thread, where the lists
        // and views are touched.
        ApiClient.getInstance().getNewVersionApi().getCategory(LoginUtils.getSessionKey())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new ResponseObserver<List<ShopClassify>>() {

                    @Override
                    protected void onSuccess(List<ShopClassify> data) {
                        // A null reply returns before any category is selected, so no shops are
                        // requested.
                        if (data == null) {
                            return;
                        }
                        // Appends to whatever the list already holds.
                        classifyList.addAll(data);
                        // An empty list leaves nothing selected and sends no shop request.
                        if (classifyList.size() > 0) {
                            ShopClassify item = classifyList.get(0);
                            item.setCheck(true);
                            selectedClassifyId = item.getId();
                            headerTitle.setText(item.getName());
                            loadShops(true);
                        }
                        classifyAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * 加载商家
     *
     * @param showLoad 为true表示刷新，为false表示加载更多
     */
    private void loadShops(boolean showLoad) {
        // A refresh always asks for page 1, even if later pages were loaded before.
        if (showLoad) {
            pageNo = 1;
        }
        ApiClient.getInstance().getNewVersionApi().getCatSupplierList(LoginUtils.getSessionKey(), selectedClassifyId, String.valueOf(pageSize), String.valueOf(pageNo), longitude, latitude)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new ResponseObserver<List<ShopDTO>>() {
                    @Override
                    public void onSuccess(List<ShopDTO> data) {
                        // Clearing waits for the refresh reply, so the old shops stay visible
                        // while it loads.
                        if (showLoad) {
                            shopList.clear();
                            shopAdapter.notifyDataSetChanged();
                        }
                        // A null page ends load-more; pageNo is not advanced.
                        if (data == null) {
                            shopAdapter.loadMoreEnd();
                            return;
                        }
                        shopList.addAll(data);
                        shopAdapter.notifyDataSetChanged();
                        // With pageSize 15, a page of 15 items moves pageNo from 1 to 2 for the
                        // next loadMore; a page of 9 calls loadMoreEnd and pageNo stays.
                        if (data.size() < pageSize) {
                            shopAdapter.loadMoreEnd();
                        } else {
                            pageNo++;
                            shopAdapter.loadMoreComplete();
                        }
                    }

                    // A failed page leaves pageNo unchanged, so retrying from the load-more footer
                    // asks for the same page again.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        shopAdapter.loadMoreFail();
                        hudDismiss();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hudDismiss();
                    }
                });
    }

    /**
     * Called by the shop adapter when the list reaches its end; requests the current pageNo
     * without resetting it.
     */
    private void loadMore() {
        loadShops(false);
    }

}
