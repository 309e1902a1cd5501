/*
 * Feeds a grid of photo cells from a list of image paths and ends the list with an "add"
 * placeholder tile while it holds fewer than three entries. setItems installs the list and
 * refreshes the grid. getView shows the placeholder drawable for that entry and loads every other
 * path as a square of the precomputed cell size.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.util.ImageLoaderHelper;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示Grid Adapter
 *
 */
public class PhotoGridAdapter extends BaseAdapter {
	private List<String> items = new ArrayList<>();

	private LayoutInflater inflater;
	private Context context;
	private int itemSize;

	public PhotoGridAdapter(Context context, List<String> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The cell edge is a quarter of the screen width less 4dp, with the division truncated.
		// For example, with a 1080-pixel screen where 4dp converts to 12px, the edge is
		// (1080-12)/4 = 267.
		itemSize = (ShareImageUtils.getScreenWidth(context)-ShareImageUtils.dpToPx(this.context,4.0F))/4;
		setItems(items);
	}

    public void setItems(List<String> items) {
		// The caller's list is kept by reference, so the placeholder appended below goes into that
		// same list. Two photos become three entries.
		this.items = items;
        if (items.size()<3){
            items.add("add");
        }
        notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.photo_show_item,null);
        RatioImageView iv = (RatioImageView) convertView.findViewById(R.id.riv_photo_item);
        if ("add".equals(items.get(position))) {
            iv.setImageResource(R.drawable.add1);
        } else {
            // The image is requested at itemSize for both width and height.
            ImageLoaderHelper.getInstance().displayImage(items.get(position), iv, itemSize, itemSize);
        }

		return convertView;
	}
}
