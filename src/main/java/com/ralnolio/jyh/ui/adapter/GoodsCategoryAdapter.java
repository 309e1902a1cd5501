/*
 * Renders the left-hand category column of the category page. Each item whose selected flag is set
 * gets a selected background and green text. Drawing a selected item also records its position,
 * which getSelectedPosition returns. The adapter never changes the flags itself; the caller sets
 * selected on the Goods items and refreshes the list.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Goods;

import java.util.ArrayList;

/**
 * 分类页左侧的商品类别adapter
 */
public class GoodsCategoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Goods> goods;
	/**
	 * Starts at 0 and is only updated inside getView, so it reflects the last selected row
	 * actually drawn, not a scan of the whole list.
	 */
	private Integer selectedPosition = 0;

	public GoodsCategoryAdapter(Context context, ArrayList<Goods> goods) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.goods = goods;
	}

	/**
	 * Returns 0 before any selected row has been drawn; if several items are flagged, the one
	 * drawn last wins.
	 */
	public Integer getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsCategoryViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new GoodsCategoryViewHolder();
			// Inflating against the parent without attaching gives the row the parent's layout
			// parameters.
			convertView = inflater.inflate(R.layout.item_lv_fragmentclassify_left, parent, false);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_shop);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_shop);
			viewHolder.containerView = (RelativeLayout) convertView.findViewById(R.id.rl_shop);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GoodsCategoryViewHolder) convertView.getTag();
		}
		Goods array = goods.get(position);
		viewHolder.nameView.setText(array.cat_name);
		// Both branches set the background and the text color so a recycled row loses the previous
		// highlight.
		if (array.selected) {
			selectedPosition = position;
			viewHolder.containerView.setBackgroundResource(R.drawable.bg_classify_left_selected);
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.green_1));
		} else {
			viewHolder.containerView.setBackgroundResource(R.drawable.bg_classify_left_unselected);
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.main_text));
		}
		return convertView;
	}

	public static class GoodsCategoryViewHolder {
		private TextView nameView;
		private RelativeLayout containerView;
		private ImageView imageView;
	}
}
