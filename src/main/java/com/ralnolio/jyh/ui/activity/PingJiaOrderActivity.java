/*
 * Lets the user rate and review each goods item of one order, attach photos to each, give three
 * shop-level star ratings and choose anonymity. loadOrderGoods fills goodsList from the server and
 * appends an "add" placeholder to each item's photo list, and the adapter shows these lists. Photo
 * taps pass a storage-permission check, then open either the picker (request 110) or the preview
 * (request 119). onActivityResult writes the returned paths back into the same list objects found
 * through getPhotosByGoodsId. submitComment validates every field, uploads the photos together
 * with the ratings, and on success posts the updated order over EventBus and closes the page.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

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
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsPingJia;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.http.Bean.OrderDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.GoodsPingJiaAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingJiaOrderActivity extends BaseActivity {

    public static final String TAG = PingJiaOrderActivity.class.getSimpleName();


    private ListView goodsListView;
    private GoodsPingJiaAdapter goodsAdapter;
    /**
     * Recomputed in openPhotoPicker before every picker launch and sent as max_num.
     */
    private int maxPhotoNum = 3;
    private String orderId = "";
    /**
     * Each item's photos list is shared by reference between this list, the adapter and
     * getPhotosByGoodsId, so edits through any of them show everywhere.
     */
    private ArrayList<GoodsPingJia> goodsList = new ArrayList<>();
    private RatingBar serverRatingBar;
    private RatingBar sendRatingBar;
    private RatingBar shippingRatingBar;
    /**
     * Holds 0 or 1 and is sent as hide_username.
     */
    private int anonymous = 0;
    private ImageView anonymousCheckView;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pingjia_order);
        orderId = this.getIntent().getStringExtra("orderId");
        goodsListView = (ListView) findViewById(R.id.lv_goods);
        anonymousCheckView = (ImageView) findViewById(R.id.img_niming);
        serverRatingBar = (RatingBar) findViewById(R.id.ratingbar_shop1);
        sendRatingBar = (RatingBar) findViewById(R.id.ratingbar_shop2);
        shippingRatingBar = (RatingBar) findViewById(R.id.ratingbar_shop3);
        goodsAdapter = new GoodsPingJiaAdapter(context, goodsList) {
            @Override
            public void onPhotoClicked(String goods_id, int position) {
                // position indexes this item's photo list, which may end with the "add"
                // placeholder.
                ArrayList<String> photos = getPhotosByGoodsId(goods_id);
                // 点击加号跳转到图库界面
                requestStoragePermission(new OptionListener() {
                    @Override
                    public void onConfirm() {
                        // The placeholder string marks the plus tile; every other entry is a real
                        // photo path.
                        if ("add".equals(photos.get(position))) {
                            // 跳转到 相册选择
                            openPhotoPicker(goods_id);
                        } else {
                            // 预览
                            startPhotoPreview(position, goods_id);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onEditRequested(int position) {
                goodsListView.postDelayed(() -> {
                    goodsListView.setSelection(position);
                }, 500);
            }

        };
        goodsListView.setAdapter(goodsAdapter);
        anonymousCheckView.setOnClickListener(this::toggleAnonymous);
    }

    /**
     * 打开相册查看器
     */
    private void startPhotoPreview(int position, String goods_id) {
        // Removing the placeholder edits the live list, so the preview receives only real photos.
        ArrayList<String> photos = getPhotosByGoodsId(goods_id);
        removeAddButton(photos);
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("photoList", photos);
        intent.putExtra("currentPosition", position);
        intent.putExtra("previewMode", 120);
        // Request code 119 is handled in onActivityResult, which rebuilds this item's list from
        // the photos the preview returns.
        startActivityForResult(intent, 119);
        overridePendingTransition(R.anim.scale_preview_photo_in, R.anim.alpha_none_anim_out);
    }

    @Override
    protected void initData() {
        // Tapping the toolbar submits the whole review.
        toolbar.setOnClickListener(this::onSubmitClick);
        loadOrderGoods();
    }

    private void onSubmitClick(View view) {
        submitComment();
    }

    private void postOrderEvent(Order order) {
        //发送订单状态更新event
        EventBusBody eventBusBody = new EventBusBody();
        // Tags the event with this class's simple name, the same name used to close the page.
        eventBusBody.fromActivity = TAG;
        eventBusBody.order = order;
        org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBody);
    }

    /**
     * 切换匿名评价状态
     */
    private void toggleAnonymous(View view) {
        // Flips between 0 and 1 and swaps the check icon to match.
        if (anonymous == 0) {
            anonymousCheckView.setImageResource(R.drawable.check_true_1);
            anonymous = 1;
        } else {
            anonymousCheckView.setImageResource(R.drawable.check_no_1);
            anonymous = 0;
        }

    }

    private void openPhotoPicker(String goods_id) {
        ArrayList<String> galleryPaths = getPhotosByGoodsId(goods_id);
        // 最大选择图片数量:最大6张
        int maxNum = 6;
        // 减一减去默认图片的位置
        int selectedMaxNum = galleryPaths.size() - 1;
        // The count of real photos excludes the placeholder. With only ["add"] the limit is 6 - 0
        // - 3 = 3; with [a, b, "add"] it is 6 - 2 - 3 = 1.
        maxPhotoNum = maxNum - selectedMaxNum - 3;

        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxPhotoNum);
        // Request code 110 is handled in onActivityResult, which appends the picked paths to this
        // item's photos.
        startActivityForResult(intent, 110);
    }

    private void submitComment() {

        try {
            JSONArray rankInfo = new JSONArray();
            // Builds one rank_info entry per item. The first item with zero stars or empty text
            // shows an error and returns, so nothing is sent.
            for (int i = 0; i < goodsList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goods_id", goodsList.get(i).goods_id);
                jsonObject.put("goods_rank", goodsList.get(i).goods_star_num);
                if (goodsList.get(i).goods_star_num == 0) {
                    showErrorMessage("");
                    return;
                }
                int size = 0;
                // image_num counts real photos only, so [a, b, "add"] gives 2.
                if (goodsList.get(i).photos.contains("add")) {
                    size = goodsList.get(i).photos.size() - 1;
                } else {
                    size = goodsList.get(i).photos.size();
                }
                jsonObject.put("image_num", size);
                if (!TextUtils.isEmpty(goodsList.get(i).content)) {
                    jsonObject.put("content", goodsList.get(i).content);
                } else {
                    showErrorMessage("");
                    return;
                }
                rankInfo.put(jsonObject);
            }
            JSONObject jsonObject = new JSONObject();
            // The session key is checked only after every item passes validation; without one, the
            // login screen opens and nothing is uploaded.
            String userKey = PreferenceUtil.getString(this, "sesskey", "");
            if (TextUtils.isEmpty(userKey)) {
                startNewActivity(UserLoginActivity.class);
                return;
            }
            jsonObject.put("key", userKey);
            jsonObject.put("order_id", orderId);
            jsonObject.put("hide_username", anonymous);
            // rank_info is sent as a JSON string, not as a nested array.
            jsonObject.put("rank_info", rankInfo.toString());
            // Ratings are truncated to int, so a half-star rating of 0.5 becomes 0 and is rejected
            // below.
            jsonObject.put("server_rank", (int) serverRatingBar.getRating());
            if ((int) serverRatingBar.getRating() == 0) {
                showErrorMessage("");
                return;
            }
            jsonObject.put("send_rank", (int) sendRatingBar.getRating());
            if ((int) sendRatingBar.getRating() == 0) {
                showErrorMessage("");
                return;
            }
            jsonObject.put("shipping_rank", (int) shippingRatingBar.getRating());
            if ((int) shippingRatingBar.getRating() == 0) {
                showErrorMessage("");
                return;
            }
            // 日志中不输出会话密钥
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("key");
            LogUtil.log("jsonObject", "" + logObject.toString());
            // goodsList is passed along with the form so the upload can take each item's photo
            // lists.
            ApiClient.uploadGoodsPhotos(ApiUrls.orderCommentAddUrl, jsonObject, goodsList, new ResponseCallback() {

                @Override
                public void onFailure(Request request, final ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("");
                    LogUtil.log("fileUp", "fileUp failure ApiException:" + e.toString());
                    LogUtil.log("fileUp", "fileUp failure request:" + request.toString());
                }

                @Override
                public void onResponse(String data) {
                    LogUtil.log("jsonString", "jsonString:" + data);
                    hideLoadingHud();
                    LogUtil.log("photoCommit", data);
                    Result<OrderDetail> result = JSON.parseObject(data, new TypeReference<Result<OrderDetail>>() {
                    }.getType());
                    handleResultError(result);
                    // On success the updated order is broadcast, the share image cache is cleared,
                    // the server message is shown, and the page closes after one second.
                    if (200 == result.code) {
                        Order order = result.data.order_detail;
                        postOrderEvent(order);
                        ShareImageUtils.clearCache();
                        showSuccessMessage(result.msg);
                        new Handler().postDelayed(() -> closeAfterSubmit(), 1000);
                    } else {
                        handleResultError(result);
                    }
                }
            }, 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeAfterSubmit() {
        hideLoadingHud();
        // Closes through AppManager by simple-name tag rather than calling finish directly, as the
        // back key and back() also do.
        AppManager.getInstance().finishActivityByTag(PingJiaOrderActivity.class.getSimpleName());
    }

    private void loadOrderGoods() {
        // Loading requires a stored session key; without one, the login screen opens and no
        // request is made.
        String userKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(userKey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", userKey);
            jsonObject.put("order_id", orderId);
            showLoadingHud();
            ApiClient.get(ApiUrls.orderCommentDetailUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String data) {
                    LogUtil.log("getOrders", "onResponse " + data);
                    hideLoadingHud();
                    Result<ArrayList<GoodsPingJia>> result = JSON.parseObject(data, new TypeReference<Result<ArrayList<GoodsPingJia>>>() {
                    }.getType());
                    if (result.code == 200) {
                        // Replaces the list so a reload does not duplicate items.
                        goodsList.clear();
                        goodsList.addAll(result.data);
                        for (int i = 0; i < goodsList.size(); i++) {
                            // Each item gets the plus tile unless it already holds three or more
                            // photos.
                            addAddButton(goodsList.get(i).photos);
                            LogUtil.log("photos", "" + goodsList.get(i).photos);
                        }

                    } else {
                        handleResultError(result);

                    }
                    goodsAdapter.notifyDataSetChanged();


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加“+”按钮
     */
    public void addAddButton(List<String> photoList) {
        // Caps the placeholder: [a, b] becomes [a, b, "add"], while [a, b, c] and any list already
        // holding "add" are left unchanged.
        if (photoList.size() >= 3 || photoList.contains("add")) {
            return;
        }
        photoList.add("add");
        LogUtil.log("", "addJiaLogo" + photoList.size());
    }

    /**
     * 删除“+”按钮
     */
    public void removeAddButton(List<String> photoList) {
        if (photoList.contains("add")) {
            // Removes one occurrence; addAddButton never adds a second one.
            photoList.remove("add");
        }
    }

    /**
     * 返回键关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the page closes through AppManager instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityByTag(PingJiaOrderActivity.class.getSimpleName());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View view) {
        AppManager.getInstance().finishActivityByTag(PingJiaOrderActivity.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String goods_id = "";
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                goods_id = data.getStringExtra("goods_id");
                ArrayList<String> photos = getPhotosByGoodsId(goods_id);
                LogUtil.log("delAddLogo", "" + getPhotosByGoodsId(goods_id).size());
                // The placeholder is stripped before the picked paths are appended and re-added
                // afterwards, so it stays last: ["add"] plus [x, y] gives [x, y, "add"].
                removeAddButton(photos);
                photos.addAll(data.getStringArrayListExtra("picker_result"));
                addAddButton(photos);
                LogUtil.log("delAddLogo", "" + getPhotosByGoodsId(goods_id).size());
            } else {
                return;
            }
        } else if (requestCode == 119 && resultCode == RESULT_OK) {
            goods_id = data.getStringExtra("goods_id");
            ArrayList<String> photos = getPhotosByGoodsId(goods_id);
            LogUtil.log("delAddLogo", "" + getPhotosByGoodsId(goods_id).size());
            if (photos != null) {
                // The preview returns the remaining photos as restList; the list is cleared and
                // refilled in place so goodsList and the adapter see the change.
                photos.clear();
            }
            List<String> restList = (List<String>) data.getSerializableExtra("restList");
            photos.addAll(restList);
            addAddButton(photos);
            LogUtil.log("delAddLogo", "" + getPhotosByGoodsId(goods_id).size());
        } else {
            return;
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list of the last item whose goods_id matches, so callers' edits change
     * goodsList directly; if nothing matches, a fresh empty list is returned and edits to it are
     * not kept.
     */
    public ArrayList<String> getPhotosByGoodsId(String goods_id) {
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            if (goods_id.equals(goodsList.get(i).goods_id)) {
                photos = goodsList.get(i).photos;
            }
        }
        return photos;
    }
}
