/*
 * Lists the shops of one category, fetched page by page from the server. start() packs a title and
 * a category id into the intent, and initView reads them and sets up the adapter. initData
 * attaches the item-click and load-more listeners, then initListener reads the current location
 * and requests the first page. Later pages arrive through the adapter's load-more callback, and
 * each response is appended to shops, the list the adapter displays.
 */
package com.ralnolio.jyh.newversion.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gh.amap.lbs.LBSBean;
import com.luck.base.ui.BaseNewActivity;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.control.LocationManager;
import com.ralnolio.jyh.newversion.home.ShopAdapter;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 商家分类列表 某分类下的所有商家
 */
public class ShopListActivity extends BaseNewActivity {

    @BindView(R.id.rv_shop)
    RecyclerView mRvShop;

    /**
     * Shared with the adapter, so an adapter position indexes this list directly.
     */
    private ArrayList<ShopDTO> shops = new ArrayList<>();

    private ShopAdapter shopAdapter;

    /**
     * Defaults kept only when there is no intent; with an intent, a missing extra yields null
     * instead.
     */
    private String title = "商家列表";
    private String shopTypeId = "";

    private String latitude;
    private String longitude;

    /**
     * page is the next page to request; it starts at 1 and advances only after a full page
     * arrives.
     */
    private int pageSize = 15;
    private int page = 1;

    /**
     * The extra keys used here must match the ones initView reads.
     */
    public static void start(Context context, String title, String shopTypeId) {
        Intent intent = new Intent(context, ShopListActivity.class);
        intent.putExtra("SHOP_TITLE", title);
        intent.putExtra("SHOP_TYPE_ID", shopTypeId);
        context.startActivity(intent);
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_list;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("SHOP_TITLE");
            shopTypeId = intent.getStringExtra("SHOP_TYPE_ID");
        }
        toolbar.setTitle(title);
        mRvShop.setLayoutManager(new LinearLayoutManager(this));
        shopAdapter = new ShopAdapter(R.layout.item_shop, shops);
        // The empty layout is shown while shops has no entries.
        shopAdapter.setEmptyView(R.layout.layout_shop_empty, mRvShop);
        mRvShop.setAdapter(shopAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // A tap opens that shop's details. Load-more fires when the list reaches its end and
        // requests the page currently held in page.
        shopAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> onItemClick(adapter, view, position));
        shopAdapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, mRvShop);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The coordinates are read once here and sent as strings, so every later page reuses this
        // first location.
        LBSBean lbsBean = LocationManager.getLocation();
        latitude = String.valueOf(lbsBean.latitude);
        longitude = String.valueOf(lbsBean.longitude);
        loadShops(shopTypeId);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShopDTO shopDTO = shops.get(position);
        // Entries without a shop id are skipped, since the details screen is started with that id.
        if (shopDTO == null || TextUtils.isEmpty(shopDTO.getShopId())) return;
        ShopDetailsActivity.start(getHostContext(), shopDTO.getShopId());
    }

    private void loadShops(String shopTypeId) {
        // The request sends the session key, the category, the page size, the page number and the
        // coordinates as strings; results are observed on the main thread, where the adapter is
        // changed.
        ApiClient.getInstance().getNewVersionApi()
                .getCatSupplierList(LoginUtils.getSessionKey(), shopTypeId, String.valueOf(pageSize), String.valueOf(page), longitude, latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseObserver<List<ShopDTO>>() {
                    @Override
                    public void onSuccess(List<ShopDTO> shopDTOS) {
                        // A null list is treated as the end of the data.
                        if (shopDTOS == null) {
                            shopAdapter.loadMoreEnd();
                            return;
                        }

                        shops.addAll(shopDTOS);
                        shopAdapter.notifyDataSetChanged();

                        // a short page means there is nothing more to load
                        if (shopDTOS.size() < pageSize) {
                            shopAdapter.loadMoreEnd();
                        } else {
                            // Example with pageSize 15: 15 results move page from 1 to 2 and
                            // re-enable loading, while 9 results end loading and leave page at 1.
                            page++;
                            shopAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // page is not advanced on error, so a retry asks for the same page again.
                        super.onError(e);
                        shopAdapter.loadMoreFail();
                    }
                });
    }


    private void loadMore() {
        loadShops(shopTypeId);
    }
}
