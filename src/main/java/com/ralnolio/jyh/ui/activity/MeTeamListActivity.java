/*
 * Lists team entries fetched with the stored session key and lets the user narrow them with filter
 * tabs. Every tab, grade chip, pull gesture and "Refurbish" event changes the one shared
 * MeTeamListRequest and then calls loadData. loadData sends that request to typeUrl and merges the
 * returned page into teams. Both list adapters wrap that same teams list. The first two consume
 * tabs only swap the attached adapter and the endpoint, while the third hides the list and shows a
 * fragment. A separate request fills the grade chip row, and pull-down retries it until it
 * succeeds.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.MeTeamListRequest;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.TeamDetail;
import com.ralnolio.jyh.http.Bean.TeamDetailResult;
import com.ralnolio.jyh.http.Bean.UserGradeResult;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.TeamAdapter;
import com.ralnolio.jyh.ui.adapter.TeamMemberAdapter;
import com.ralnolio.jyh.ui.adapter.UserGradeAdapter;
import com.ralnolio.jyh.ui.fragment.ZhiJianJiangRightFragment;
import com.ralnolio.jyh.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MeTeamListActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView listView;
	private TextView consumeOneTab;
	private TextView consumeTwoTab;
	private TextView consumeThreeTab;
	private View emptyView;
	private TextView clientAllTab;
	private TextView clientFirstTab;
	private TextView clientSecondTab;
	private TextView clientThirdTab;

	private TextView timeAllTab;
	private TextView timeFirstTab;
	private TextView timeSecondTab;
	private TextView timeThirdTab;
	private View timeLayout;
	/**
	 * Filled in initData in the order first, second, third, all, so index i lines up with
	 * clientTitles[i] and agencyTitles[i], and an INDEX extra of 3 selects the all tab.
	 */
	private TextView[] clientTabs;
	private TextView[] timeTabs;
	/**
	 * Indexed by tabIndex (0 or 1) and set on each tap of the third time tab.
	 */
	private boolean[] orderAscFlags = new boolean[]{false, false};//[消费一，消费二]
	private View filterFrame;

	private int[] clientTitles = new int[]{R.string.client_first, R.string.client_second, R.string.client_third, R.string.client_all};

	private int[] agencyTitles = new int[]{R.string.agency_first, R.string.agency_second, R.string.agency_third, R.string.client_all};

	//刷新参数
	private MeTeamListRequest request;
	private int loadSerial = 0;// numbers the list loads; only the latest one's answer is applied
	private TeamAdapter orderAdapter;
	private TeamMemberAdapter detailAdapter;
	/**
	 * Backing list shared by orderAdapter and detailAdapter; emptied by a first-page answer or a
	 * switch between the first two consume tabs, and appended to by later pages.
	 */
	private ArrayList<TeamDetail> teams = new ArrayList<>();
	final String timeMonth = "month";
	final String timeToday = "today";
	final String orderAsc = "asc";
	final String orderDesc = "desc";

	/**
	 * Endpoint that loadData calls; starts on the detail endpoint, is switched by the first two
	 * consume tabs, and also decides in onItemClick whether taps open an order.
	 */
	private String typeUrl = ApiUrls.myTeamDetailUrl;
	private int tabIndex = 1;//0消费1，1消费二

	private UserGradeAdapter gradeAdapter;
	private ArrayList<UserGradeResult.UserGrade> grades = new ArrayList<>();
	/**
	 * Set only after a successful grade response; it gates the grade retry on pull-down and
	 * whether setCustomerTabsVisible touches the grade row.
	 */
	private boolean gradesLoaded = false;
	private RecyclerView gradeRecyclerView;

	/**
	 * Opens MeTeamOrderActivity only while typeUrl is the first consume tab's endpoint; on the
	 * detail endpoint taps do nothing. The entry is passed whole under "ORDER_ID", the key
	 * MeTeamOrderActivity reads.
	 */
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.log("MeTeamListActivity", "position=" + position);
		if (ApiUrls.myTeamDetailUrl.equals(typeUrl)) {
			return;
		}
		Intent intent = new Intent(this, MeTeamOrderActivity.class);
		// List positions run one ahead of the adapter list, so position 3 maps to entry 2;
		// position 0 stays 0 so the index never goes negative.
		int index = (position != 0) ? position - 1 : position;
		TeamDetail order = orderAdapter.getTeamList().get(index);
		intent.putExtra("ORDER_ID", (Serializable) order);
		startActivity(intent);
	}

	/**
	 * Clears selection and margins on all three consume tabs, then gives only the chosen one the
	 * selected state and a 2-pixel top margin.
	 */
	private void changeConsumeTabLayout(TextView tab) {
		TextView[] consumeTabs = new TextView[]{consumeOneTab, consumeTwoTab, consumeThreeTab};
		for (TextView iter : consumeTabs) {
			iter.setSelected(false);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iter.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			iter.setLayoutParams(layoutParams);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
		layoutParams.setMargins(0, 2, 0, 0);
		tab.setLayoutParams(layoutParams);
		tab.setSelected(true);
	}

	/**
	 * Radio-style selection: every tab in the group is cleared before the given one is selected.
	 */
	private void initFilterUI(TextView tab, TextView[] tabs) {
		for (TextView iter : tabs) {
			iter.setSelected(false);
		}
		tab.setSelected(true);
	}

	/**
	 * Without a stored session key nothing is sent: an error shows, the HUD is hidden after one
	 * second, the refresh spinner stops and the login screen opens.
	 */
	private void loadData(MeTeamListRequest request) {
		final String userKey = PreferenceUtil.getString(context, "sesskey", "");
		request.key = userKey;
		if (TextUtils.isEmpty(userKey)) {
			showErrorMessage("登录过期");
			new Handler().postDelayed(this::hideLoadingHud, 1000);
			listView.onRefreshComplete();
			startNewActivity(UserLoginActivity.class);
		} else {
			try {

				// The request is serialized here, so later field changes do not alter what this
				// call sends, though the callbacks still read the live request.
				JSONObject jsonObject = new JSONObject(new Gson().toJson(request));
				// Each call takes a new serial. The callbacks compare it with loadSerial, so a
				// late answer to an older filter choice is dropped instead of being mixed into the
				// list.
				final int serial = ++loadSerial;

				// Only first-page loads show the loading indicator, matching the hideLoadingHud
				// calls in the callbacks that also run only on page 1.
				if (request.cur_page == 1) {
					showDefaultToast();
				}
				// the session key is left out of the log
				JSONObject logObject = new JSONObject(jsonObject.toString());
				logObject.remove("key");
				LogUtil.log("MeTeamListActivity", "jsonObject " + logObject.toString());
				LogUtil.log("MeTeamListActivity", "typeUrl " + typeUrl);
				ApiClient.get(typeUrl, jsonObject, new ResponseCallback() {
					@Override
					public void onFailure(Request httpRequest, ApiException e) {
						LogUtil.log("MeTeamListActivity", "onFailure " + e.toString());
						if (serial != loadSerial) return;
						if (request.cur_page == 1) hideLoadingHud();
						// Undoes the step taken by onPullUpToRefresh: a failed page 3 leaves
						// cur_page at 2, so the next pull-up asks for page 3 again.
						if (request.cur_page > 1) request.cur_page -= 1;
						listView.onRefreshComplete();
						showErrorMessage("请检查网络");
					}

					@Override
					public void onResponse(String response) {
						if (serial != loadSerial) return;
						// A first-page answer replaces the list rather than extending it, so
						// refreshes and filter changes start from an empty list.
						if (request.cur_page == 1) {
							hideLoadingHud();
							teams.clear();
						}
						listView.onRefreshComplete();
						LogUtil.log("MeTeamListActivity", "onResponse " + response);
						Type type = new TypeReference<Result<TeamDetailResult>>() {
						}.getType();
						Result<TeamDetailResult> result = JSON.parseObject(response, type);
						if (result.code == 200) {
							teams.addAll(result.data.list);
							listView.setEmptyView(emptyView);
						} else {
							handleResultError(result);
						}
						// With hasmore false only pull-down stays enabled, so no request is made
						// past the last page.
						if (result.hasmore) {//设置可以上拉
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {//禁止上拉
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// Both adapters share teams, so both are notified whichever one is
						// attached.
						orderAdapter.notifyDataSetChanged();
						detailAdapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Toolbar right-button handler; it ignores its arguments and opens MeTeamProfitActivity.
	 */
	private void openProfitWindow(View view, int position) {
		startNewActivity(MeTeamProfitActivity.class);
	}

	@Override
	protected boolean needsStatusBarSetup() {
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_me_team_list);
		// Registered here and unregistered in onDestroy, so refresh events arrive only while this
		// screen exists.
		EventBus.getDefault().register(this);
		consumeOneTab = (TextView) findViewById(R.id.tv_consume_one);
		consumeTwoTab = (TextView) findViewById(R.id.tv_consume_two);
		consumeThreeTab = (TextView) findViewById(R.id.tv_consume_three);
		clientAllTab = (TextView) findViewById(R.id.tv_client_all);
		clientFirstTab = (TextView) findViewById(R.id.tv_client_first);
		clientSecondTab = (TextView) findViewById(R.id.tv_client_second);
		clientThirdTab = (TextView) findViewById(R.id.tv_client_third);
		timeAllTab = (TextView) findViewById(R.id.tv_time_all);
		timeFirstTab = (TextView) findViewById(R.id.tv_time_first);
		timeSecondTab = (TextView) findViewById(R.id.tv_time_second);
		timeThirdTab = (TextView) findViewById(R.id.tv_time_third);
		gradeRecyclerView = (RecyclerView) findViewById(R.id.rv_user_grade);
		filterFrame = findViewById(R.id.frame_layout);
		timeLayout = findViewById(R.id.layout_time);
		emptyView = findViewById(R.id.rl_empty);
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

		consumeOneTab.setOnClickListener(this);
		consumeTwoTab.setOnClickListener(this);
		consumeThreeTab.setOnClickListener(this);
		clientAllTab.setOnClickListener(this);
		clientFirstTab.setOnClickListener(this);
		clientSecondTab.setOnClickListener(this);
		clientThirdTab.setOnClickListener(this);
		timeAllTab.setOnClickListener(this);
		timeFirstTab.setOnClickListener(this);
		timeSecondTab.setOnClickListener(this);
		timeThirdTab.setOnClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		gradeRecyclerView.setLayoutManager(linearLayoutManager);
		listView.setOnItemClickListener(this::onItemClick);
	}

	@Override
	protected void initData() {
		toolbar.setRightListener(this::openProfitWindow);

		clientTabs = new TextView[]{clientFirstTab, clientSecondTab, clientThirdTab, clientAllTab};
		timeTabs = new TextView[]{timeFirstTab, timeSecondTab, timeAllTab};

		// INDEX picks the initially selected client tab (0 to 3, default 0), and INDEX plus one
		// gives the request type: INDEX 2 selects the third tab and sends type 3.
		int index = getIntent().getIntExtra("INDEX", 0);
		initFilterUI(clientTabs[index], clientTabs);
		showRightFrameLayout(false);

		//初始化列表
		orderAdapter = new TeamAdapter(context, teams);
		detailAdapter = new TeamMemberAdapter(context, teams);
		gradeAdapter = new UserGradeAdapter(context, grades);
		gradeRecyclerView.setAdapter(gradeAdapter);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Starts in the second consume tab's mode, with the detail adapter and the detail
		// endpoint.
		listView.setAdapter(detailAdapter);


		request = new MeTeamListRequest();
		request.type = index + 1;

		loadGrades();
		loadData(request);

		// initRequest runs after loadData has already serialized the first request, and it needs
		// request and gradeAdapter, so it must follow their creation.
		changeConsumeTabLayout(consumeTwoTab);
		//init request
		initRequest();

		gradeAdapter.setOnItemClickListener(this::onGradeSelected);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and retries the grade row if its load has not yet
				// succeeded.
				request.cur_page = 1;
				loadData(request);
				if (!gradesLoaded) {
					loadGrades();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				request.cur_page += 1;
				loadData(request);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Switches to order mode: the client tabs get clientTitles labels, the filters reset,
			// and the order adapter is attached to an emptied list. The endpoint becomes the order
			// one, with type 4, the value of the all client tab.
			case R.id.tv_consume_one:
				tabIndex = 0;
				changeConsumeTabLayout(consumeOneTab);
				initFilterUI(clientAllTab, clientTabs);
				for (int i = 0; i < clientTabs.length; i++) {
					clientTabs[i].setText(clientTitles[i]);
				}
				initRequest();
				setCustomerTabsVisible(true);
				listView.setAdapter(orderAdapter);
				teams.clear();
				orderAdapter.notifyDataSetChanged();
				typeUrl = ApiUrls.myTeamDetailsUrl;
				request.type = 4;
				break;
			case R.id.tv_consume_two:
				// Same as the first tab, but for detail mode, with agencyTitles labels, the detail
				// adapter and the detail endpoint.
				tabIndex = 1;
				changeConsumeTabLayout(consumeTwoTab);
				initFilterUI(clientAllTab, clientTabs);
				for (int i = 0; i < clientTabs.length; i++) {
					clientTabs[i].setText(agencyTitles[i]);
				}
				initRequest();
				setCustomerTabsVisible(true);
				listView.setAdapter(detailAdapter);
				teams.clear();
				detailAdapter.notifyDataSetChanged();
				typeUrl = ApiUrls.myTeamDetailUrl;
				request.type = 4;
				break;
			// Shows the fragment in place of the list and returns without loading.
			case R.id.tv_consume_three:
				changeConsumeTabLayout(consumeThreeTab);
				initRequest();
				setCustomerTabsVisible(false);
				return;
			// Client tabs map to request types 1 to 3, and the all tab to 4; initRequest also
			// clears the time, sort and grade filters.
			case R.id.tv_client_all:
				initFilterUI(clientAllTab, clientTabs);
				initRequest();
				request.type = 4;
				break;
			case R.id.tv_client_first:
				initFilterUI(clientFirstTab, clientTabs);
				initRequest();
				request.type = 1;
				break;
			case R.id.tv_client_second:
				initFilterUI(clientSecondTab, clientTabs);
				initRequest();
				request.type = 2;
				break;
			case R.id.tv_client_third:
				initFilterUI(clientThirdTab, clientTabs);
				initRequest();
				request.type = 3;
				break;
			// Time tabs keep the client and grade filters and restart at page 1 with data set to
			// "" for all, "month" or "today".
			case R.id.tv_time_all:
				initFilterUI(timeAllTab, timeTabs);
				request.data = "";
				request.cur_page = 1;
				break;
			case R.id.tv_time_first:
				initFilterUI(timeFirstTab, timeTabs);
				request.data = timeMonth;
				request.cur_page = 1;
				break;
			case R.id.tv_time_second:
				initFilterUI(timeSecondTab, timeTabs);
				request.data = timeToday;
				request.cur_page = 1;
				break;
			// Toggles the sort: a selected tab is deselected and sends "asc", and an unselected
			// one is selected and sends "desc". initRequest leaves the tab selected with an empty
			// order, so the first tap after a reset sends "asc".
			case R.id.tv_time_third:
				if (timeThirdTab.isSelected()) {
					orderAscFlags[tabIndex] = false;
					timeThirdTab.setSelected(false);
					request.order = orderAsc;
				} else {
					orderAscFlags[tabIndex] = true;
					timeThirdTab.setSelected(true);
					request.order = orderDesc;
				}
				request.cur_page = 1;
				break;
			default:
				return;
		}
		loadData(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(EventBusBody eventBusBody) {
		// Only a "Refurbish" event reloads, and it reloads page 1 with the current filters.
		if (eventBusBody.fromActivity.equals("Refurbish")) {
			request.cur_page = 1;
			loadData(request);
		}
	}

	/**
	 * Resets the time filter to all, marks the sort tab selected, and clears paging, data, order,
	 * grade and the grade highlight; type and typeUrl are left for the caller to set.
	 */
	private void initRequest() {
		initFilterUI(timeAllTab, timeTabs);
		timeThirdTab.setSelected(true);
		request.cur_page = 1;
		request.data = "";
		request.order = "";
		request.grade_id = "";
		gradeAdapter.setSelectedPosition(-1);
		gradeAdapter.notifyDataSetChanged();
	}

	/**
	 * When shown, the frame gets a new ZhiJianJiangRightFragment and the empty view is hidden;
	 * when hidden, whatever fragment fills the frame is removed.
	 */
	private void showRightFrameLayout(boolean isVisible) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (isVisible) {
			filterFrame.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			transaction.replace(R.id.frame_layout, new ZhiJianJiangRightFragment());
		} else {
			Fragment rightFragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
			if (rightFragment != null) transaction.remove(rightFragment);
			filterFrame.setVisibility(View.GONE);
		}
		transaction.commit();
	}

	/**
	 * Swaps between list mode and fragment mode; the grade row is only shown or hidden once grades
	 * have loaded.
	 */
	private void setCustomerTabsVisible(boolean isVisible) {
		if (isVisible) {
			timeLayout.setVisibility(View.VISIBLE);
			if (gradesLoaded) gradeRecyclerView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			showRightFrameLayout(false);
		} else {
			timeLayout.setVisibility(View.GONE);
			if (gradesLoaded) gradeRecyclerView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			showRightFrameLayout(true);
		}
	}

	/**
	 * On code 200 the grades are marked loaded, the row is revealed and the chips appended; any
	 * other code leaves gradesLoaded false, so a pull-down retries.
	 */
	private void loadGrades() {
		JSONObject jsonObject = null;
		try {
			ApiClient.get(ApiUrls.userGradersUrl, jsonObject, new ResponseCallback() {
				@Override
				public void onFailure(Request request, ApiException e) {
					showErrorMessage("请检查网络");
				}

				@Override
				public void onResponse(String response) {
					LogUtil.log("MeTeamListActivity", "onResponse=" + response);
					UserGradeResult result = new Gson().fromJson(response, UserGradeResult.class);
					if (result.code == 200) {
						gradesLoaded = true;
						gradeRecyclerView.setVisibility(View.VISIBLE);
						grades.addAll(result.data);
					}
					gradeAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters by the tapped grade's id, highlights it and restarts at page 1, keeping the other
	 * filters.
	 */
	private void onGradeSelected(View view, int position) {
		request.grade_id = grades.get(position).grade_id;
		gradeAdapter.setSelectedPosition(position);
		gradeAdapter.notifyDataSetChanged();
		request.cur_page = 1;
		loadData(request);
	}
}
