/*
 * Runs the shop home screen: one home-index request fills the banner, two bottom ads, a flash-sale
 * list with a countdown and a group-buy list, and when it completes the recommended goods are
 * loaded page by page into a centre list. Once a goods response reports no more pages, the shop
 * and brand grids are built and filled. Pull-down refresh resets paging and reloads everything,
 * and pull-up asks for further goods pages. The fields pageIndex, hasMorePages, isRefreshing and
 * pageCounter are shared between the pull handler and the goods callback to drive paging. Every
 * navigation first passes handleLoginRequired, and a new-user award dialog is loaded on a one-time
 * flag or on an EventBus event.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.ShopApplication;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.widgets.CusBanner;
import com.ralnolio.jyh.newall.base.widgets.CusPtrClassicFrameLayout;
import com.ralnolio.jyh.newall.base.widgets.NoScrollListView;
import com.ralnolio.jyh.newall.base.widgets.RectangleImageView;
import com.ralnolio.jyh.newall.base.wrappers.HeaderFooterAdapter;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsGroupActivity;
import com.ralnolio.jyh.newall.feature.home.banner.BrandAdapter;
import com.ralnolio.jyh.newall.feature.home.banner.GlideImageLoader;
import com.ralnolio.jyh.newall.feature.mine.qr_code.MineQRCodeActivity;
import com.ralnolio.jyh.newall.feature.mine.qr_code.MineQrCodeShareActivity;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.AdInfo;
import com.ralnolio.jyh.newall.network.entity.response.HomeAdBean;
import com.ralnolio.jyh.newall.network.entity.response.HomeIndexBean;
import com.ralnolio.jyh.newall.network.entity.response.MineShare;
import com.ralnolio.jyh.newall.network.entity.response.NewUserAwardsBean;
import com.ralnolio.jyh.newall.network.entity.response.PromoteBean;
import com.ralnolio.jyh.newall.network.entity.response.RecommendGoodsBean;
import com.ralnolio.jyh.newall.network.entity.response.RedirectBean;
import com.ralnolio.jyh.newall.network.entity.response.SeckillGoods;
import com.ralnolio.jyh.newall.network.entity.response.ShopBrandBean;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupDataResponse;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupGoodsBean;
import com.ralnolio.jyh.ui.act.NewUserAwardsActivity;
import com.ralnolio.jyh.ui.activity.ArticleDetailActivity;
import com.ralnolio.jyh.ui.activity.GoodsListPinTuanActivity;
import com.ralnolio.jyh.ui.activity.HomeItemCornucoActivity;
import com.ralnolio.jyh.ui.activity.HomeItemGoodsActivity;
import com.ralnolio.jyh.ui.activity.JiFenShopNewActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.QRCodeScanActivity;
import com.ralnolio.jyh.ui.activity.QiangActivity;
import com.ralnolio.jyh.ui.activity.SearchActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;
import com.ralnolio.jyh.ui.activity.WebViewContentActivity;
import com.ralnolio.jyh.ui.sales.SalesListActivity;
import com.ralnolio.jyh.view.dialog.NewUserAwardsDialog;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements OnBannerListener {

    /**
     * Sent as the "action" extra when opening SearchActivity.
     */
    public static final String TAG = "HomeFragment";


    @BindView(R.id.banner) CusBanner mBanner;
    @BindView(R.id.lv_seckill) NoScrollListView mLvSeckill;
    @BindView(R.id.lv_group) NoScrollListView mLvGroup;
    @BindView(R.id.lv_center) NoScrollListView mLvCenter;
    @BindView(R.id.rv_business) RecyclerView mRvBusiness;
    @BindView(R.id.rv_brand) RecyclerView mRvBrand;
    @BindView(R.id.iv_ad_fist) LongFigureImageView mIvAdFist;
    @BindView(R.id.iv_ad_second) RectangleImageView mIvAdSecond;
    @BindView(R.id.layout_ad_padding) View mLayoutAdPadding;
    @BindView(R.id.ptr_frame) CusPtrClassicFrameLayout ptrFrameLayout;
    /**
     * Kept in the same order as the banner images, so a banner click position indexes straight
     * into it. It is refilled on each successful home-index response.
     */
    ArrayList<HomeAdBean> bannerList = new ArrayList<>();

    /**
     * Host context saved in onAttach and used to start every activity from this screen.
     */
    private Context context;
    /**
     * Created in bindPromoteAndGroup on each home-index response. It is cancelled on pull-down
     * refresh and in release so that an old timer stops writing to the header.
     */
    private CountDownTimer countDownTimer;
    /**
     * The host cast in onAttach, so this fragment can only be attached to a MainActivity. Any
     * other host throws ClassCastException.
     */
    private MainActivity mainActivity;
    private SeckillAdapter seckillAdapter;
    private GroupAdapter groupAdapter;
    /**
     * Inflated once in initView and added as list headers, so position 0 of each list is the
     * header and not an item.
     */
    private View seckillHeaderView, groupHeaderView;
    private CenterGoodsAdapter centerGoodsAdapter;
    private BusinessAdapter businessAdapter;
    private BrandAdapter brandAdapter;
    /**
     * userId holds the session key sent with the home-index request and is re-read on refresh.
     * categoryId comes from the home index; the brand, swap-store and cornucopia buttons pass it
     * on, and it is empty until that response arrives.
     */
    private String userId, categoryId;
    /**
     * Each element is one whole page response, appended in page order and handed to the adapter in
     * full. A pull-down refresh clears it.
     */
    private List<RecommendGoodsBean> centerGoodsList = new ArrayList<>();
    /**
     * Number of the last goods page requested. It starts at 1 and grows by one for each page
     * fetched on load-more.
     */
    private int pageIndex = 1;
    /**
     * Set from the latest page's getHasMore() == 1. When false, load-more only closes the footer.
     */
    private boolean hasMorePages = true;
    /**
     * Despite its name, set to true by pull-up load-more and to false by pull-down refresh. Only
     * when true does a finished page chain a second request.
     */
    private boolean isRefreshing = false;
    @BindView(R.id.img_redbag_small) ImageView imgRedBagSmall;
    /**
     * Stays null until the first award dialog is built, and the small red-bag icon does nothing
     * until then.
     */
    private NewUserAwardsDialog redBagDialog;
    /**
     * Counts the pages fetched in one load-more burst. With the limit of 2, each pull-up fetches
     * two pages, then the counter resets to 1.
     */
    private int pageCounter = 1;


    @Override protected int getLayoutId() {
        return R.layout.fragment_new_home;
    }

    @Override public void initData(Bundle savedInstanceState) {
        // The static flag is consumed once: the first initData loads the award and clears it, so
        // later fragment instances skip that request.
        if (ShopApplication.debugEnabled) {
            loadNewUserAwards();
            //为了防止多次拉取资源
            ShopApplication.debugEnabled = false;
        }
        loadHomeData();
    }

    //请求用户自己二维码
    private void requestShareCode() {
        // A loading hud is shown on subscribe and dismissed on every outcome. On status 200, type
        // 1 opens the personal QR screen and any other type opens the share screen. Of the two
        // subscribeOn calls, only the one nearest the source sets the subscription thread.
        ApiClient.getInstance().getShopApi().getMineShare(LoginUtils.getSessionKey())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new Observer<Response<MineShare>>() {
            @Override public void onSubscribe(Disposable disposable) {
                loadingHud();
            }

            @Override public void onNext(Response<MineShare> response) {
                hudDismiss();
                if (response.getStatus() == 200) {
                    if (response.getData().type == 1) {
                        MineQRCodeActivity.start(context);
                    } else {
                        MineQrCodeShareActivity.start(context);
                    }
                } else {
                    errorMsg(response);
                }
            }

            @Override public void onError(Throwable e) {
                LogUtils.logThrowable("", e);
                hudDismiss();
            }

            @Override public void onComplete() {
                hudDismiss();
            }
        });
    }

    /**
     * Appends the page to centerGoodsList and updates hasMorePages, then onComplete decides what
     * follows. centerGoodsAdapter must already exist, which loadHomeData ensures by calling
     * initCenterGoods before page 1.
     */
    private void loadGoodsPage(int page) {
        ApiClient.getInstance().getShopApi()
            .getRecommendGoods(page, LoginUtils.getSessionKey()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .subscribe(new Observer<Response<RecommendGoodsBean>>() {
                @Override public void onSubscribe(Disposable disposable) {
                }

                @Override public void onNext(Response<RecommendGoodsBean> response) {
                    if (response.getStatus() == 200) {
                        RecommendGoodsBean data = response.getData();
                        centerGoodsList.add(data);
                        centerGoodsAdapter.setData(centerGoodsList);
                        hasMorePages = data.getHasMore() == 1;
                    } else {
                        errorMsg(response);
                    }
                }

                // RxJava calls no onComplete after onError, so the pull header or footer must be
                // closed here as well.
                @Override public void onError(Throwable e) {
                    LogUtils.logError(e.getMessage());
                    ptrFrameLayout.refreshComplete();
                }

                // Trace of a pull-up from page 1: onLoadMoreBegin requests page 2, and here
                // pageCounter 1 < 2, so it becomes 2 and page 3 is requested. On that completion 2
                // is not below 2, so pageCounter resets to 1. On the initial or refreshed load
                // isRefreshing is false, so only page 1 loads.
                @Override public void onComplete() {
                    ptrFrameLayout.refreshComplete();
                    if (hasMorePages) {
                        if (isRefreshing && pageCounter < 2) {
                            pageCounter += 1;
                            pageIndex += 1;
                            loadGoodsPage(pageIndex);
                        }else {
                            pageCounter = 1;
                        }
                    } else {
                        // Runs when the last page is reached. The adapters built by the two init
                        // calls exist before the brand response arrives, because that response is
                        // delivered to the main thread after this callback returns.
                        loadBusinessAndBrand();
                        initBusinessList();
                        initBrandList();
                    }
                }
            });

    }

    @OnClick({
        R.id.et_search, R.id.iv_code, R.id.iv_scan, R.id.tv_brand, R.id.tv_store, R.id.tv_top, R.id.tv_league, R.id.tv_agency, R.id.tv_group,
        R.id.tv_seckill, R.id.tv_swap_store, R.id.tv_pink_age, R.id.tv_integral, R.id.img_redbag_small
    }) public void onClick(View view) {
        // Every button in the list goes through this check first. A pending forced update starts
        // the update and cancels the navigation.
        if (handleLoginRequired()) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            //积分商店
            case R.id.tv_integral:
                intent = new Intent(context, JiFenShopNewActivity.class);
                startActivity(intent);
                break;
            case R.id.et_search:
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("action", TAG);
                intent.putExtra("search", "");
                context.startActivity(intent);
                break;
            case R.id.iv_code:
                // Only the QR-code button needs a session key. Without one the login screen opens
                // and no request is made.
                if (!checkUserLogin()) {
                    return;
                }
                requestShareCode();
                break;
            case R.id.iv_scan:
                intent = new Intent(context, QRCodeScanActivity.class);
                intent.putExtra("tag", "goods_and_shop");
                context.startActivity(intent);
                break;
            //品牌专区
            case R.id.tv_brand:
                intent = new Intent(context, HomeItemGoodsActivity.class);
                intent.putExtra(HomeItemGoodsActivity.TAG, "oneself");
                intent.putExtra("cat_id", categoryId);
                context.startActivity(intent);
                break;
            //超值换购
            case R.id.tv_swap_store:
                intent = new Intent(context, HomeItemGoodsActivity.class);
                intent.putExtra(HomeItemGoodsActivity.TAG, "v_goods");
                intent.putExtra("cat_id", categoryId);
                context.startActivity(intent);
                break;
            //直营商店
            case R.id.tv_store:
                intent = new Intent(context, HomeItemGoodsActivity.class);
                intent.putExtra(HomeItemGoodsActivity.TAG, "shop_goods");
                context.startActivity(intent);
                break;
            case R.id.tv_top:
                // Unlike the neighbouring cases, this one builds the intent with getActivity() and
                // starts it from the fragment.
                intent = new Intent(getActivity(), SalesListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_league:
                intent = new Intent(context, HomeItemGoodsActivity.class);
                intent.putExtra(HomeItemGoodsActivity.TAG, "agency_goods");
                context.startActivity(intent);
                break;
            //招募代理
            case R.id.tv_agency:
                // 待定
                ToastUtils.showCenterToast("敬请期待");
                break;
            //聚宝盆
            case R.id.tv_pink_age:
                // Without a category id from the home index, the button does nothing.
                if (TextUtils.isEmpty(categoryId)) {
                    return;
                }
                intent = new Intent(context, HomeItemCornucoActivity.class);
                intent.putExtra(HomeItemCornucoActivity.TAG, "classify_goods");
                intent.putExtra("title_name", "聚宝盆");
                intent.putExtra("cat_id", categoryId);
                context.startActivity(intent);
                break;

            case R.id.tv_group:
                startNewActivity(GoodsListPinTuanActivity.class);
                break;
            case R.id.tv_seckill:
                startNewActivity(QiangActivity.class);
                break;
            case R.id.img_redbag_small:
                // The icon only works once showRedBag has built a dialog. It reopens that dialog
                // and hides itself until the dialog is closed again.
                if (redBagDialog == null) return;
                redBagDialog.showCentered();
                imgRedBagSmall.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Image URLs are added in list order, which keeps banner positions aligned with bannerList.
     * The banner auto-plays every 4000 ms and reports clicks to OnBannerClick.
     */
    private void showBanner(ArrayList<HomeAdBean> list) {
        List<String> imagesList = new ArrayList<>();
        for (HomeAdBean item : list) {
            imagesList.add(item.getAdImageUrl());
        }
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(imagesList);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(4000);
        mBanner.setIndicatorGravity(6);
        mBanner.setOnBannerListener(this);
        mBanner.setParentView(ptrFrameLayout);
        mBanner.start();
    }

    @Override public void OnBannerClick(int position) {
        if (handleLoginRequired()) {
            return;
        }
        // The ad's id is resolved through the redirect request, and the reply decides which screen
        // opens.
        loadActionItem(bannerList.get(position).getId());
    }

    //秒杀列表Item点击
    @OnItemClick(R.id.lv_seckill) public void onSeckillItemClick(int position) {
        if (handleLoginRequired()) {
            return;
        }
        // Position 0 is the header added in initView. Tapping the first goods row gives position
        // 1, which maps to adapter item 0.
        if (position == 0)//当前列表头部不可点击
            return;
        if (position > 0)
            position = position - 1;
        GoodsDetailsActivity.start(context, ((SeckillGoods) seckillAdapter.getItem(position)).getGoodsId());
    }

    @OnItemClick(R.id.lv_group) public void onGroupItemClick(int position) {
        if (handleLoginRequired()) {
            return;
        }
        if (position == 0)//当前列表头部不可点击
            return;
        if (position > 0)
            position = position - 1;

        // The same header offset applies here. Both the goods id and the group id come from the
        // same adapter item.
        GoodsDetailsGroupActivity.launch(context, ((GroupGoodsBean) groupAdapter.getItem(position)).getGoodsId(), ((GroupGoodsBean) groupAdapter.getItem(position)).getGroupId());

    }

    /**
     * On success it stores categoryId, refills bannerList and rebuilds the banner, ads and both
     * sale lists. onComplete then creates a fresh centre adapter and restarts goods paging at page
     * 1. After an error onComplete does not run, so the goods list is not reloaded.
     */
    private void loadHomeData() {
        ApiClient.getInstance().getShopApi().getHomeIndex(userId, "").subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .subscribe(new Observer<Response<HomeIndexBean>>() {
                @Override public void onSubscribe(Disposable disposable) {
                }

                @Override public void onNext(Response<HomeIndexBean> response) {
                    if (response.getStatus() == 200) {
                        HomeIndexBean data = response.getData();
                        // Must be stored before the buttons that forward it are tapped; until then
                        // they send an empty or null cat_id.
                        categoryId = data.getCategoryId();
                        bannerList.clear();
                        bannerList.addAll(data.getAdList());
                        showBanner(data.getAdList());
                        showAds(data.getMenuBottomAd(), data.getAppBottomAd());
                        bindPromoteAndGroup(data.getPromoteGoods(), data.getPintuan());
                    } else {
                        errorMsg(response);
                    }
                }

                @Override public void onError(Throwable e) {
                    LogUtils.logThrowable("", e);
                    // Closes the pull header that a refresh started, because the goods chain that
                    // would close it does not run after an error.
                    ptrFrameLayout.refreshComplete();
                }

                @Override public void onComplete() {
                    initCenterGoods();
                    // Always page 1, whatever pageIndex holds. Refresh has already reset pageIndex
                    // to 1, so later load-more requests continue from 2.
                    loadGoodsPage(1);
                }
            });
    }


    /**
     * Each grid is shown only when its list is non-empty, otherwise it stays hidden. Only the
     * status-200 path and errors close the pull header.
     */
    private void loadBusinessAndBrand() {
        ApiClient.getInstance().getShopApi().getShopBrand()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new Observer<Response<ShopBrandBean>>() {
            @Override public void onSubscribe(Disposable disposable) {
            }

            @Override public void onNext(Response<ShopBrandBean> response) {
                if (response.getStatus() == 200) {
                    ShopBrandBean data = response.getData();
                    if (data.getShop().size() != 0) {
                        mRvBusiness.setVisibility(View.VISIBLE);
                        // The adapter was created by initBusinessList in the same goods callback
                        // that started this request.
                        businessAdapter.setItems(data.getShop());
                    } else {
                        mRvBusiness.setVisibility(View.GONE);
                    }
                    if (data.getBrandRegion().size() != 0) {
                        mRvBrand.setVisibility(View.VISIBLE);
                        brandAdapter.setBrands(data.getBrandRegion());
                    } else {
                        mRvBrand.setVisibility(View.GONE);
                    }
                    ptrFrameLayout.refreshComplete();
                } else {
                    errorMsg(response);
                }
            }

            @Override public void onError(Throwable e) {
                LogUtils.logError(e.getMessage());
                ptrFrameLayout.refreshComplete();
            }

            @Override public void onComplete() {

            }
        });
    }

    @Override public void initView(View rootView) {
        // Registration is paired with the unregister in release.
        EventBus.getDefault().register(this);
        imgRedBagSmall.setVisibility(View.GONE);
        userId = LoginUtils.getSessionKey();
        mBanner.setFocusable(true);
        mBanner.setFocusableInTouchMode(true);
        mBanner.requestFocus();
        // Headers are added here, before bindPromoteAndGroup sets the adapters, so they sit at
        // position 0 of each list.
        seckillHeaderView = View.inflate(getActivity(), R.layout.item_header_seckill, null);
        groupHeaderView = View.inflate(getActivity(), R.layout.item_header_group, null);
        mLvSeckill.addHeaderView(seckillHeaderView);
        mLvGroup.addHeaderView(groupHeaderView);

        ptrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler2() {

            // 判断是否可以上拉加载
            @Override public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, header);
            }

            // 判断是否可以下拉刷新
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // 上拉加载下一页
            @Override public void onLoadMoreBegin(PtrFrameLayout frame) {
                isRefreshing = true;
                // With no pages left, only the footer is closed and no request is made.
                if (hasMorePages) {
                    pageIndex += 1;
                    loadGoodsPage(pageIndex);
                } else {
                    frame.refreshComplete();
                }
            }

            // 下拉刷新
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                isRefreshing = false;
                // Asks the host for an update check on each pull-down.
                mainActivity.startUpdate();
                userId = LoginUtils.getSessionKey();
                // A new timer is created when the home-index response arrives, so the old one is
                // stopped first to keep two timers from writing the same text.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                pageIndex = 1;
                loadHomeData();
                // Cleared after the request is sent but before its async reply, so the list is
                // empty by the time page 1 is appended.
                centerGoodsList.clear();
                // Both grids stay hidden until the final goods page is reached again and the brand
                // response fills them.
                mRvBusiness.setVisibility(View.GONE);
                mRvBrand.setVisibility(View.GONE);
            }

        });
        ptrFrameLayout.setResistance(1.5f); // 下拉的时候“阻力”大小，越大越不容易拖动。
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f); // 松开即将刷新的位置
        ptrFrameLayout.setDurationToClose(200); // 返回原位置的时间
        ptrFrameLayout.setPullToRefresh(false); // 用来设置是否在下拉到释放立即刷新。
        ptrFrameLayout.setKeepHeaderWhenRefresh(true); // 刷新时是否保留头部
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host is not a MainActivity.
        this.mainActivity = (MainActivity)context;
    }

    /**
     * Builds a new adapter on each home load, so any rows from an earlier adapter are dropped. An
     * ad tap takes the tapped page's recommend-ad id and runs it through the redirect request.
     */
    private void initCenterGoods() {
        centerGoodsAdapter = new CenterGoodsAdapter();
        centerGoodsAdapter.setAdItemClickListener(new CenterGoodsAdapter.OnAdItemClickListener() {
            @Override public void onAdItemClick(int position) {
                loadActionItem(((RecommendGoodsBean) centerGoodsAdapter.getItem(position)).getRecommendAd().getId());
            }
        });
        mLvCenter.setAdapter(centerGoodsAdapter);
    }

    private void bindPromoteAndGroup(PromoteBean promote, GroupDataResponse groupData) {
        // 限时抢购的布局控件
        final TextView tvTimeBucket = seckillHeaderView.findViewById(R.id.tv_time_bucket);
        final TextView tvCountDown = seckillHeaderView.findViewById(R.id.tv_count_down);
        TextView tvMore = seckillHeaderView.findViewById(R.id.tv_seckill_more);
        tvTimeBucket.setText(promote.getPromoteInfo().getStartSale());
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startNewActivity(QiangActivity.class);
            }
        });
        //倒计时
        countDownTimer = new CountDownTimer(promote.getPromoteInfo().getLeaveSaleTime() * 1000L, 1000) {

            @Override public void onTick(long millisUntilFinished) {
                // Splits the remaining seconds into days, hours, minutes and seconds, zero-padding
                // values below 10. Example: 90061 s gives 1 day, 1 hour (3661 / 3600), 1 minute
                // (61 / 60) and 1 second, shown as "01:01:01:01".
                long time = millisUntilFinished / 1000;
                int day = (int)(time / (24 * 60 * 60));
                int hour = (int)((time % (24 * 60 * 60)) / (60 * 60));
                long minute = (int)((time % (60 * 60)) / 60);
                long second = (int)(time % 60);
                tvCountDown.setText(
                    (day < 10 ? "0" + day : day) + ":" + (hour < 10 ? "0" + hour : hour) + ":" + ((minute < 10) ? "0" + minute : minute) + ":" + (second < 10
                        ? "0" + second : second));
            }

            @Override public void onFinish() {
                tvCountDown.setText("00:00:00:00");
            }
        };
        countDownTimer.start();

        //拼团
        final TextView tvGroupTimeBucket = groupHeaderView.findViewById(R.id.tv_time_bucket);
        final TextView tvGroupCountDown = groupHeaderView.findViewById(R.id.tv_count_down);
        TextView tvGroupMore = groupHeaderView.findViewById(R.id.tv_seckill_group);

        tvGroupTimeBucket.setText("正在拼团中");
        tvGroupCountDown.setVisibility(View.GONE);
        tvGroupMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startNewActivity(GoodsListPinTuanActivity.class);
            }
        });
        // Fresh adapters on each bind replace the old ones. Item clicks read through these fields,
        // so they must be set before any row can be tapped.
        seckillAdapter = new SeckillAdapter();
        groupAdapter = new GroupAdapter();
        mLvSeckill.setAdapter(seckillAdapter);
        mLvGroup.setAdapter(groupAdapter);
        seckillAdapter.setData(promote.getPromoteData());
        groupAdapter.setData(groupData.getData());
    }

    // 加载跳转首页的地址
    private void loadActionItem(String id) {
        // Status 200 passes the redirect to openRedirect. Other statuses are ignored without a
        // message, and errors show a generic toast.
        ApiClient.getInstance().getShopApi().getRedirect(id)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<Response<RedirectBean>>() {
                @Override public void onSubscribe(Disposable disposable) {
                }

                @Override public void onNext(Response<RedirectBean> response) {
                    if (response.getStatus() == 200) {
                        openRedirect(response.getData());
                    }
                }

                @Override public void onError(Throwable e) {
                    LogUtils.logError(e.getMessage());
                    ToastUtils.showToastRes(R.string.error_unknown_exception);
                }

                @Override public void onComplete() {

                }
            });
    }

    private void openRedirect(RedirectBean item) {
        // Checked again because this runs after a network reply, and a forced update may have been
        // flagged in the meantime.
        if (handleLoginRequired()) {
            return;
        }
        Intent mIntent = null;
        String key = "";
        // "goods" opens the details screen directly. The other known types pick a target screen
        // and its extra key, both sent the redirect value. Unknown types do nothing.
        switch (item.getRedirectType()) {
            case "goods":
                GoodsDetailsActivity.start(context, item.getRedirectValue());
                return;
            case "article":
                mIntent = new Intent(context, ArticleDetailActivity.class);
                key = "article_id";
                break;
            case "content":
                mIntent = new Intent(context, WebViewContentActivity.class);
                key = "web_content";
                break;
            case "url":
                mIntent = new Intent(context, WebViewActivity.class);
                key = "web_url";
                break;
            default:
                return;
        }
        mIntent.putExtra(key, item.getRedirectValue());
        context.startActivity(mIntent);
    }

    /**
     * Each ad is shown only when its id is non-empty, otherwise the view is hidden. The padding
     * view is shown and hidden together with the second ad.
     */
    private void showAds(final AdInfo firstAd, final AdInfo secondAd) {
        // 如果这个id存在
        if (!TextUtils.isEmpty(firstAd.getId())) {
            mIvAdFist.setVisibility(View.VISIBLE);
            // Only the first ad asks Glide to cache the source image on disk.
            Glide.with(getActivity()).load(firstAd.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate()
                .into(mIvAdFist);
            mIvAdFist.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openAd(firstAd);
                }
            });
        } else {
            mIvAdFist.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(secondAd.getId())) {
            mIvAdSecond.setVisibility(View.VISIBLE);
            mLayoutAdPadding.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(secondAd.getImageUrl()).dontAnimate().into(mIvAdSecond);
            mIvAdSecond.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                   openAd(secondAd);
                }
            });
        } else {
            mIvAdSecond.setVisibility(View.GONE);
            mLayoutAdPadding.setVisibility(View.GONE);
        }
    }

    /**
     * 底部的两个广告点击之后的方法
     * */
    private void openAd(AdInfo item) {
        if (handleLoginRequired()) {
            return;
        }
        Intent mIntent = null;
        String key = "";
        // Same mapping as openRedirect, read from the ad's own type and value, with no extra
        // request. "none" and unknown types do nothing.
        switch (item.getType()) {
            case "goods":
                GoodsDetailsActivity.start(context, item.getValue());
                return;
            case "article":
                mIntent = new Intent(context, ArticleDetailActivity.class);
                key = "article_id";
                break;
            case "content":
                mIntent = new Intent(context, WebViewContentActivity.class);
                key = "web_content";
                break;
            case "url":
                mIntent = new Intent(context, WebViewActivity.class);
                key = "web_url";
                break;
            case "none":
            default:
                return;
        }
        mIntent.putExtra(key, item.getValue());
        context.startActivity(mIntent);
    }

    /**
     * Called each time the last goods page is reached, so the adapter is rebuilt then. The title
     * row goes in as a header through HeaderFooterAdapter.
     */
    private void initBusinessList() {
        // 添加一个标题栏
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_title, null);
        TextView tvTitle = headView.findViewById(R.id.tv_main_title_name);
        tvTitle.setText("优选好店");
        businessAdapter = new BusinessAdapter();
        HeaderFooterAdapter headerAdapter = new HeaderFooterAdapter(businessAdapter);
        headerAdapter.addHeaderView(headView);
        // Vertical scrolling is disabled so the grid lays out all rows and the outer page does the
        // scrolling.
        GridLayoutManager layoutManager =
            new GridLayoutManager(getActivity(), 2) { //第二个参数是列数
                @Override public boolean canScrollVertically() {
                    return false;//禁止滑动
                }
            };
        mRvBusiness.setLayoutManager(layoutManager);
        mRvBusiness.setAdapter(headerAdapter);
    }

    /**
     * Same pattern as initBusinessList, with four columns and the brand adapter that
     * loadBusinessAndBrand fills.
     */
    private void initBrandList() {
        // 添加一个标题栏
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_title, null);
        TextView tvTitle = headView.findViewById(R.id.tv_main_title_name);
        tvTitle.setText("品牌专区");
        brandAdapter = new BrandAdapter();
        HeaderFooterAdapter headerAdapter = new HeaderFooterAdapter(brandAdapter);
        headerAdapter.addHeaderView(headView);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4) {
            //第二个参数是列数
            @Override public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };

        mRvBrand.setLayoutManager(layoutManager);
        mRvBrand.setAdapter(headerAdapter);
    }

    /**
     * Despite its name, it returns true only when the host flags a forced update and has a
     * non-empty update URL. In that case it starts the update, and callers stop what they were
     * doing.
     */
    private boolean handleLoginRequired() {
        if (mainActivity.forceUpdate && !TextUtils.isEmpty(mainActivity.forceUpdateUrl)) {
            mainActivity.startUpdate();
            return true;
        }
        return false;
    }

    private boolean checkUserLogin() {
        // Re-reads the session key so that a login made since the last refresh counts. An empty
        // key opens the login screen and returns false.
        userId = LoginUtils.getSessionKey();
        if (TextUtils.isEmpty(userId)) {
            startNewActivity(UserLoginActivity.class);
            return false;
        }
        return true;
    }

    /**
     * Without a thread mode, EventBus delivers on the poster's thread. Only events whose source is
     * "Refurbish" reload the award.
     */
    @Subscribe public void onEventMainThread(EventBusBody mEvent) {
        if (mEvent.fromActivity.equals("Refurbish")) {
            loadNewUserAwards();
        }
    }

    //新人专享
    private void loadNewUserAwards() {
        ApiClient.getInstance().getShopApi().getNewUserGifts(LoginUtils.getSessionKey())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new Observer<Response<NewUserAwardsBean>>() {
            @Override public void onSubscribe(Disposable disposable) {
            }

            @Override public void onNext(final Response<NewUserAwardsBean> response) {
                // A data status of 1 shows the award dialog after a 1000 ms post on the icon view.
                // Any other status dismisses an open dialog and hides the icon. The hud is
                // dismissed on every result, though this request never shows one.
                if (response.getStatus() == 200) {
                    if (response.getData().getStatus() == 1) {
                        imgRedBagSmall.postDelayed(new Runnable() {
                            @Override public void run() {
                                showRedBag(response.getData().getBonus_money());
                            }
                        }, 1000);
                    } else {
                        if (redBagDialog != null) redBagDialog.dismiss();
                        imgRedBagSmall.setVisibility(View.GONE);
                    }
                } else {
                    errorMsg(response);
                }
                hudDismiss();
            }

            @Override public void onError(Throwable e) {
                LogUtils.logError(e.getMessage());
                hudDismiss();
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * Each call builds a new dialog and replaces the previous reference. Closing or saving
     * dismisses it and reveals the small icon so the dialog can be reopened. The listener is set
     * before initViews.
     */
    private void showRedBag(final String money) {
        redBagDialog = new NewUserAwardsDialog(getContext());
        redBagDialog.setMoney(money);
        redBagDialog.setListener(new NewUserAwardsDialog.AwardsListener() {
            @Override public void onClose() {
                redBagDialog.dismiss();
                imgRedBagSmall.setVisibility(View.VISIBLE);
            }

            @Override public void onSave() {
                Intent intent = new Intent(getContext(), NewUserAwardsActivity.class);
                // The award amount is passed on as the "awards_money" extra.
                intent.putExtra("awards_money", money);
                startActivity(intent);
                redBagDialog.dismiss();
                imgRedBagSmall.setVisibility(View.VISIBLE);
            }
        }).initViews();
        redBagDialog.showCentered();
        imgRedBagSmall.setVisibility(View.GONE);
    }

    /**
     * Stops the countdown so it no longer updates the view, and unregisters from EventBus to match
     * the registration in initView.
     */
    @Override public void release() {
        super.release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
