/*
 * Fetches the session's dividend log from dividendLogListUrl with a GET request and shows the rows
 * in an ExpandListView. initData calls getFirst, which sets curPage to 1 and calls getList.
 * Nothing here ever moves curPage past 1 and there is no pull gesture, so only the first page of
 * 10 rows is loaded. Failures are logged and no HUD is shown.
 */
package com.ralnolio.jyh.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.RedLog;
import com.ralnolio.jyh.http.Bean.RedLogDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.HttpCallbacks.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.RedLogAdapter;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShouYiRightFragment extends BaseFragment {
    private ExpandListView mScrollView;
    private RedLogAdapter adapter;
    private View emptyView;
    private int curPage = 1;
    /**
     * The RedLogAdapter holds this list object, so any change to it shows up after
     * notifyDataSetChanged.
     */
    private ArrayList<RedLogDetail> arrayList = new ArrayList<RedLogDetail>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shouyi_right;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getFirst();
    }


    private void getList() {
        String key = PreferenceUtil.getString(getActivity(), "sesskey", "");
        // Without a stored session key the login screen opens and no request is sent.
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cur_page", curPage);
                // 10 rows per page, compared with 20 in the rebate list.
                jsonObject.put("per_page", 10);
                jsonObject.put("key", key);
                ApiClient.get(ApiUrls.dividendLogListUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, ApiException e) {
                        // On failure the code only logs. The list, the view and curPage stay as
                        // they were.
                        LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log("VersionInfo", "onResponse " + response);
                        Result<RedLog> result = JSON.parseObject(response, new TypeReference<Result<RedLog>>() {
                        }.getType());
                        if (result.code == 200) {
                            // Page 1 replaces the contents. The clear waits for a good response,
                            // so old rows stay visible until then.
                            if (curPage == 1) {
                                arrayList.clear();
                            }
                            // Rows are appended from dividend_lit. Because curPage is 1 here, the
                            // clear above always runs first.
                            arrayList.addAll(result.data.dividend_lit);
                            // The empty view is attached only after a successful reply, so the
                            // placeholder cannot show before data has arrived.
                            mScrollView.setEmptyView(emptyView);
                        } else {
                            // A non-200 reply is passed to errorMsg, and the rows already shown
                            // are kept.
                            errorMsg(result);
                        }
                        // Runs for both success and error replies so the view always matches
                        // arrayList.
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public so a full reload can be started from outside the fragment. It always restarts at page
     * 1.
     */
    public void getFirst() {
        curPage = 1;
        getList();
    }

    @Override
    public void initView(View view) {
        // The adapter wraps arrayList directly. It must exist before getList runs, because the
        // response callback calls notifyDataSetChanged on it.
        adapter = new RedLogAdapter(getActivity(), arrayList);
        mScrollView = (ExpandListView) view.findViewById(R.id.refresh_list_view);
        mScrollView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.rl_empty);
        TextView emptyTextView = (TextView) view.findViewById(R.id.tv_empty_view);
        emptyTextView.setText("暂无分红记录");
    }
}
