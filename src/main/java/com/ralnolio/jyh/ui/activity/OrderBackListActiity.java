/*
 * Shows the signed-in user's return and after-sales requests as a paged pull-to-refresh list and
 * lets the user cancel a request after confirming. Pulling down sets pageNum to 1 and pulling up
 * increments it; loadData then checks the stored session key and either opens the login screen or
 * calls loadBackList, whose callbacks replace or extend orderBacks. The adapter is built on that
 * same orderBacks list, so every change is followed by notifyDataSetChanged. The EventBus
 * registration made in initView is dropped in onDestroy, and while registered it lets other
 * screens hide a request's delivery button or force a reload.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.OrderBack;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.OrderBackListAdapter;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class OrderBackListActiity extends BaseActivity {
    private PullToRefreshListView listView;
    private OrderBackListAdapter adapter;
    /**
     * Page sent as cur_page; page 1 means the list is replaced, and any higher page is appended.
     */
    private int pageNum = 1;
    private View emptyView;
    /**
     * The adapter holds this same instance, so it must be changed in place and never reassigned.
     */
    private ArrayList<OrderBack> orderBacks = new ArrayList<>();

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_back_list);


        // The confirmation dialog calls cancelBack only from its positive button; the negative
        // button just closes it.
        adapter = new OrderBackListAdapter(context, orderBacks) {
            @Override
            public void cancelOrder(final OrderBack orderBack) {
                DialogUtils.createMessageDialog(OrderBackListActiity.this.context, "是否取消该申请？")
                        .setPositiveButton("取消申请", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelBack(orderBack);

                    }
                })

                        .setNegativeButton("不取消", null)
                        .show();
            }
        };
        EventBus.getDefault().register(this);

        listView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        // Only pull-down is allowed at first; pull-up is enabled once a response reports hasmore.
        listView.setMode(Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyTv = (TextView) findViewById(R.id.tv_empty_view);
        emptyTv.setText("暂无退货售后信息");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, going from page 2 to 3; if that request fails, the callbacks roll
                // pageNum back to 2 so the next pull-up retries page 3.
                pageNum++;
                loadData();
            }
        });
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void cancelBack(final OrderBack orderBack) {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        // Without a session key, no request is sent and the user is sent to log in.
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject jsonPrams = new JSONObject();
            jsonPrams.put("key", sesskey);
            jsonPrams.put("back_id", orderBack.back_id);
            showDefaultToast();
            ApiClient.get(ApiUrls.cancelBackOrderUrl, jsonPrams, new ResponseCallback() {

                @Override
                public void onFailure(Request call, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());
                    if (result.code == 200) {
                        // Removes the cancelled entry locally instead of reloading the whole list.
                        orderBacks.remove(orderBack);
                        adapter.notifyDataSetChanged();
                        showSuccessMessage(result.msg);
                    } else {
                        handleResultError(result);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBackList(String sesskey) {
        try {
            JSONObject jsonPrams = new JSONObject();
            jsonPrams.put("key", sesskey);
            jsonPrams.put("cur_page", pageNum);
            // Only first-page loads show the loading indicator, so only they hide it in the
            // callbacks.
            if (pageNum == 1) {
                showDefaultToast();
            }
            ApiClient.get(ApiUrls.backListUrl, jsonPrams, new ResponseCallback() {

                @Override
                public void onFailure(Request call, ApiException e) {
                    LogUtil.log("OrderBackListActiity", "ORDER_BACK_LIST：onFailure=" + e.toString());
                    // Stops the refresh animation on both failure and success, or the list would
                    // stay stuck refreshing.
                    listView.onRefreshComplete();
                    if (pageNum == 1) {
                        hideLoadingHud();
                    } else {
                        // A failed later page undoes the increment made in onPullUpToRefresh.
                        pageNum--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    listView.onRefreshComplete();
                    LogUtil.log("OrderBackListActiity", "ORDER_BACK_LIST：onResponse=" + response);
                    // The list is cleared before the result code is checked, so a page-1 error
                    // response leaves the list empty.
                    if (pageNum == 1) {
                        hideLoadingHud();
                        orderBacks.clear();
                    }
                    Result<ArrayList<OrderBack>> result = JSON.parseObject(response, new TypeReference<Result<ArrayList<OrderBack>>>() {
                    }.getType());

                    if (result.code == 200) {
                        orderBacks.addAll(result.data);
                        // The empty placeholder is attached only after a successful load, so it
                        // does not appear while the first request is still running.
                        listView.setEmptyView(emptyView);
                    } else {
                        // Page 1 is never decremented, so pageNum stays at 1 or above.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        handleResultError(result);
                    }
                    // Pulling up to load the next page is only allowed while more pages exist
                    listView.setMode(result.hasmore ? Mode.BOTH : Mode.PULL_FROM_START);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            // Ends any refresh started by a pull, since no request will complete it.
            listView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
        } else {
            loadBackList(sesskey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // A message from the delivery screen hides the delivery action on every entry whose
        // back_id matches body.id.
        if (body.fromActivity.equals(OrderBackDeliveryActivity.TAG)) {
            for (int i = 0; i < orderBacks.size(); i++) {
                if (orderBacks.get(i).back_id.equals(body.id)) {
                    orderBacks.get(i).show_delivery = false;
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (body.fromActivity.equals("Refurbish")) {
            // A "Refurbish" message restarts the list from the first page, which clears the old
            // entries when the response arrives.
            pageNum = 1;
            loadData();
        }
    }
}
