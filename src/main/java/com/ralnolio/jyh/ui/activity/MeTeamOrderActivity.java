/*
 * Shows one team member's order. initData reads the TeamDetail passed under "ORDER_ID" and fills
 * the header views from it. loadOrder then fetches the order with the stored session key and
 * order_id, sets the date and total, and appends the order lines that TeamOrderAdapter shows.
 * initView must run first, since initData writes into its views.
 */
package com.ralnolio.jyh.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.TeamDetail;
import com.ralnolio.jyh.http.Bean.TeamOrder;
import com.ralnolio.jyh.http.Bean.TeamOrderResult;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.TeamOrderAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeTeamOrderActivity extends BaseActivity {

	private ListView orderListView;
	private TextView userNameView;
	private TextView dateView;
	private TextView phoneView;
	private TextView clientView;
	private TextView numView;
	private TextView totalPriceView;
	private String orderId;
	/**
	 * Indexed by level minus one, so levels 1 to 3 map to these names; for example, level 2 shows
	 * client_second.
	 */
	private int[] clientLevelNames = {R.string.client_first, R.string.client_second, R.string.client_third};
	private TeamOrderAdapter orderAdapter;
	private ArrayList<TeamOrder> orders = new ArrayList<>();

	/**
	 * Puts value into the resource's format string, so a missing total shows as the price tag with
	 * "--".
	 */
	private String formatString(int stringId, String value) {
		return String.format(context.getResources().getString(stringId), value);
	}

	/**
	 * Without a stored session key no request is made: an error shows, the HUD is hidden after one
	 * second and the login screen opens.
	 */
	private void loadOrder() {
		final String userKey = PreferenceUtil.getString(context, "sesskey", "");
		// the session key itself is not logged
		LogUtil.log("MeTeamOrderActivity", "userKey" + (TextUtils.isEmpty(userKey) ? "" : "***"));
		if (TextUtils.isEmpty(userKey)) {
			showErrorMessage("登录过期");
			new Handler().postDelayed(this::hideLoadingHud, 1000);
			startNewActivity(UserLoginActivity.class);
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("key", userKey);
				jsonObject.put("order_id", orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				ApiClient.get(ApiUrls.orderDetailUrl, jsonObject, new ResponseCallback() {
					@Override
					public void onFailure(Request request, ApiException e) {
						LogUtil.log("MeTeamOrderActivity", "onFailure " + e.toString());
						showErrorMessage("加载失败");
					}

					@Override
					public void onResponse(String response) {
						LogUtil.log("MeTeamOrderActivity", "onResponse " + response);
						Type type = new TypeReference<Result<TeamOrderResult>>() {
						}.getType();
						Result<TeamOrderResult> result = JSON.parseObject(response, type);
						if (result.code == 200) {
							dateView.setText(result.data.date);
							String totalPrice = result.data.order_all_price == null ? "--" : result.data.order_all_price;
							totalPriceView.setText(formatString(R.string.price_tag, totalPrice));
							// Appended without clearing, since loadOrder runs once per initData.
							orders.addAll(result.data.list);
						} else {
							handleResultError(result);
						}
						orderAdapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_me_team_order);
		userNameView = (TextView) findViewById(R.id.tv_order_user);
		dateView = (TextView) findViewById(R.id.tv_order_date);
		phoneView = (TextView) findViewById(R.id.tv_order_user_phone);
		clientView = (TextView) findViewById(R.id.tv_order_client);
		numView = (TextView) findViewById(R.id.tv_order_num);
		totalPriceView = (TextView) findViewById(R.id.tv_all_price);
		orderListView = (ListView) findViewById(R.id.team_order_listview);
	}

	@Override
	protected void initData() {
		TeamDetail teamDetail = (TeamDetail) getIntent().getSerializableExtra("ORDER_ID");
		orderId = teamDetail.order_id;
		LogUtil.log("MeTeamOrderActivity", "order_id= " + teamDetail.toString());

		toolbar.setTitle(formatString(R.string.client_order, teamDetail.user_name));
		userNameView.setText(formatString(R.string.user_name, teamDetail.user_name));
		// A missing phone number is shown as "无" inside the phone format.
		String phoneNum = teamDetail.mobile_phone == null ? "无" : teamDetail.mobile_phone;
		phoneView.setText(formatString(R.string.phone_num, phoneNum));
		clientView.setText(clientLevelNames[teamDetail.level - 1]);
		numView.setText(formatString(R.string.order_id, teamDetail.order_sn));
		orderAdapter = new TeamOrderAdapter(this, orders);
		orderListView.setAdapter(orderAdapter);
		loadOrder();
	}
}
