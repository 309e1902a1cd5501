/*
 * Shows the ledger of a stored-value card, listing each entry's change time, signed amount and
 * description. The amount's sign picks the color. Values containing a minus sign are shown
 * unchanged in red; anything else gets a plus prefix and green text. Rows are recycled through a
 * view holder kept in each row's tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.ChuZhiKaList;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 储值卡账本的adapter
 */
public class StoredValueLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ChuZhiKaList> logs;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public StoredValueLogAdapter(Context context, List<ChuZhiKaList> logs) {
		inflater = LayoutInflater.from(context);
		this.logs = logs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoredValueLogViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_lv_money, null);
			viewHolder = new StoredValueLogViewHolder();
			viewHolder.moneyView = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.reasonView = (TextView) convertView
					.findViewById(R.id.tv_yuanyin);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StoredValueLogViewHolder) convertView.getTag();
		}
		ChuZhiKaList log = logs.get(position);

		// change_time is in seconds; the long multiplier converts it to milliseconds before it is
		// passed to DateUtil with this adapter's formatter.
		viewHolder.timeView.setText(DateUtil.format(log.change_time * 1000L, dateFormat));
		// Example: "-20.00" stays "-20.00" in red, while "50" becomes "+50" in green; an empty or
		// null amount also takes the second branch.
		if (!TextUtils.isEmpty(log.valuecard_money) && log.valuecard_money.contains("-")) {
			// Text and color are both set in each branch so a recycled row never keeps the
			// previous entry's color.
			viewHolder.moneyView.setText(""+log.valuecard_money);
			viewHolder.moneyView.setTextColor(context.getResources().getColor(R.color.red_new));
		} else {
			viewHolder.moneyView.setText("+"+log.valuecard_money);
			viewHolder.moneyView.setTextColor(context.getResources().getColor(R.color.green_1));
		}
		viewHolder.reasonView.setText(log.change_desc);
		
		return convertView;
	}

	private class StoredValueLogViewHolder {
		private TextView timeView;
		private TextView moneyView;
		private TextView reasonView;
	}
}
