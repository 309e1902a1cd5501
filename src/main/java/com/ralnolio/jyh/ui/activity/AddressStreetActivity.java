/*
 * Lists the streets of one district and hands the chosen street back to earlier screens through an
 * EventBus post of an EventBusBody tagged with ACTIVITY_TAG. initView reads the province, city and
 * district ids and the region name from the intent and binds the shared streets list to the
 * adapter; initData then calls loadStreets, which needs a stored sesskey and otherwise opens the
 * login screen. The server reply replaces the list, and an empty reply shows a dialog that posts
 * the region without a street. Callers tagged AddAddressActivity or SubmitGiftActivity get only
 * the street, while any other caller gets the full region and the province, city and district
 * screens are closed.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.SelectAddress;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.SelectAddressAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：获取街道信息，选中后通过EventBusBody返回省、市、区县、街道及地址
 */
public class AddressStreetActivity extends BaseActivity {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and the adapter is
     * then notified.
     */
    private ArrayList<SelectAddress> streets = new ArrayList<SelectAddress>();
    private SelectAddressAdapter adapter;
    private ListView listView;
    /**
     * These defaults are replaced in initView by getStringExtra, which gives null when the caller
     * did not supply the extra.
     */
    private String provinceId = "";
    private String cityId = "";
    private String districtId = "";
    private String regionName = "";

    public static final String ACTIVITY_TAG = "AddressStreetActivity";

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_select);
        Intent intent = getIntent();
        provinceId = intent.getStringExtra("regionIdProvince");
        cityId = intent.getStringExtra("regionIdCity");
        districtId = intent.getStringExtra("regionIdDistrict");
        regionName = intent.getStringExtra("regionName");
        adapter = new SelectAddressAdapter(context, streets);
        listView = (ListView) findViewById(R.id.lv_select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click before any streets have loaded and against a negative
                // position.
                if (streets.size() > 0 && position >= 0) {
                    LogUtil.debug("SelectAddressAdatper", "region_name:" + streets.get(position).region_name + "region_id:" + streets.get(position).region_id);

                    // The TAG extra picks the reply shape: these two callers receive only the
                    // street id and name, and every other caller receives the region ids plus a
                    // combined address.
                    if (AddAddressActivity.TAG.equals(getIntent().getStringExtra("TAG")) || SubmitGiftActivity.TAG.equals(getIntent().getStringExtra("TAG"))) {
                        EventBusBody body = new EventBusBody();
                        body.fromActivity = ACTIVITY_TAG;
                        body.streetId = streets.get(position).region_id;
                        body.address = streets.get(position).region_name;
                        EventBus.getDefault().post(body);
                    } else {
                        EventBusBody body = new EventBusBody();
                        body.fromActivity = ACTIVITY_TAG;
                        body.provinceId = provinceId;
                        body.cityId = cityId;
                        body.districtId = districtId;
                        body.streetId = streets.get(position).region_id;
                        // The street is appended to the region name after one space, so "P C D"
                        // with street "S" becomes "P C D S".
                        body.address = regionName + " " + streets.get(position).region_name;
                        EventBus.getDefault().post(body);

                        // Closes the three earlier selection screens through AppManager, and
                        // exitActivity below closes this one.
                        AppManager.getInstance().finishActivity(AddressProvinceActivity.class);
                        AppManager.getInstance().finishActivity(AddressCityActivity.class);
                        AppManager.getInstance().finishActivity(AddressDistrictActivity.class);
                    }
                    exitActivity();

                }
            }
        });
    }

    @Override
    protected void initData() {
        toolbar.setTitle("选择街道");
        loadStreets();
    }

    private void loadStreets() {
        // With no sesskey the login screen is started and no request is sent.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // Streets are requested by their parent region, which is the district id from the
            // intent.
            params.put("region_id", districtId);
            showDefaultToast();
            ApiClient.get(ApiUrls.selectAreaUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    // The old entries are dropped before parsing, so an error reply leaves the
                    // list empty.
                    streets.clear();
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    Result<ArrayList<SelectAddress>> result = JSON.parseObject(response,
                            new TypeReference<Result<ArrayList<SelectAddress>>>() {
                            }.getType());
                    if (result.code == 200) {
                        LogUtil.debug("AddressStreetActivity", "result.data.size=" + result.data.size());
                        // An empty reply takes the dialog path instead of filling the list.
                        if (result.data.size() == 0) {
                            // 无街道时只返回省、市、区县
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("暂无街道信息");
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventBusBody body = new EventBusBody();
                                    body.fromActivity = ACTIVITY_TAG;
                                    body.provinceId = provinceId;
                                    body.cityId = cityId;
                                    body.districtId = districtId;
                                    // With no street, the address is the region name plus a
                                    // trailing space, and streetId is left unset.
                                    body.address = regionName + " ";
                                    EventBus.getDefault().post(body);

                                    AppManager.getInstance().finishActivity(AddressProvinceActivity.class);
                                    AppManager.getInstance().finishActivity(AddressCityActivity.class);
                                    AppManager.getInstance().finishActivity(AddressDistrictActivity.class);
                                    exitActivity();

                                }
                            });
                            // The dialog can't be cancelled, so its button is the only way out and
                            // the region post always happens.
                            builder.setCancelable(false);
                            builder.create().show();
                            return;
                        }
                        streets.addAll(result.data);
                    } else {
                        handleResultError(result);
                    }
                    // This runs after both the success branch and the error branch, so the list
                    // view is redrawn either way.
                    adapter.notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            // A failure while building the parameters or starting the request is only printed, and
            // the list stays empty.
            e.printStackTrace();
        }

    }
}
