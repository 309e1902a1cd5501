/*
 * Shows the signed-in user's personal center. On creation it first shows the last cached
 * user-center JSON from preferences, then always asks the server for fresh data. Pull-to-refresh
 * and event code 10002 repeat that request. A non-null response replaces userCenter and userInfo,
 * is written back to the cache, and drives bindUserCenter, which fills the header, counters and
 * order badges and rebuilds the four-column menu grid. Scrolling fades the top bar from
 * transparent to opaque over the header's height. Header and order taps open other screens,
 * passing the user info or an order tab index.
 */
package com.ralnolio.jyh.newversion.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.library.commons.common.bean.UserInfo;
import com.luck.base.util.DensityUtil;
import com.luck.base.util.GlideUtils;
import com.luck.base.util.PreferenceUtils;
import com.luck.base.bean.CodedValue;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newall.feature.mine.shop.MineShopActivity;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountListActivity;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.mine.MineMyCommentActivity;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.newversion.user.bean.MenuBean;
import com.ralnolio.jyh.ui.activity.CollectListActivity;
import com.ralnolio.jyh.ui.activity.InBusinessActivity;
import com.ralnolio.jyh.ui.activity.MeTeamListActivity;
import com.ralnolio.jyh.ui.activity.MineMessageActivity;
import com.ralnolio.jyh.ui.activity.MinePersonSetActivity;
import com.ralnolio.jyh.ui.activity.MineSetActivity;
import com.ralnolio.jyh.ui.activity.MineTeamNewActivity;
import com.ralnolio.jyh.ui.activity.OrderListActivity;
import com.ralnolio.jyh.ui.activity.RedPackageActivity;
import com.ralnolio.jyh.view.ObservableScrollView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 个人中心【新版】
 */
public class UserFragment extends BaseFragment {
    /**
     * View fields are assigned by UserFragment_ViewBinding before initView runs, and are set back
     * to null when it unbinds.
     */
    SmartRefreshLayout mRefreshLayout;
    View mRlTop;
    ObservableScrollView mScrollView;

    TextView mTvMsgNum;

    ImageView mIvAvatar;
    TextView mTvUserName;

    TextView mTvUserGrade;
    TextView mTvGradeName;
    View mLlUserGrade;

    TextView mTvCollect;
    TextView mTvEvaluate;
    TextView mTvCoin;
    TextView mTvCoupon;
    TextView mTvBrowsing;

    TextView mTvOrderOne;
    TextView mTvOrderTwo;
    TextView mTvOrderThree;
    TextView mTvOrderFour;

    RecyclerView mRvMenu;

    /**
     * Scroll distance over which the top bar fades in, measured once in initView; onScrollChanged
     * divides by it only when scrollY is in (0, headerHeight], so a zero height never reaches the
     * division.
     */
    private int headerHeight = 0;

    private MenuAdapter menuAdapter;
    /**
     * The same list instance is handed to menuAdapter, so refreshMenu refills it in place and
     * onMenuItemClick can index it by adapter position.
     */
    private ArrayList<MenuBean> menuList = new ArrayList<>();

    /**
     * Always the user_info of userCenter; null until the cache or the first response supplies it,
     * which is why the click handlers check it.
     */
    private UserInfo userInfo;
    private MineUserCenterBean userCenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected boolean useEventBus() {
        // Enables delivery of CodedValue events to onMessageEvent.
        return true;
    }

    @Override
    public void initView(View parent) {
        // The height is taken before the background is set, and alpha 0 makes the bar start fully
        // transparent at the top of the page.
        headerHeight = DensityUtil.getViewHeight(mRlTop);
        mRlTop.setBackgroundResource(R.drawable.toolbar_bg);
        // onScrollChanged later changes the alpha of this same background drawable through
        // getBackground.
        mRlTop.getBackground().setAlpha(0);

        // Four columns: the four fixed entries fill one row, and the four optional ones from
        // refreshMenu add a second row.
        mRvMenu.setLayoutManager(new GridLayoutManager(getContext(), 4));
        menuAdapter = new MenuAdapter(R.layout.item_menu, menuList);
        mRvMenu.setAdapter(menuAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        mScrollView.setScrollViewListener(
                (view, scrollX, scrollY, oldX, oldY) -> onScrollChanged(view, scrollX, scrollY, oldX, oldY));
        // The cast selects the BaseQuickAdapter item-click listener type for the lambda.
        menuAdapter.setOnItemClickListener((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> onMenuItemClick(adapter, view, position));

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The "user_info" key holds the whole MineUserCenterBean JSON written by loadUserCenter;
        // only the header is bound from it here, and counters and menu wait for the network.
        String oldVal = PreferenceUtils.getString("user_info", "");
        if (!TextUtils.isEmpty(oldVal)) {
            userCenter = com.alibaba.fastjson.JSON.parseObject(oldVal, MineUserCenterBean.class);
            userInfo = userCenter.user_info;
            bindUserInfo();
        }
        // Runs even when a cache exists, so stale cached values are replaced once the response
        // arrives.
        loadUserCenter();
    }

    @Override
    public void onMessageEvent(CodedValue msg) {
        super.onMessageEvent(msg);
        switch (msg.getCode()) {
            // Any other event code is ignored here after the base class has handled it.
            case 10002:
                // 事件10002：重新加载用户中心信息
                loadUserCenter();
                break;
        }
    }

    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadUserCenter();
    }

    private void onScrollChanged(ObservableScrollView view, int scrollX, int scrollY, int oldX, int oldY) {
        Drawable drawable = mRlTop.getBackground();
        // Top of the page or overscroll: fully transparent.
        if (scrollY <= 0) {
            if (drawable != null) drawable.setAlpha(0);
        } else if (scrollY <= headerHeight) {
            // Multiplying before dividing keeps precision in integer math: with headerHeight 200
            // and scrollY 50, 255*50/200 gives 63, whereas 50/200 first would give 0.
            int alpha = 255 * scrollY / headerHeight;
            if (drawable != null) drawable.setAlpha(alpha);
        } else {
            // Past the header the bar stays fully opaque.
            if (drawable != null) drawable.setAlpha(255);
        }


    }

    private void onMenuItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        MenuBean menuBean = menuList.get(position);
        if (menuBean == null) return;
        // A menu entry either carries an intent and navigates, or has a null intent and a toast
        // text, as the optional entries do.
        Intent intent = menuBean.getIntent();
        if (intent != null) {
            startActivity(intent);
        } else if (!TextUtils.isEmpty(menuBean.getToastMsg())) {
            ToastUtils.showToast(menuBean.getToastMsg());
        }
    }

    /**
     * The session key goes in the "key" parameter; the response is a MineUserCenterBean.
     */
    private void loadUserCenter() {
        Map<String, String> params = new HashMap<>();
        params.put("key", LoginUtils.getSessionKey());
        // observeOn the main thread lets onSuccess update views directly.
        ApiClient.getInstance().getNewVersionApi().getUserCenter(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new ResponseObserver<MineUserCenterBean>() {
                    @Override
                    protected void onSuccess(MineUserCenterBean bean) {
                        // Refresh is finished before the null check, so the spinner also stops
                        // when the body is empty.
                        mRefreshLayout.finishRefresh();
                        if (bean == null) return;
                        userCenter = bean;
                        userInfo = userCenter.user_info;

                        // 缓存
                        PreferenceUtils.putString("user_info", com.alibaba.fastjson.JSON.toJSONString(userCenter));

                        // 绑定数据
                        bindUserCenter();
                    }
                });
    }

    /**
     * Binds everything from userCenter; each section is skipped when its part of the bean is null,
     * leaving the previous values on screen.
     */
    private void bindUserCenter() {
        if (userCenter == null) {
            return;
        }
        bindUserInfo();

        if (userCenter.user_goods_status != null) {
            MineUserCenterBean.UserGoodsStatusBean status = userCenter.user_goods_status;
            mTvCollect.setText(status.collection_count);
            mTvEvaluate.setText(status.comment_count);
            mTvCoupon.setText(status.user_bonus_count);

            // The browsing count is always shown as 0, and tapping it only shows a toast in
            // topClick.
            mTvBrowsing.setText("0");
        }
        if (userCenter.status_count != null) {
            MineUserCenterBean.StatusCountBean status = userCenter.status_count;
            mTvMsgNum.setText(String.valueOf(status.unread_message_count));
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so nothing shifts
            // when the count goes from 0 to 1.
            mTvMsgNum.setVisibility(status.unread_message_count > 0 ? View.VISIBLE : View.INVISIBLE);

            // The badges for awaiting payment, shipping, receipt and comment belong to the order
            // tabs that orderClick maps to indexes 1 to 4.
            mTvOrderOne.setVisibility(status.await_pay_count > 0 ? View.VISIBLE : View.INVISIBLE);
            mTvOrderTwo.setVisibility(status.await_ship_count > 0 ? View.VISIBLE : View.INVISIBLE);
            mTvOrderThree.setVisibility(status.await_receipt_count > 0 ? View.VISIBLE : View.INVISIBLE);
            mTvOrderFour.setVisibility(status.await_comment_count > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        refreshMenu();
    }

    private void refreshMenu() {
        // The menu is rebuilt from scratch on every response, so repeated refreshes never
        // duplicate entries.
        menuList.clear();

        // The four placeholder entries appear only when the "expect_menu" preference is true; it
        // defaults to false.
        boolean showMore = PreferenceUtils.getBoolean("expect_menu", false);

        menuList.add(new MenuBean(R.mipmap.icon_user_5, getString(R.string.mine_my_team),
                new Intent(getContext(), MineTeamNewActivity.class)));
        // bind_status 1 puts "my shop" in the second slot; a null bind_info or any other status
        // shows the become-a-merchant entry instead.
        if (userCenter.bind_info != null && userCenter.bind_info.bind_status == 1) {
            menuList.add(new MenuBean(R.mipmap.icon_user_7, getString(R.string.mine_my_shop),
                    new Intent(getContext(), MineShopActivity.class)));
        } else {
            menuList.add(new MenuBean(R.mipmap.icon_user_6, getString(R.string.mine_be_businessman),
                    new Intent(getContext(), InBusinessActivity.class)));
        }
        Intent promotionIntent = new Intent(getContext(), MeTeamListActivity.class);
        // Opens MeTeamListActivity with INDEX 3.
        promotionIntent.putExtra("INDEX", 3);
        menuList.add(new MenuBean(R.mipmap.icon_user_8, getString(R.string.mine_my_promotion), promotionIntent));
        menuList.add(new MenuBean(R.mipmap.icon_user_9, getString(R.string.mine_cash_account),
                new Intent(getContext(), WithdrawAccountListActivity.class)));
        if (showMore) {
            // A null intent with a toast text makes onMenuItemClick show "敬请期待！" instead of
            // navigating.
            menuList.add(new MenuBean(R.mipmap.icon_user_10, getString(R.string.mine_mini_program), null, "敬请期待！"));
            menuList.add(new MenuBean(R.mipmap.icon_user_11, getString(R.string.to_share), null, "敬请期待！"));
            menuList.add(new MenuBean(R.mipmap.icon_user_12, getString(R.string.complaint), null, "敬请期待！"));
            menuList.add(new MenuBean(R.mipmap.icon_user_13, getString(R.string.mine_prize_research), null, "敬请期待！"));
        }

        // The whole grid is redrawn, since the list may change in both content and length.
        menuAdapter.notifyDataSetChanged();
    }

    private void bindUserInfo() {
        if (userInfo == null) {
            return;
        }
        mTvUserName.setText(userInfo.user_name);
        mTvCoin.setText(userInfo.user_money);

        // The avatar is replaced only for a non-empty URL; R.drawable.head is passed as the
        // placeholder.
        if (!TextUtils.isEmpty(userInfo.headimg_url)) {
            GlideUtils.loadImage(getContext(), mIvAvatar, R.drawable.head, userInfo.headimg_url);
        }

        // The grade row is made visible only when grade_icon is non-empty, and nothing here hides
        // it again; the grade_icon text is shown in the grade-name view.
        if (!TextUtils.isEmpty(userInfo.grade_icon)) {
            mLlUserGrade.setVisibility(View.VISIBLE);
            mTvUserGrade.setText("1");
            mTvGradeName.setText(userInfo.grade_icon);
        }
    }

    /**
     * 顶部区域点击
     */
    @OnClick(value = {R.id.tv_name, R.id.iv_msg, R.id.iv_setting, R.id.fl_avatar, R.id.tv_member_code,
            R.id.ll_collect, R.id.ll_evaluate, R.id.ll_coin, R.id.ll_coupon, R.id.ll_browsing})
    public void topClick(View view) {
        switch (view.getId()) {
            // Tapping the avatar or the name opens the profile screen.
            case R.id.fl_avatar:
            case R.id.tv_name:
                openPersonSet();
                break;
            case R.id.iv_msg:
                startNewActivity(MineMessageActivity.class);
                break;
            case R.id.iv_setting:
                // Without user info the tap does nothing, because the settings screen is given the
                // UserInfo extra.
                if (userInfo != null) {
                    Intent intent = new Intent(getContext(), MineSetActivity.class);
                    intent.putExtra("user", userInfo);
                    startActivity(intent);
                }
                break;
            case R.id.tv_member_code:
                startNewActivity(MemberCodeActivity.class);
                break;
            case R.id.ll_collect:
                startNewActivity(CollectListActivity.class);
                break;
            case R.id.ll_evaluate:
                startNewActivity(MineMyCommentActivity.class);
                break;
            case R.id.ll_coin:
                startNewActivity(WalletActivity.class);
                break;
            case R.id.ll_coupon:
                startNewActivity(RedPackageActivity.class);
                break;
            case R.id.ll_browsing:
                ToastUtils.showToast("敬请期待");
                break;
        }
    }

    /**
     * 订单类型
     */
    @OnClick(value = {R.id.tv_look_all, R.id.tv_order_one, R.id.tv_order_two, R.id.tv_order_three, R.id.tv_order_four})
    public void orderClick(View view) {
        // Order tab index: 0 shows all orders, and 1 to 4 match the four order tabs whose badges
        // are set in bindUserCenter.
        int index = 0;
        switch (view.getId()) {
            case R.id.tv_look_all:
                index = 0;
                break;
            case R.id.tv_order_one:
                index = 1;
                break;
            case R.id.tv_order_two:
                index = 2;
                break;
            case R.id.tv_order_three:
                index = 3;
                break;
            case R.id.tv_order_four:
                index = 4;
                break;
            default:
                // Ids other than the five bound ones open nothing.
                return;
        }
        openOrderList(index);
    }

    private void openOrderList(int index) {
        Intent intent = new Intent(getContext(), OrderListActivity.class);
        // OrderListActivity reads the selected tab from INDEX_EXTRA.
        intent.putExtra(OrderListActivity.INDEX_EXTRA, index);
        startActivity(intent);
    }

    /**
     * 打开个人资料
     */
    private void openPersonSet() {
        // Does nothing before the cache or the first response has supplied user info.
        if (userInfo != null) {
            //跳转到用户信息界面
            Intent intent = new Intent(getContext(),
                    MinePersonSetActivity.class);
            intent.putExtra("user", userInfo);
            startActivity(intent);
        }
    }
}
