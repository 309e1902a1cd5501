/*
 * Shows the signed-in user's account page: a pull-to-refresh scroll view whose header and
 * order-status icons are filled from a user-center request, plus one click handler that sends each
 * tapped row to its screen. getMineData runs from onResume while isRefurbish is true and on every
 * pull-down, and it needs a stored session key, otherwise it opens the login screen. Its reply
 * sets the shared fields user and shopStatue, which onClick reads: taps are refused until user is
 * non-null, and the shop row opens only when shopStatue is 1. The QR row makes its own reactive
 * request and picks one of two QR screens from the returned type.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.common.library.commons.common.bean.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.HttpUtils;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newall.feature.mine.qr_code.MineQRCodeActivity;
import com.ralnolio.jyh.newall.feature.mine.qr_code.MineQrCodeShareActivity;
import com.ralnolio.jyh.newall.feature.mine.shop.MineShopActivity;
import com.ralnolio.jyh.newall.feature.wallet.MyScoreActivity;
import com.ralnolio.jyh.newall.feature.wallet.WalletActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountListActivity;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.MineShare;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.ui.activity.ChuZhiActivity;
import com.ralnolio.jyh.ui.activity.CollectListActivity;
import com.ralnolio.jyh.ui.activity.FightGroupActivity;
import com.ralnolio.jyh.ui.activity.GiftActivity;
import com.ralnolio.jyh.ui.activity.HelpActivity;
import com.ralnolio.jyh.ui.activity.InBusinessActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.MineMessageActivity;
import com.ralnolio.jyh.ui.activity.MinePersonSetActivity;
import com.ralnolio.jyh.ui.activity.MineSetActivity;
import com.ralnolio.jyh.ui.activity.MineTeamNewActivity;
import com.ralnolio.jyh.ui.activity.OrderListActivity;
import com.ralnolio.jyh.ui.activity.PermissionOpenActivity;
import com.ralnolio.jyh.ui.activity.RedPackageActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.activity.ShouYiListActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.VipActivity;
import com.ralnolio.jyh.view.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the View.OnClickListener for every row registered in initView, so one
 * switch on the view id handles all navigation.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    public static final String Tag = MineFragment.class.getSimpleName();
    private Context context;
    private CircleImageView imgHead;
    private ImageView imgGrade;
    private TextView tvNick;
    private TextView tvJiFen;
    private TextView tvShouYiZong;
    private TextView tvCXK;
    /**
     * Null until a successful user-center reply carries user_info; onClick refuses every tap while
     * it is null, and it is passed as the "user" extra to the personal-settings and settings
     * screens.
     */
    private UserInfo user;
    private ImageView imgToPay;
    private ImageView imgToFaHuo;
    private ImageView imgToReceive;
    private ImageView imgToJudge;
    private ImageView imgMsg;
    /**
     * Each path out of getMineData, whether reply, failure callback or thrown exception, calls
     * onRefreshComplete on this view so the pull indicator never stays open.
     */
    private PullToRefreshScrollView scollViewMine;

    //true用户第一次进入此页面
    private boolean isFirst = true;
// 是否刷新
    private boolean isRefurbish = true;
// 店铺状态 1 开通
    private int shopStatue = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    public void initView(View view) {
        // getMineData reads preferences through this context, and the head, nickname and settings
        // branches start activities with it, so all of them rely on this assignment having run.
        context = getActivity();
        scollViewMine = (PullToRefreshScrollView) view.findViewById(R.id.refresh_scroll_mine);
        // PULL_FROM_START allows only the pull-down gesture, which is why onPullUpToRefresh below
        // has no body.
        scollViewMine.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scollViewMine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down reloads whatever isRefurbish holds, so the user can always force
                // fresh data.
                getMineData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        imgHead = (CircleImageView) view.findViewById(R.id.img_head);
        imgGrade = (ImageView) view.findViewById(R.id.img_grade);
        tvNick = (TextView) view.findViewById(R.id.tv_nick_name);
        tvJiFen = (TextView) view.findViewById(R.id.tv_jifen);
        tvShouYiZong = (TextView) view.findViewById(R.id.tv_zong_money);
        tvCXK = (TextView) view.findViewById(R.id.tv_cxk_money);
//点击头部信息
        imgHead.setOnClickListener(this);
        imgToPay = (ImageView) view.findViewById(R.id.im_to_pay);
        imgToFaHuo = (ImageView) view.findViewById(R.id.im_to_fahuo);
        imgToReceive = (ImageView) view.findViewById(R.id.im_to_receive);
        imgToJudge = (ImageView) view.findViewById(R.id.im_to_judge);
        imgMsg = (ImageView) view.findViewById(R.id.im_message);

        // Every clickable row gets this fragment as its listener; adding a row means registering
        // it here and adding a case with the same id in onClick.
        view.findViewById(R.id.rl_all_orders).setOnClickListener(this);
        view.findViewById(R.id.rl_topay_click).setOnClickListener(this);
        view.findViewById(R.id.rl_fahuo_click).setOnClickListener(this);
        view.findViewById(R.id.rl_to_receive_click).setOnClickListener(this);
        view.findViewById(R.id.rl_to_judge_click).setOnClickListener(this);
        view.findViewById(R.id.rl_car_click).setOnClickListener(this);
        view.findViewById(R.id.rl_shoucang_click).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_money).setOnClickListener(this);
        view.findViewById(R.id.ll_title_jifen).setOnClickListener(this);
        view.findViewById(R.id.rl_mine_team).setOnClickListener(this);
        view.findViewById(R.id.rl_shou_yi).setOnClickListener(this);
        view.findViewById(R.id.rl_code_click).setOnClickListener(this);
        view.findViewById(R.id.mine_red_pack).setOnClickListener(this);
        view.findViewById(R.id.rl_vip_click).setOnClickListener(this);
        view.findViewById(R.id.rl_privilege_click).setOnClickListener(this);
        view.findViewById(R.id.rl_chuzhika).setOnClickListener(this);
        view.findViewById(R.id.tv_nick_name).setOnClickListener(this);
        view.findViewById(R.id.rl_msg_click).setOnClickListener(this);
        view.findViewById(R.id.rl_youli_click).setOnClickListener(this);
        view.findViewById(R.id.rl_pintuan_click).setOnClickListener(this);
        view.findViewById(R.id.tv_in_business).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_withdraw).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_mine_shop)).setOnClickListener(this);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * The host activity must be MainActivity, because the first check casts getActivity() to it.
     * When a forced update is pending and its URL is non-empty, any tap only starts the update and
     * returns, so no screen can be opened until the update is handled.
     */
    @Override
    public void onClick(View v) {
//如果强制更新的时候显示更新
        if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity
                ()).forceUpdateUrl)) {
            ((MainActivity) getActivity()).startUpdate();
            return;
        }
        // The profile must have loaded at least once before any row works; the message asks the
        // user to pull down to load it.
        if (user == null) {
            showErrorMessage("用户信息为空请下拉加载数据");
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_title_jifen:
                //积分明细页面
                intent = new Intent(getActivity(), MyScoreActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.mine_red_pack:
//                红包
                intent = new Intent(getActivity(), RedPackageActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_chuzhika://储值卡
                intent = new Intent(getActivity(), ChuZhiActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.img_head://用户头像
            case R.id.tv_nick_name://用户昵称
                if (user != null) {
                    // The loaded UserInfo goes along as the "user" extra, so the personal-settings
                    // screen starts from the profile this page already holds.
                    Intent randomIntent = new Intent(context, MinePersonSetActivity.class);
                    randomIntent.putExtra("user", user);
                    context.startActivity(randomIntent);
                    break;
                }
                showErrorMessage("无用户信息");
                break;
            case R.id.rl_msg_click://我的消息 进入消息页面前置 isRefurbish，返回时刷新
                // Setting isRefurbish here makes the next onResume, when the user comes back from
                // the messages screen, run getMineData again so the unread-message icon reflects
                // what was read.
                isRefurbish = true;
                intent = new Intent(getActivity(), MineMessageActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_all_orders://全部订单
                intent = new Intent(getActivity(), OrderListActivity.class);
                // INDEX_EXTRA chooses the starting tab of OrderListActivity; the rows below pass 0
                // for all orders and 1 to 4 for awaiting payment, shipment, receipt and review, in
                // that order.
                intent.putExtra(OrderListActivity.INDEX_EXTRA, 0);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_topay_click://待付款
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra(OrderListActivity.INDEX_EXTRA, 1);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_fahuo_click://待发货
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra(OrderListActivity.INDEX_EXTRA, 2);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_to_receive_click://待收货
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra(OrderListActivity.INDEX_EXTRA, 3);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_to_judge_click://待评价
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra(OrderListActivity.INDEX_EXTRA, 4);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_mine_help://帮助中心
                intent = new Intent(getActivity(), HelpActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_car_click: //购物车
                intent = new Intent(getActivity(), ShopCarActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_shoucang_click: //收藏的商品
                intent = new Intent(getActivity(), CollectListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_money: //我的钱包
                intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting: //设置
                if (user != null) {
                    Intent randomIntent = new Intent(context, MineSetActivity.class);
                    randomIntent.putExtra("user", user);
                    context.startActivity(randomIntent);
                    break;
                }
                showErrorMessage("无用户信息");
                break;
            case R.id.rl_mine_team://我的团队
                intent = new Intent(getActivity(), MineTeamNewActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_shou_yi://待收益
                intent = new Intent(getActivity(), ShouYiListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_code_click://我的二维码
                // No screen opens here directly; getDataQr asks the server which of the two QR
                // screens applies to this user.
                getDataQr();
                break;
            case R.id.rl_vip_click://超级vip
                intent = new Intent(getActivity(), VipActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_privilege_click://权益开通
                intent = new Intent(getActivity(), PermissionOpenActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_pintuan_click://拼团
                intent = new Intent(getActivity(), FightGroupActivity.class);
                intent.putExtra("status", 0);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_youli_click://礼品
                intent = new Intent(getActivity(), GiftActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_in_business://入驻商家
                intent = new Intent(getActivity(), InBusinessActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_mine_shop://进入商铺
                // shopStatue stays -1 until a reply carries bind_info. For example, bind_status 0
                // or no reply yet gives the open-a-shop toast, and only bind_status 1 opens
                // MineShopActivity.
                if (shopStatue != 1) {
                    ToastUtils.showToast("请开通店铺");
                    return;
                }
                intent = new Intent(getActivity(), MineShopActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_mine_withdraw://提现账户
                intent = new Intent(getActivity(), WithdrawAccountListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * isRefurbish starts true, so the first resume loads the page; every reply or failure callback
     * clears it, so later resumes do not reload unless the messages row set it again. A load that
     * throws before any callback leaves it true, so the next resume tries again.
     */
    @Override
    public void onResume() {
//获取用户的刷新数据
        if (isRefurbish) {
            getMineData();
        }
        super.onResume();
    }

    /**
     * QR码
     */
    private void getDataQr() {
        // Fetches the share settings with the session key from LoginUtils. In RxJava the
        // subscribeOn nearest the source decides where subscription runs, so the request runs on
        // the io scheduler, and results come back on the main thread for the UI work below.
        ApiClient.getInstance()
                .getShopApi()
                .getMineShare(LoginUtils.getSessionKey())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<com.ralnolio.jyh.newall.network.entity.Response<MineShare>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading indicator opens at subscription and is closed in onNext,
                        // onError and onComplete, so it closes however the stream ends.
                        loadingHud();
                    }

                    @Override
                    public void onNext(Response<MineShare> response) {
                        hudDismiss();
                        if (response.getStatus() == 200) {
                            // Type 1 opens MineQRCodeActivity and every other type opens
                            // MineQrCodeShareActivity; a status other than 200 goes to errorMsg
                            // and opens nothing.
                            if (response.getData().type == 1) {
                                MineQRCodeActivity.start(getContext());
                            } else {
                                MineQrCodeShareActivity.start(getContext());
                            }
                        } else {
                            errorMsg(response);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed request is only logged and the indicator closed, so the user
                        // sees no message for it.
                        LogUtils.logThrowable("", t);
                        hudDismiss();
                    }

                    @Override
                    public void onComplete() {
                        hudDismiss();

                    }
                });


    }

    /**
     * 获取用户信息
     */
    public void getMineData() {

        ((MainActivity) getActivity()).startUpdate();
        // Each call first asks MainActivity to start its update check, then reads the session key
        // stored under "sesskey". A missing or empty key opens the login screen and returns before
        // any request, so no loading overlay is shown and isRefurbish stays as it was.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            //跳转登陆页面
            startNewActivity(UserLoginActivity.class);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", sesskey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The blocking overlay is shown only for the first load; later loads rely on the
        // pull-to-refresh indicator, and the callbacks clear isFirst after the first answer.
        if (isFirst) {
            loadingHud();
        }
        try {
            // HttpUtils.get can throw IOException or CipherException before any callback runs;
            // those cases are handled by the catch blocks at the end, and the network result
            // arrives through onFailure or onResponse.
            HttpUtils.get(ApiUrls.userCenterUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException apiException) {
                    // On failure the refresh indicator and first-load overlay close, a network
                    // message is shown, isRefurbish is cleared so resuming does not retry on its
                    // own, and the grade icon is hidden.
                    scollViewMine.onRefreshComplete();
                    if (isFirst) {
                        hudDismiss();
                        isFirst = false;
                    }
                    showErrorMessage("请检查网络");
                    isRefurbish = false;
                    imgGrade.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(String EncryptBody) {
                    scollViewMine.onRefreshComplete();
                    LogUtil.logDebug("MINE", "onResponse+ " + EncryptBody);
                    if (isFirst) {
                        hudDismiss();
                        isFirst = false;
                    }
                    // fastjson parses the body into Result<MineUserCenterBean>; the anonymous
                    // TypeReference subclass keeps the generic argument so result.data comes back
                    // as a MineUserCenterBean and not as a plain map.
                    final Result<MineUserCenterBean> result = JSON.parseObject(EncryptBody, new TypeReference<Result<MineUserCenterBean>>() {
                    }.getType());
                    // Only code 200 changes the page; any other code goes to errorMsg and leaves
                    // the previously shown values and the user field as they were.
                    if (result.code == 200) {
                        if (result.data != null) {
                            // user is replaced by whatever this reply holds; a reply without
                            // user_info sets it to null, and onClick then blocks taps again until
                            // a later load succeeds.
                            user = result.data.user_info;
                            if (user != null) {
                                ImageLoader.getInstance().displayImage(user.headimg_url,
                                        imgHead,
                                        ShareImageUtils.buildCachedOptions(R.drawable.head));

                                // Empty values fall back to placeholders: an empty user_name shows
                                // the default nickname text, and an empty user_money shows "0.00",
                                // while "12.5" shows as "12.5". Appending "" turns the point and
                                // card amounts into text whatever their field type.
                                tvNick.setText(TextUtils.isEmpty(user.user_name) ? "昵称" : user.user_name);
                                tvJiFen.setText(user.pay_points + "");
//                                分润金额
                                tvShouYiZong.setText(TextUtils.isEmpty(user.user_money) ? "0.00" : user.user_money +
                                        "");
                                tvCXK.setText(user.valuecard_money + "");
                                // The grade icon becomes visible whenever a user is returned; only
                                // the failure callback hides it again.
                                imgGrade.setVisibility(View.VISIBLE);
                                switch (user.user_grade) {
                                }
                            }
                            // Each count above zero picks the badge variant of its icon and zero
                            // picks the plain one; for example await_pay_count 3 shows
                            // icon_pay_msg and 0 shows icon_pay. A reply without status_count
                            // leaves all five icons as they were.
                            if (result.data.status_count != null) {
                                if (result.data.status_count.unread_message_count > 0) {
                                    imgMsg.setImageResource(R.drawable.msg_new_1);
                                } else {
                                    imgMsg.setImageResource(R.drawable.msg_new);
                                }
                                if (result.data.status_count.await_ship_count > 0) {
                                    imgToFaHuo.setImageResource(R.drawable.icon_fahuo_msg);
                                } else {
                                    imgToFaHuo.setImageResource(R.drawable.icon_fahuo);
                                }
                                if (result.data.status_count.await_pay_count > 0) {
                                    imgToPay.setImageResource(R.drawable.icon_pay_msg);
                                } else {
                                    imgToPay.setImageResource(R.drawable.icon_pay);
                                }
                                if (result.data.status_count.await_receipt_count > 0) {
                                    imgToReceive.setImageResource(R.drawable.icon_shouhuo_msg);
                                } else {
                                    imgToReceive.setImageResource(R.drawable.icon_shouhuo);
                                }
                                if (result.data.status_count.await_comment_count > 0) {
                                    imgToJudge.setImageResource(R.drawable.icon_pingjia_msg);
                                } else {
                                    imgToJudge.setImageResource(R.drawable.icon_pingjia);
                                }

                            }
                            // shopStatue is refreshed from bind_status on every reply with bind_info.
                            // Only the value 1 lets the shop entry open MineShopActivity.
                            MineUserCenterBean.BindInfoBean bindInfoBean = result.data.bind_info;
                            // A reply without bind_info keeps the previous value, which is -1
                            // before any reply has carried it.
                            if (bindInfoBean != null) {
                                shopStatue = bindInfoBean.bind_status;
                            }
                            if (result.data.platform_info != null) {
                                // The platform's service phone is saved under the "service_phone"
                                // preference so it can be read later without this request.
                                PreferenceUtil.putString(context, "service_phone", result.data.platform_info.service_phone);
                            }
                        }
                    } else {
                        errorMsg(result);
                    }
                    // Cleared after every parsed reply, whatever its code, so later resumes skip
                    // the reload unless the messages row sets the flag again.
                    isRefurbish = false;
                }
            });
        } catch (IOException e) {
            // Unlike the callbacks, this path and the CipherException one below change neither
            // isFirst nor isRefurbish, so the next load shows the overlay again and the next
            // resume retries.
            e.printStackTrace();
            scollViewMine.onRefreshComplete();
            if (isFirst) {
                hudDismiss();
            }
            showErrorMessage("请检查网络");
        } catch (CipherException e) {
            e.printStackTrace();
            scollViewMine.onRefreshComplete();
            if (isFirst) {
                hudDismiss();
            }
            showErrorMessage("请检查网络");
        }
    }

    /**
     * Shows the given layout for a positive count; zero or a negative count makes it INVISIBLE,
     * which keeps its space in the layout instead of collapsing it as GONE would.
     */
    private void showNumView(int num, RelativeLayout rl) {
        if (num > 0) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.INVISIBLE);
        }
    }
}
