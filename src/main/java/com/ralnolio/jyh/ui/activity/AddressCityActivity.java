/*
 * Second step of region picking: lists the cities of the province passed in "regionIdProvince" and
 * opens the district list for the tapped city. Each hop forwards the province id, the combined
 * display name and the caller's "TAG" extra, so the final picker can route its result back to the
 * right screen. Cities load from the area endpoint once, when initData runs.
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
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.SelectAddress;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.SelectAddressAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddressCityActivity extends BaseActivity {

    private SelectAddressAdapter adapter;
    private ListView listView;
    /**
     * Backing list shared with the adapter. It is cleared and refilled on each response, then the
     * adapter is notified.
     */
    private ArrayList<SelectAddress> cities = new ArrayList<>();
    private String provinceId = "";
    private String provinceName = "";

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_select);
        Intent intent = getIntent();
        // Province id and display name come from the province picker and are forwarded to the
        // district picker.
        provinceId = intent.getStringExtra("regionIdProvince");
        provinceName = intent.getStringExtra("regionName");
        adapter = new SelectAddressAdapter(context, cities);
        listView = (ListView) findViewById(R.id.lv_select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps before data has loaded and taps at a negative position.
                if (cities.size() > 0 && position >= 0) {
                    LogUtil.log("SelectAddressAdatper", "region_name:" + cities.get(position).region_name + "region_id:" + cities.get(position).region_id);
                    Intent intent = new Intent(context, AddressDistrictActivity.class);
                    intent.putExtra("regionIdProvince",provinceId);
                    intent.putExtra("regionIdCity", cities.get(position).region_id);
                    // Builds the display name as province name, one space, city name. The district
                    // step then appends its own part.
                    intent.putExtra("regionName", provinceName + " " + cities.get(position).region_name);
                    // Forwards the original caller's TAG unchanged.
                    intent.putExtra("TAG",getIntent().getStringExtra("TAG"));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        toolbar.setTitle("选择城市");
        loadCities();
    }

    private void loadCities() {
        // The session key is only a login check here. The request itself carries only region_id.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("region_id", provinceId);
            showLoadingHud();
            ApiClient.get(ApiUrls.selectAreaUrl, object, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    // On failure the error is only logged, and the list keeps whatever it showed
                    // before.
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String respone) {
                    hideLoadingHud();
                    // Clearing first means a non-200 response leaves an empty list. The notify
                    // below runs in both branches so the view matches.
                    cities.clear();
                    LogUtil.log("VersionInfo", "onResponse " + respone);
                    Result<ArrayList<SelectAddress>> result = JSON.parseObject(respone, new TypeReference<Result<ArrayList<SelectAddress>>>() {
                    }.getType());
                    if (result.code == 200) {
                        cities.addAll(result.data);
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

}
