/*
 * Shows the districts of one chosen city and finishes the address picker once a district is
 * chosen. initView reads the province id, city id and accumulated region name from the starting
 * intent, and initData then calls loadRegions, which fetches the city's child regions into the
 * shared regions list behind the adapter. On a tap, callers tagged as AddAddressActivity or
 * SubmitGiftActivity get the picked ids and full address through EventBus. The earlier picker
 * screens are then closed. Any other caller is sent on to AddressStreetActivity, one level deeper,
 * with the same extras extended by the district.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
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

public class AddressDistrictActivity extends BaseActivity {
    public static final String TAG = "AddressDistrictActivity";
    private SelectAddressAdapter selectAdapter;
    private ListView listView;
    private ArrayList<SelectAddress> regions = new ArrayList<>();
    /**
     * These defaults are replaced in initView; getStringExtra returns null for an extra the
     * starting intent lacks, so each of these can end up null.
     */
    private String provinceId = "";
    private String cityId = "";
    private String regionName = "";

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
        regionName = intent.getStringExtra("regionName");
        selectAdapter = new SelectAddressAdapter(context, regions);
        listView = findViewById(R.id.lv_select);
        listView.setAdapter(selectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips taps while the list is still empty, for example before
                // loadRegions has answered.
                if (regions.size() > 0 && position >= 0) {
                    LogUtil.log("SelectAddressAdatper", "region_name:" + regions.get(position).region_name + "region_id:" + regions.get(position).region_id);
                    // The TAG extra of the intent that started this screen decides whether the
                    // pick ends here or continues to the street level.
                    if (AddAddressActivity.TAG.equals(getIntent().getStringExtra("TAG")) || SubmitGiftActivity.TAG.equals(getIntent().getStringExtra("TAG"))) {
                        EventBusBody eventBusBody = new EventBusBody();
                        eventBusBody.fromActivity = AddressDistrictActivity.TAG;
                        eventBusBody.provinceId = provinceId;
                        eventBusBody.cityId = cityId;
                        eventBusBody.districtId = regions.get(position).region_id;
                        // The district name is appended after a space to the received name, so a
                        // received "A B" and a district "C" give "A B C".
                        eventBusBody.address = regionName + " " + regions.get(position).region_name;
                        EventBus.getDefault().post(eventBusBody);
                        // Province and city screens stay on the back stack while drilling down, so
                        // they are finished here together with this one to return straight to the
                        // caller.
                        AppManager.getInstance().finishActivity(AddressProvinceActivity.class);
                        AppManager.getInstance().finishActivity(AddressCityActivity.class);
                        exitActivity();
                    } else {
                        // The same keys this screen reads are forwarded, plus regionIdDistrict, so
                        // the next level can build its own request and address text.
                        Intent intent = new Intent(context, AddressStreetActivity.class);
                        intent.putExtra("regionIdProvince", provinceId);
                        intent.putExtra("regionIdCity", cityId);
                        intent.putExtra("regionIdDistrict", regions.get(position).region_id);
                        intent.putExtra("regionName",regionName + " "+ regions.get(position).region_name);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    protected void initData() {
        toolbar.setTitle("选择地区");
        loadRegions();
    }

    /**
     * Requests the child regions of cityId. A stored session key is required only as a gate; the
     * request body carries just the parent region id, and without a key the login screen is opened
     * instead.
     */
    private void loadRegions() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (!TextUtils.isEmpty(sesskey)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("region_id", cityId);
                showLoadingHud();
                ApiClient.get(ApiUrls.selectAreaUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, ApiException e) {
                        LogUtil.log("VersionInfo", "onFailure " + e.toString());
                        hideLoadingHud();
                    }

                    @Override
                    public void onResponse(String response) {
                        hideLoadingHud();
                        // The list is cleared before the result code is checked, so a non-200
                        // response leaves an empty list rather than stale entries; a network
                        // failure leaves the list as it was.
                        regions.clear();
                        LogUtil.log("VersionInfo", "onResponse " + response);
                        Result<ArrayList<SelectAddress>> result = JSON.parseObject(response, new TypeReference<Result<ArrayList<SelectAddress>>>() {
                        }.getType());
                        if (result.code == 200) {
                            regions.addAll(result.data);
                        } else {
                            handleResultError(result);
                        }
                        // The adapter wraps the same regions list, so it only needs to be told the
                        // contents changed.
                        selectAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startNewActivity(UserLoginActivity.class);
        }

    }
}
