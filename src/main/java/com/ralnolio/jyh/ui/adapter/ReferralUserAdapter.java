/*
 * Lists referred members, reusing the item_lv_zjj row layout that ReferralSupplierAdapter also
 * uses. Each row shows a fixed member label, the member's user name and the add time formatted to
 * the minute. It also shows the price and commission, each prefixed with a yuan sign. Rows are
 * recycled through a view holder kept in each row's tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.ZjjItem;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 我的推单：推单会员的adapter
 */
public class ReferralUserAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ZjjItem> items;
	private Integer selectedPosition = 0;
	/**
	 * Shared by all rows of this adapter; the pattern gives year-month-day plus hour and minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public ReferralUserAdapter(Context context, ArrayList<ZjjItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReferralUserViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ReferralUserViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_zjj, null);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.memberView = (TextView) convertView.findViewById(R.id.tv_huiyuan);
			viewHolder.money0View = (TextView) convertView.findViewById(R.id.tv_money0);
			viewHolder.money1View = (TextView) convertView.findViewById(R.id.tv_money1);
			viewHolder.memberNameView = (TextView) convertView.findViewById(R.id.tv_huiyuan_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReferralUserViewHolder) convertView.getTag();
		}
		ZjjItem zjj = items.get(position);
		// Set on every bind since the same view holds the supplier label when the layout is used
		// by the supplier adapter.
		viewHolder.memberNameView.setText("推荐会员：");
		// Seconds to milliseconds; the long literal keeps the product from overflowing int.
		viewHolder.timeView.setText(DateUtil.format(zjj.add_time * 1000L, dateFormat));
		viewHolder.memberView.setText(zjj.referral_user_name);
		// Example: a price of 58 and a commission of 5.8 display as ¥58 and ¥5.8.
		viewHolder.money0View.setText("¥"+zjj.price);
		viewHolder.money1View.setText("¥"+zjj.commission);
		return convertView;
	}

	public static class ReferralUserViewHolder {
		private TextView timeView;
		private TextView memberNameView;
		private TextView memberView;
		private TextView money0View;
		private TextView money1View;
	}
}
