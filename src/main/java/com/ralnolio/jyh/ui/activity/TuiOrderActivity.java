/*
 * Lets the user file a return for one order: it loads the return amount for the order id passed in
 * the intent, collects a written reason and a small photo grid, and posts the request. The photo
 * list photoPaths is shared with the grid adapter and may end in an "add" placeholder entry. A
 * click on the placeholder opens the picker, and a click on a photo opens a preview; both results
 * are merged back in onActivityResult under request codes 110 and 119. A successful submit
 * broadcasts the updated order over EventBus and closes the screen after a second, and a
 * "Refurbish" event on the same bus reloads the return info.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.callback.OptionListener;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Back;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.http.Bean.OrderDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.ui.adapter.PhotoGridAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandGridView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the commit button and for grid items, so initView registers this
 * activity as both listeners.
 */
public class TuiOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "TuiOrderActivity";
    private TextView commitView, symbolView, moneyView, moneyTipView;
    private EditText reasonInput;
    private ExpandGridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private int maxPhotoCount = 3;// 可选照片个数
    /**
     * Backing list for the photo grid; the adapter is built on this same list, and an entry equal
     * to "add" is treated as the add-photo placeholder rather than a file path.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Read from the "orderId" extra in initView and sent as order_id by both requests;
     * getStringExtra leaves it null if the extra is absent.
     */
    private String orderId = "";

    /**
     * Posts the order with fromActivity set to TAG; this activity is registered on the same bus
     * and receives it too, but onEventMainThread acts only on "Refurbish", so it does not reload
     * itself.
     */
    private void sendOrderEvent(Order order) {
        EventBusBody body = new EventBusBody();
        body.fromActivity = TAG;
        body.order = order;
        EventBus.getDefault().post(body);
    }

    /**
     * Strips the placeholder first so the preview gets only real paths; the result comes back as
     * request code 119, where the returned list replaces photoPaths.
     */
    private void openPreview(int index) {
        removePlaceholder();
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putExtra("photoList", (Serializable) photoPaths);
        intent.putExtra("currentPosition", index);
        intent.putExtra("previewMode", 120);
        startActivityForResult(intent, 119);
        overridePendingTransition(R.anim.scale_preview_photo_in, R.anim.alpha_none_anim_out);

    }

    private void openPhotoPicker() {
        // The remaining picker slots work out to 4 minus the adapter count; with getCount()
        // returning 2, max_num is 6 - 1 - 3 = 2.
        maxPhotoCount = 6 - (photoAdapter.getCount() - 1) - 3;
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxPhotoCount);
        // Request code 110 routes the picked paths to the append branch of onActivityResult.
        startActivityForResult(intent, 110);
    }

    private void removePlaceholder() {
        // 判断列表中是否含有占位图，有则删除
        int index = photoPaths.size() - 1;
        // Only the last entry is checked, so the placeholder is expected to sit at the end of the
        // list.
        String s = photoPaths.get(index);
        if ("add".equals(s))
            photoPaths.remove(index);
    }

    /**
     * Sends the session key, order id and typed reason to the return endpoint; with no stored
     * session key it opens the login screen and sends nothing.
     */
    private void submitReturn() {
        String content = reasonInput.getText().toString();
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("key", key);
            jo.put("order_id", orderId);
            jo.put("back_reason", content);
            // 会话密钥不写入日志
            LogUtil.log("jsonString", "请求:" + jo.toString().replace(key, "***"));
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.backOrderAddUrl, jo, new ResponseCallback() {
                @Override
                public void onFailure(Request resqust, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                    LogUtil.log("fileUp", "fileUp failure ApiException:" + e.toString());
                    LogUtil.log("fileUp", "fileUp failure request:" + resqust.toString());
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("photoCommit", response);
                    // The body is parsed as Result<OrderDetail>; only code 200 counts as success,
                    // and its order_detail is what gets broadcast.
                    Result<OrderDetail> result = JSON.parseObject(response, new TypeReference<Result<OrderDetail>>() {
                    }.getType());

                    if (200 == result.code) {
                        Order order = result.data.order_detail;
                        sendOrderEvent(order);
                        showSuccessMessage(result.msg);
                        // The close waits 1000 ms, giving the success message time to show before
                        // the activity is finished by its class tag.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();
                                AppManager.getInstance().finishActivityByTag(TuiOrderActivity.class.getSimpleName());
                            }
                        }, 1000);
                    } else {
                        handleResultError(result);
                    }
                }
            });

        } catch (IOException e) {
            // Network and cipher failures during the request both hide the loading hud and show
            // the same network message; a JSON build failure is only printed.
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载退货单信息
     */
    private void loadReturnInfo() {
        // Without a stored session key it goes to login instead of requesting the return details.
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("key", key);
            jo.put("order_id", orderId);
            showDefaultToast();
            ApiClient.get(ApiUrls.backOrderDetailUrl, jo, new ResponseCallback() {
                @Override
                public void onFailure(Request resqust, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    Result<Back> result = JSON.parseObject(response, new TypeReference<Result<Back>>() {
                    }.getType());
                    if (result.code == 200) {
                        // is_exchange picks the unit: an exchange order shows its integral value
                        // with the points label, and any other order shows total_price with the ¥
                        // sign.
                        if (result.data.back_info.is_exchange) {
                            symbolView.setText("积分");
                            moneyView.setText(result.data.back_info.integral);
                        } else {
                            symbolView.setText("¥");
                            moneyView.setText(result.data.back_info.total_price);
                        }
                        // The tip always quotes shipping_fee as the postage that the refund does
                        // not include.
                        moneyTipView.setText("(退还至惠币/V币中，不含发货邮费" + result.data.back_info.shipping_fee + "元)");
                    } else {
                        handleResultError(result);
                    }
                }
            });

        } catch (Exception e) {
            // Any failure building or sending the request only hides the loading hud, leaving the
            // amount views as they were.
            e.printStackTrace();
            hideLoadingHud();
        }
    }

    @Override
    public void back(View v) {
        // Closes through AppManager by class simple name, the same path used for the back key and
        // after a successful submit.
        AppManager.getInstance().finishActivityByTag(TuiOrderActivity.class.getSimpleName());
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tuihuo_order);
        Intent intent = getIntent();
        // Registered here and unregistered in onDestroy, so bus events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        orderId = intent.getStringExtra("orderId");
        commitView = (TextView)findViewById(R.id.tv_commit);
        symbolView = (TextView)findViewById(R.id.fuhao);
        moneyView = (TextView)findViewById(R.id.tv_money);
        moneyTipView = (TextView)findViewById(R.id.tv_money_1);

        reasonInput = (EditText)findViewById(R.id.et_commit_content);

        photoGrid = (ExpandGridView)findViewById(R.id.gv_discuss_img);
        // The adapter is given photoPaths itself; onActivityResult later passes the same list back
        // through setItems.
        photoAdapter = new PhotoGridAdapter(this, photoPaths);
        photoGrid.setAdapter(photoAdapter);// 设置GirdView
        photoGrid.setOnItemClickListener(this);// 设置GirdView的Item监听
        commitView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Fetches the return amount once initView has bound the views it writes to.
        loadReturnInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request 110 or 119 reach the merge; any other code or a cancelled
        // result returns without touching the list.
        List<String> list = new ArrayList<>();
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                // Picker results are appended after the placeholder is dropped, so earlier photos
                // are kept.
                list = data.getStringArrayListExtra("picker_result");
                removePlaceholder();
            } else return;
        } else if (requestCode == 119) {
            if (resultCode == RESULT_OK) {
                // The preview hands back the whole remaining list, so the old entries are cleared
                // before it is added.
                photoPaths.clear();
                list = (List<String>)data.getSerializableExtra("restList");
            } else return;
        } else return;
        photoPaths.addAll(list);
        photoAdapter.setItems(photoPaths);
    }

    @Override
    public void onClick(View v) {
        // Only the commit button is handled; other view ids fall through.
        switch (v.getId()) {
            case R.id.tv_commit:
                submitReturn();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Reloads the amount when another screen signals a refresh; this activity's own posts
        // carry TAG and do not match.
        if (body.fromActivity.equals("Refurbish")) {
            loadReturnInfo();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The click acts only after storage permission is confirmed; cancelling does nothing.
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                // position indexes photoPaths directly, so grid positions must match the list
                // order.
                if ("add".equals(photoPaths.get(position))) {
                    openPhotoPicker();
                } else {
                    openPreview(position);
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, so the system's own back handling does not run as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityByTag(TuiOrderActivity.class.getSimpleName());
            return true;
        }
        // Back closes this screen by tag. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
