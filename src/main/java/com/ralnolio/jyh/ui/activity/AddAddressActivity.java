/*
 * Edits or creates a delivery address. With no addressId the form is blank and saving calls the
 * insert URL. Otherwise an Address extra pre-fills the form and saving calls the update URL.
 * Region and street ids are not typed in: picker screens are opened with this class's TAG, and
 * their results come back as EventBus events handled in onEventMainThread. The activity registers
 * with EventBus in initView and unregisters in onDestroy. A successful save posts an event tagged
 * with TAG and closes the screen.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Address;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.SelectAddress;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the "TAG" extra to the pickers, and set as fromActivity on the event posted after
     * saving.
     */
    public final static String TAG = AddAddressActivity.class.getSimpleName();

    private ImageView imgCheck;
    private TextView tvDefault;
    private EditText etName;
    private EditText etPhone;
    private TextView tvAddress;
    private EditText etDetailAddress;
    private TextView tvStreet;

    /**
     * Null or empty means a new address. It selects the insert URL and the page title, and whether
     * address_id is sent.
     */
    private String addressId = "";
    /**
     * Region ids sent on save. They come from the passed Address or from the district picker
     * event, and all three must be non-empty to save.
     */
    private String province = "", city = "", district = "";
    /**
     * Street id. It is cleared whenever a new district arrives, so an old street is never kept
     * with a different district.
     */
    private String township = "";
    /**
     * Default flag as 0 or 1. The row click toggles it, and it is sent as is_default.
     */
    private int isDefault = 0;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_address);
        Intent intent = getIntent();
        addressId = intent.getStringExtra("addressId");
        // Registered here and unregistered in onDestroy, so picker results reach this instance
        // only while it exists.
        EventBus.getDefault().register(this);
        etName = (EditText) findViewById(R.id.ed_name);
        etPhone = (EditText) findViewById(R.id.ed_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvStreet = (TextView) findViewById(R.id.tv_address1);
        etDetailAddress = (EditText) findViewById(R.id.ed_address2);
        imgCheck = (ImageView) findViewById(R.id.img_check);
        tvDefault = (TextView) findViewById(R.id.tv_moren);

        // Present only when editing. The ids go into the fields sent on save, and the Chinese
        // names go to the labels.
        Address address = (Address) intent.getSerializableExtra("address");
        if (null != address){
            province = address.province;
            city = address.city;
            district = address.district;
            township = address.township;
            isDefault = address.is_default;
            etName.setText(address.consignee);
            etPhone.setText(address.mobile);
            // Joins the three region names with single spaces, for example "A B C".
            tvAddress.setText(String.format("%s %s %s",address.province_zh,address.city_zh,address.district_zh));
            // A missing street name shows the prompt text instead.
            tvStreet.setText(TextUtils.isEmpty(address.township_zh) ? "请选择街道" : address.township_zh);
            etDetailAddress.setText(address.address);
        }

        // Syncs the checkbox image and text colour with the initial isDefault, as the toggle in
        // onClick does later.
        if (isDefault == 0) {
            imgCheck.setImageResource(R.drawable.check_no_1);
            tvDefault.setTextColor(context.getResources().getColor(R.color.main_text));
        } else {
            imgCheck.setImageResource(R.drawable.check_true_1);
            tvDefault.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

        findViewById(R.id.rl_check).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.rl_address1).setOnClickListener(this);
        findViewById(R.id.rl_bottom).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(addressId)) {
            toolbar.setTitle("添加新地址");
        } else {
            toolbar.setTitle("更改收货地址");
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_check:
                // Flips isDefault between 0 and 1 and updates the checkbox image and text colour
                // to match.
                if (isDefault == 0) {
                    isDefault = 1;
                    imgCheck.setImageResource(R.drawable.check_true_1);
                    tvDefault.setTextColor(context.getResources().getColor(R.color.colorAccent));
                } else {
                    isDefault = 0;
                    imgCheck.setImageResource(R.drawable.check_no_1);
                    tvDefault.setTextColor(context.getResources().getColor(R.color.main_text));
                }
                break;
            case R.id.rl_address:
                // Starts the region pick chain at the province list. The TAG extra travels with it
                // so the result can be routed back.
                intent = new Intent(context, AddressProvinceActivity.class);
                intent.putExtra("TAG", TAG);
                startActivity(intent);
                break;
            case R.id.rl_address1:
                // Street choices depend on the district id, so picking a street needs a region
                // first.
                if (TextUtils.isEmpty(district)) {
                    showErrorMessage("请选择地区");
                    return;
                }
                intent = new Intent(context, AddressStreetActivity.class);
                intent.putExtra("regionIdDistrict", district);
                intent.putExtra("TAG",TAG);
                startActivity(intent);
                break;
            case R.id.rl_bottom:
                saveAddress();
                break;
        }
    }

    private void saveAddress() {
        // Without a stored session key the user is sent to login and nothing is saved.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        // Checks run in form order and stop at the first missing field, showing its message.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showErrorMessage("请填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showErrorMessage("请填写收货人电话");
            return;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            showErrorMessage("请选择地址");
            return;
        }
        if (TextUtils.isEmpty(etDetailAddress.getText().toString())) {
            showErrorMessage("请填写详细地址");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // address_id is sent only when updating an existing address.
            if (!TextUtils.isEmpty(addressId)) {
                object.put("address_id", addressId);
            }
            object.put("key", sesskey);
            object.put("consignee", etName.getText().toString());
            object.put("mobile", etPhone.getText().toString());
            object.put("province", province);
            object.put("city", city);
            object.put("district", district);
            object.put("township", township);
            object.put("address", etDetailAddress.getText().toString());
            object.put("is_default", isDefault);
            showLoadingHud();
            String url = (TextUtils.isEmpty(addressId) ? ApiUrls.addressInsertUrl : ApiUrls.addressUpdateUrl);
            LogUtil.log(TAG, "url=" + url);
            // Repeats the same choice as url: insert when addressId is empty, otherwise update.
            ApiClient.postWithoutCookie((TextUtils.isEmpty(addressId) ? ApiUrls.addressInsertUrl : ApiUrls.addressUpdateUrl), object, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log(TAG, "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String respone) {
                    LogUtil.log(TAG, "onResponse=" + respone);
                    hideLoadingHud();
                    // Only the code of the parsed response is used.
                    Result<ArrayList<SelectAddress>> result = JSON.parseObject(respone, new TypeReference<Result<ArrayList<SelectAddress>>>() {
                    }.getType());
                    if (result.code == 200) {
                        // Posts an event tagged with this class's TAG so listening screens can
                        // react, then closes this screen.
                        EventBusBody body = new EventBusBody();
                        body.fromActivity = AddAddressActivity.TAG;
                        EventBus.getDefault().post(body);
                        exitActivity();
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception, for example from building the JSON, is only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // A district pick carries all three region ids and a display string. The street is reset
        // because it belonged to the old district.
        if (body.fromActivity.equals(AddressDistrictActivity.TAG)) {
            LogUtil.log("add", "provinceId:" + body.provinceId + "cityId:" + body.cityId + "districtId:" + body.districtId);
            LogUtil.log("add", "address:" + body.address);
            province = body.provinceId;
            city = body.cityId;
            district = body.districtId;
            tvAddress.setText(body.address);
            //添加街道信息
            township = "";
            tvStreet.setText("请选择街道");

        }else if (body.fromActivity.equals(AddressStreetActivity.ACTIVITY_TAG)){//街道信息
            // A null streetId means the district has no streets. The label says so and township
            // keeps its current value.
            if (null == body.streetId){//没有街道
                tvStreet.setText("暂无街道");
            }else{
                township = body.streetId;
                tvStreet.setText(body.address);
            }
        }
    }
}
