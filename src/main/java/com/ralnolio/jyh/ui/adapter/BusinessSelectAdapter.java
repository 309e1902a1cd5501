/*
 * Shows a list of centers, each row with its center_name and a checked or unchecked icon taken
 * from the item's isCheck flag. The adapter only reads that flag. Whoever changes the selection
 * sets isCheck on the Business items and calls notifyDataSetChanged to redraw. Rows are recycled
 * through a view holder kept in each row's tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Business;

import java.util.List;

/**
 * 选择中心的adapter
 */
public class BusinessSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, so changes the caller makes to this list or its items appear after
	 * notifyDataSetChanged.
	 */
	private List<Business> businesses;

	public BusinessSelectAdapter(Context context, List<Business> businesses) {
		inflater = LayoutInflater.from(context);
		this.businesses = businesses;
		this.context = context;
	}

	@Override
	public int getCount() {
		return businesses.size();
	}

	@Override
	public Object getItem(int position) {
		return businesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered; otherwise its holder comes back
		// from the tag set here.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_lv_business_select,
					null);
			viewHolder = new BusinessViewHolder();
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_pay_title);
			viewHolder.checkView = (ImageView) convertView
					.findViewById(R.id.im_choiced);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BusinessViewHolder) convertView.getTag();
		}
		Business business = businesses.get(position);
		viewHolder.titleView.setText(business.center_name);
		// Both branches set the icon, since a recycled row keeps whatever the previous item
		// showed.
		if (business.isCheck) {
			viewHolder.checkView.setImageResource(R.drawable.check_true_1);
		} else {
			viewHolder.checkView.setImageResource(R.drawable.check_no_1);
		}
		return convertView;
	}

	private class BusinessViewHolder {
		private TextView titleView;
		private ImageView checkView;
	}
}
