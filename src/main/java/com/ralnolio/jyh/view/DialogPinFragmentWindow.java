/*
 * onCreateView builds a title and a ListView backed by PinGoodsAdapter over teams, sets a text
 * view as the list's empty view, and then calls loadTeams. loadTeams sends the group id, the goods
 * id and the stored session key to ApiUrls.teamListUrl through ApiClient. A code 200 reply refills
 * teams, works out each team's reset_time and notifies the adapter, so the rows replace the empty
 * text. A failed request is only logged.
 */
package com.ralnolio.jyh.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.PinGoodsList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.activity.PinTuanActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.adapter.PinGoodsAdapter;
import com.ralnolio.jyh.util.LogUtil;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Bottom sheet listing the open teams of a group-buy goods (group id and goods id in the
 * arguments), loaded from the team list endpoint. Tapping a team opens it to join, or the login
 * page when there is no session.
 */
public class DialogPinFragmentWindow extends DialogFragment {
    public static final String GROUP_ID_KEY = "group_id";
    public static final String GOODS_ID_KEY = "goods_id";

    /**
     * Passed to the adapter, which is notified after each refill in onResponse.
     */
    private final ArrayList<PinGoodsList> teams = new ArrayList<>();
    private PinGoodsAdapter adapter;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ActionSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(getActivity());
        titleView.setText("正在拼单");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(titleView);

        int listHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.5f);
        ListView listView = new ListView(getActivity());
        // Handles a tap on a team. Without a stored session key it opens the login page; otherwise
        // it opens PinTuanActivity with the team id under "TEAD_ID". Either way the sheet then
        // closes.
        adapter = new PinGoodsAdapter(getActivity(), teams) {
            @Override
            public void onTeamClicked(PinGoodsList team) {
                String sessionKey = PreferenceUtil.getString(getActivity(), "sesskey", "");
                if (TextUtils.isEmpty(sessionKey)) {
                    startActivity(new Intent(getActivity(), UserLoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), PinTuanActivity.class);
                    intent.putExtra("TEAD_ID", team.team_id);
                    startActivity(intent);
                }
                dismiss();
            }
        };
        listView.setAdapter(adapter);
        emptyView = new TextView(getActivity());
        emptyView.setText("暂无正在拼单的团");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
        // ListView shows emptyView and hides itself while the adapter has no rows. Both views get
        // listHeight, so the sheet is half the screen height either way.
        listView.setEmptyView(emptyView);

        // Loading starts only once the adapter exists, because the response callback notifies it.
        loadTeams();
        return root;
    }

    private void loadTeams() {
        Bundle args = getArguments();
        try {
            JSONObject params = new JSONObject();
            // Values are sent as text. A missing key yields the text "null"; only missing
            // arguments send empty strings.
            params.put("group_id", args == null ? "" : String.valueOf(args.getSerializable(GROUP_ID_KEY)));
            params.put("goods_id", args == null ? "" : String.valueOf(args.getSerializable(GOODS_ID_KEY)));
            params.put("key", PreferenceUtil.getString(getActivity(), "sesskey", ""));
            ApiClient.get(ApiUrls.teamListUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    // A failure only logs, so the list keeps what it showed before.
                    LogUtil.log("DialogPinFragmentWindow", "onFailure " + e.toString());
                }

                @Override
                public void onResponse(String json) {
                    LogUtil.log("DialogPinFragmentWindow", "onResponse " + json);
                    Result<ArrayList<PinGoodsList>> result = JSON.parseObject(json,
                            new TypeReference<Result<ArrayList<PinGoodsList>>>() {
                            }.getType());
                    // A non-200 code leaves the list untouched. isAdded stops the update when the
                    // fragment has been removed from its activity by the time the reply arrives.
                    if (result == null || result.code != 200 || !isAdded()) {
                        return;
                    }
                    // The list is cleared before refilling, so a reply with null data empties it
                    // and brings the empty text back.
                    teams.clear();
                    if (result.data != null) {
                        // Example: an end_time of 1000 and a current_time of 940 give a reset_time
                        // of 60.
                        for (PinGoodsList team : result.data) {
                            // Seconds left, as the goods page counts them.
                            team.reset_time = team.end_time - team.current_time;
                        }
                        teams.addAll(result.data);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Only the JSON building, or a throw from the ApiClient.get call itself, lands here;
            // the exception is printed and nothing is loaded.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog's window exists, placing it at the bottom and stretching it to full
        // width.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
