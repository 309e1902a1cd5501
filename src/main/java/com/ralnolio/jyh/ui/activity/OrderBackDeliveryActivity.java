/*
 * Lets the user record how a returned item is being shipped back: pick a carrier, type or scan the
 * waybill number, add an optional message and submit. initData loads the carrier list into two
 * parallel lists, and initView builds the picker dialog once over the name list; choosing a name
 * writes it into tvShipping. submit maps that name back to a shipping id and validates the
 * session, the carrier and the waybill number in that order. It then posts the form, broadcasts an
 * EventBusBody tagged with this class's simple name, and closes the screen one second later.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Ship;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.StringListAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OrderBackDeliveryActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlSelect1, rlSelect2;
    private TextView tvShipping, tvCommit;
    private AlertDialog dialog;
    private EditText etOrderNo, etCommitContent;
    private ImageView imgScan;
    /**
     * shipList and shippingNames are rebuilt together in the same order, so a name's index in one
     * list matches its carrier in the other.
     */
    private ArrayList<Ship> shipList=new ArrayList<>();
    private ArrayList<String> shippingNames=new ArrayList<>();
    /**
     * backId comes from the "backid" extra; deliveryNo holds the last scanned waybill number.
     */
    private String deliveryNo="",backId="";

    /**
     * Used both as the scanner's "tag" extra and as the fromActivity of the success event.
     */
    public static final String TAG = OrderBackDeliveryActivity.class.getSimpleName();

    private void loadShippingList() {
        try {
            showLoadingHud();
            // The carrier list request takes no parameters, so null is passed instead of a JSON
            // object.
            ApiClient.get(ApiUrls.deliveryListUrl, null, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    Result<ArrayList<Ship>> result = JSON.parseObject(response,
                            new TypeReference<Result<ArrayList<Ship>>>() {
                            }.getType());
                    if (result.code == 200) {
                        // Both lists are cleared only on success, so a failed reload keeps any
                        // carriers loaded earlier.
                        shippingNames.clear();
                        shipList.clear();
                        shipList.addAll(result.data);
                        for (int i = 0; i < shipList.size(); i++) {
                            shippingNames.add(shipList.get(i).shipping_name);
                        }
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submit(){
        String sessKey=PreferenceUtil.getString(this,"sesskey","");
        String errMsg="";
        String shippingId="";
        // The checks stop at the first failure and leave its message in errMsg, which the single
        // showErrorMessage call at the end displays.
        if(TextUtils.isEmpty(sessKey)){
            errMsg="请登录";
        }else{
            String shipping=tvShipping.getText().toString();
            // A carrier that has not been picked is detected by tvShipping still showing this
            // placeholder text, so the check depends on the view's initial text being exactly this
            // string.
            if(shipping.equals("请选择物流公司")){
                errMsg="请选择物流公司";
            }else{
                // The loop keeps the last carrier whose name matches; if none matches, shippingId
                // stays empty and is sent that way.
                for(int i=0;i<shipList.size();i++){
                    if(shipList.get(i).shipping_name.equals(shipping)){
                        shippingId=shipList.get(i).shipping_id;
                    }
                }
                String invoiceNo=etOrderNo.getText().toString();
                if(!TextUtils.isEmpty(invoiceNo)){
                    try {
                        JSONObject obj=new JSONObject();
                        obj.put("key",sessKey);
                        obj.put("back_id",backId);
                        obj.put("shipping_id",shippingId);
                        obj.put("invoice_no",invoiceNo);
                        // The message is optional and is sent even when empty; only the waybill
                        // number is required.
                        obj.put("message",etCommitContent.getText().toString());
                        showLoadingHud();
                        ApiClient.postWithoutCookie(ApiUrls.backDeliveryAddUrl, obj, new ResponseCallback() {
                            @Override
                            public void onFailure(Request request, ApiException e) {
                                LogUtil.log("VersionInfo", "onFailure " + e.toString());
                                hideLoadingHud();
                            }

                            @Override
                            public void onResponse(String response) {
                                hideLoadingHud();
                                LogUtil.log("VersionInfo", "onResponse " + response);
                                Result<Integer> result = JSON.parseObject(response,
                                        new TypeReference<Result<Integer>>() {
                                        }.getType());
                                if (result.code == 200) {
                                    showSuccessMessage(result.msg);
                                    EventBusBody eventBusBody = new EventBusBody();
                                    // The event carries this class's simple name and backId, so
                                    // the "Refurbish" filters in MoneyActivity and
                                    // OrderBackActivity do not react to it.
                                    eventBusBody.fromActivity = TAG;
                                    eventBusBody.id = backId;
                                    EventBus.getDefault().post(eventBusBody);
                                    // The one-second delay keeps the success message visible
                                    // before exitActivity closes the screen.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingHud();
                                            exitActivity();
                                        }
                                    }, 1000);
                                } else {
                                    handleResultError(result);
                                }
                            }
                        });
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Returning here skips the shared error message once the request has been
                    // sent.
                    return;
                }else{
                    errMsg = "请填写快递单号";
                }
            }
        }
        showErrorMessage(errMsg);
    }

    public void showShippingDialog(Context context, String msg, final TextView textView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.common_dialog_list_view,
                null);
        ListView listView = (ListView) dialogView.findViewById(R.id.lv_dialog_list);
        TextView tv = (TextView) dialogView.findViewById(R.id.tv_dialog_list_title);
        tv.setText(msg);

        listView.setAdapter(new StringListAdapter(context, shippingNames));
        builder.setView(dialogView);
        // Null button texts leave the dialog without buttons, so it closes through an item pick or
        // by being cancelled.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        // The dialog is kept in a field so onClick can show it again; initView builds it only
        // once.
        dialog = builder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
               // The position indexes shippingNames directly because this dialog list has no
               // header rows.
               textView.setText(shippingNames.get(position));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_back_delivery);
        setTitleText("填写物流信息");

        backId=getIntent().getStringExtra("backid");
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        rlSelect1 = (RelativeLayout) findViewById(R.id.rl_select_1);
        tvShipping = (TextView) findViewById(R.id.tv_tuihuo);
        rlSelect2 = (RelativeLayout) findViewById(R.id.rl_select_2);
        imgScan = (ImageView) findViewById(R.id.img_scan);
        etOrderNo = (EditText) findViewById(R.id.tv_order_no);
        etCommitContent = (EditText) findViewById(R.id.et_commit_content);

        // Built before any carrier is loaded; the rl_select_1 click shows it only once
        // shippingNames is not empty.
        showShippingDialog(context, "选择物流公司", tvShipping);

        rlSelect1.setOnClickListener(this);
        imgScan.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadShippingList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any successful result is read as a scanned waybill
        // number.
        if (resultCode == RESULT_OK) {
            // The scanner returns the number in the "Delivery" extra. It fills the editable
            // waybill field, so the user can still correct it before submitting.
            deliveryNo = data.getStringExtra("Delivery");
            if (TextUtils.isEmpty(deliveryNo)){
                showErrorMessage("快递单号获取失败！");
            }else{
                etOrderNo.setText(deliveryNo);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_scan:
                // The "tag" extra tells the scanner which screen asked, and 6334 is the request
                // code the result comes back with.
                Intent intent = new Intent(context, QRCodeScanActivity.class);
                intent.putExtra("tag", TAG);
                startActivityForResult(intent, 6334);
                break;
            case R.id.rl_select_1:
                // With no carriers loaded yet, a tap starts the download again instead of opening
                // the dialog; the user must tap again after it finishes to see the list.
                if (shippingNames.size()>0){
                    dialog.show();
                }else{
                    loadShippingList();
                }
                break;
            case R.id.tv_commit:
                submit();
                break;
            default:
                break;
        }
    }
}
