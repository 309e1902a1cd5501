/*
 * Shows the signed-in user's collected goods as a paged pull-to-refresh list and lets each entry
 * be uncollected. initData calls getFirst, which resets curPage to 1 and calls getGoodsList, while
 * pulling up raises curPage before fetching the next page. Both requests need the session key
 * stored under "sesskey", and when it is empty the login screen is opened instead. goodsDetailList
 * is passed to the adapter, so each change to it is followed by notifyDataSetChanged. A successful
 * uncollect removes the row and posts an EventBusBody tagged CANCLE with the goods id, then a
 * CodedValue of 10002.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luck.base.bean.CodedValue;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.CollectGoods;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.ui.adapter.CollectGoodsAdapter;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 商品收藏
 * 
 */
public class CollectGoodsFragment extends BaseFragment {

	private PullToRefreshListView lvPull;

	/**
	 * Tags for EventBusBody.fromActivity; only CANCLE is posted in this file.
	 */
	public final static String ADD = "GOODS_ADD";
	public final static String CANCLE = "GOODS_CANCLE";

	private CollectGoodsAdapter adater;

	/**
	 * One-based page number sent as cur_page; it is changed before a request and stepped back if a
	 * later page fails.
	 */
	private int curPage = 1;
	/**
	 * Passed to the adapter's constructor; this class mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<CollectGoods> goodsDetailList = new ArrayList<>();

	private View emptyView;

	/**
	 * Sends goods_id with the session key to delCollectUrl; on code 200 the same object is removed
	 * from goodsDetailList.
	 */
	private void del(final CollectGoods goodsDetail) {

		String sesskey = PreferenceUtil.getString(getActivity(), "sesskey", "");
		if (TextUtils.isEmpty(sesskey)) {
			startNewActivity(UserLoginActivity.class);
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("key", sesskey);
			obj.put("goods_id", goodsDetail.goods_id);

			// The loading hud is dismissed in both the response and the failure callback.
			loadingHud();
			ApiClient.get(ApiUrls.delCollectUrl, obj, new ResponseCallback() {

				@Override
				public void onResponse(String response) {
					hudDismiss();
					LogUtil.log("VersionInfo", "onResponse " + response);
					Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
					}.getType());
					// On any other code the list is left as it was, but the adapter is still
					// notified.
					if (result.code == 200) {
						goodsDetailList.remove(goodsDetail);
						showSuccessMessage(result.msg);

						EventBusBody bus = new EventBusBody();
						bus.fromActivity = CANCLE;
						bus.name = goodsDetail.goods_id;
						EventBus.getDefault().post(bus);

						EventBus.getDefault().post(new CodedValue<>(10002));
					} else {
						errorMsg(result);
					}
					adater.notifyDataSetChanged();
				}

				@Override
				public void onFailure(com.squareup.okhttp.Request request, ApiException e) {
					LogUtil.log("VersionInfo", "onFailure " + e.toString());
					hudDismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests page curPage with 20 items per page; page 1 replaces the list and later pages
	 * append to it.
	 */
	private void getGoodsList() {

		String sesskey = PreferenceUtil.getString(getActivity(), "sesskey", "");
		if (TextUtils.isEmpty(sesskey)) {
			startNewActivity(UserLoginActivity.class);
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("key", sesskey);
			obj.put("cur_page", curPage);
			obj.put("per_page", 20);

			// Only the first page shows the hud; a load-more request relies on the list's own pull
			// indicator.
			if (curPage == 1) {
				loadingHud();
			}
			ApiClient.get(ApiUrls.collectListUrl, obj, new ResponseCallback() {

				@Override
				public void onResponse(String response) {
					lvPull.onRefreshComplete();
					// The list is cleared only when page 1 answers, so old rows stay visible until
					// a refresh succeeds.
					if (curPage == 1) {
						hudDismiss();
						goodsDetailList.clear();
					}
					LogUtil.log("VersionInfo", "onResponse " + response);

					Result<ArrayList<CollectGoods>> result = JSON.parseObject(response,
							new TypeReference<Result<ArrayList<CollectGoods>>>() {
							}.getType());
					if (result.code == 200) {
						ArrayList<CollectGoods> entityList = result.data;
						goodsDetailList.addAll(entityList);
						// The empty view is attached only after a successful load, so the empty
						// message cannot appear before data arrives.
						lvPull.setEmptyView(emptyView);
					} else {
						errorMsg(result);
					}

					// hasmore decides whether pulling up is allowed: true enables both directions,
					// false leaves only pull-down.
					if (result.hasmore)
						lvPull.setMode(PullToRefreshBase.Mode.BOTH);
					else
						lvPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

					adater.notifyDataSetChanged();
				}

				@Override
				public void onFailure(com.squareup.okhttp.Request request, ApiException e) {
					LogUtil.log("VersionInfo", "onFailure " + e.toString());
					lvPull.onRefreshComplete();
					if (curPage == 1) {
						hudDismiss();
					} else {
						// Rolls back the increment so the next pull-up asks for the same page
						// again; for example, if page 3 fails, curPage returns to 2 and the next
						// pull-up requests 3 again.
						curPage--;
					}
					showErrorMessage("请检查网络");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_collect;
	}

	@Override
	public void initView(View rootView) {

		lvPull = (PullToRefreshListView) rootView.findViewById(R.id.lv_tea_distance);
		lvPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getFirst();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the fetch because getGoodsList reads curPage for both the
				// request and its callbacks.
				curPage++;
				getGoodsList();
			}
		});

		emptyView = rootView.findViewById(R.id.rl_empty);
		((TextView) rootView.findViewById(R.id.tv_empty_view)).setText("暂无收藏商品");

		// Pull-up stays off until a response reports hasmore.
		lvPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The adapter's delete action first asks for confirmation; only the positive button calls
		// del.
		adater = new CollectGoodsAdapter(getActivity(), goodsDetailList) {
			@Override
			public void delGoods(CollectGoods goodsDetail) {
				DialogUtils.createMessageDialog(CollectGoodsFragment.this.getActivity(), "取消收藏该商品？")
						.setPositiveButton("取消收藏", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								CollectGoodsFragment.this.del(goodsDetail);
							}
						}).setNegativeButton("不取消收藏", null).show();
			}
		};
		lvPull.setAdapter(adater);
		lvPull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// position is taken as one past the list index, so position 1 opens the item at
				// index 0.
				GoodsDetailsActivity.start(getContext(), goodsDetailList.get(position-1).goods_id);
			}
		});

	}

	public void getFirst() {
		curPage = 1;
		getGoodsList();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getFirst();
	}

	/**
	 * Removes rows with a matching goods_id from the local list only, without any request to the
	 * server.
	 */
	public void delGoods(String goodsId) {
		if(goodsDetailList.size()>0){
			for (int i = 0; i < goodsDetailList.size(); i++) {
				if(goodsDetailList.get(i).goods_id.equals(goodsId)){
					goodsDetailList.remove(i);
					adater.notifyDataSetChanged();
				}
			}
		}
	}

}
