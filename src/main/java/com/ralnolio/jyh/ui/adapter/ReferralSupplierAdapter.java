/*
 * Lists referred suppliers, sharing the item_lv_zjj row layout with ReferralUserAdapter. Each row
 * shows a fixed supplier label, the supplier name and the time it was added. It also shows two
 * amounts, real_amount and rebate_amount, as plain text. Rows are recycled through a view holder
 * kept in each row's tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.ZjjSuplier;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 我的推单：推单商家的adapter
 */
public class ReferralSupplierAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ZjjSuplier> items;
	private Integer selectedPosition = 0;
	/**
	 * One formatter per adapter, reused for every row; the pattern gives year-month-day plus hour
	 * and minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public ReferralSupplierAdapter(Context context, ArrayList<ZjjSuplier> items) {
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
		ReferralSupplierViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ReferralSupplierViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_zjj, null);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.supplierView = (TextView) convertView.findViewById(R.id.tv_huiyuan);
			viewHolder.money0View = (TextView) convertView.findViewById(R.id.tv_money0);
			viewHolder.money1View = (TextView) convertView.findViewById(R.id.tv_money1);
			viewHolder.supplierNameView = (TextView) convertView.findViewById(R.id.tv_huiyuan_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReferralSupplierViewHolder) convertView.getTag();
		}
		ZjjSuplier zjjSuplier = items.get(position);
		// The label is set on each bind because the layout is shared with ReferralUserAdapter,
		// which puts a different label in the same view.
		viewHolder.supplierNameView.setText("推荐商家：");
		// add_time is in seconds; multiplying by the long 1000L gives milliseconds in long
		// arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
		viewHolder.timeView.setText(DateUtil.format(zjjSuplier.add_time * 1000L, dateFormat));
		viewHolder.supplierView.setText(zjjSuplier.supplier_name);
		// Concatenating with an empty string turns each amount into text; no currency sign is
		// added here.
		viewHolder.money0View.setText(zjjSuplier.real_amount+"");
		viewHolder.money1View.setText(zjjSuplier.rebate_amount+"");
		return convertView;
	}

	public static class ReferralSupplierViewHolder {
		private TextView timeView;
		private TextView supplierNameView;
		private TextView supplierView;
		private TextView money0View;
		private TextView money1View;
	}
}
