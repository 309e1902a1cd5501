/*
 * Shows the logged-in user's shopping cart as groups (CarList) of goods, and lets the user select
 * goods, see the running total, delete an item and go to checkout. Login is judged by a non-empty
 * "sesskey" preference: isLoggedIn reads it and also refreshes the sessionKey field, which
 * loadCart, deleteGoods and checkout send as "key". The list is reloaded on resume, on
 * pull-to-refresh and on a "Refurbish" EventBus event. After a reload response, a successful
 * deletion or a select-all toggle, the code calls notifyDataSetChanged and then calculateTotal so
 * the money and count labels match the check flags. Checkout joins the checked rec_ids, posts
 * them, and opens JieSuanActivity with the returned order data.
 */
package com.ralnolio.jyh.newall.feature.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Bonus;
import com.ralnolio.jyh.http.Bean.CarList;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.ShopCar;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.ShopCarAdapter;
import com.ralnolio.jyh.ui.activity.JieSuanActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CartFragment extends BaseFragment {

    /**
     * Log key used by every network callback in this fragment.
     */
    private final String tag = "CartFragment";
    /**
     * Set in initView from getActivity; isLoggedIn reads preferences through it, so it must be set
     * before any login check.
     */
    private Context context;

    @BindView(R.id.lv_shop_car)
    PullToRefreshListView mLvShopCar;
    @BindView(R.id.tv_car_empty)
    TextView mTvCarEmpty;
    @BindView(R.id.layout_not_login)
    View layoutLogin;
    @BindView(R.id.btn_login)
    Button mBtnToLogin;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.rb_select_all)
    RadioButton mRbSelectAll;
    @BindView(R.id.tv_all_money)
    TextView mTvAllMoney;
    @BindView(R.id.tv_heji_num)
    TextView mTvTotal;

    private ShopCarAdapter cartAdapter;
    /**
     * loadCart and deleteGoods change this instance in place (clear/addAll, remove) and never
     * reassign it, because this is the list handed to the adapter at construction.
     */
    private ArrayList<CarList> carList = new ArrayList<>();

    /**
     * Cached by isLoggedIn, so it only holds the key from the most recent login check.
     */
    private String sessionKey;
    /**
     * Mirrors the select-all button: onClick flips it, and the adapter's
     * onAllSelected/onAllUnselected callbacks set it.
     */
    private boolean allChecked = false; // 是否全选

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view) {
        // Registers so that onEventMainThread receives refresh events.
        EventBus.getDefault().register(this);
        context = getActivity();
        // Adapter callbacks: an attribute change deletes the id passed in, a selection change
        // recomputes totals, and the all-selected and all-unselected callbacks keep the select-all
        // flag and button in step.
        cartAdapter = new ShopCarAdapter(getActivity(), carList) {
            @Override
            public void onAttributeChanged(String attribute, String goods_id) {
                deleteGoods(goods_id);
            }

            @Override
            public void onSelectionChanged() {
                calculateTotal();
            }

            @Override
            public void onAllSelected() {
                LogUtil.log("isAllShopChecked", "所有的商店都选择的");
                allChecked = true;
                mRbSelectAll.setChecked(true);
            }

            @Override
            public void onAllUnselected() {
                allChecked = false;
                mRbSelectAll.setChecked(false);
            }
        };
        mLvShopCar.setAdapter(cartAdapter);
        mLvShopCar.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A logged-out refresh still has to call onRefreshComplete, or the pull-to-refresh
                // indicator stays in its refreshing state.
                if (!isLoggedIn()) {
                    layoutLogin.setVisibility(View.VISIBLE);
                    mLvShopCar.onRefreshComplete();
                } else {
                    layoutLogin.setVisibility(View.GONE);
                    // A pull refresh shows the loading HUD, unlike the silent reload in onResume.
                    loadCart(sessionKey, true);
                }
            }
        });
    }

    /**
     * One handler for all three bound clicks, dispatched by view id.
     */
    @OnClick({R.id.btn_login, R.id.rb_select_all, R.id.rl_jiesuan})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startNewActivity(UserLoginActivity.class);
                break;
            case R.id.rb_select_all:
                // The flag is flipped first, then every group and every goods flag is set to the
                // new state; a group whose goods_list is null gets only its own flag set.
                allChecked = !allChecked;
                if (allChecked) {
                    mRbSelectAll.setChecked(true);
                    for (int i = 0; i < carList.size(); i++) {
                        CarList car = carList.get(i);
                        car.isChecked = true;
                        if (car.goods_list != null) {
                            for (int j = 0; j < car.goods_list.size(); j++) {
                                CarList.GoodsList goods = car.goods_list.get(j);
                                goods.isChecked = true;
                            }
                        }
                    }
                } else {
                    mRbSelectAll.setChecked(false);
                    for (int i = 0; i < carList.size(); i++) {
                        CarList car = carList.get(i);
                        car.isChecked = false;
                        if (car.goods_list != null) {
                            for (int j = 0; j < car.goods_list.size(); j++) {
                                CarList.GoodsList goods = car.goods_list.get(j);
                                goods.isChecked = false;
                            }
                        }
                    }
                }
                // The adapter is notified before totals are recomputed, so the list redraws with
                // the new check flags.
                cartAdapter.notifyDataSetChanged();
                calculateTotal();
                break;
            case R.id.rl_jiesuan:
                // Joins the rec_ids of checked goods, e.g. checked 12 and 15 build "12,15," and
                // the trailing comma is cut to give "12,15".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < carList.size(); i++) {
                    CarList car = carList.get(i);
                    if (car.goods_list != null) {
                        for (int j = 0; j < car.goods_list.size(); j++) {
                            CarList.GoodsList goods = car.goods_list.get(j);
                            if (goods.isChecked) {
                                sb.append(goods.rec_id).append(",");
                            }
                        }
                    }
                }
                String rec_id = "";
                if (sb.length() > 0) {
                    rec_id = sb.substring(0, sb.length() - 1);
                }
                // With nothing checked, an error is shown and no request is made.
                if (TextUtils.isEmpty(rec_id)) {
                    showErrorMessage("请选择商品");
                    return;
                }
                checkout(rec_id);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Only the "Refurbish" event triggers a reload; a logged-out user is sent to the login
        // screen instead.
        if (body.fromActivity.equals("Refurbish")) {
            if (isLoggedIn()) {
                layoutLogin.setVisibility(View.GONE);
                loadCart(sessionKey, true);
            } else {
                startNewActivity(UserLoginActivity.class);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume reloads the cart without the loading HUD; when logged out, it only shows the
        // login layout.
        if (!isLoggedIn()) {
            layoutLogin.setVisibility(View.VISIBLE);
        } else {
            layoutLogin.setVisibility(View.GONE);
            loadCart(sessionKey, false);
        }
    }

    /**
     * <p>@Description: 加载购物车</p>
     * <br><p>@param key 唯一凭证
     * <br> showLoading 是否显示加载框
     */
    private void loadCart(String key, final boolean showLoading) {
            // Sends the key as "key". On failure the HUD is dismissed only if it was shown, and
            // the refresh indicator is always completed.
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", key);
                if (showLoading) {
                    loadingHud();
                }
                ApiClient.postWithoutCookie(ApiUrls.cartListUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request call, ApiException e) {
                        LogUtil.log(tag, "onFailure " + e.toString());
                        if (showLoading) {
                            hudDismiss();
                        }
                        mLvShopCar.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (showLoading) {
                            hudDismiss();
                        }
                        mLvShopCar.onRefreshComplete();
                        LogUtil.log(tag, "onResponse " + response);
                        Result<ShopCar> result = JSON.parseObject(response, new TypeReference<Result<ShopCar>>() {
                        }.getType());
                        // On code 200 the shared list's contents are replaced by cart_list, the
                        // empty view is attached so the empty text shows for an empty cart, and
                        // the notice appears only when it is non-empty.
                        if (result.code == 200) {
                            carList.clear();
                            carList.addAll(result.data.cart_list);
                            mLvShopCar.setEmptyView(mTvCarEmpty);
                            if (TextUtils.isEmpty(result.data.notice)) {
                                mTvNotice.setVisibility(View.GONE);
                            } else {
                                mTvNotice.setVisibility(View.VISIBLE);
                                mTvNotice.setText(result.data.notice);
                            }
                        } else {
                            // Other codes leave carList unchanged and only report the error.
                            errorMsg(result);
                        }
                        // These run for both success and error codes, so the labels always reflect
                        // the list as it now stands.
                        cartAdapter.notifyDataSetChanged();
                        calculateTotal();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * <p>@Description: 删除购物车商品</p>
     * <br><p>@param rec_id 购物车商品id
     */
    private void deleteGoods(final String rec_id) {
        // The login check also refreshes sessionKey before it is put into the request.
        if (!isLoggedIn()) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sessionKey);
            jsonObject.put("rec_id", rec_id);
            loadingHud();
            // Deletion is sent with ApiClient.get, unlike the cart list and checkout requests,
            // which use postWithoutCookie.
            ApiClient.get(ApiUrls.cartDelUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    LogUtil.log(tag, "onFailure " + e.toString());
                    hudDismiss();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(tag, "onResponse " + response);
                    hudDismiss();
                    Result<String> result = JSON.parseObject(response, new TypeReference<Result<String>>() {
                    }.getType());
                    if (result.code == 200) {
                        // Both loops run backwards so that remove(j) and remove(i) don't skip the
                        // element that shifts down. Every goods entry with a matching rec_id is
                        // removed, and a group left empty is dropped; for example, group [A, B]
                        // minus B becomes [A], and then minus A the whole group disappears. Groups
                        // with a null goods_list are kept.
                        for (int i = carList.size() - 1; i >= 0; i--) {
                            CarList car = carList.get(i);
                            if (car.goods_list != null) {
                                for (int j = car.goods_list.size() - 1; j >= 0; j--) {
                                    CarList.GoodsList goods = car.goods_list.get(j);
                                    if (goods.rec_id.equals(rec_id)) {
                                        car.goods_list.remove(j);
                                    }
                                }
                                if (car.goods_list.isEmpty()) {
                                    carList.remove(i);
                                }
                            }
                        }
                        cartAdapter.notifyDataSetChanged();
                        calculateTotal();
                        // Shows the server's message text on success.
                        showSuccessMessage(result.msg);
                    } else {
                        errorMsg(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>@Description: 结算接口</p>
     * <br><p>@param rec_id 购物车商品id，多个之间逗号分割
     */
    private void checkout(final String rec_id) {
        // Same login check as deleteGoods, which also refreshes sessionKey.
        if (!isLoggedIn()) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sessionKey);
            jsonObject.put("rec_id", rec_id);
            loadingHud();
            LogUtil.log(tag, "rec_id=" + rec_id);
            ApiClient.postWithoutCookie(ApiUrls.confirmOrderUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException e) {
                    LogUtil.log(tag, "onFailure=" + e.toString());
                    hudDismiss();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(tag, "onResponse=" + response);
                    hudDismiss();
                    Result<OrderConfirm> result = JSON.parseObject(response, new TypeReference<Result<OrderConfirm>>() {
                    }.getType());
                    if (result.code == 200) {
                        OrderConfirm orderConfirm = result.data;
                        // For each group that already has at least one bonus, a "no coupon" entry
                        // with money "0" is inserted at index 0 so it is the first option. Groups
                        // with a null or empty bonus list get no such entry.
                        if(orderConfirm.cart_list != null && orderConfirm.cart_list.size() > 0) {
                            for(int i = 0; i < orderConfirm.cart_list.size(); i++) {
                                if(orderConfirm.cart_list.get(i).bonus != null && orderConfirm.cart_list.get(i).bonus.size() > 0) {
                                    Bonus b = new Bonus();
                                    b.bonus_id = "不使用优惠券";
                                    b.type_name = "不使用优惠券";
                                    b.type_money = "0";
                                    orderConfirm.cart_list.get(i).bonus.add(0, b);
                                }
                            }
                        }
                        // The settlement screen receives the joined rec_id string, GOODS_CLASS 0
                        // and the adjusted OrderConfirm.
                        Intent intent = new Intent(getActivity(), JieSuanActivity.class);
                        intent.putExtra("rec_id", rec_id);
                        intent.putExtra("GOODS_CLASS", 0);
                        intent.putExtra("jiesuan_data", orderConfirm);
                        startActivity(intent);
                    } else {
                        // Code 600 rereads "sesskey" into a local variable that shadows the field,
                        // so the field is not updated. An empty key opens login; otherwise the
                        // cart is reloaded silently. In both cases the select-all flag and button
                        // are cleared.
                        if (result.code == 600) {
                            String sessionKey = PreferenceUtil.getString(getActivity(), "sesskey", "");
                            if(TextUtils.isEmpty(sessionKey)) {
                                startNewActivity(UserLoginActivity.class);
                            } else {
                                loadCart(sessionKey, false);
                            }
                            allChecked = false;
                            mRbSelectAll.setChecked(false);
                        }
                        // Runs for every non-200 code, including 600 after the handling above.
                        errorMsg(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isLoggedIn() {
        // With an empty-string default, a missing preference counts as logged out.
        sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        return !TextUtils.isEmpty(sessionKey);
    }

    /**
     * Sums price × quantity over checked goods, e.g. checked items at 9.5 × 2 and 3.0 × 1 give
     * 22.0 and a count of 3. The count is total quantity, not the number of lines.
     */
    private void calculateTotal() {
        double sum = 0.00;
        int sumNum = 0;
        for (int i = 0; i < carList.size(); i++) {
            CarList car = carList.get(i);
            if (car.goods_list != null) {
                for (int j = 0; j < car.goods_list.size(); j++) {
                    CarList.GoodsList goods = car.goods_list.get(j);
                    if (goods.isChecked) {
                        sumNum += goods.goods_number;
                        sum += goods.goods_price * goods.goods_number;
                    }
                }
            }
        }
        // The money label uses ShareImageUtils.formatPrice; the count label is wrapped in
        // parentheses, e.g. "(3)".
        mTvAllMoney.setText(ShareImageUtils.formatPrice(sum));
        mTvTotal.setText("(" + sumNum + ")");
    }
}
