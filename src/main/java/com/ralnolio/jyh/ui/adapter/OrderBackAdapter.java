/*
 * Binds the entries of a return request's history to list rows showing an icon, a title, a time
 * and a message, reusing rows through a ViewHolder kept in the view tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.OrderBackInfo;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderBackAdapter extends BaseAdapter {
	private ArrayList<OrderBackInfo> orderBackList;
	private Context context;
	/**
	 * Shared by every row, so times render as month-day hour:minute with no year.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	public OrderBackAdapter(Context context, ArrayList<OrderBackInfo> orderBackList) {
		this.context = context;
		this.orderBackList = orderBackList;
	}

	@Override
	public int getCount() {
		return orderBackList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderBackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_elv_orderback_info, null);
			holder.image = (ImageView) view.findViewById(R.id.img_title);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.time = (TextView) view.findViewById(R.id.tv_time_1);
			holder.body = (TextView) view.findViewById(R.id.tv_body);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		OrderBackInfo orderBackInfo = orderBackList.get(position);
		// An action_user of 1 gets the green icon and title color; every other value gets orange.
		// Both branches set the icon and the color, so a reused row never keeps the previous row's
		// styling.
		if ((orderBackInfo.action_user == 1)) {
			holder.image.setImageResource(R.drawable.icon_tuikuan_green);
			holder.title.setTextColor(context.getResources().getColor(R.color.green_1));
		} else {
			holder.image.setImageResource(R.drawable.icon_tuikuan_orange);
			holder.title.setTextColor(context.getResources().getColor(R.color.orange_1));
		}
		holder.title.setText(orderBackInfo.back_title);
		// back_time is in seconds and is scaled to milliseconds as a long before formatting.
		holder.time.setText(DateUtil.formatTime(orderBackInfo.back_time*1000L, dateFormat));
		holder.body.setText(orderBackInfo.back_message);
		return view;
	}

	public class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView time;
		private TextView body;
	}

}
