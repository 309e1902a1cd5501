/*
 * Shows search-history entries in a list view. Each row is one StringBean whose value fills a
 * single text view, and rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.bean.StringBean;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<StringBean> items;

	public SearchHistoryAdapter(Context context, List<StringBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty history.
		return items==null? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items==null? 0 : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating against the parent without attaching it lets the row keep its layout
			// parameters. The holder caches the text view, so recycled rows skip the lookup.
			convertView  = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
			vh.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(vh);
			
		} else {
			vh = (ViewHolder) convertView.getTag();
			
		}
		StringBean sb = items.get(position);
		vh.content.setText(sb.getValue());
		
		return convertView;
	}

	private class ViewHolder{
		TextView content;
	}
}
