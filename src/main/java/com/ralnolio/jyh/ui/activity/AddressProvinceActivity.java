/*
 * Lists the top-level regions as the first step of the address picker and hands the chosen one to
 * AddressCityActivity. initData calls loadProvinces, which fills the provinces list behind the
 * adapter from the region endpoint. A tap starts the city screen with the province id and name and
 * the caller's TAG extra. This screen does not finish itself; AddressDistrictActivity closes it
 * once a district is picked for a tagged caller.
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

public class AddressProvinceActivity extends BaseActivity {
    private SelectAddressAdapter selectAdapter;
    private ListView listView;
    /**
     * Shared by loadProvinces, which rewrites it, and the adapter and click handler, which read
     * it.
     */
    private ArrayList<SelectAddress> provinces = new ArrayList<>();


    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_select);
        selectAdapter = new SelectAddressAdapter(context, provinces);
        listView = findViewById(R.id.lv_select);
        listView.setAdapter(selectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the list is still empty, for example before the response
                // arrives.
                if (provinces.size() > 0 && position >= 0) {
                    LogUtil.log("SelectAddressAdatper", "region_name:" + provinces.get(position).region_name + "region_id:" + provinces.get(position).region_id);
                    Intent intent = new Intent(context, AddressCityActivity.class);
                    // The caller's TAG is passed on unchanged because the final screen uses it to
                    // decide whether to return the result or keep drilling down.
                    intent.putExtra("TAG",getIntent().getStringExtra("TAG"));
                    intent.putExtra("regionIdProvince", provinces.get(position).region_id);
                    // This name starts the address text that later screens extend with a space and
                    // the next region's name.
                    intent.putExtra("regionName", provinces.get(position).region_name);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadProvinces();
    }


    /**
     * Needs a stored session key only as a gate; without one the login screen opens and nothing is
     * requested.
     */
    private void loadProvinces() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (!TextUtils.isEmpty(sesskey)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Parent id 0 asks the same region endpoint used by the district screen for the
                // top-level entries.
                jsonObject.put("region_id", 0);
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
                        // Clearing before the code check means an error response shows an empty
                        // list, while a network failure keeps the current entries.
                        provinces.clear();
                        LogUtil.log("VersionInfo", "onResponse " + response);
                        Result<ArrayList<SelectAddress>> result = JSON.parseObject(response, new TypeReference<Result<ArrayList<SelectAddress>>>() {
                        }.getType());
                        if (result.code == 200) {
                            provinces.addAll(result.data);
                        } else {
                            handleResultError(result);
                        }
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
