/*
 * Collects an after-sales request for one order item and uploads it together with any chosen
 * photos. initView reads back_state from the intent, which decides the service options: "0" offers
 * refund only for goods not received, "1" offers refund or return, and "2" offers repair. It then
 * builds three list dialogs over shared lists, and for states 1 and 2 it fetches return info that
 * fills those lists, the quantity limit and the unit price. photoPaths is shared with the grid
 * adapter, and the picker and preview screens report back through onActivityResult. Submitting
 * picks one of two upload endpoints by back_state. On success it posts an EventBus message, clears
 * the image cache and closes the page after one second.
 */
package com.ralnolio.jyh.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.ralnolio.jyh.http.Bean.OrderDetail;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TuiHuoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    public static final String TAG=TuiHuoActivity.class.getSimpleName();
    private TextView tvService;//服务
    private TextView tvGoodsState;//货物状态
    private TextView tvReason;//退货原因
    private EditText etCommitContent;//commit输入框
    private RelativeLayout rlStatus;
    private RelativeLayout rlReturn, rlReturnNum;
    private LinearLayout rlRepair;
    private StringListAdapter goodsStateAdapter;
    private BackServiceAdapter serviceAdapter;
    /**
     * Each dialog is built once in initView and then shown again on every click, so its list must
     * be changed in place, not replaced.
     */
    private AlertDialog serviceDialog,goodsStateDialog,reasonDialog;
    private LinearLayout llContent;
    private ExpandGridView imageGridView;
    private PhotoGridAdapter photoAdapter;
    /**
     * The same list object is handed to PhotoGridAdapter. A trailing "add" entry, when present,
     * marks the plus cell and is never uploaded.
     */
    private List<String> photoPaths = new ArrayList<>();  //图片路径的集合
    private ArrayList<BackServce> serviceList=new ArrayList<>();//服务内容的集合
    /**
     * initView calls equals on backState, so the intent must carry back_state, and it should be
     * "0", "1" or "2" for any service option to exist.
     */
    private String orderId="",goodsId="",productId="",backState="";//订单号
    /**
     * Holds the id of the chosen BackServce ("1", "3" or "4") and is sent as back_type when a
     * return is submitted.
     */
    public String serviceId="";
    /**
     * This is the upper bound used when clamping the return quantity. It stays 0 until
     * loadBackInfo succeeds.
     */
    private int goodsNumber;//商品数量
    private TextView tvMoney, tvMoneyHint, tvReturnNum;
    /**
     * Unit price from loadBackInfo. It is multiplied by the quantity to show the refund amount.
     */
    private double goodsPrice=0.00;//商品单价
    private StringListAdapter reasonAdapter;
    /**
     * reasonList and goodsStateList back the reason and goods-state adapters. loadBackInfo refills
     * them in place, so the adapters see the new rows after notifyDataSetChanged.
     */
    private ArrayList<String> reasonList=new ArrayList<>();
    private ArrayList<String> goodsStateList=new ArrayList<>();
    /**
     * Recomputed by openPhotoPicker before each launch of the picker.
     */
    private int maxPhotoNum = 3;//本次还可选择的图片最大个数

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tuihuo);
        // The intent supplies back_state, orderId, goods_id and product_id. Only back_state is
        // required here; loadBackInfo is skipped when goods_id or product_id is empty.
        Intent it=getIntent();
        backState=it.getStringExtra("back_state");
        orderId=it.getStringExtra("orderId");
        goodsId=it.getStringExtra("goods_id");
        productId=it.getStringExtra("product_id");
        imageGridView= (ExpandGridView) findViewById(R.id.gv_discuss_img);
        rlStatus= (RelativeLayout) findViewById(R.id.rl_zhuangtai);
        rlReturn= (RelativeLayout) findViewById(R.id.rl_tuihuo);
        rlRepair= (LinearLayout) findViewById(R.id.rl_jiee);
        llContent= (LinearLayout) findViewById(R.id.ll_view);
        rlReturnNum= (RelativeLayout) findViewById(R.id.rl_tuihuo_num);
        tvMoney= (TextView) findViewById(R.id.tv_money);
        tvMoneyHint= (TextView) findViewById(R.id.tv_money_1);
        tvReturnNum= (TextView) findViewById(R.id.tv_tuihuo_num);
        etCommitContent= (EditText) findViewById(R.id.et_commit_content);
        tvService= (TextView) findViewById(R.id.tv_tuihuo);
        tvGoodsState= (TextView) findViewById(R.id.tv_tuihuo_zhuangtai);
        tvReason= (TextView) findViewById(R.id.tv_tuihuo_yuanyin);


        //初始化监听事件
        findViewById(R.id.rl_select_1).setOnClickListener(this);
        findViewById(R.id.rl_select_2).setOnClickListener(this);
        findViewById(R.id.rl_select_3).setOnClickListener(this);
        findViewById(R.id.rl_commite).setOnClickListener(this);
        findViewById(R.id.rl_select_5).setOnClickListener(this);

        photoAdapter = new PhotoGridAdapter(this, photoPaths);
        imageGridView.setAdapter(photoAdapter);
        imageGridView.setOnItemClickListener(this);

        // These are the three possible service options; their ids are the values later sent as
        // back_type.
        BackServce refundOnly=new BackServce();
        refundOnly.id="1";
        refundOnly.content="仅退款（或按比例退款）";
        BackServce returnGoods=new BackServce();
        returnGoods.id="3";
        returnGoods.content="退货";
        BackServce repair=new BackServce();
        repair.id="4";
        repair.content="维修";
        // For state "0" the only goods state is "未收到货" and the quantity row is hidden. States "1"
        // and "2" show the quantity row and hide the content panel until loadBackInfo succeeds.
        if(backState.equals("0")){
            serviceList.add(refundOnly);
            goodsStateList.add("未收到货");
            rlReturnNum.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }else if(backState.equals("1")){
            serviceList.add(refundOnly);
            serviceList.add(returnGoods);
            rlReturnNum.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }else if(backState.equals("2")){
            serviceList.add(repair);
            rlReturnNum.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
        // The last option added becomes the default. For state "1", for example, the list is
        // [refund, return], so serviceId starts as "3". If back_state matches none of the branches
        // the list is empty and get(-1) throws.
        serviceId=serviceList.get(serviceList.size()-1).id;
        tvService.setText(serviceList.get(serviceList.size()-1).content);
        // refreshServiceState resets the goods-state label to its placeholder, so the "未收到货" text
        // for state "0" has to be set after this call.
        refreshServiceState();
        if(backState.equals("0")){
            tvGoodsState.setText("未收到货");
        }
        // Only builds the dialogs and stores them in fields; they are shown later from onClick.
        showServiceDialog(context, "选择服务", tvService);
        showGoodsStateDialog(context,"请选择货物状态",tvGoodsState);
        showReasonDialog(context,"请选择退货原因",tvReason);
        // The same condition reappears in onClick, where it retries the load when the first
        // attempt left reasonList empty.
        if((backState.equals("1")||backState.equals("2"))&&!TextUtils.isEmpty(goodsId)&& !TextUtils.isEmpty(productId))
            loadBackInfo();
    }

    /**
     * Nothing to do here; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<String> rest = null;
        // Request 110 is the photo picker and 119 is the preview. Any other code, or a result that
        // is not OK, leaves the photos unchanged.
        if (requestCode == 110) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            rest = data.getStringArrayListExtra("picker_result");
            // The "add" cell is dropped first so that the new paths are appended after the real
            // photos, not after the plus cell.
            removeAddItem();

        } else {
            if (requestCode != 119 || resultCode != Activity.RESULT_OK) {
                return;
            }
            /** 清空所有的图片数据 */
            photoPaths.clear();
            rest = (List<String>) data.getSerializableExtra("restList");
        }
        photoPaths.addAll(rest);
        // Passes the same list back to the adapter so the grid redraws with the new contents.
        photoAdapter.setItems(photoPaths);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_select_2:
                // Shows the dialog first. If no reasons are loaded yet and this is a return or
                // repair with known goods and product ids, it also starts loadBackInfo, whose
                // response refreshes the list while the dialog is open.
                goodsStateAdapter.notifyDataSetChanged();
                goodsStateDialog.show();
                if(reasonList.size()>=1||(!backState.equals("1")&&!backState.equals("2"))||TextUtils.isEmpty(goodsId)|| TextUtils.isEmpty(productId))
                    return;
                loadBackInfo();
                break;
            case R.id.rl_select_3:
                reasonAdapter.notifyDataSetChanged();
                reasonDialog.show();
                // Same lazy-load rule as the goods-state row. Both rows test reasonList, because
                // loadBackInfo fills both lists together.
                if(reasonList.size()>=1||(!backState.equals("1")&&!backState.equals("2"))||TextUtils.isEmpty(goodsId)|| TextUtils.isEmpty(productId))
                    return;
                loadBackInfo();
                break;
            case R.id.rl_select_5:
                showNumInputDialog(context, tvReturnNum, "请输入退货数量");
                break;
            case R.id.rl_select_1:
                serviceAdapter.notifyDataSetChanged();
                serviceDialog.show();
                break;
            case R.id.rl_commite:
                // back_state, not the chosen service, picks the endpoint: state "0" posts a
                // refund-only order request, and states "1" and "2" post a goods return with
                // serviceId as its type.
                if(backState.equals("0"))
                    submitRefundOnly();
                else if(backState.equals("1")||backState.equals("2")){
                    submitReturnApply(serviceId);
                }
                break;
        }

    }

    /**
     * 提交仅退款申请
     */
    private void submitRefundOnly() {
        String commitContent = etCommitContent.getText().toString();
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        // Without a stored session key the user is sent to the login page and nothing is
        // submitted.
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        final List<File> fileList = new ArrayList();
        // Every real photo path becomes a File. The "add" placeholder is skipped, so image_num
        // counts only real images.
        for (String imagePath : photoPaths) {
            if(!"add".equals(imagePath)){
                File imageFile = new File(imagePath);
                fileList.add(imageFile);
                LogUtil.log("fileUp", "fileUp " + imageFile.getName());
            }
        }
        try {
            //实例化参数
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("key", sesskey);
            jsonParams.put("order_id", orderId);
            jsonParams.put("back_reason", commitContent);
            jsonParams.put("image_num", String.valueOf(fileList.size()));
            //日志中不输出登录凭证
            JSONObject logParams = new JSONObject(jsonParams.toString());
            logParams.remove("key");
            LogUtil.log("jsonString", "请求:" + logParams.toString());
            showLoadingHud();//显示加载框
            // Each image goes up under the multipart field "back_image", alongside the JSON
            // parameters.
            ApiClient.uploadFiles(ApiUrls.backOrderAddUrl, jsonParams, "back_image", fileList, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();//隐藏加载框
                    showErrorMessage("请检查网络");
                    LogUtil.log("fileUp", "fileUp failure ApiException:" + e.toString());
                    LogUtil.log("fileUp", "fileUp failure request:" + request.toString());
                }
                @Override
                public void onResponse(String response) {
                    hideLoadingHud();//隐藏加载框
                    LogUtil.log("photoCommit", response);
                    // A code of 200 means success. The returned order detail is then broadcast as
                    // an "ORDER" event for other screens to refresh.
                    Result<OrderDetail> result = JSON.parseObject(response, new TypeReference<Result<OrderDetail>>() {
                    }.getType());
                    if (200 == result.code) {
                        Order order=result.data.order_detail;
                        postOrderEvent(order, "ORDER");//发送订单变更消息
                        //提交成功后，清空缓存。
                        ShareImageUtils.clearCache();
                        showSuccessMessage(result.msg);
                        //延迟一秒钟后关闭页面
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();//隐藏加载框
                                AppManager.getInstance().finishActivityByTag(TuiHuoActivity.class.getSimpleName());
                            }
                        }, 1000);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            hideLoadingHudNew();//隐藏加载框
            showErrorMessage("请检查网络");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHudNew();//隐藏加载框
            showErrorMessage("请检查网络");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the goods-state picker with no buttons. Tapping a row writes that row's text into tv
     * and closes the dialog.
     */
    public void showGoodsStateDialog(Context context, String title, final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_list_view, null);
        final ListView listView = (ListView) dialogView.findViewById(R.id.lv_dialog_list);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_list_title);
        tvTitle.setText(title);
        // The adapter wraps goodsStateList itself, which is why loadBackInfo clears and refills
        // that list in place.
        goodsStateAdapter = new StringListAdapter(context, goodsStateList);
        listView.setAdapter(goodsStateAdapter);

        builder.setView(dialogView);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        goodsStateDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv.setText(goodsStateList.get(position));
                goodsStateDialog.dismiss();
            }
        });
    }
    /**
     * Works like the goods-state dialog but over reasonList. The chosen text ends up in tvReason,
     * which submitReturnApply reads back.
     */
    public void showReasonDialog(Context context, String title, final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_list_view, null);
        final ListView listView = (ListView) dialogView.findViewById(R.id.lv_dialog_list);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_list_title);
        tvTitle.setText(title);
        reasonAdapter = new StringListAdapter(context, reasonList);
        listView.setAdapter(reasonAdapter);

        builder.setView(dialogView);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        reasonDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv.setText(reasonList.get(position));
                reasonDialog.dismiss();
            }
        });
    }
    /**
     * 提交退货申请
     */
    private void submitReturnApply(String id) {
        String commitContent = etCommitContent.getText().toString();
        String reason = tvReason.getText().toString();
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        if(reason.equals("请选择退货原因")&&id.equals("3")){
            showErrorMessage("请选择退货原因");
            return;
        }
        // For refund ("1") or repair ("4") any leftover reason text is replaced by an empty string
        // before sending.
        if(!id.equals("3"))
            reason="";
        final List<File> fileList = new ArrayList();
        for (String imagePath : photoPaths) {
            if(!"add".equals(imagePath)){
                File imageFile = new File(imagePath);
                fileList.add(imageFile);
                LogUtil.log("fileUp", "fileUp " + imageFile.getName());
            }
        }
        try {
            //实例化参数
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("key", sesskey);
            jsonParams.put("order_id", orderId);
            jsonParams.put("back_goods_id", goodsId);
            jsonParams.put("back_reason_option", reason);
            jsonParams.put("back_type", id);
            // back_num is sent exactly as the quantity label shows it; showNumInputDialog clamps
            // it when the user edits it.
            jsonParams.put("back_num", tvReturnNum.getText().toString());
            jsonParams.put("back_reason", commitContent);
            jsonParams.put("image_num", String.valueOf(fileList.size()));
            //日志中不输出登录凭证
            JSONObject logParams = new JSONObject(jsonParams.toString());
            logParams.remove("key");
            LogUtil.log("jsonString", "请求:" + logParams.toString());
            showLoadingHud();//显示加载框
            ApiClient.uploadFiles(ApiUrls.backGoodsAddUrl, jsonParams, "back_image", fileList, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();//隐藏加载框
                    showErrorMessage("请检查网络");
                    LogUtil.log("fileUp", "fileUp failure ApiException:" + e.toString());
                    LogUtil.log("fileUp", "fileUp failure request:" + request.toString());
                }
                @Override
                public void onResponse(String response) {
                    hideLoadingHud();//隐藏加载框
                    LogUtil.log("photoCommit", response);
                    // This endpoint's data is read as an Integer. On success no order object is
                    // available, so a null order is posted with type "GOODS".
                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());
                    if (200 == result.code) {
                        postOrderEvent(null, "GOODS");//发送订单变更消息
                        //提交成功后，清空缓存。
                        ShareImageUtils.clearCache();
                        showSuccessMessage(result.msg);
                        //延迟一秒钟后关闭页面
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();//隐藏加载框
                                // This path closes through exitActivity, while the refund-only
                                // path finishes through AppManager by tag.
                                exitActivity();
                            }
                        }, 1000);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            hideLoadingHudNew();//隐藏加载框
            showErrorMessage("请检查网络");
        } catch (CipherException e) {
            e.printStackTrace();
            hideLoadingHudNew();//隐藏加载框
            showErrorMessage("请检查网络");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects photoPaths to be non-empty; it removes at most one trailing "add" entry.
     */
    private void removeAddItem() {
        //因为有可能已经选择过图片，所以这里需要移除末尾的Add项
        int lastIdx = photoPaths.size() - 1;
        if ("add".equals(photoPaths.get(lastIdx))) {
            photoPaths.remove(lastIdx);
        }
    }

    private void openPhotoPicker() {
        // This works out to 4 minus the adapter count. With only the plus cell (count 1) the
        // picker allows 3 images; with two photos plus the plus cell (count 3) it allows 1.
        maxPhotoNum = 6 - (photoAdapter.getCount() - 1) - 3;
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", maxPhotoNum);
        TuiHuoActivity.this.startActivityForResult(intent, 110);
    }

    /**
     * The tap is handled only after storage permission is confirmed. The plus cell opens the
     * picker and any other cell opens the preview at that position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        requestStoragePermission(new OptionListener() {
            @Override
            public void onConfirm() {
                //点击“+”号的位置弹出图片选择dialog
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

    private void previewPhoto(int position) {
        // The "add" entry is removed before the list is handed over, so the preview pages through
        // real photos only. Its result (119) replaces photoPaths.
        removeAddItem();
        Intent intent = new Intent(context, PreviewPhotoActivity.class);
        intent.putExtra("photoList", (Serializable) photoPaths);
        intent.putExtra("currentPosition", position);
        intent.putExtra("previewMode", 120);
        TuiHuoActivity.this.startActivityForResult(intent, 119);
        TuiHuoActivity.this.overridePendingTransition(R.anim.scale_preview_photo_in,R.anim.alpha_none_anim_out);
    }

    /**
     * Posts on the default EventBus. fromActivity carries this screen's TAG, and name is "ORDER"
     * or "GOODS" depending on which submit succeeded.
     */
    private void postOrderEvent(Order order, String type) {
        EventBusBody body = new EventBusBody();
        body.fromActivity = TAG;
        body.order=order;
        body.name=type;
        org.greenrobot.eventbus.EventBus.getDefault().post(body);
    }

    /**
     * 显示输入数额窗口
     */
    public void showNumInputDialog(Context context, final TextView tv, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_num, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        final EditText editText = (EditText) dialogView.findViewById(R.id.et_dialog_edit);
        editText.setFilters(DialogUtils.emojiFilters);
        editText.setText(tv.getText().toString());
        builder.setView(dialogView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String d = editText.getText().toString();
                if(!TextUtils.isEmpty(d)){
                    if(Integer.parseInt(d)>goodsNumber){
                        tv.setText(goodsNumber+"");
                    }else if(Integer.parseInt(d)<1)
                        tv.setText(1+"");
                    else
                        tv.setText(d);
                    tvMoney.setText((goodsPrice*Integer.parseInt(tv.getText().toString()))+"");
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false).show();
    }
    /**
     * 显示服务内容
     */
    public void showServiceDialog(Context context, String title, final TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_list_view, null);
        final ListView listView = (ListView) dialogView.findViewById(R.id.lv_dialog_list);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_list_title);
        tvTitle.setText(title);
        serviceAdapter = new BackServiceAdapter(context, serviceList);
        listView.setAdapter(serviceAdapter);
        builder.setView(dialogView);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        serviceDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv.setText(serviceList.get(position).content);
                serviceId=serviceList.get(position).id;
                refreshServiceState();
                serviceDialog.dismiss();
            }
        });
    }
    /**
     * 更新显示服务状态
     * （serviceId=1仅退款、serviceId=3退货、serviceId=4维修）
     */
    private void refreshServiceState() {
        if(serviceId.equals("1")){//仅退款
            rlStatus.setVisibility(View.VISIBLE);
            rlReturn.setVisibility(View.GONE);
            rlRepair.setVisibility(View.GONE);
            setTitleText("申请退款");
        }else if(serviceId.equals("3")){//退货
            rlStatus.setVisibility(View.GONE);
            rlReturn.setVisibility(View.VISIBLE);
            rlRepair.setVisibility(View.VISIBLE);
            setTitleText("申请退货");
        }else if(serviceId.equals("4")){//维修
            rlStatus.setVisibility(View.GONE);
            rlReturn.setVisibility(View.GONE);
            rlRepair.setVisibility(View.GONE);
            setTitleText("申请维修");
        }
        tvGoodsState.setText("请选择货物状态");
        tvReason.setText("请选择退货原因");
    }
    /**
     * 返回按钮
     */
    @Override
    public void back(View view) {
        AppManager.getInstance().finishActivityByTag(TuiHuoActivity.class.getSimpleName());
    }

    /**
     * 获取退货信息
     */
    private void loadBackInfo() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            final JSONObject jsonParams = new JSONObject();
            jsonParams.put("key", sesskey);
            jsonParams.put("order_id", orderId);
            // goods_id and product_id are sent only when a goods id is known; otherwise the
            // request carries only the key and the order id.
            if (!TextUtils.isEmpty(goodsId)) {
                jsonParams.put("goods_id", goodsId);
                jsonParams.put("product_id", productId);
            }
            showLoadingHud();//显示加载框
            ApiClient.get(ApiUrls.backGoodsDetailUrl, jsonParams, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();//隐藏加载框
                }
                @Override
                public void onResponse(String response) {
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();//隐藏加载框
                    Result<Back> result = JSON.parseObject(response, new TypeReference<Result<Back>>() {
                    }.getType());
                    // On success both lists are refilled in place and their adapters notified, so
                    // dialogs that are already built show the new rows. The content panel is then
                    // shown.
                    if (result.code == 200) {
                        goodsNumber = result.data.back_info.goods_number;
                        reasonList.clear();
                        goodsStateList.clear();
                        reasonList.addAll(result.data.back_info.back_reason_option);
                        goodsStateList.addAll(result.data.back_info.goods_state);
                        goodsStateAdapter.notifyDataSetChanged();
                        reasonAdapter.notifyDataSetChanged();
                        llContent.setVisibility(View.VISIBLE);
                        goodsPrice=result.data.back_info.goods_price;
                        tvMoney.setText(result.data.back_info.goods_price+"");
                        tvMoneyHint.setText("(退款金额由平台客服参照用户上传图片判定)");
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and finishes the page through AppManager; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityByTag(TuiHuoActivity.class.getSimpleName());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
