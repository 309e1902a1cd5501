/*
 * Pages through a fixed list of prebuilt ImageViews. Each page's view is added to the ViewPager
 * when it is needed and removed when the pager discards it.
 */
package com.ralnolio.jyh.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	
	private List<ImageView> images = new ArrayList<>();
	
	public ImagePagerAdapter(List<ImageView> images) {
		this.images = images;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is the page key, so isViewFromObject compares by identity. A view that
		// already has a parent cannot be added here.
		container.addView(images.get(position));
		return images.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
