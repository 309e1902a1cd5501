/*
 * Fetches a list of finished items from the server and shows them in a ListView. The items list is
 * shared with the adapter, and the response callback refills it in place and then notifies the
 * adapter. An EventBusBody whose fromActivity is "Refurbish" triggers the same fetch again.
 * EventBus registration happens at the start of initView and is undone in onDestroy.
 */
package com.ralnolio.jyh.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.TeamBuinessFinish;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.TeamBusinessFinishAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamBuinessFinishActivity extends BaseActivity {

    private ListView listView;
    private TeamBusinessFinishAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll
     * and never reassigned.
     */
    private ArrayList<TeamBuinessFinish> items = new ArrayList<TeamBuinessFinish>();
    @Override
    protected void initView() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setContentView(R.layout.activity_team_finish);
        setTitleText("已完成商务中心");
        listView = (ListView) findViewById(R.id.lv_business);

        adapter = new TeamBusinessFinishAdapter(context, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadFinishedTeams();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private void loadFinishedTeams() {
        // With no session key it shows a message, schedules hideLoadingHud after one second and
        // opens login without sending a request.
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            showErrorMessage("登录过期");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingHud();
                }
            }, 1000);
            startNewActivity(UserLoginActivity.class);
            return;
        }

        // A JSONException on put is only printed, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            showDefaultToast();
            ApiClient.get(ApiUrls.businessFinishUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String s) {
                    hideLoadingHud();
                    LogUtil.log("VersionInfo", "onResponse " + s);
                    Result<ArrayList<TeamBuinessFinish>> orderListItemResult = com.alibaba.fastjson.JSON.parseObject(s, new TypeReference<Result<ArrayList<TeamBuinessFinish>>>() {
                    }.getType());
                    // On code 200 the rows are replaced by the server data; on any other code
                    // handleResultError runs and the previous rows stay.
                    if (orderListItemResult.code == 200) {
                        items.clear();
                        items.addAll(orderListItemResult.data);
                    } else {
                        handleResultError(orderListItemResult);
                    }
                    // The adapter is notified in both branches, so the list redraws even when
                    // nothing changed.
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Only the exact string "Refurbish" triggers a reload; any other sender is ignored.
        if (body.fromActivity.equals("Refurbish")) {
            loadFinishedTeams();
        }
    }
}
