/*
 * Shows the signed-in user's collected shops as a paged pull-to-refresh list and lets each shop be
 * uncollected. initData calls getFirst, which resets curPage to 1 and calls getGoodsList, while
 * pulling up raises curPage before loading the next page. Every request needs the session key
 * stored under "sesskey", and when it is empty the login screen is opened instead. goodsDetailList
 * holds Supplier rows and is shared with the adapter, which is notified after each change. A
 * successful uncollect posts a CodedValue of 10002 and drops the shop from the list.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.CollectShopAdapter;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 店铺收藏
 * 
 */
public class CollectShopFragment extends BaseFragment {

	private PullToRefreshListView lvPull;

	/**
	 * Tags for shop collection changes; neither is read or posted in this file.
	 */
	public static String ADD = "ADD_SHOP";
	public static String DEL = "DEL_SHOP";

	private CollectShopAdapter adater;

	/**
	 * One-based page number sent as cur_page; it is stepped back when a later page fails to load.
	 */
	private int curPage = 1;
	/**
	 * Passed to the adapter's constructor and mutated in place, followed by notifyDataSetChanged.
	 */
	private ArrayList<Supplier> goodsDetailList = new ArrayList<>();
	private View emptyView;

	/**
	 * Sends the shop's supplierid as supplier_id to delCollectSupplierUrl; on code 200 the same
	 * Supplier object is removed locally.
	 */
	private void del(final Supplier goodsDetail) {
		String sesskey = PreferenceUtil.getString(getActivity(), "sesskey", "");
		if (TextUtils.isEmpty(sesskey)) {
			startNewActivity(UserLoginActivity.class);
			return;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put("key", sesskey);
			obj.put("supplier_id", goodsDetail.supplierid);

			loadingHud();
			ApiClient.get(ApiUrls.delCollectSupplierUrl, obj, new ResponseCallback() {

				@Override
				public void onResponse(String response) {
					hudDismiss();
					LogUtil.log("VersionInfo", "onResponse " + response);
					Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
					}.getType());
					if (result.code == 200) {
						// Here the event is posted before the row is removed, and no EventBusBody
						// is sent.
						EventBus.getDefault().post(new CodedValue<>(10002));
						goodsDetailList.remove(goodsDetail);
						showSuccessMessage(result.msg);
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
	 * Requests page curPage with 20 shops per page; page 1 replaces the list and later pages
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

			// The hud appears only for the first page.
			if (curPage == 1) {
				loadingHud();
			}
			ApiClient.get(ApiUrls.collectSupplierListUrl, obj, new ResponseCallback() {

				@Override
				public void onResponse(String response) {
					lvPull.onRefreshComplete();
					// The list is cleared only when page 1 answers, so existing rows stay visible
					// until the refresh succeeds.
					if (curPage == 1) {
						hudDismiss();
						goodsDetailList.clear();
					}
					LogUtil.log("VersionInfo", "onResponse " + response);
					Result<ArrayList<Supplier>> result = JSON.parseObject(response,
							new TypeReference<Result<ArrayList<Supplier>>>() {
							}.getType());
					if (result.code == 200) {
						ArrayList<Supplier> entityList = result.data;
						goodsDetailList.addAll(entityList);
						// The empty view is attached only after a successful load, so the empty
						// message does not flash before data arrives.
						lvPull.setEmptyView(emptyView);
					} else {
						errorMsg(result);
					}

					// With hasmore true both pull directions work; otherwise only pull-down to
					// refresh remains.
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
						// Undoes the pull-up increment so a retry asks for the same page; for
						// example, a failed page 2 sets curPage back to 1.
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
				// Raised before the fetch because getGoodsList and its callbacks read curPage.
				curPage++;
				getGoodsList();
			}
		});
		emptyView = rootView.findViewById(R.id.rl_empty);
		((TextView) rootView.findViewById(R.id.tv_empty_view)).setText("暂无收藏店铺");

		// Pull-up is off until a response reports hasmore.
		lvPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The adapter's delete action asks for confirmation first; only the positive button calls
		// del.
		adater = new CollectShopAdapter(getActivity(), goodsDetailList) {
			@Override
			public void delShop(Supplier goodsDetail) {
				DialogUtils.createMessageDialog(CollectShopFragment.this.getActivity(), "取消收藏该店铺？")
						.setPositiveButton("取消收藏", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								CollectShopFragment.this.del(goodsDetail);
							}
						}).setNegativeButton("不取消收藏", null).show();
			}
		};
		lvPull.setAdapter(adater);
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
	 * Removes and logs each row whose supplierid matches, in the local list only, with no server
	 * request.
	 */
	public void delShop(String supplierId) {
		if(goodsDetailList.size()>0){
			for (int i = 0; i < goodsDetailList.size(); i++) {
				if(goodsDetailList.get(i).supplierid.equals(supplierId)) {
					LogUtil.log("商铺取消--fragment","supplier_id:"+supplierId);
					goodsDetailList.remove(i);
					adater.notifyDataSetChanged();
				}
			}
		}
	}
}
