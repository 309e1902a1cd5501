/*
 * Collects a recipient name, phone, region, street and detail address, then posts a gift claim for
 * the gift id passed in the intent. Region and street are chosen in separate picker activities
 * that report back through EventBusBody events, and a saved address picked from a list arrives as
 * an EventBusAddress that fills every field at once. The event handlers store the numeric region
 * ids in fields that submitGift later sends, while the text views hold display names that
 * submitGift only checks for emptiness. Registration with the default EventBus in initView is
 * undone in onDestroy. On a 200 response it posts an EventBusGift and closes after one second.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Address;
import com.ralnolio.jyh.http.Bean.EventBusAddress;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.EventBusGift;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.util.LogUtil;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取礼物
 */

public class SubmitGiftActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the "TAG" extra to the province and street pickers.
     */
    public static final String TAG = SubmitGiftActivity.class.getSimpleName();

    private RelativeLayout bottomLayout;

    private EditText nameEdit;
    private EditText phoneEdit;

    private TextView addressView;
    private TextView streetView;
    private EditText addressEdit;

    private TextView existAddressView;
    private EditText messageEdit;

    private String unusedText = "";

    /**
     * Region ids kept as the strings received in events; districtIdText gates the street picker in
     * onClick and is passed to it as "regionIdDistrict".
     */
    private String provinceIdText = "";
    private String cityIdText = "";
    private String districtIdText = "";
    private String streetIdText = "";

    /**
     * Numeric ids parsed from the same events and sent in the request; as int fields they start at
     * 0.
     */
    private int provinceId;
    private int cityId;
    private int districtId;
    private int townshipId;
    private String consignee = "";
    private String detailAddress = "";
    private String mobile;

    private int giftId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_submit_gift);
        setTitleText("领取礼物");

        // The extra must be a decimal integer string; if it is missing or not numeric, parseInt
        // throws and initView does not finish.
        giftId = Integer.parseInt(getIntent().getStringExtra("GIFT_ID"));

        // Registering here lets the onEventMainThread handlers receive the picker and address-list
        // results; the matching unregister is in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomLayout.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.ed_name);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);


        addressView = (TextView) findViewById(R.id.tv_address);
        streetView = (TextView) findViewById(R.id.tv_address1);
        addressEdit = (EditText) findViewById(R.id.ed_address2);

        existAddressView = (TextView) findViewById(R.id.tv_exist_address);
        messageEdit = (EditText) findViewById(R.id.ed_liuyan);

        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.rl_address1).setOnClickListener(this);
        findViewById(R.id.rl_select_exist).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Checks the session key first, then each required field in order, stopping at the first empty
     * one with its own message; the leave-a-message field is optional.
     */
    private void submitGift() {
        // With no session key the user is sent to login and none of the field checks run.
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showErrorMessage("请填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showErrorMessage("请填写收货人电话");
            return;
        }
        // addressView and streetView are written only by the event handlers, so these two checks
        // confirm that a region and a street came from the pickers or from a saved address.
        if (TextUtils.isEmpty(addressView.getText().toString())) {
            showErrorMessage("请选择地址");
            return;
        }
        if (TextUtils.isEmpty(streetView.getText().toString())) {
            showErrorMessage("请选择街道");
            return;
        }
        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            showErrorMessage("请填写详细地址");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("gift_id", giftId);
            // consignee and mobile are read from the edit boxes at submit time.
            jsonObject.put("consignee", nameEdit.getText().toString());
            jsonObject.put("province", provinceId);
            jsonObject.put("city", cityId);
            jsonObject.put("mobile", phoneEdit.getText().toString());
            jsonObject.put("district", districtId);
            jsonObject.put("township", townshipId);
            jsonObject.put("address", addressEdit.getText().toString());
            if (messageEdit.getText().toString() != null) {
                jsonObject.put("message", messageEdit.getText().toString());
            }

            // Every response path below calls hideLoadingHud to close what this opens.
            showDefaultToast();

            // Only the name, phone and address texts are read from views here. Province, city,
            // district and township ids are whatever the last address event left. They stay 0 if
            // no event has arrived.
            ApiClient.postWithoutCookie(ApiUrls.giftBuyUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String s) {
                    hideLoadingHud();
                    // The body is parsed with fastjson to read an integer "code" and a "msg"
                    // string.
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(s);
                    int code = jsonObject.getIntValue("code");
                    String msg = jsonObject.getString("msg");
                    // Only code 200 counts as success; any other code shows the server's msg and
                    // leaves the form filled so the user can retry.
                    if (code == 200) {
                        showSuccessMessage(msg);

                        // isLing is set to true on the event so other subscribers learn the gift
                        // was claimed.
                        final EventBusGift event = new EventBusGift();
                        event.setIsLing(true);
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);

                        // The one-second delay keeps the success message visible before the
                        // activity exits.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingHud();
                                exitActivity();
                            }
                        }, 1000);
                    } else {
                        showErrorMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Clicks are routed by view id; the region, street and saved-address rows open pickers,
        // and the bottom bar submits.
        switch (v.getId()) {
            case R.id.rl_address:
                intent = new Intent(context, AddressProvinceActivity.class);
                intent.putExtra("TAG", TAG);
                startActivity(intent);
                break;
            case R.id.rl_address1:
                // Only the event from AddressDistrictActivity sets districtIdText, so the street
                // picker stays blocked until a region has been picked there.
                if (TextUtils.isEmpty(districtIdText)) {
                    showErrorMessage("请选择地区");
                    return;
                }
                intent = new Intent(context, AddressStreetActivity.class);
                intent.putExtra("regionIdDistrict", districtIdText);
                intent.putExtra("TAG", TAG);
                startActivity(intent);
                break;
            case R.id.rl_select_exist:
                // isFromJieSuan is passed as true; the chosen address comes back as an
                // EventBusAddress.
                intent = new Intent(context, AddressListActivity.class);
                intent.putExtra("isFromJieSuan", true);
                startActivity(intent);
                break;
            case R.id.rl_bottom:
                submitGift();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // fromActivity tells the two pickers apart; an event from any other sender is ignored.
        if (body.fromActivity.equals(AddressDistrictActivity.TAG)) {

            LogUtil.log("add", "provinceId:" + body.provinceId + "cityId:" + body.cityId + "districtId:" + body.districtId);
            LogUtil.log("add", "address:" + body.address);

            provinceIdText = body.provinceId;
            cityIdText = body.cityId;
            districtIdText = body.districtId;

            // Ids must be numeric strings; parseInt throws on anything else.
            provinceId = Integer.parseInt(body.provinceId);
            cityId = Integer.parseInt(body.cityId);
            districtId = Integer.parseInt(body.districtId);

            consignee = nameEdit.getText().toString();
            mobile = phoneEdit.getText().toString();

            // body.address is shown as the region text that submitGift checks.
            addressView.setText(body.address);

            // A new region clears the street, because the old street belongs to the previous
            // district; submit then stops at the street check until a new one is picked.
            streetIdText = "";
            streetView.setText("");
            streetView.setHint("请选择街道");
        } else if (body.fromActivity.equals(AddressStreetActivity.ACTIVITY_TAG)) {
            streetIdText = body.streetId;
            // The street id is sent as "township".
            townshipId = Integer.parseInt(body.streetId);
            streetView.setText(body.address);
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusAddress event) {
        if (event.fromActivity.equals(AddressListActivity.TAG)) {
            Address address = event.address;
            consignee = address.consignee;
            provinceId = Integer.parseInt(address.province);
            cityId = Integer.parseInt(address.city);
            districtId = Integer.parseInt(address.district);
            townshipId = Integer.parseInt(address.township);
            detailAddress = address.address;
            mobile = address.mobile;

            nameEdit.setText(address.consignee);
            phoneEdit.setText(address.mobile);
            addressView.setText(address.province_zh + " " + address.city_zh + " " + address.district_zh);
            streetView.setText(address.township_zh);
            addressEdit.setText(address.address);
        }

    }
}
