/*
 * Lets the user pick one business-centre option before paying for a membership grade. initView
 * reads the Grade from the "pay_grade" extra, sets labels from its user_grade and wires a
 * single-choice list over businesses. initData then calls loadBusinessCenter, which fills
 * businesses and payments from ApiUrls.businessCenterUrl. Pressing commit forwards the chosen
 * Business, the payment list and the original grade to PayWaySelectActivity. A "Refurbish" event
 * reloads the data, so the EventBus registration in initView is paired with unregister in
 * onDestroy.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.http.Bean.Business;
import com.ralnolio.jyh.http.Bean.BusinessCenter;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Grade;
import com.ralnolio.jyh.http.Bean.Payment;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.BusinessSelectAdapter;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipSelectBuyAcitvity extends BaseActivity implements View.OnClickListener {
    private TextView commitButton;
    private ExpandListView selectList;
    private TextView checkLink;
    private EditText orderNoEdit;
    /**
     * This list is shared with businessAdapter and refilled in place by loadBusinessCenter. Each
     * entry's isCheck flag is the selection state.
     */
    private ArrayList<Business> businesses = new ArrayList<>();
    private BusinessSelectAdapter businessAdapter;
    /**
     * Replaced wholesale on each successful load and handed to PayWaySelectActivity as "pay_list".
     */
    private ArrayList<Payment> payments = new ArrayList<>();


    private void loadBusinessCenter() {
        // The session key only gates the request and is not sent, since the params passed to get
        // are null.
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            showDefaultToast();

            ApiClient.get(ApiUrls.businessCenterUrl, null, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    Result<BusinessCenter> result = JSON.parseObject(response, new TypeReference<Result<BusinessCenter>>() {
                    }.getType());
                    if (result.code == 200) {
                        // Clearing drops the old entries along with any selection they carried.
                        businesses.clear();
                        businesses.addAll(result.data.business_list);
                        payments = result.data.payment;
                    } else {
                        handleResultError(result);
                    }

                    // This also runs after an error code, so the list redraws from whatever
                    // businesses currently holds.
                    businessAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip_select);
        setTitleText(getResources().getString(R.string.title_renew_vip));
        EventBus.getDefault().register(this);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        orderNoEdit = (EditText) findViewById(R.id.tv_order_no);
        selectList = (ExpandListView) findViewById(R.id.lv_select);
        checkLink = (TextView) findViewById(R.id.tv_chakan);
        Intent intent = getIntent();
        Grade grade = (Grade) intent.getSerializableExtra("pay_grade");
        // user_grade -1 also replaces the title; other values keep the renew title set above.
        if (grade.user_grade == -1) {
            setTitleText("");
            commitButton.setText("");
        } else {
            commitButton.setText("");
        }
        businessAdapter = new BusinessSelectAdapter(context, businesses);
        selectList.setAdapter(businessAdapter);
        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Leaves only the tapped entry checked. For example, tapping position 2 in a list
                // of 4 sets index 2 to true and indexes 0, 1 and 3 to false.
                for (int i = 0; i < businesses.size(); i++) {
                    if (position == i) {
                        businesses.get(i).isCheck = true;
                    } else {
                        businesses.get(i).isCheck = false;
                    }
                }
                businessAdapter.notifyDataSetChanged();
            }
        });
        commitButton.setOnClickListener(this);
        checkLink.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadBusinessCenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                Business select = null;
                // If several entries are checked, the last one wins; the item click listener
                // leaves at most one checked.
                for (int i = 0; i < businesses.size(); i++) {
                    if (businesses.get(i).isCheck) {
                        select = businesses.get(i);
                    }
                }

                if (select != null) {
                    Intent intent = new Intent(context, PayWaySelectActivity.class);
                    intent.putExtra("bussiness", select);
                    intent.putExtra("pay_list", payments);
                    // The grade is read again from the launching intent because initView kept it
                    // only in a local variable.
                    intent.putExtra("pay_grade", getIntent().getSerializableExtra("pay_grade"));
                    startActivity(intent);
                } else {
                    // With nothing checked, for example before the first tap, an error message is
                    // shown and no screen opens.
                    showErrorMessage("\u8bf7\u9009\u62e9\u4e00\u79cd\u5546\u52a1\u4e2d\u5fc3\u7c7b\u578b");
                }

                break;
            case R.id.tv_chakan:
                startActivity(new Intent(context, JiZhiActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Only the "Refurbish" tag reloads the list; other events are ignored.
        if (body.fromActivity.equals("Refurbish")) {
            loadBusinessCenter();
        }
    }
}
