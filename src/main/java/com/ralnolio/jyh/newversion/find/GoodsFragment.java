/*
 * Shows one paged grid of goods, either for a category or for a shop, and opens the goods details
 * on tap. Which source is used depends on whether categoryId or shopId is set; each setter clears
 * the other, so the last call wins. loadGoods serves both the first page (from initData) and later
 * pages (from the adapter's load-more callback). The shared pageIndex advances only after a full
 * page arrives. goodsList is handed to the adapter, which appends each reply into it.
 */
package com.ralnolio.jyh.newversion.find;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.luck.base.util.Logger;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.find.bean.GoodsDTO;

import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends BaseFragment {

    @BindView(R.id.rv_goods)
    RecyclerView mRvGoods;

    private GoodsAdapter goodsAdapter;
    private List<GoodsDTO> goodsList = new ArrayList<>();
    /**
     * Items per request; a reply shorter than this is taken to mean the last page.
     */
    private int pageSize = 15;
    /**
     * One-based page number sent with the next request.
     */
    private int pageIndex = 1;
    private String categoryId;
    private String shopId;

    /**
     * position indexes goodsList directly, since that is the adapter's own data list.
     */
    private void onGoodsClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        GoodsDTO goodsDTO = goodsList.get(position);
        GoodsDetailsActivity.start(getContext(), goodsDTO.getGoodsId());
    }

    /**
     * Requests page pageIndex for categoryId, appends the reply, and sets the load-more state so
     * the adapter knows whether to ask again.
     */
    private void loadCategoryGoods() {
        ApiClient.getInstance()
                .getNewVersionApi()
                .getCatGoods(LoginUtils.getSessionKey(), categoryId, String.valueOf(pageSize), String.valueOf(pageIndex))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new ResponseObserver<List<GoodsDTO>>() {
                    @Override
                    protected void onSuccess(List<GoodsDTO> data) {
                        if (data == null) {
                            goodsAdapter.loadMoreEnd();
                            return;
                        }
                        goodsAdapter.addData(data);
                        // With pageSize 15, a reply of 15 moves to page 2 and allows another load,
                        // while a reply of 9 marks the end.
                        if (data.size() < pageSize) {
                            goodsAdapter.loadMoreEnd();
                        } else {
                            pageIndex++;
                            goodsAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // pageIndex is unchanged, so a later load asks for the same page again.
                        goodsAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Same paging flow as loadCategoryGoods, but keyed by shopId and logging each reply as a
     * warning.
     */
    private void loadShopGoods() {
        ApiClient.getInstance()
                .getNewVersionApi()
                .getSupplierGoods(LoginUtils.getSessionKey(), shopId, String.valueOf(pageSize), String.valueOf(pageIndex))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new ResponseObserver<List<GoodsDTO>>() {
                    @Override
                    protected void onSuccess(List<GoodsDTO> data) {
                        Logger.logWarning(GoodsFragment.this.TAG, "getShopGoods" + data);
                        if (data == null) {
                            goodsAdapter.loadMoreEnd();
                            return;
                        }
                        goodsAdapter.addData(data);
                        if (data.size() < pageSize) {
                            goodsAdapter.loadMoreEnd();
                        } else {
                            pageIndex++;
                            goodsAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        goodsAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Uses the category source when categoryId is non-empty, otherwise the shop source. With
     * neither set, no request is made and the load-more state is left as it is.
     */
    public void loadGoods() {
        if (TextUtils.isEmpty(categoryId)) {
            if (TextUtils.isEmpty(shopId)) return;
            loadShopGoods();
        } else {
            loadCategoryGoods();
        }
    }

    /**
     * Must be set before initData runs, because that is when the first load reads it.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        this.shopId = "";
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
        this.categoryId = "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadGoods();
    }

    @Override
    public void initListener() {
        super.initListener();
        goodsAdapter.setOnItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) this::onGoodsClick);
        // Load-more reuses loadGoods, so later pages come from the same source with the advanced
        // pageIndex.
        goodsAdapter.setOnLoadMoreListener(this::loadGoods, mRvGoods);
    }

    @Override
    public void initView(View view) {
        // Two columns, matching the per-image width that GoodsAdapter computes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRvGoods.setLayoutManager(gridLayoutManager);

        goodsAdapter = new GoodsAdapter(R.layout.item_goods, goodsList);
        goodsAdapter.setEmptyView(R.layout.layout_shop_empty, mRvGoods);
        mRvGoods.setAdapter(goodsAdapter);
    }
}
