/*
 * Draws a logistics timeline in which each row shows an entry's text and time beside an icon, with
 * connector lines above and below it. The first row gets a green icon and no line above. The last
 * row has no line below, and rows in between keep both lines with a gray icon. Rows are recycled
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
import com.ralnolio.jyh.http.Bean.InvoiceContent;

import java.util.ArrayList;

/**
 * 物流消息界面的lv
 */
public class LogisticsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read by position; the element at index 0 is drawn as the head of the timeline.
	 */
	private ArrayList<InvoiceContent> items;
	private Integer selectedPosition = 0;

	public LogisticsAdapter(Context context, ArrayList<InvoiceContent> items) {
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
		// 加载布局
		LogisticsViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new LogisticsViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_wuliu, null);
			viewHolder.topLine = convertView.findViewById(R.id.line_top);
			viewHolder.bottomLine = convertView.findViewById(R.id.line_bom);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.img_wuliu);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.tv_wuliu_content);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_wuliu_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LogisticsViewHolder) convertView.getTag();
		}
		InvoiceContent invoiceRecent = items.get(position);
		viewHolder.contentView.setText(invoiceRecent.context);
		viewHolder.timeView.setText(invoiceRecent.time);
		// 第一条隐藏顶上的线，最后一条隐藏底下的线
		if (position == 0) {
			viewHolder.topLine.setVisibility(View.GONE);
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(R.drawable.icon_wuliu_green);
		} else if (position == items.size() - 1) {
			viewHolder.topLine.setVisibility(View.VISIBLE);
			viewHolder.bottomLine.setVisibility(View.GONE);
			viewHolder.icon.setImageResource(R.drawable.icon_wuliu_gray);
		} else {
			viewHolder.topLine.setVisibility(View.VISIBLE);
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(R.drawable.icon_wuliu_gray);
		}
		return convertView;
	}

	public static class LogisticsViewHolder {
		private View topLine;// 顶上的线
		private View bottomLine;// 底下的小线
		private TextView contentView;// 物流内容
		private ImageView icon;
		private TextView timeView;
	}

}
