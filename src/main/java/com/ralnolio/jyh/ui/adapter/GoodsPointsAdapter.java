/*
 * Binds the goods lines of one order to list rows and adds per-row entry points for
 * return-and-refund or repair requests. Each row shows a thumbnail, a title, attribute text, a
 * price or points value and a quantity. return_goods_state decides which request entry or status
 * text is visible. Both entries start an activity carrying the adapter's orderId plus the row's
 * goods_id, product_id and goods_number. Rows are reused through a ViewHolder kept in the view
 * tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.ui.activity.TuiGoodsActivity;
import com.ralnolio.jyh.ui.activity.XiuGoodsActivity;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;

public class GoodsPointsAdapter extends BaseAdapter {
	private ArrayList<GoodsJifen> goodsJifenList;
	private Context context;
	/**
	 * Order identifier shared by every row; it is passed unchanged into each request intent.
	 */
	private String orderId = "";

	public GoodsPointsAdapter(Context context, ArrayList<GoodsJifen> goodsJifenList, String orderId) {
		this.context = context;
		this.goodsJifenList = goodsJifenList;
		this.orderId = orderId;
	}

	@Override
	public int getCount() {
		return goodsJifenList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsJifenList.get(position);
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
			view = View.inflate(context, R.layout.item_elv_orderitem_1, null);
			holder.image = (ImageView) view.findViewById(R.id.img_order_goods);
			holder.title = (TextView) view.findViewById(R.id.tv_goods_title);
			holder.attr = (TextView) view.findViewById(R.id.tv_goods_guige);
			holder.price = (TextView) view.findViewById(R.id.tv_goods_price);
			holder.discountPrice = (TextView) view.findViewById(R.id.tv_goods_price_jian);
			holder.refundLayout = (RelativeLayout) view.findViewById(R.id.rl_tuikuan);
			holder.repairLayout = (RelativeLayout) view.findViewById(R.id.rl_weixiu);
			holder.stateText = (TextView) view.findViewById(R.id.tc_state);
			holder.divider = view.findViewById(R.id.view_line);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Declared final so the click listeners below can capture this row's item. Because
		// listeners are replaced on every bind, a reused row always launches with the item it
		// currently shows.
		final GoodsJifen goodsJifen = goodsJifenList.get(position);
		holder.attr.setText(goodsJifen.goods_attr);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(); 
		
		// For exchange items, goods_price is shown as-is followed by a points label. Otherwise it
		// must parse as a double (else NumberFormatException) and is formatted as a price, with
		// the icon span prepended only when supplier_id equals "0".
		if (goodsJifen.is_exchange) {
			holder.price.setText(goodsJifen.goods_price + "积分");
			builder.append(goodsJifen.goods_name);
		} else {
			if ("0".equals(goodsJifen.supplier_id)) {
				builder.append(ImageUtils.createIconSpan(context));
			}
			builder.append(goodsJifen.goods_name);
			holder.price.setText(ShareImageUtils.formatPrice(Double.parseDouble(goodsJifen.goods_price)));
		}
		holder.title.setText(builder);
		// The view held as discountPrice shows the quantity here, as x followed by goods_number,
		// e.g. x2.
		holder.discountPrice.setText("x" + goodsJifen.goods_number);
		// Starts TuiGoodsActivity with the order and item identifiers under the keys orderId,
		// goods_id, product_id and goods_num.
		holder.refundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TuiGoodsActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("goods_id", goodsJifen.goods_id);
				intent.putExtra("product_id", goodsJifen.product_id);
				intent.putExtra("goods_num", goodsJifen.goods_number);
				LogUtil.debug("item.goods_number", ":" + goodsJifen.goods_number);
				context.startActivity(intent);
			}
		});
		// Same extras as the refund entry, but starts XiuGoodsActivity for a repair request.
		holder.repairLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, XiuGoodsActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("goods_id", goodsJifen.goods_id);
				intent.putExtra("product_id", goodsJifen.product_id);
				intent.putExtra("goods_num", goodsJifen.goods_number);
				LogUtil.debug("item.goods_number", ":" + goodsJifen.goods_number);
				context.startActivity(intent);
			}
		});
		// Each branch sets all four views explicitly, because a reused row may still carry the
		// visibility of another state. State 1 shows only the refund entry and state 2 only the
		// repair entry. States 3 and 4 show status text for an applied refund or repair. Any other
		// value hides everything, including the divider.
		if (goodsJifen.return_goods_state == 1) {
			holder.refundLayout.setVisibility(View.VISIBLE);
			holder.repairLayout.setVisibility(View.GONE);
			holder.stateText.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		} else if (goodsJifen.return_goods_state == 2) {
			holder.refundLayout.setVisibility(View.GONE);
			holder.repairLayout.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.stateText.setVisibility(View.GONE);
		} else if (goodsJifen.return_goods_state == 3) {
			holder.refundLayout.setVisibility(View.GONE);
			holder.repairLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.stateText.setVisibility(View.VISIBLE);
			holder.stateText.setText("退货退款已申请");
		} else if (goodsJifen.return_goods_state == 4) {
			holder.refundLayout.setVisibility(View.GONE);
			holder.repairLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.stateText.setVisibility(View.VISIBLE);
			holder.stateText.setText("维修已申请");
		} else {
			holder.refundLayout.setVisibility(View.GONE);
			holder.repairLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.stateText.setVisibility(View.GONE);
		}
		// Loads goods_img into the row image through the shared ImageLoader, using display options
		// built around the default_nopic drawable.
		ImageLoader.getInstance().displayImage(
				goodsJifen.goods_img, holder.image,
				ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
		return view;
	}

	public class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView attr;
		private TextView price;
		private TextView discountPrice;
		private RelativeLayout refundLayout;
		private RelativeLayout repairLayout;
		private TextView stateText;
		private View divider;

	}

}
