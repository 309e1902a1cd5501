/*
 * Lays out the right side of the category page as a list of groups, each with a title and an
 * expanding grid of its sub-categories fed by a SubCategoryAdapter. A tap in a grid first lets
 * MainActivity run a forced update if one is pending. Otherwise it opens HomeItemGoodsActivity for
 * the tapped sub-category. The context must be a MainActivity, because the click handler casts it.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Goods;
import com.ralnolio.jyh.http.Bean.GoodsList;
import com.ralnolio.jyh.ui.activity.HomeItemGoodsActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.view.ExpandGridView;

import java.util.ArrayList;

/**
 * 分类中的分类组
 */
public class CategoryGroupAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GoodsList> groups;

	public CategoryGroupAdapter(Context context, ArrayList<GoodsList> groups) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryGroupViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CategoryGroupViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_fragmentclassify_right, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_classify_title);
			viewHolder.gridView = (ExpandGridView) convertView
					.findViewById(R.id.ev_classify);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CategoryGroupViewHolder) convertView.getTag();
		}
		final GoodsList groupItem = groups.get(position);
		viewHolder.titleView.setText(groupItem.cat_name);
		// A new grid adapter and listener are set on every bind so a recycled row never shows or
		// opens the previous group's sub-categories.
		if (groupItem.cat_list != null) {
			SubCategoryAdapter subAdapter = new SubCategoryAdapter(context, groupItem.cat_list);
			// A group with an empty sub-category list still shows one cell: a placeholder Goods
			// carrying the group's own name.
			if(groupItem.cat_list.size() == 0){
				ArrayList<Goods> goodlist = new ArrayList<Goods>();
				Goods goods = new Goods();
				goods.cat_name = groupItem.cat_name;
				goodlist.add(goods);
				subAdapter = new SubCategoryAdapter(context, goodlist);
			}
			viewHolder.gridView.setAdapter(subAdapter);
			viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				//点击商品类型对应的子类
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
					// When a forced update is flagged and its URL is non-empty, the tap starts the
					// update and skips navigation; a flag without a URL falls through to normal
					// navigation.
					if (((MainActivity)context).forceUpdate){
						if (!TextUtils.isEmpty(((MainActivity)context).forceUpdateUrl)){
							((MainActivity)context).startUpdate();
							return;
						}
					}
					
					// Guarded on the real cat_list, so tapping the placeholder cell of an empty
					// group does nothing.
					if (itemPosition>=0&&groupItem.cat_list.size() >0) {
						// 进入到商品列表界面
						Intent intent = new Intent(context, HomeItemGoodsActivity.class);
						// The extras tell HomeItemGoodsActivity to list the goods of the
						// sub-category at itemPosition, passing its name as the title and its
						// cat_id.
						intent.putExtra(HomeItemGoodsActivity.TAG, "classify_goods");
						intent.putExtra("title_name", groupItem.cat_list.get(itemPosition).cat_name);
						intent.putExtra("cat_id", groupItem.cat_list.get(itemPosition).cat_id);
						context.startActivity(intent);
					}
				}
			});
		} else {
			// With no sub-category list the grid is emptied and made unclickable, clearing
			// anything left from a recycled row.
			viewHolder.gridView.setAdapter(null);
			viewHolder.gridView.setOnItemClickListener(null);
		}
		return convertView;
	}

	public static class CategoryGroupViewHolder {
		private TextView titleView;
		private ExpandGridView gridView;
	}

}
