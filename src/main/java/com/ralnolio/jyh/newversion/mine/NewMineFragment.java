/*
 * Runs a logged-in personal-center screen. It loads one user-center bundle through the presenter,
 * binds that bundle to the profile, sign-in, order-badge, asset and counter views, and sends taps
 * on those views and on a grid of app entries to other screens. Views are looked up in initData
 * and listeners are attached in initListener. afterInit starts the first load, and onHiddenChanged
 * and onResume load again. bindUserCenter stores userInfo and bindStatus, which the settings,
 * profile and shop-entry clicks read later.
 */
package com.ralnolio.jyh.newversion.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.library.commons.common.CommonFragment;
import com.common.library.commons.common.bean.UserInfo;
import com.common.library.util.ToastUtil;
import com.common.library.view.widgets.RadiusImageView;
import com.common.library.view.widgets.marqueen.MarqueeAdapter;
import com.common.library.view.widgets.marqueen.MarqueeView;
import com.common.library.view.widgets.tipview.TipImageView;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.feature.mine.shop.MineShopActivity;
import com.ralnolio.jyh.newall.feature.wallet.MyScoreActivity;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountListActivity;
import com.ralnolio.jyh.newversion.mine.adapter.MineAppsAdapter;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.newversion.mine.contract.MineUserCenterContract;
import com.ralnolio.jyh.newversion.mine.presenter.MineUserCenterPresenterImpl;
import com.ralnolio.jyh.ui.activity.ChuZhiActivity;
import com.ralnolio.jyh.ui.activity.CollectListActivity;
import com.ralnolio.jyh.ui.activity.FightGroupActivity;
import com.ralnolio.jyh.ui.activity.InBusinessActivity;
import com.ralnolio.jyh.ui.activity.MeTeamListActivity;
import com.ralnolio.jyh.ui.activity.MineMessageActivity;
import com.ralnolio.jyh.ui.activity.MinePersonSetActivity;
import com.ralnolio.jyh.ui.activity.MineSetActivity;
import com.ralnolio.jyh.ui.activity.MineTeamNewActivity;
import com.ralnolio.jyh.ui.activity.OrderListActivity;
import com.ralnolio.jyh.ui.activity.PermissionOpenActivity;
import com.ralnolio.jyh.ui.activity.RedPackageActivity;
import com.ralnolio.jyh.ui.activity.VipActivity;
import com.ralnolio.jyh.ui.sales.SalesListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新版个人中心
 *
 */
public class NewMineFragment extends CommonFragment<MineUserCenterContract.MineUserCenterModel, MineUserCenterPresenterImpl> implements MineUserCenterContract.MineUserCenterView {

    private ImageView settingIcon;// 设置
    /**
     * bindUserCenter shows a tip badge here when unread_message_count is above zero and clears it
     * otherwise.
     */
    private TipImageView messageIcon;// 消息
    private RadiusImageView avatarImage; // 头像
    private TextView userNameText; // 名称
    private ImageView userLevelIcon; // 会员等级
    /**
     * bindUserCenter and showCheckResult toggle this layout and signedLayout as a pair, so one is
     * VISIBLE and the other INVISIBLE.
     */
    private RelativeLayout unsignLayout; // 未签到布局
    private RelativeLayout signedLayout; // 已经签到布局
    /**
     * Shows the platform pay_points as "+N积分", for example 5 becomes "+5积分".
     */
    private TextView signPointsText; // 签到的积分
    /**
     * Cycles the announcement TextViews made by buildAppViews, which are supplied through
     * marqueeAdapter.
     */
    private MarqueeView marqueeView;
    private ImageView noticeMoreIcon;
    private LinearLayout myCollectionLayout;
    private TextView myCollectionText;
    private LinearLayout myCommentLayout;
    private TextView myCommentText;
    private LinearLayout myCouponLayout;
    private TextView myCouponText;
    private LinearLayout browseLayout;
    private TextView browseText;
    private TextView orderMoreText;
    private LinearLayout waitPayLayout;
    /**
     * The four order-state icons show a tip badge only while their matching await count is above
     * zero.
     */
    private TipImageView waitPayIcon;
    private LinearLayout waitToSendLayout;
    private TipImageView waitToSendIcon;
    private LinearLayout waitReceiveLayout;
    private TipImageView waitReceiveIcon;
    private LinearLayout waitCommentLayout;
    private TipImageView waitCommentIcon;
    private TextView assetMoreText;
    private LinearLayout totalRevenueLayout;
    private TextView totalRevenueText;
    private LinearLayout catCoinLayout;
    private TextView catCoinText;
    private LinearLayout vCoinLayout;
    private TextView vCoinText;
    private LinearLayout integrationLayout;
    private TextView integrationText;
    /**
     * A four-column grid of app entries; a tap on an entry is dispatched by its label text in
     * handleMenuItem.
     */
    private RecyclerView appsRecyclerView;
    private MineAppsAdapter appsAdapter;
    /**
     * initView replaces this list with the labels from the mine_apps string array; the adapter
     * keeps whatever list reference it was given when it was built.
     */
    private List<String> appNames = new ArrayList<>();

    /**
     * Receives announcement views via setDataAfterAnimation each time a load brings a non-empty
     * announcement list.
     */
    private MarqueeAdapter<View> marqueeAdapter;

    /**
     * Stays null until a load carries user_info; while it is null, the settings, avatar and name
     * taps do nothing.
     */
    private UserInfo userInfo;
    // 0 代表 未开通 1代表已经开通
    private int bindStatus;

    /**
     * Starts true, so the first onResume skips a reload while afterInit performs the first load.
     * showError sets it back to true. showEmpty shows the empty view only while it is true.
     */
    private boolean needRefresh = true;

    /**
     * 设置跑马灯内容
     */
    private List<View> buildAppViews(List<String> contents) {
        List<View> views = new ArrayList<>();
        // When there is one announcement, a copy is appended to the list passed in, so ["A"]
        // becomes ["A","A"] and two views are built. This changes the caller's list.
        if (contents.size() == 1) {
            contents.add(new String(contents.get(0)));
        }
        for (String content : contents) {
            // Each announcement becomes a single-line white TextView at 12sp, cut off with an
            // ellipsis at the end.
            TextView textView = new TextView(context);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            int color = getResources().getColor(R.color.white);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setText(content);
            views.add(textView);
        }
        return views;
    }


    @Override
    protected int getHeaderLayoutId() {
        return -1;
    }

    /**
     * 设置页面布局内容
     *
     * @return 布局id
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_new_mine;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        settingIcon = (ImageView) findView(R.id.iv_setting);
        messageIcon = (TipImageView) findView(R.id.iv_message);
        avatarImage = (RadiusImageView) findView(R.id.iv_avatar);
        userNameText = (TextView) findView(R.id.tv_user_name);
        userLevelIcon = (ImageView) findView(R.id.iv_user_level);
        unsignLayout = (RelativeLayout) findView(R.id.rl_unsign);
        signedLayout = (RelativeLayout) findView(R.id.rl_signed);
        signPointsText = (TextView) findView(R.id.tv_sign_points);
        marqueeView = (MarqueeView) findView(R.id.marqueeView);
        noticeMoreIcon = (ImageView) findView(R.id.iv_notice_more);
        myCollectionLayout = (LinearLayout) findView(R.id.ll_my_collection);
        myCollectionText = (TextView) findView(R.id.tv_my_collection);
        myCommentLayout = (LinearLayout) findView(R.id.ll_my_comment);
        myCommentText = (TextView) findView(R.id.tv_my_comment);
        myCouponLayout = (LinearLayout) findView(R.id.ll_my_coupon);
        myCouponText = (TextView) findView(R.id.tv_my_coupon);
        browseLayout = (LinearLayout) findView(R.id.ll_browse);
        browseText = (TextView) findView(R.id.tv_browse);
        orderMoreText = (TextView) findView(R.id.tv_my_order_more);
        waitPayLayout = (LinearLayout) findView(R.id.ll_wait_pay);
        waitPayIcon = (TipImageView) findView(R.id.iv_wait_pay);
        waitToSendLayout = (LinearLayout) findView(R.id.ll_wait_to_send);
        waitToSendIcon = (TipImageView) findView(R.id.iv_wait_to_send);
        waitReceiveLayout = (LinearLayout) findView(R.id.ll_wait_receive);
        waitReceiveIcon = (TipImageView) findView(R.id.iv_wait_receive);
        waitCommentLayout = (LinearLayout) findView(R.id.ll_wait_comment);
        waitCommentIcon = (TipImageView) findView(R.id.iv_wait_comment);
        assetMoreText = (TextView) findView(R.id.tv_my_asset_more);
        totalRevenueLayout = (LinearLayout) findView(R.id.ll_total_revenue);
        totalRevenueText = (TextView) findView(R.id.tv_total_revenue);
        catCoinLayout = (LinearLayout) findView(R.id.ll_cat_coin);
        catCoinText = (TextView) findView(R.id.tv_cat_coin);
        vCoinLayout = (LinearLayout) findView(R.id.ll_v_coin);
        vCoinText = (TextView) findView(R.id.tv_v_coin);
        integrationLayout = (LinearLayout) findView(R.id.ll_integration);
        integrationText = (TextView) findView(R.id.tv_integration);
        appsRecyclerView = (RecyclerView) findView(R.id.recyclerview);


        // The adapter is built around the appNames reference that exists at this point.
        appsRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        appsAdapter = new MineAppsAdapter(appNames);
        appsRecyclerView.setAdapter(appsAdapter);


        // getViewType returns the position, so each position is its own view type. getView hands
        // back the reusableView it is given unchanged and builds no new view here.
        marqueeAdapter = new MarqueeAdapter<View>(context) {
            @Override
            public int getViewType(int position) {
                return position;
            }

            @Override
            public View getView(int position, @Nullable View reusableView) {
                return reusableView;
            }
        };
        marqueeView.setMarqueeFactory(marqueeAdapter);



    }

    @Override
    protected void initListener(@Nullable Bundle savedInstanceState) {
        // Tapping the not-signed layout asks the presenter to check sign status; the result comes
        // back through showCheckResult.
        unsignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查签到状态
                presenter.checkSignStatus();
            }
        });

        // Announcement taps are accepted but trigger no action.
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

            }
        });

        appsAdapter.setOnItemClickListener(this::onAppItemClick);

        messageIcon.setOnClickListener(this::openMessages);
        // Opens settings only after userInfo has loaded, passing it as the "user" extra.
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    Intent intent = new Intent(context,MineSetActivity.class);
                    intent.putExtra("user", userInfo);
                    context.startActivity(intent);
                }
            }
        });
        userNameText.setOnClickListener(this::onUserNameClick);
        avatarImage.setOnClickListener(this::onAvatarClick);

        // 订单模块
        orderMoreText.setOnClickListener(this::openAllOrders);
        waitPayLayout.setOnClickListener(this::openPayOrders);
        waitToSendLayout.setOnClickListener(this::openShipOrders);
        waitReceiveLayout.setOnClickListener(this::openReceiveOrders);
        waitCommentLayout.setOnClickListener(this::openCommentOrders);

        myCollectionLayout.setOnClickListener(this::openCollect);
        myCommentLayout.setOnClickListener(this::openMyComment);
        myCouponLayout.setOnClickListener(this::openRedPackage);
        // The browse entry only shows a coming-soon toast, and the total-revenue entry below does
        // nothing.
        browseLayout.setOnClickListener(NewMineFragment::showComingSoon);

        // 我的资产
        totalRevenueLayout.setOnClickListener(NewMineFragment::noOp);
        catCoinLayout.setOnClickListener(this::openWallet);
        vCoinLayout.setOnClickListener(this::openChuZhi);
        integrationLayout.setOnClickListener(this::openScore);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Arrays.asList returns a fixed-size list, so adding to or removing from appNames
        // afterwards throws UnsupportedOperationException.
        appNames = Arrays.asList(getResources().getStringArray(R.array.mine_apps));
    }

    @Override
    protected void afterInit(@Nullable Bundle savedInstanceState) {
        // 加载个人中心数据
        presenter.loadUserCenter();

    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads each time the fragment becomes visible again, so the counters and badges are
            // refreshed whenever it is shown.
            presenter.loadUserCenter();
        }
    }

    /**
     * 处理应用模块点击
     */
    private void onAppItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the label at the tapped position from the adapter's own data, then dispatches by
        // text rather than by position.
        String menuItem = appsAdapter.getData().get(position);
        handleMenuItem(menuItem);
    }

    /**
     * 总收益点击，暂无操作
     */
    private static void noOp(View view) {

    }

    /**
     * 处理资产模块点击
     */
    private void openWallet(View view) {
        Intent intent = new Intent(context, WalletActivity.class);
        startActivity(intent);
    }

    /**
     * 点击充值
     */
    private void openChuZhi(View view) {
        Intent intent = new Intent(context, ChuZhiActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 点击积分
     */


    private void openScore(View view) {
        Intent intent = new Intent(context, MyScoreActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Maps four user fields to the four asset counters: total_money, user_money, valuecard_money
     * and pay_points.
     */
    private void showUserAssets(UserInfo userInfo) {
        totalRevenueText.setText(userInfo.total_money);
        catCoinText.setText(userInfo.user_money);
        vCoinText.setText(userInfo.valuecard_money);
        integrationText.setText(userInfo.pay_points);
    }

    /**
     * The index tells OrderListActivity which tab to open; the callers below pass 0 for all, 1 for
     * awaiting payment, 2 for awaiting shipment, 3 for awaiting receipt and 4 for awaiting
     * comment.
     */
    private void openOrderList(int type) {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra(OrderListActivity.INDEX_EXTRA, type);
        getActivity().startActivity(intent);
    }

    /**
     * 查看所有订单
     */
    private void openAllOrders(View view) {
        openOrderList(0);
    }

    /**
     * 查看待支付订单
     */
    private void openPayOrders(View view) {
        openOrderList(1);
    }

    /**
     * 查看待发货订单
     */
    private void openShipOrders(View view) {
        openOrderList(2);
    }

    /**
     * 查看待收货订单
     */
    private void openReceiveOrders(View view) {
        openOrderList(3);
    }

    /**
     * 查看待评论订单
     */
    private void openCommentOrders(View view) {
        openOrderList(4);
    }

    /**
     * 打开收藏列表
     */
    private void openCollect(View view) {
        Intent intent = new Intent(context, CollectListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开我的评论
     */
    private void openMyComment(View view) {
        Intent intent = new Intent(context, MineMyCommentActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开我的红包
     */
    private void openRedPackage(View view) {
        Intent intent = new Intent(context, RedPackageActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 敬请期待功能
     */
    private static void showComingSoon(View view) {
        ToastUtil.showToast("敬请期待！");
    }


    /**
     * 根据等级显示vip图标
     * @param userGrade 用户等级
     * @return 图标资源id
     */
    private int vipIconForGrade(String userGrade) {
        // Grades are matched as exact strings, so "1.0" does not match "1". Any unmatched value
        // falls through default into the "-1" case and gets the plain vip icon. A null grade makes
        // the string switch throw NullPointerException.
        switch (userGrade) {
            default:
            case "-1":
                return R.drawable.vip;
            case "0":
                return R.drawable.vip_0;
            case "1":
                return R.drawable.vip_1;
            case "2":
                return R.drawable.vip_2;
            case "3":
                return R.drawable.vip_3;
            case "4":
                return R.drawable.vip_4;
            case "5":
                return R.drawable.vip_5;
            case "6":
                return R.drawable.vip_6;
            case "1.11":
                return R.drawable.vip_111;
            case "2.11":
                return R.drawable.vip_211;
            case "1.21":
                return R.drawable.vip_121;
        }
    }

    /**
     * 修改用户头像
     */
    private void onAvatarClick(View view) {
        openPersonSet();
    }

    /**
     * 打开个人设置
     */
    private void openPersonSet() {
        // Does nothing until a load has set userInfo; the avatar and name taps both come through
        // here.
        if (userInfo != null) {
            Intent intent = null;
            intent = new Intent(context, MinePersonSetActivity.class);
            intent.putExtra("user", userInfo);
            context.startActivity(intent);
        }
    }

    /**
     * 修改用户名称
     */
    private void onUserNameClick(View view) {
        openPersonSet();
    }

    /**
     * 获取个人中心数据成功
     *
     * @param data 个人中心数据
     */
    @Override
    public void showUserCenter(MineUserCenterBean data) {
        // A null result is ignored, so the previously bound values stay on screen.
        if (data != null) {
            bindUserCenter(data);
        }
    }

    /**
     * 展示检查签到成功
     *
     * @param success 是否成功
     */
    @Override
    public void showCheckResult(boolean success) {
        String tip;
        // On success the signed layout replaces the not-signed one. On failure both layouts stay
        // as they are and only the toast differs.
        if (success) {
            signedLayout.setVisibility(View.VISIBLE);
            unsignLayout.setVisibility(View.INVISIBLE);
            tip = "签到成功!";
        } else {
            tip = "签到失败!";
        }
        ToastUtil.showToast(tip);
    }

    @Override
    public void showError(String errType, String error) {
        super.showError(errType, error);
        // Marks a refresh as pending, so the next onResume skips its reload and a later showEmpty
        // shows the empty view.
        needRefresh = true;
    }

    @Override
    public void showEmpty(String errType, String error) {
        super.showEmpty(errType, error);
        // The empty view appears only while needRefresh is true, that is, before the first
        // onResume or after an error.
        if (needRefresh) {
            showEmptyView();
        }
    }

    /**
     * Each section of the bean is optional. A null section leaves its views exactly as an earlier
     * load set them.
     */
    private void bindUserCenter(MineUserCenterBean userCenterBean) {
        userInfo = userCenterBean.user_info;
        MineUserCenterBean.StatusCountBean statusCountBean = userCenterBean.status_count;
        MineUserCenterBean.PlatformInfoBean platformInfoBean = userCenterBean.platform_info;
        MineUserCenterBean.UserGoodsStatusBean userGoodsStatusBean = userCenterBean.user_goods_status;
        MineUserCenterBean.BindInfoBean bindInfoBean = userCenterBean.bind_info;
        if (userInfo != null) {
            userNameText.setText(userInfo.user_name);
            if (!TextUtils.isEmpty(userInfo.headimg_url)) {
                // Loads the avatar from the same user_info object that was just stored in
                // userInfo; an empty URL keeps the current image.
                Glide.with(context).load(userCenterBean.user_info.headimg_url).into(avatarImage);
            }
            userLevelIcon.setImageResource(vipIconForGrade(userInfo.user_grade));
            showUserAssets(userInfo);
        }
        if (statusCountBean != null) {
            // Each badge is set when its count is positive and cleared otherwise, so a later load
            // with a zero count removes an earlier badge.
            if (statusCountBean.await_pay_count > 0) {
                waitPayIcon.setTip();
            } else {
                waitPayIcon.clearTip();
            }
            if (statusCountBean.await_ship_count > 0) {
                waitToSendIcon.setTip();
            } else {
                waitToSendIcon.clearTip();
            }
            if (statusCountBean.await_receipt_count > 0) {
                waitReceiveIcon.setTip();
            } else {
                waitReceiveIcon.clearTip();
            }
            if (statusCountBean.await_comment_count > 0) {
                waitCommentIcon.setTip();
            } else {
                waitCommentIcon.clearTip();
            }

            if (statusCountBean.unread_message_count > 0) {
                messageIcon.setTip();
            } else {
                messageIcon.clearTip();
            }

            // A sign_count of one or more shows the signed layout; zero or a negative count shows
            // the not-signed layout.
            if (statusCountBean.sign_count >= 1) {
                signedLayout.setVisibility(View.VISIBLE);
                unsignLayout.setVisibility(View.INVISIBLE);
            } else {
                signedLayout.setVisibility(View.INVISIBLE);
                unsignLayout.setVisibility(View.VISIBLE);
            }
        }
        if (platformInfoBean != null) {
            signPointsText.setText("+" + platformInfoBean.pay_points + "积分");
            // A null or empty announcement list keeps the announcements already shown instead of
            // clearing them.
            if (platformInfoBean.announcement_list != null && platformInfoBean.announcement_list.size() > 0) {
                marqueeAdapter.setDataAfterAnimation(buildAppViews(platformInfoBean.announcement_list));
            }
        }
        if (userGoodsStatusBean != null) {
            myCollectionText.setText(userGoodsStatusBean.collection_count);
            myCommentText.setText(userGoodsStatusBean.comment_count);
            myCouponText.setText(userGoodsStatusBean.user_bonus_count);
        }
        if (bindInfoBean != null) {
            // bindStatus changes only when bind_info is present. Otherwise it keeps its earlier
            // value, which starts at 0 (not opened).
            bindStatus = bindInfoBean.bind_status;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: the first resume sees true, skips the reload and sets the flag to false. Every
        // later resume reloads, except the first resume after showError.
        if (!needRefresh) {
            presenter.loadUserCenter();
        }
        needRefresh = false;
    }

    /**
     * 处理应用点击
     *
     * @param menuItem 菜单名称
     */
    private void handleMenuItem(String menuItem) {
        // Most branches start their screen and return directly. The shop, cat-king and promotion
        // branches only build an intent and fall through to the single startActivity call at the
        // end. An unknown label returns without doing anything.
        Intent intent = null;
        if (menuItem.equals(getString(R.string.mine_my_team))) {
            // 我的团队
            intent = new Intent(getActivity(), MineTeamNewActivity.class);
            getActivity().startActivity(intent);
            return;
        } else if (menuItem.equals(getString(R.string.mine_agent))) {
            // 我要代理
            intent = new Intent(getActivity(), VipActivity.class);
            getActivity().startActivity(intent);
            return;
        } else if (menuItem.equals(getString(R.string.mine_my_shop))) {
            // 我的店铺
            if (bindStatus == 1) {
                intent = new Intent(context, MineShopActivity.class);
            } else {
                ToastUtil.showToast("请开通店铺");
                return;
            }
        } else if (menuItem.equals(getString(R.string.mine_cat_king))) {
            // 猫王
            intent = new Intent(context, SalesListActivity.class);
        } else if (menuItem.equals(getString(R.string.mine_telephone_fee_charging))) {
            // 话费充值
            ToastUtil.showToast("敬请期待！");
            return;
        } else if (menuItem.equals(getString(R.string.mine_my_spelling))) {
            // 我的拼团
            intent = new Intent(context, FightGroupActivity.class);
            intent.putExtra("status", 0);
            context.startActivity(intent);
            return;
        } else if (menuItem.equals(getString(R.string.mine_cash_account))) {
            // 提现账户
            intent = new Intent(getActivity(), WithdrawAccountListActivity.class);
            context.startActivity(intent);
            return;
        } else if (menuItem.equals(getString(R.string.mine_free_eligibility))) {
            // 我的免单资格
            intent = new Intent(context, PermissionOpenActivity.class);
            context.startActivity(intent);
            return;
        } else if (menuItem.equals(getString(R.string.mine_prize_research))) {
            // 抽奖研究
            ToastUtil.showToast("敬请期待！");
            return;
        } else if (menuItem.equals(getString(R.string.mine_my_promotion))) {
            // 我的推广
            intent = new Intent(context, MeTeamListActivity.class);
            // Opens the team list with the "INDEX" extra set to 3.
            intent.putExtra("INDEX", 3);

        } else if (menuItem.equals(getString(R.string.mine_mini_program))) {
            ToastUtil.showToast("敬请期待！");
            return;
        } else if (menuItem.equals(getString(R.string.mine_service_help))) {
            // 服务帮助
            ToastUtil.showToast("敬请期待！");
            return;

        } else if (menuItem.equals(getString(R.string.mine_be_businessman))) {
            //我要做商家
            intent = new Intent(context, InBusinessActivity.class);
            context.startActivity(intent);
            return;
        } else {
            return;
        }
        // Reached only by the three branches that set an intent without returning, and it uses the
        // fragment's own startActivity.
        startActivity(intent);
    }

    /**
     * 打开消息界面
     */
    private void openMessages(View view) {
        Intent intent = new Intent(context, MineMessageActivity.class);
        getActivity().startActivity(intent);
    }
}
