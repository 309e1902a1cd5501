/*
 * Fills a ListView with topic rows. Each row shows a topic's title and intro above a horizontally
 * scrolling RecyclerView of that topic's goods. Each bind builds a new LinearLayoutManager and
 * GoodsAdapter2 for the row and stores them in shared fields, so those fields hold only the last
 * row bound. Tapping the row's "more" area reads MainActivity's force-update state at that moment
 * and either starts the update or opens TopicGoodsAcitvity for the topic. Because the context is
 * cast to MainActivity, the adapter must be built with that activity.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.HomeTopicGoods;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.TopicGoodsAcitvity;

import java.util.ArrayList;

public class HomeTopicAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so later changes by the caller show after notifyDataSetChanged.
	 */
	private ArrayList<HomeTopicGoods> topics;
	private Context context;
	/**
	 * This field and the next are overwritten on every getView call; each row's RecyclerView keeps
	 * its own instances.
	 */
	private GoodsAdapter2 goodsAdapter;
	private LinearLayoutManager layoutManager;

	public HomeTopicAdapter(Context context, ArrayList<HomeTopicGoods> topics) {
		this.context = context;
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout and holder are created only when no recycled view is offered; otherwise the
		// holder stored in the tag is reused, so everything below must be set on every bind.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_home_topic, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title_name);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more);
			holder.shopList = (RecyclerView) convertView.findViewById(R.id.gridview_shop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener captures this row's topic; the listener is replaced on each
		// bind, so a recycled row opens the topic it now shows.
		final HomeTopicGoods topic = topics.get(position);
		//布局管理器
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向
		// A RecyclerView will not take a LayoutManager already attached to another one, which is
		// why a new manager is built for every row bind.
		holder.shopList.setLayoutManager(layoutManager);
		// Swapping in a new adapter rebinds the inner list, so a recycled row drops the previous
		// topic's goods.
		goodsAdapter = new GoodsAdapter2(context, topic.goods_list);
		holder.shopList.setAdapter(goodsAdapter);


		holder.title.setText(topic.topic_title);
		holder.desc.setText(topic.topic_intro);
		holder.moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at tap time: the update starts only when forceUpdate is true and the URL
				// is non-empty; forceUpdate true with an empty URL still opens the topic page.
				if (((MainActivity) context).forceUpdate && !TextUtils.isEmpty(((MainActivity) context).forceUpdateUrl)) {//强制更新
					((MainActivity) context).startUpdate();
				} else {
					Intent intent = new Intent(context, TopicGoodsAcitvity.class);
					// These extra keys are the ones the opened activity has to read to know which
					// topic to load.
					intent.putExtra("topic_of_id", topic.topic_id);
					intent.putExtra("topic_of_name", topic.topic_title);
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView desc;
		public RecyclerView shopList;

		public RelativeLayout moreLayout;
	}
}
