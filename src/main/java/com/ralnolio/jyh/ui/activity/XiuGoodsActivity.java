/*
 * Runs a goods repair request for one ordered item. initView reads the order, goods and product
 * ids and the ordered quantity from the intent, binds a photo grid to imagePaths, and wires the
 * quantity row and the submit button. Grid taps open either the photo picker or the preview
 * screen. onActivityResult merges their results back into imagePaths, where the string "add" marks
 * a placeholder slot rather than a file. Submitting uploads the reason text, the quantity shown
 * and every non-placeholder photo; on success it posts an EventBus event, clears the share image
 * cache and closes the screen after one second. A "Refurbish" event reloads the repair detail.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.ralnolio.jyh.http.Bean.BackServce;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.ui.adapter.PhotoGridAdapter;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.ExpandGridView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍：商品维修
 */
public class XiuGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ExpandGridView imageGrid;
    private TextView returnLabel;
    private TextView symbolView, returnNumView;
    private EditText reasonEdit;
    private TextView commitButton;

    private PhotoGridAdapter imageAdapter;
    /**
     * Recomputed in openPhotoPicker before each picker launch and passed as "max_num".
     */
    private int maxPickCount = 3;
    /**
     * Shared with imageAdapter; it may hold the "add" placeholder as its last entry, which
     * removeAddPlaceholder strips and submitReturn skips.
     */
    private List<String> imagePaths = new ArrayList<>();

    private String orderId = "";
    private String goodsId = "";
    private String productId = "";

    private ArrayList<BackServce> backServices = new ArrayList<>();

    /**
     * Ordered quantity from the "goods_num" extra and the upper bound that showNumDialog applies;
     * it is -1 only until initView parses it.
     */
    private int goodsNum = -1;
    /**
     * Updated by showNumDialog, but submitReturn sends the text of returnNumView, not this value.
     */
    private int returnNum = 1;
    public String backType = "3";
    private double refundPrice = 0.00;

    /**
     * Posted as fromActivity by sendOrderEvent so subscribers can tell where the event came from.
     */
    public static final String TAG = XiuGoodsActivity.class.getSimpleName();

    /**
     * Wraps the order (null after a submit) in an EventBusBody tagged with TAG and posts it to the
     * default bus.
     */
    private void sendOrderEvent(Order order) {
        EventBusBody eventBusBody = new EventBusBody();
        eventBusBody.fromActivity = TAG;
        eventBusBody.order = order;
        EventBus.getDefault().post(eventBusBody);
    }


    /**
     * Strips the placeholder first so the preview receives only real photo paths, then opens the
     * preview at the tapped position; its result returns under request code 119.
     */
    private void openPreview(int position) {
        removeAddPlaceholder();
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        // imagePaths is an ArrayList, so the Serializable cast holds.
        intent.putExtra("photoList", (Serializable) imagePaths);
        intent.putExtra("currentPosition", position);
        intent.putExtra("previewMode", 120);
        startActivityForResult(intent, 119);
        overridePendingTransition(R.anim.scale_preview_photo_in, R.anim.alpha_none_anim_out);
    }


    /**
     * Opens the picker with the camera enabled; the picked paths return under request code 110.
     */
    private void openPhotoPicker() {
        // The adapter count is taken to include the placeholder, hence the minus one. Example:
        // with only the placeholder the count is 1, so 6 - 0 - 3 = 3 photos may be picked; with
        // two photos plus the placeholder it is 6 - 2 - 3 = 1.
        maxPickCount = 6 - (imageAdapter.getCount() - 1) - 3;
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxPickCount);
        startActivityForResult(intent, 110);
    }


    /**
     * 删除  添加图片 占位符
     */
    private void removeAddPlaceholder() {
        // Only the last entry is checked, and the list must not be empty, since get(-1) would
        // throw.
        int size = imagePaths.size() - 1;
        if ("add".equals(imagePaths.get(size))) {
            imagePaths.remove(size);
        }
    }


    /**
     * Sends the repair request with its photo upload; without a session key it opens the login
     * screen and sends nothing.
     */
    private void submitReturn() {
        final String photoString = reasonEdit.getText().toString();
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        List<File> files = new ArrayList<>();
        // Placeholder entries are skipped, so image_num counts only real files.
        for (String string : imagePaths) {
            if (!"add".equals(string)) {
                File file = new File(string);
                files.add(file);
                LogUtil.log("fileUp", "fileUp " + file.getName());
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("order_id", orderId);
            jsonObject.put("back_goods_id", goodsId);
            jsonObject.put("back_product_id", productId);
            jsonObject.put("back_reason_option", "");
            // The back type is sent as the constant 3, independent of the backType field.
            jsonObject.put("back_type", 3);
            // Sends the quantity text shown on screen, which showNumDialog keeps within 1 and
            // goodsNum.
            jsonObject.put("back_num", returnNumView.getText().toString());
            jsonObject.put("back_reason", photoString);
            jsonObject.put("image_num", String.valueOf(files.size()));
            // the session key is left out of the logged request
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("key");
            LogUtil.log("jsonString", "请求:" + logObject.toString());
            showDefaultToast();
            // The files go out under the part name "back_image" alongside the JSON fields.
            ApiClient.uploadFiles(ApiUrls.backGoodsAddUrl, jsonObject, "back_image", files, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                    LogUtil.log("fileUp", "fileUp failure ApiException:" + e.toString());
                    LogUtil.log("fileUp", "fileUp failure request:" + request.toString());
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("photoCommit", response);
                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());
                    if (200 == result.code) {
                        // A null order still tells subscribers that a repair was submitted.
                        sendOrderEvent(null);
                        ShareImageUtils.clearCache();
                        showSuccessMessage(result.msg);
                        // The one-second delay lets the success message show before the screen
                        // closes through AppManager.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();
                                AppManager.getInstance().finishActivityByTag(XiuGoodsActivity.class.getSimpleName());
                            }
                        }, 1000L);

                    } else {
                        // Other codes go to the shared handler and keep the screen open for
                        // another attempt.
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("提交失败");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("提交失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the repair detail for this item; a non-200 code goes to the shared error handler,
     * and a missing session key opens the login screen.
     */
    private void loadBackInfo() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (!TextUtils.isEmpty(sesskey)) {
        } else {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("order_id", orderId);
            jsonObject.put("goods_id", goodsId);
            jsonObject.put("product_id", productId);
            showDefaultToast();
            ApiClient.get(ApiUrls.backRepairDetailUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    Result<Back> result = JSON.parseObject(response, new TypeReference<Result<Back>>() {
                    }.getType());
                    if (result.code != 200) {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user type a quantity and writes it back to editTextView, clamped to 1 through
     * goodsNum. Example with goodsNum 3: input 5 shows "3", input 0 shows "1", input 2 shows "2".
     * An empty input leaves the text and returnNum unchanged.
     */
    public void showNumDialog(final Context context, final TextView editTextView, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_num, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        final EditText editText = (EditText) view.findViewById(R.id.et_dialog_edit);
        editText.setFilters(DialogUtils.emojiFilters);
        editText.setText(editTextView.getText().toString());
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    if (Integer.parseInt(text) > goodsNum) {
                        editTextView.setText(goodsNum + "");
                    } else if (Integer.parseInt(text) >= 1) {
                        editTextView.setText(text);
                    } else {
                        editTextView.setText("1");
                    }
                    // Reads back the clamped text so returnNum matches what is displayed.
                    returnNum = Integer.parseInt(editTextView.getText().toString());
                    LogUtil.log("goods_number_back", "goods_number_back:" + returnNum);
                }
            }
        });
        builder.setNegativeButton("取消", null);
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false).show();
    }

    //返回
    @Override
    public void back(View view) {
        // Closes through AppManager by class-name tag, the same path as the back key and a
        // successful submit.
        AppManager.getInstance().finishActivityByTag(XiuGoodsActivity.class.getSimpleName());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_xiu_goods);
        Intent intent = getIntent();
        setTitleText("商品维修");
        EventBus.getDefault().register(this);
        orderId = intent.getStringExtra("orderId");
        goodsId = intent.getStringExtra("goods_id");
        productId = intent.getStringExtra("product_id");
        // Parsed immediately, so the "goods_num" extra must be a decimal integer string or
        // initView fails here.
        goodsNum = Integer.parseInt(intent.getStringExtra("goods_num"));

        commitButton = (TextView) findViewById(R.id.tv_commit);
        returnLabel = (TextView) findViewById(R.id.tv_tuihuo);
        symbolView = (TextView) findViewById(R.id.fuhao);
        returnNumView = (TextView) findViewById(R.id.tv_tuihuo_num);
        reasonEdit = (EditText) findViewById(R.id.et_commit_content);

        imageGrid = (ExpandGridView) findViewById(R.id.gv_discuss_img);
        imageAdapter = new PhotoGridAdapter(this, imagePaths);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);
        commitButton.setOnClickListener(this);
        findViewById(R.id.rl_select_1).setOnClickListener(this);
        findViewById(R.id.rl_select_5).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }


    /**
     * Both branches act only on RESULT_OK, so a cancelled picker or preview leaves imagePaths as
     * it was.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                List<String> paths = data.getStringArrayListExtra("picker_result");
                // The placeholder is removed before appending so the picked paths are not placed
                // after it; setItems then refreshes the grid.
                removeAddPlaceholder();
                imagePaths.addAll(paths);
                imageAdapter.setItems(imagePaths);
            }
        } else if (requestCode == 119) {
            if (resultCode == RESULT_OK) {
                // The preview returns the full remaining list under "restList", which replaces
                // imagePaths rather than merging with it.
                imagePaths.clear();
                List<String> restList = (List<String>) data.getSerializableExtra("restList");
                imagePaths.addAll(restList);
                imageAdapter.setItems(imagePaths);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_5:
                // The quantity row opens the clamping dialog on returnNumView.
                showNumDialog(context, returnNumView, "请输入退货数量");
                break;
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
    public void onEventMainThread(EventBusBody event) {
        if (event.fromActivity.equals("Refurbish")) {
            loadBackInfo();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Both grid actions wait for the storage permission callback; if the user cancels, nothing
        // happens.
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                // The "add" entry opens the picker; any other entry previews that photo at the
                // same position.
                if ("add".equals(imagePaths.get(position))) {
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
        // The back key closes the screen through AppManager, like the title bar back button, and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityByTag(XiuGoodsActivity.class.getSimpleName());
            return true;
        }
        // Keys other than back go to default handling.
        return super.onKeyDown(keyCode, event);
    }
}
