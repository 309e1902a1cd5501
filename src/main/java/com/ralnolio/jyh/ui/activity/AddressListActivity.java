/*
 * Lists the user's saved delivery addresses and lets them delete one, mark one as default, or add
 * a new one. The adapter is built over the shared addresses list, and each server call updates
 * that list in place and then notifies the adapter. When opened with the isFromJieSuan flag,
 * tapping a row hands the chosen address back through two EventBus posts and closes the screen.
 * The activity stays registered on EventBus from initView until onDestroy. Through that
 * subscription, saves from AddAddressActivity and "Refurbish" events trigger a reload. Each server
 * call first requires a stored session key and otherwise opens the login screen.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Address;
import com.ralnolio.jyh.http.Bean.EventBusAddress;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.AddressAdapter;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "AddressListActivity";
    private PullToRefreshListView listView;
    private View emptyView;
    private AddressAdapter adapter;
    private ArrayList<Address> addresses = new ArrayList<>();
    /**
     * Set from the isFromJieSuan intent extra; only when true does tapping a row select an
     * address.
     */
    private boolean fromCheckout = false;
    /**
     * Page number for loadAddresses; at 1 the list is replaced and the loading overlay is shown,
     * and every shown assignment sets it back to 1.
     */
    private int pageIndex = 1;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_list);
        // Registration has to happen before any event can arrive; it is undone in onDestroy so the
        // bus does not keep posting to a finished activity.
        EventBus.getDefault().register(this);
        fromCheckout = getIntent().getBooleanExtra("isFromJieSuan", false);
        listView = findViewById(R.id.lv_tea_distance);
        // Only pull-from-start is enabled, so onPullUpToRefresh below is never reached by the
        // gesture.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyView = findViewById(R.id.rl_empty);
        TextView textView = findViewById(R.id.tv_empty_view);
        textView.setText("暂无收货地址");
        adapter = new AddressAdapter(context, addresses) {
            @Override
            public void onDelete(Address address) {
                // The positive button only dismisses the dialog; the negative "删除" button is the
                // one that calls deleteAddress.
                DialogUtils.createMessageDialog(AddressListActivity.this.context, "是否删除该地址？")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("删除", (dialog, which) -> {
                            deleteAddress(address);
                        }).show();
            }

            @Override
            public void onSetDefault(Address address, int position) {
                setDefaultAddress(address);
            }
        };
        listView.setAdapter(adapter);
        findViewById(R.id.rl_bottom).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadAddresses();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (addresses.size() > 0 && fromCheckout && position > 0) {
                    // Two events are posted for the one pick: the first carries only the address
                    // id, the second the whole Address object, so each kind of subscriber gets the
                    // form it listens for. This activity also receives the EventBusBody, but
                    // onEventMainThread ignores it because its fromActivity matches neither
                    // handled tag.
                    EventBusBody eventBusBody = new EventBusBody();
                    eventBusBody.fromActivity = AddressListActivity.TAG;
                    // The list index is the row position minus the header, so tapping position 1
                    // selects addresses.get(0).
                    eventBusBody.addressId = addresses.get(position - 1).address_id;
                    EventBus.getDefault().post(eventBusBody);

                    EventBusAddress eventBusAddress = new EventBusAddress();
                    eventBusAddress.fromActivity = AddressListActivity.TAG;
                    eventBusAddress.address = addresses.get(position - 1);
                    EventBus.getDefault().post(eventBusAddress);
                    exitActivity();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1 so that loadAddresses replaces the list
                // instead of appending to it.
                pageIndex = 1;
                loadAddresses();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Asks the server to make this address the default and, on code 200, mirrors the change
     * locally instead of reloading the list.
     */
    private void setDefaultAddress(Address address) {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (!TextUtils.isEmpty(sesskey)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", sesskey);
                jsonObject.put("address_id", address.address_id);
                showLoadingHud();
                ApiClient.get(ApiUrls.addressDefaultUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, ApiException e) {
                        LogUtil.log(TAG, "onFailure " + e.toString());
                        hideLoadingHud();
                    }

                    @Override
                    public void onResponse(String response) {
                        hideLoadingHud();
                        LogUtil.log(TAG, "onResponse " + response);
                        Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                        }.getType());
                        if (result.code == 200) {
                            // Exactly the matching id gets is_default 1 and every other entry gets
                            // 0; for ids [5, 7, 9] with 7 chosen, the flags become [0, 1, 0].
                            if (addresses.size() > 0) {
                                for (int i = 0; i < addresses.size(); i++) {
                                    if (addresses.get(i).address_id.equals(address.address_id)) {
                                        addresses.get(i).is_default = 1;
                                    } else {
                                        addresses.get(i).is_default = 0;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            showSuccessMessage(result.msg);
                        } else {
                            handleResultError(result);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startNewActivity(UserLoginActivity.class);
        }
    }

    /**
     * Deletes the address on the server and, on code 200, removes it from the local list without
     * refetching; on any other code the list is left unchanged.
     */
    private void deleteAddress(Address address) {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (!TextUtils.isEmpty(sesskey)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", sesskey);
                jsonObject.put("address_id", address.address_id);
                showLoadingHud();
                ApiClient.get(ApiUrls.addressDelUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, ApiException e) {
                        LogUtil.log(TAG, "onFailure " + e.toString());
                        hideLoadingHud();
                    }

                    @Override
                    public void onResponse(String response) {
                        hideLoadingHud();
                        LogUtil.log(TAG, "onResponse " + response);
                        Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                        }.getType());
                        if (result.code == 200) {
                            if (addresses.size() > 0) {
                                // Walking from the end means a removal only shifts entries already
                                // visited, so every entry with a matching id is removed and none
                                // is skipped.
                                for (int i = addresses.size() - 1; i >= 0; i--) {
                                    if (addresses.get(i).address_id.equals(address.address_id)) {
                                        addresses.remove(i);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            showSuccessMessage(result.msg);
                        } else {
                            handleResultError(result);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startNewActivity(UserLoginActivity.class);
        }

    }


    /**
     * Fetches all addresses for the session key. Both callbacks end the pull-to-refresh animation,
     * and the loading overlay is shown and hidden only for page 1 so the two stay paired.
     */
    private void loadAddresses() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (!TextUtils.isEmpty(sesskey)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", sesskey);
                if (pageIndex == 1) {
                    showLoadingHud();
                }
                ApiClient.get(ApiUrls.addressUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, ApiException e) {
                        LogUtil.log(TAG, "onFailure " + e.toString());
                        listView.onRefreshComplete();
                        if (pageIndex == 1) {
                            hideLoadingHud();
                        }
                        showErrorMessage("请检查网络");
                    }

                    @Override
                    public void onResponse(String response) {
                        listView.onRefreshComplete();
                        if (pageIndex == 1) {
                            hideLoadingHud();
                        }
                        LogUtil.log(TAG, "onResponse " + response);
                        Result<ArrayList<Address>> result = JSON.parseObject(response, new TypeReference<Result<ArrayList<Address>>>() {
                        }.getType());
                        if (result.code == 200) {
                            // With pageIndex 1 the result replaces the list; otherwise it would be
                            // appended after the current entries.
                            if (pageIndex == 1) addresses.clear();
                            addresses.addAll(result.data);
                            // The empty view is attached only after a successful response, so it
                            // cannot appear while the first load is still pending or after a
                            // failed one.
                            listView.setEmptyView(emptyView);
                        } else {
                            handleResultError(result);
                        }
                        adapter.notifyDataSetChanged();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The refresh indicator is stopped here too, otherwise a pull-down without a session
            // would keep spinning.
            listView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_bottom) {
            startActivity(new Intent(context, AddAddressActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads in place when AddAddressActivity reports a saved address, and resets to page 1 first
     * for a "Refurbish" event; events with any other fromActivity are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventBusBody eventBody) {
        if (eventBody.fromActivity.equals(AddAddressActivity.TAG)) {
            loadAddresses();
        } else if (eventBody.fromActivity.equals("Refurbish")) {
            pageIndex = 1;
            loadAddresses();
        }
    }
}
