/*
 * Binds returned goods lines to reused list rows. Each row shows a thumbnail, a title, attribute
 * text, the returned quantity, and either a price or a points figure. getView inflates a row once,
 * keeps its subviews in a ViewHolder stored as the view tag, and on later calls only rebinds data.
 * The exchange flag and integral value come from the constructor and apply to every row alike.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsBack;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;

public class GoodsBackAdapter extends BaseAdapter {
	private ArrayList<GoodsBack> goodsBackList;
	private Context context;
	private String integral;
	/**
	 * When true, every row shows the adapter-wide integral value in place of a per-item price, so
	 * all rows in one list share one points figure.
	 */
	private boolean exchange = false;

	public GoodsBackAdapter(Context context, ArrayList<GoodsBack> goodsBackList, boolean exchange,
			String integral) {
		this.context = context;
		this.goodsBackList = goodsBackList;
		this.exchange = exchange;
		this.integral = integral;
	}

	@Override
	public int getCount() {
		return goodsBackList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsBackList.get(position);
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
			view = View.inflate(context, R.layout.item_elv_orderitem_2, null);
			holder.image = (ImageView) view.findViewById(R.id.img_order_goods);
			holder.title = (TextView) view.findViewById(R.id.tv_goods_title);
			holder.attr = (TextView) view.findViewById(R.id.tv_goods_guige);
			holder.num = (TextView) view.findViewById(R.id.tv_goods_num);
			holder.price = (TextView) view.findViewById(R.id.tv_goods_pirce);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		GoodsBack goodsBackInfo = goodsBackList.get(position);
		holder.attr.setText(goodsBackInfo.goods_attr);
		holder.num.setText("x" + goodsBackInfo.back_goods_number);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Exchange rows skip the icon span and show integral after a fixed prefix. Other rows
		// prepend the icon only when supplier_id is exactly "0". For those rows back_goods_price
		// must parse as a double, or parseDouble throws NumberFormatException.
		if (exchange) {
			holder.price.setText("积分" + integral);
			builder.append(goodsBackInfo.goods_name);
		} else {
			if ("0".equals(goodsBackInfo.supplier_id)) {
				builder.append(ImageUtils.createIconSpan(context));
			}
			builder.append(goodsBackInfo.goods_name);
			holder.price.setText(ShareImageUtils.formatPrice(Double.parseDouble(goodsBackInfo.back_goods_price)));
		}
		holder.title.setText(builder);
		ImageLoader.getInstance().displayImage(
				goodsBackInfo.goods_thumb_url, holder.image,
				ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
		return view;
	}

	public class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView attr;
		private TextView num;
		private TextView price;
	}

}
