/*
 * Shows the signed-in user's shopping cart and lets them pick items to check out. Cart groups
 * (CarList), each holding a goods_list, are loaded from the server using the "sesskey" preference,
 * and the user ticks items one at a time or all at once while a running count and total price
 * update. Items can be removed, and the ticked items' rec_ids are sent to the order-confirm
 * endpoint before opening JieSuanActivity with the reply. cartList is the one list shared by the
 * adapter and every network callback; each callback changes it, then calls notifyDataSetChanged
 * and refreshTotal. initView must run before initData, because loadCart's callback uses the views
 * and the adapter.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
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
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.NumberUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Attached to listView only after a successful cart load, so the empty message does not appear
     * while the first request is pending.
     */
    private View emptyView;
    private ListView listView;
    /**
     * The same instance is handed to the adapter, so it is only changed in place (clear, addAll,
     * remove) and never reassigned.
     */
    private ArrayList<CarList> cartList = new ArrayList<CarList>();
    private ShopCarAdapter adapter;
    private TextView totalMoneyView;
    private TextView totalNumView;
    private ImageView selectAllIcon;
    private RelativeLayout noticeLayout;
    private TextView noticeText;
    private RelativeLayout selectAllLayout;
    /**
     * Mirrors the select-all icon. onClick flips it, the adapter callbacks set it, and a code 600
     * checkout reply clears it.
     */
    private boolean allChecked = false;

    /**
     * 移除购物车物品
     */
    private void removeCartItem(String goodsId, final String recId) {
        // With no session key the user is sent to login and no request is made.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            Intent it = new Intent(context, UserLoginActivity.class);
            context.startActivity(it);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("key", sesskey);
            object.put("rec_id", recId);
            // Paired with hideLoadingHud in both callbacks below.
            showDefaultToast();
            ApiClient.get(ApiUrls.cartDelUrl, object, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.d("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.d("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    Result<String> result = JSON.parseObject(response,
                            new TypeReference<Result<String>>() {
                            }.getType());
                    if (result.code == 200) {
                        // Walks backwards so that removing by index does not shift elements that
                        // have not been visited yet.
                        for (int i = cartList.size() - 1; i >= 0; i--) {
                            CarList cartObject = cartList.get(i);
                            if (cartObject.goods_list != null) {
                                for (int j = cartObject.goods_list.size() - 1; j >= 0; j--) {
                                    // Removes every entry with this rec_id in every group, not
                                    // just the first match.
                                    if (cartObject.goods_list.get(j).rec_id.equals(recId)) {
                                        cartObject.goods_list.remove(j);
                                    }
                                }
                            }

                            // A group is dropped once removal empties it. A group whose goods_list
                            // is null is kept.
                            if (cartObject.goods_list != null && cartObject.goods_list.isEmpty()) {
                                cartList.remove(i);
                            }
                        }
                        //重置状态
                        adapter.notifyDataSetChanged();
                        // Totals are recomputed because a removed item may have been ticked.
                        refreshTotal();
                        showSuccessMessage(result.msg);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载购物车列表
     */
    private void loadCart(String sesskey, final boolean showLoading) {
        try {
            JSONObject object = new JSONObject();
            object.put("key", sesskey);
            // showLoading is false only for the silent reload after a code 600 checkout reply.
            if (showLoading) {
                showDefaultToast();
            }
            ApiClient.postWithoutCookie(ApiUrls.cartListUrl, object, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.d("VersionInfo", "onFailure " + e.toString());
                    if (showLoading) {
                        hideLoadingHud();
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (showLoading) {
                        hideLoadingHud();
                    }
                    LogUtil.d("getGoodsAttrParam", "onResponse " + response);
                    Result<ShopCar> result = JSON.parseObject(response,
                            new TypeReference<Result<ShopCar>>() {
                            }.getType());
                    if (result.code == 200) {
                        // Replaces the contents but keeps the instance the adapter holds. The new
                        // items are freshly parsed, so ticks made on the old items do not carry
                        // over.
                        cartList.clear();
                        cartList.addAll(result.data.cart_list);
                        listView.setEmptyView(emptyView);

                        if (TextUtils.isEmpty(result.data.notice)) {
                            noticeLayout.setVisibility(View.GONE);
                        } else {
                            noticeLayout.setVisibility(View.VISIBLE);
                            noticeText.setText(result.data.notice);
                        }
                    } else {
                        handleResultError(result);
                    }
                    // Runs on both success and error, so the list and totals always reflect
                    // cartList after a reply.
                    adapter.notifyDataSetChanged();
                    refreshTotal();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结算对应的rec_id
     */
    private void checkout(final String recId) {

        // recId here is the comma-joined list built in onClick, for example "11,12".
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {

            JSONObject object = new JSONObject();
            object.put("key", sesskey);
            object.put("rec_id", recId);

            showDefaultToast();

            LogUtil.d("ShopCarActivity", "rec_id=" + recId);

            ApiClient.postWithoutCookie(ApiUrls.confirmOrderUrl, object, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.d("ShopCarActivity", "onFailure=" + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.d("ShopCarActivity", "onResponse=" + response);
                    hideLoadingHud();
                    Result<OrderConfirm> result = JSON.parseObject(response,
                            new TypeReference<Result<OrderConfirm>>() {
                            }.getType());
                    if (result.code == 200) {
                        OrderConfirm data = result.data;

                        // Each group that has at least one bonus gets a placeholder entry inserted
                        // at index 0, with type_money "0", so the first choice at checkout is no
                        // coupon. Groups with a null or empty bonus list get nothing.
                        if (data.cart_list != null && data.cart_list.size() > 0) {
                            for (int i = 0; i < data.cart_list.size(); i++) {
                                if (data.cart_list.get(i).bonus != null && data.cart_list.get(i).bonus.size() > 0) {
                                    //添加一个不使用的优惠券
                                    Bonus bns = new Bonus();
                                    bns.bonus_id = "不使用优惠券";
                                    bns.type_name = "不使用优惠券";
                                    bns.type_money = "0";
                                    data.cart_list.get(i).bonus.add(0, bns);
                                }
                            }
                        }

                        // GOODS_CLASS is always 0 on this path. The confirm data is passed as an
                        // extra.
                        Intent intent = new Intent(context, JieSuanActivity.class);
                        intent.putExtra("rec_id", recId);
                        intent.putExtra("GOODS_CLASS", 0);
                        intent.putExtra("jiesuan_data", data);
                        startActivity(intent);

                    } else {
                        // Code 600 reloads the cart quietly if a session key exists, otherwise it
                        // sends the user to login. Select-all is cleared because the reloaded
                        // items carry no local ticks. handleResultError still runs afterwards.
                        if (result.code == 600) {
                            String sesskey = PreferenceUtil.getString(context, "sesskey", "");
                            if (TextUtils.isEmpty(sesskey)) {
                                startNewActivity(UserLoginActivity.class);
                            } else {
                                loadCart(sesskey, false);
                            }
                            allChecked = false;
                            selectAllIcon.setImageResource(R.drawable.check_no_1);
                        }
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算总和价格
     */
    private void refreshTotal() {
        // Counts only ticked goods; a group's own isChecked is not consulted. Example: ticked
        // items at 12.5 × 2 and 3.0 × 1 give a count of 3 and a total of 28.0.
        int totalGoodsNum = 0;
        double totalMoney = 0;
        for (int i = 0; i < cartList.size(); i++) {
            CarList cart = cartList.get(i);

            if (cart.goods_list != null) {
                for (int j = 0; j < cart.goods_list.size(); j++) {
                    if (cart.goods_list.get(j).isChecked) {
                        totalGoodsNum += cart.goods_list.get(j).goods_number;
                        totalMoney += cart.goods_list.get(j).goods_price * cart.goods_list.get(j).goods_number;
                    }
                }
            }
        }
        totalMoneyView.setText(NumberUtil.formatPrice(totalMoney));
        // Shown in parentheses, for example "(3)".
        totalNumView.setText("(" + totalGoodsNum + ")");
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so Refurbish events reach this screen for
        // its whole lifetime.
        setContentView(R.layout.activity_car);


        //初始化消息管理
        EventBus.getDefault().register(this);


        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        listView = (ListView) findViewById(R.id.lv_shop_car);
        selectAllLayout = (RelativeLayout) findViewById(R.id.rl_select_all);
        selectAllIcon = (ImageView) findViewById(R.id.check_all);
        totalMoneyView = (TextView) findViewById(R.id.tv_all_money);
        totalNumView = (TextView) findViewById(R.id.tv_heji_num);
        selectAllLayout.setOnClickListener(this);
        findViewById(R.id.rl_jiesuan).setOnClickListener(this);

        // The adapter reports selection changes back through these overrides. Its
        // onAttributeChanged is handled by removing the item with that recId from the server and
        // from cartList.
        adapter = new ShopCarAdapter(context, cartList) {

            @Override
            public void onAllSelected() {
                LogUtil.d("isAllShopChecked", "所有的商店都选择的");
                allChecked = true;
                selectAllIcon.setImageResource(R.drawable.check_true_1);
            }

            @Override
            public void onAllUnselected() {
                allChecked = false;
                selectAllIcon.setImageResource(R.drawable.check_no_1);
            }

            @Override
            public void onSelectionChanged() {
                refreshTotal();
            }

            @Override
            public void onAttributeChanged(String goodsId, String recId) {
                removeCartItem(goodsId, recId);
            }
        };

        // Stored here but only attached to the list in loadCart's success path.
        emptyView = findViewById(R.id.rl_empty);
        ((TextView) findViewById(R.id.tv_empty_view)).setText("暂无购买商品信息");

        // The adapter is given the activity's cartList, so later in-place changes show after
        // notifyDataSetChanged.
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // A missing session key opens login instead of loading; otherwise the first load shows the
        // loading indicator.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            loadCart(sesskey, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_all:
                // The new state decides both the icon and the ticks set below.
                allChecked = !allChecked;
                if (allChecked) {
                    selectAllIcon.setImageResource(R.drawable.check_true_1);

                    for (int i = 0; i < cartList.size(); i++) {
                        CarList cart = cartList.get(i);
                        // The group flag and every item flag are set together, so group and item
                        // checkboxes agree after the refresh.
                        cart.isChecked = true;
                        if (cart.goods_list != null) {
                            for (int j = 0; j < cart.goods_list.size(); j++) {
                                cart.goods_list.get(j).isChecked = true;
                            }
                        }
                    }
                } else {
                    selectAllIcon.setImageResource(R.drawable.check_no_1);

                    for (int i = 0; i < cartList.size(); i++) {
                        CarList cart = cartList.get(i);
                        cart.isChecked = false;
                        if (cart.goods_list != null) {
                            for (int j = 0; j < cart.goods_list.size(); j++) {
                                cart.goods_list.get(j).isChecked = false;
                            }
                        }
                    }

                }
                //重置状态
                adapter.notifyDataSetChanged();
                refreshTotal();
                break;
            case R.id.rl_jiesuan:
                // Collects the rec_ids of ticked items from all groups, each followed by a comma,
                // for example "11,12,".
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < cartList.size(); i++) {
                    CarList cart = cartList.get(i);
                    if (cart.goods_list != null) {
                        for (int j = 0; j < cart.goods_list.size(); j++) {
                            if (cart.goods_list.get(j).isChecked) {
                                buffer.append(cart.goods_list.get(j).rec_id + ",");
                            }
                        }
                    }
                }
                String recIds = "";

                // Strips the trailing comma: "11,12," becomes "11,12". An empty buffer leaves
                // recIds empty.
                if (buffer.length() > 0) {
                    recIds = buffer.substring(0, buffer.length() - 1);
                }
                // With nothing ticked, an error message is shown and no request is sent.
                if (TextUtils.isEmpty(recIds)) {
                    showErrorMessage("请选择商品");
                    return;
                }
                checkout(recIds);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tells other subscribers that this screen closed, tagged with the simple class name
        // "ShopCarActivity".
        EventBusBody busBody = new EventBusBody();
        busBody.fromActivity = ShopCarActivity.class.getSimpleName();

        EventBus.getDefault().post(busBody);

        // Unregistering after posting keeps the instance registered until teardown is finished.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody messageBody) {

        // Only a "Refurbish" message triggers a reload, and it shows the loading indicator. Other
        // senders, including this activity's own close message, are ignored.
        if (messageBody.fromActivity.equals("Refurbish")) {
            String sesskey = PreferenceUtil.getString(context, "sesskey", "");
            if (TextUtils.isEmpty(sesskey)) {
                startNewActivity(UserLoginActivity.class);
            } else {
                loadCart(sesskey, true);
            }
        }
    }
}
