/*
 * Binds news entries to list rows showing an image, a title, content text and a formatted time.
 * The constructor reads the screen width once, and getView uses it to size each row's image area
 * to a fixed ratio before loading the image. Rows are reused through a ViewHolder stored in the
 * view tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.NewsList;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter{
	private ArrayList<NewsList> newsList;
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams layoutParams;
	private int screenWidth;
	private Integer initialValue = 0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public NewsListAdapter(Context context,ArrayList<NewsList> newsList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.newsList = newsList;
		// The context must be a BaseActivity, or this cast throws ClassCastException. The width is
		// read only once, so a later change in screen width does not update it.
		screenWidth = ((BaseActivity)context).getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.item_lv_fragmentnew, null);
			viewHolder.image = (ImageView) view.findViewById(R.id.img_article);
			viewHolder.newsLayout = (RelativeLayout) view.findViewById(R.id.rl_news);
			viewHolder.title = (TextView) view.findViewById(R.id.tv_article_title);
			viewHolder.content = (TextView) view.findViewById(R.id.tv_article_content);
			viewHolder.time = (TextView) view.findViewById(R.id.tv_article_time);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		NewsList newsItem = newsList.get(position);
		
		// Height is screenWidth * 420 / 750 in integer arithmetic, which keeps a 750:420 ratio to
		// the screen width. For a width of 1080 it gives 453600 / 750 = 604. The cast requires the
		// parent of newsLayout to be a LinearLayout.
		layoutParams = (LinearLayout.LayoutParams) viewHolder.newsLayout.getLayoutParams();
		layoutParams.height = screenWidth * 420 / 750;
		viewHolder.newsLayout.setLayoutParams(layoutParams);
		
		ImageLoader.getInstance().displayImage(newsItem.file_url, viewHolder.image,
				ShareImageUtils.buildCachedOptions(R.drawable.default_dongtai));
		viewHolder.title.setText(newsItem.title);
		viewHolder.content.setText(newsItem.content);
		// add_time is in seconds; multiplying by the long 1000L converts it to milliseconds
		// without int overflow.
		viewHolder.time.setText(DateUtil.formatTime(newsItem.add_time * 1000L, dateFormat));
		return view;
	}

	public static class ViewHolder {
		private ImageView image;
		private RelativeLayout newsLayout;
		private TextView title;
		private TextView content;
		private TextView time;
	}

}
