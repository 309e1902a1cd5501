/*
 * Lists regions for picking an address. Each SelectAddress row shows only its region_name, and
 * recycled rows reuse the TextView kept in a ViewHolder tag. The adapter holds the list passed to
 * the constructor, so changes to that list appear after notifyDataSetChanged.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.SelectAddress;

import java.util.ArrayList;

/**
 * 选择地区列表 adapter
 */
public class SelectAddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;// 布局装载器对象
	private Context context;
	private ArrayList<SelectAddress> selectAddresses;
	private Integer defaultValue = 0;

	public SelectAddressAdapter(Context context, ArrayList<SelectAddress> selectAddresses) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.selectAddresses = selectAddresses;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the constructor must receive a non-null list.
		return selectAddresses.size();
	}

	@Override
	public Object getItem(int position) {
		return selectAddresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated with no parent. The holder saved in the tag lets a recycled row
			// skip the view lookup.
			convertView = inflater.inflate( R.layout.item_lv_select_address, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectAddress selectAddress = selectAddresses.get(position);
		holder.name.setText(selectAddress.region_name);

		return convertView;
	}

	public static class ViewHolder {
		private TextView name;
	}
}
