/*
 * Supplies the sub-category cells for a category group's grid. Each cell shows a Goods item's
 * cat_name and loads its cat_nameimg into a circular image. Image loading goes through the shared
 * Universal Image Loader instance, which must already be initialized. CategoryGroupAdapter builds
 * a fresh one of these each time it binds a group row.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Goods;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

/**
 * 分类页右侧子类的adapter
 */
public class SubCategoryAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Goods> goods;
	
	public SubCategoryAdapter(Context context,ArrayList<Goods> goods){
		this.context = context;		
		this.goods = goods;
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
		SubCategoryViewHolder viewHolder = null;
		// A fresh cell is inflated with no parent; a recycled cell returns its holder from the
		// tag.
		if(convertView == null){
			viewHolder = new SubCategoryViewHolder();
			convertView = View.inflate(context,
					R.layout.item_expand_fragmentclassify_right, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_classify_item);
			viewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.img_classify_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SubCategoryViewHolder) convertView.getTag();
		}
		Goods array = goods.get(position);
		viewHolder.nameView.setText(array.cat_name);
		// Called on every bind so a recycled cell is pointed at the current item's image; the
		// options are built around the default_classfy drawable.
		ImageLoader.getInstance().displayImage(array.cat_nameimg, viewHolder.imageView, com.ralnolio.jyh.util.ShareImageUtils.buildCachedOptions(R.drawable.default_classfy));
		return convertView;
	}
	public class SubCategoryViewHolder{
		public TextView nameView;
		public CircleImageView imageView;
		
	}

}
