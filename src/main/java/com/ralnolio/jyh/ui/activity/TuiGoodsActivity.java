/*
 * Screen for filing a return or refund on one order item: it loads the item's refund details, lets
 * the user choose a service type, a reason and a quantity, attach photos, and then uploads
 * everything in one multipart request. initView reads the order, goods and product ids and the
 * ordered quantity from the launching intent, builds the service and reason dialogs and wires the
 * click handlers. initData then fetches the reason options and the unit price, which fill
 * reasonList and goodsPrice. photoPaths is shared by the photo grid, the picker and preview flows
 * and the upload, and may hold an "add" placeholder entry that is skipped or removed wherever real
 * paths are needed. A successful upload posts an EventBus notice and closes the screen after one
 * second.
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
import android.widget.ListView;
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
import com.ralnolio.jyh.ui.adapter.BackServiceAdapter;
import com.ralnolio.jyh.ui.adapter.PhotoGridAdapter;
import com.ralnolio.jyh.ui.adapter.StringListAdapter;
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

public class TuiGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Sent as fromActivity in every posted event body; it equals the simple class name that
     * AppManager uses to close this screen.
     */
    public static final String ACTIVITY_TAG = "TuiGoodsActivity";

    private EditText contentEdit;
    private ExpandGridView imageGrid;
    private PhotoGridAdapter imageAdapter;
    /**
     * Recomputed in openPhotoPicker before each pick, so the starting value of 3 is not what the
     * picker receives.
     */
    private int maxPhotoNum = 3;

    /**
     * Paths of the chosen images, backing the grid adapter; an entry equal to "add" is a
     * placeholder for the add tile, not a file.
     */
    private List<String> photoPaths = new ArrayList<>();

    /**
     * Filled from the launching intent in initView and sent with both the detail request and the
     * upload.
     */
    private String orderId = "";
    private String goodsId = "";
    private String productId = "";

    private TextView tvSelectService;
    private TextView tvReason;
    private TextView tvMoney;
    private TextView tvMoneyHint;
    private TextView tvCommit;
    private TextView tvNum;
    private TextView tvRefundLabel;
    private TextView tvSymbol;
    private BackServiceAdapter serviceAdapter;
    private StringListAdapter reasonAdapter;
    private AlertDialog reasonDialog;
    private AlertDialog serviceDialog;

    /**
     * Filled with the two fixed service choices by showServiceDialog; the position tapped in the
     * dialog selects the entry whose id becomes backType.
     */
    private ArrayList<BackServce> serviceList = new ArrayList<>();
    /**
     * Reason options from the refund detail response; cleared and refilled on each successful
     * load.
     */
    private ArrayList<String> reasonList = new ArrayList<>();

    /**
     * Tags the event with this screen's tag so subscribers can tell where it came from; the
     * success path posts a null order with the name "GOODS".
     */
    private void postEventBus(Order order, String name) {
        EventBusBody body = new EventBusBody();
        body.fromActivity = ACTIVITY_TAG;
        body.order = order;
        body.name = name;
        EventBus.getDefault().post(body);
    }

    private void previewPhoto(int index) {
        // The placeholder is dropped so the preview receives only real image paths; the list is
        // sent as an ArrayList, which is Serializable.
        removeAddPlaceholder();

        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putExtra("photoList", (Serializable) photoPaths);
        intent.putExtra("currentPosition", index);
        intent.putExtra("previewMode", 120);

        // Request code 119 is matched in onActivityResult, where a successful result replaces
        // photoPaths with the preview's remaining list.
        startActivityForResult(intent, 119);
        overridePendingTransition(R.anim.scale_preview_photo_in, R.anim.alpha_none_anim_out);
    }

    private void openPhotoPicker() {
        // The limit depends on how many grid items exist, with one of them counted as the add
        // tile. For example, a count of 2 gives 6 - 1 - 3 = 2 more photos.
        maxPhotoNum = 6 - (imageAdapter.getCount() - 1) - 3;
        Intent picker = new Intent(context, PhotoPickerActivity.class);
        picker.putExtra("is_show_camera", true);
        picker.putExtra("select_mode", 1);
        picker.putExtra("max_num", maxPhotoNum);

        // Request code 110 is handled in onActivityResult, which appends the picked paths.
        startActivityForResult(picker, 110);
    }

    private void removeAddPlaceholder() {
        // Only the last entry is checked, since the placeholder is expected at the end of the
        // list.
        int positionOfAdd = photoPaths.size() - 1;
        if ("add".equals(photoPaths.get(positionOfAdd))) {
            photoPaths.remove(positionOfAdd);
        }
    }

    private void commitRefund() {
        String content = contentEdit.getText().toString();
        String reason = tvReason.getText().toString();
        // Without a stored session key the user is sent to login and nothing is uploaded.
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        // The reason view still holding the prompt text means no reason has been picked from the
        // dialog.
        if (reason.equals("请选择退货原因")) {
            showErrorMessage("请选择退货原因");
            return;
        }
        List<File> files = new ArrayList<>();
        // Placeholder entries are skipped, so with ["a.jpg", "b.jpg", "add"] two files are
        // uploaded and image_num is "2".
        for (String filePath : photoPaths) {
            if (!"add".equals(filePath)) {
                File f = new File(filePath);
                files.add(f);
                LogUtil.debug("fileUp", "fileUp " + f.getName());
            }
        }
        try {
            JSONObject params = new JSONObject();
            params.put("key", key);
            params.put("order_id", orderId);
            params.put("back_goods_id", goodsId);
            params.put("back_product_id", productId);
            params.put("back_reason_option", reason);
            // backType is "1" until a service is chosen in the service dialog, which sets it to
            // that entry's id.
            params.put("back_type", backType);
            // The quantity is read from the text view that showNumDialog keeps clamped to
            // 1..goodsNum.
            params.put("back_num", tvNum.getText().toString());
            params.put("back_reason", content);
            params.put("image_num", String.valueOf(files.size()));
            // the session key is masked so it does not end up in the log
            LogUtil.debug("jsonString", "请求:" + params.toString().replace(key, "***"));
            showDefaultToast();
            // Sends the parameters together with every file under the "back_image" field; the
            // loading indicator shown just before is hidden in each callback.
            ApiClient.uploadFiles(ApiUrls.backGoodsAddUrl, params, "back_image", files, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                    LogUtil.debug("fileUp", "fileUp failure ApiException:" + e.toString());
                    LogUtil.debug("fileUp", "fileUp failure request:" + request.toString());
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.debug("photoCommit", response);
                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());
                    // A code of 200 counts as success; any other code goes to the shared error
                    // handler.
                    if (200 == result.code) {
                        postEventBus(null, "GOODS");
                        ShareImageUtils.clearCache();
                        showSuccessMessage(result.msg);
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                hideLoadingHud();
                                AppManager.getInstance().finishActivityByTag(TuiGoodsActivity.class.getSimpleName());
                            }
                        }, 1000L);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException e) {
            // Errors from building or sending the upload hide the loading indicator and show an
            // error message.
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        }
    }

    /**
     * Fetches the refund details for this item: on success it refills reasonList, sets the label,
     * symbol and amount shown, and stores the unit price that showNumDialog later multiplies by
     * the chosen quantity.
     */
    private void loadRefundInfo() {
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("key", key);
            params.put("order_id", orderId);
            params.put("goods_id", goodsId);
            params.put("product_id", productId);
            showDefaultToast();
            ApiClient.get(ApiUrls.backGoodsDetailSecondUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    Result<Back> result = JSON.parseObject(response, new TypeReference<Result<Back>>() {
                    }.getType());
                    if (result.code == 200) {
                        reasonList.clear();
                        reasonList.addAll(result.data.back_info.back_reason_option);

                        // Exchange items show the amount as points with no currency symbol; others
                        // show it after "¥" as the maximum refund. Both use price times quantity,
                        // so a price of 12.5 with backNum 2 shows "25.0".
                        if (result.data.back_info.is_exchange){
                            tvRefundLabel.setText("退还积分");
                            tvSymbol.setText("");
                            tvMoney.setText("" +result.data.back_info.goods_price* backNum);
                        }else {
                            tvRefundLabel.setText("最多退款");
                            tvSymbol.setText("¥");
                            tvMoney.setText("" +result.data.back_info.goods_price* backNum);
                        }

                        // Kept so quantity changes can recompute the amount without another
                        // request.
                        goodsPrice = result.data.back_info.goods_price;
                        tvMoneyHint.setText("(退款金额由平台客服参照用户上传图片判定)");
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request only hides the loading
            // indicator; no message is shown.
            e.printStackTrace();
            hideLoadingHud();
        }
    }

    /**
     * Lets the user type a return quantity into target, then stores it in backNum and recomputes
     * the amount from goodsPrice.
     */
    public void showNumDialog(Context context, final TextView target, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_edit_num, null);
        TextView titleTv = (TextView) v.findViewById(R.id.tv_dialog_title);
        titleTv.setText(title);
        final EditText editText = (EditText) v.findViewById(R.id.et_dialog_edit);
        editText.setFilters(DialogUtils.emojiFilters);
        // The dialog opens showing the current quantity.
        editText.setText(target.getText().toString());
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String result = editText.getText().toString();
                if (!TextUtils.isEmpty(result)) {
                    // The entry is clamped to the range 1..goodsNum. With goodsNum 3, an entry of
                    // 5 becomes 3 and 0 becomes 1. Text that is not a valid int, including values
                    // beyond int range, is ignored.
                    int num;
                    try {
                        num = Integer.parseInt(result);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (num > goodsNum) {
                        target.setText("" + goodsNum);
                    } else if (num >= 1) {
                        target.setText(result);
                    } else {
                        target.setText("1");
                    }
                    // backNum is reparsed from the view so it matches the clamped value; with
                    // goodsPrice 10.0 and quantity 3 the amount becomes "30.0".
                    backNum = Integer.parseInt(target.getText().toString());
                    LogUtil.debug("goods_number_back", "goods_number_back:" + backNum);
                    tvMoney.setText(""+goodsPrice* backNum);
                }
            }
        });
        builder.setNegativeButton("取消", null);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false).show();
    }

    /**
     * -1 until initView parses the "goods_num" extra; it is the upper bound used by the quantity
     * dialog.
     */
    private int goodsNum = -1;
    /**
     * Starts at 1 and is the factor applied to the unit price for the amount shown.
     */
    private int backNum = 1;

    /**
     * Sent as back_type in the upload.
     */
    public String backType = "1";
    private double goodsPrice = 0d;

    /**
     * Builds the service-choice dialog without showing it; onClick shows it. Each call appends
     * both fixed choices to serviceList, and it is called once from initView.
     */
    public void showServiceDialog(Context context, String title, final TextView target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.common_dialog_list_view, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_dialog_list);
        TextView titleTv = (TextView) v.findViewById(R.id.tv_dialog_list_title);
        titleTv.setText(title);
        BackServce refundOnly = new BackServce();
        refundOnly.id ="4";
        refundOnly.content ="仅退款（或按比例退款）";
        BackServce returnRefund = new BackServce();
        returnRefund.id ="1";
        returnRefund.content ="退货退款";
        serviceList.add(refundOnly);
        serviceList.add(returnRefund);
        serviceAdapter = new BackServiceAdapter(context, serviceList);
        listView.setAdapter(serviceAdapter);
        builder.setView(v);
        // Null buttons leave the dialog without action buttons, so it closes through a list tap.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        serviceDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry's text goes to the view and its id becomes backType, so picking
                // the "4" entry sends back_type "4".
                target.setText(serviceList.get(position).content);
                backType = serviceList.get(position).id;
                serviceDialog.dismiss();
            }
        });
    }


    /**
     * Builds the reason dialog without showing it. The adapter shares reasonList, which is empty
     * until loadRefundInfo succeeds; onClick notifies the adapter before each show so reasons
     * loaded later appear.
     */
    public void showReasonDialog(Context context, String title, final TextView target) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.common_dialog_list_view, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_dialog_list);
        TextView titleTv = (TextView) v.findViewById(R.id.tv_dialog_list_title);
        titleTv.setText(title);
        reasonAdapter = new StringListAdapter(context, reasonList);
        listView.setAdapter(reasonAdapter);
        builder.setView(v);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        reasonDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target.setText(reasonList.get(position));
                reasonDialog.dismiss();
            }
        });
    }

    @Override
    public void back(View v) {
        // Closes through AppManager by tag, the same route as the back key and the delayed close
        // after a successful upload.
        AppManager.getInstance().finishActivityByTag(TuiGoodsActivity.class.getSimpleName());
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tuihuo_goods);
        Intent intent = getIntent();
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        orderId  = intent.getStringExtra("orderId");
        goodsId = intent.getStringExtra("goods_id");
        productId = intent.getStringExtra("product_id");
        // The ordered quantity arrives as a string extra and is parsed into the upper bound for
        // the return quantity.
        goodsNum = Integer.parseInt(intent.getStringExtra("goods_num"));
        LogUtil.debug("goods_number",":"+goodsNum);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvSelectService = (TextView) findViewById(R.id.tv_tuihuo);
        tvRefundLabel = (TextView) findViewById(R.id.reason4);
        tvSymbol = (TextView) findViewById(R.id.fuhao);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvMoneyHint = (TextView) findViewById(R.id.tv_money_1);
        tvReason = (TextView) findViewById(R.id.tv_tuihuo_yuanyin);
        tvNum = (TextView) findViewById(R.id.tv_tuihuo_num);

        contentEdit = (EditText) findViewById(R.id.et_commit_content);
        imageGrid = (ExpandGridView) findViewById(R.id.gv_discuss_img);
        // The adapter shares photoPaths, and onActivityResult hands the updated list back to it
        // with setItems.
        imageAdapter = new PhotoGridAdapter(this, photoPaths);
        imageGrid.setAdapter(imageAdapter);

        imageGrid.setOnItemClickListener(this);
        tvCommit.setOnClickListener(this);

        // Both dialogs are created here so they exist before any select row can be clicked.
        showServiceDialog(context,"选择服务",tvSelectService);
        showReasonDialog(context, "请选择退货原因", tvReason);

        findViewById(R.id.rl_select_1).setOnClickListener(this);
        findViewById(R.id.rl_select_3).setOnClickListener(this);
        findViewById(R.id.rl_select_5).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Loads reasons and price as soon as the screen's data setup runs.
        loadRefundInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> pathList = null;
        switch (requestCode) {
            case 110:
                if (resultCode == RESULT_OK) {
                    // Picked paths are appended after the placeholder is removed from the end of
                    // the list.
                    pathList = data.getStringArrayListExtra("picker_result");
                    removeAddPlaceholder();
                } else {
                    return;
                }
                break;
            case 119:
                if (resultCode == RESULT_OK) {
                    // The preview's result replaces the whole list, dropping photos removed there.
                    photoPaths.clear();
                    pathList = (List<String>) data.getSerializableExtra("restList");
                } else {
                    return;
                }
                break;
            default:
                // Unknown request codes and cancelled results return before the list or adapter is
                // touched.
                return;
        }
        photoPaths.addAll(pathList);
        imageAdapter.setItems(photoPaths);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                commitRefund();
                break;
            case R.id.rl_select_1:
                serviceAdapter.notifyDataSetChanged();
                serviceDialog.show();
                break;
            case R.id.rl_select_3:
                reasonAdapter.notifyDataSetChanged();
                reasonDialog.show();
                // When the reason list is still empty, the details are requested again, provided
                // both ids are present.
                if (reasonList.size()<1){
                    if (!TextUtils.isEmpty(goodsId)&&!TextUtils.isEmpty(productId))
                        loadRefundInfo();
                }
                break;
            case R.id.rl_select_5:
                showNumDialog(context, tvNum, "请输入退货数量");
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
        // Only events tagged "Refurbish" trigger a reload of the refund details.
        if (event.fromActivity.equals("Refurbish")) {
            loadRefundInfo();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both adding and previewing photos wait for storage permission; onCancel does nothing.
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                // The grid position indexes photoPaths, so tapping the placeholder opens the
                // picker and any other tile opens the preview at that position.
                if ("add".equals(photoPaths.get(position))) {
                    openPhotoPicker();
                } else {
                    previewPhoto(position);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the screen through AppManager; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityByTag(TuiGoodsActivity.class.getSimpleName());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
