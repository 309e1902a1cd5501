/*
 * Fetches the help article list from the server once and shows it in a list; tapping an entry
 * opens ArticleDetailActivity for that article. initView creates HelpListAdapter over the articles
 * list. initData then sends a single GET whose callback appends to that same list and notifies the
 * adapter, so the adapter and the callback share one ArrayList.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.HelpList;
import com.ralnolio.jyh.http.Bean.NewsList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.HelpListAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {

	private ListView listView;
	private View emptyView;
	/**
	 * Owned by the activity and passed to the adapter. It is only ever appended to, so a clicked
	 * position indexes straight into it.
	 */
	private ArrayList<NewsList> articles = new ArrayList<>();
	private HelpListAdapter adapter;

	private void loadHelpList(){
		try {
			showDefaultToast();
			// No query parameters are sent. The loading hud shown just above is hidden in both the
			// failure and the response callback.
			ApiClient.get(ApiUrls.helpListUrl,null, new ResponseCallback() {
				@Override
				public void onFailure(Request request, ApiException e) {
					LogUtil.log("VersionInfo", "onFailure " + e.toString());
					hideLoadingHud();
					showErrorMessage("请检查网络");
				}

				@Override
				public void onResponse(String response) {
					hideLoadingHud();
					LogUtil.log("VersionInfo", "onResponse " + response);
					Result<HelpList> result = com.alibaba.fastjson.JSON.parseObject(response, new TypeReference<Result<HelpList>>() {
					}.getType());
					// The empty view is attached only after a successful reply, so the empty text
					// cannot show while the request is still running. On a non-200 code it stays
					// detached.
					if (result.code == 200) {
						articles.addAll(result.data.list);
						listView.setEmptyView(emptyView);
					} else {
						handleResultError(result);
					}
					// Runs on both branches, so the list redraws whether or not items were added.
					adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected boolean needsStatusBarSetup() {
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_help);
		listView = (ListView) findViewById(R.id.lv_help);
		emptyView = findViewById(R.id.rl_empty);
		TextView emptyText = (TextView) findViewById(R.id.tv_empty_view);
		emptyText.setText("暂无使用帮助");
		adapter = new HelpListAdapter(context, articles);
		//为listview设置适配器
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ArticleDetailActivity.class);
				// The position is used directly as an index into articles. This matches the rows
				// because the adapter was built on the same list.
				intent.putExtra("article_id",articles.get(position).article_id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {

		loadHelpList();
	}
}
