/*
 * Feeds a list of ClassifyData entries to a list or grid, binding each entry's title into a row
 * inflated from item_classify. Each row is created once and then reused through a view holder
 * stored in its tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.ClassifyData;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.List;

/**
 * 分类的adapter
 */
public class ClassifyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Kept by reference; the caller changes it and calls notifyDataSetChanged to refresh the rows.
	 */
	private List<ClassifyData> classifies;

	public ClassifyAdapter(Context context, List<ClassifyData> classifies) {
		inflater = LayoutInflater.from(context);
		this.classifies = classifies;
		this.context = context;
	}

	@Override
	public int getCount() {
		return classifies.size();
	}

	@Override
	public Object getItem(int position) {
		return classifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassifyViewHolder viewHolder = null;
		// Inflation and view lookups happen only for a fresh row; a recycled row returns its
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new ClassifyViewHolder();
			convertView = View.inflate(context, R.layout.item_classify, null);
			viewHolder.imageView = (RatioImageView) convertView
					.findViewById(R.id.img_pic);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ClassifyViewHolder) convertView.getTag();
		}
		ClassifyData classifyData = classifies.get(position);
		// Only the title is bound for each position.
		viewHolder.titleView.setText(classifyData.title);
		return convertView;
	}

	public class ClassifyViewHolder {
		private RatioImageView imageView;
		private TextView titleView;
	}
}
