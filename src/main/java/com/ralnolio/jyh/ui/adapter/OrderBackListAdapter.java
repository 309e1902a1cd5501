/*
 * Lists return requests, one row per request. Each row has a shop name, a state, a refund or
 * points summary, a nested list of its goods, and buttons to view delivery or cancel. The nested
 * list gets a new GoodsBackAdapter built from the request's goods_list, is_exchange flag and
 * integral. Tapping the row opens the request details, the view button opens delivery tracking,
 * and cancel is handed to the subclass through cancelOrder.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.OrderBack;
import com.ralnolio.jyh.ui.activity.OrderBackActivity;
import com.ralnolio.jyh.ui.activity.OrderBackDeliveryActivity;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.ExpandListClickFalseView;

import java.util.ArrayList;

public abstract class OrderBackListAdapter extends BaseAdapter {
	private ArrayList<OrderBack> orderBackList;
	private Context context;
	private GoodsBackAdapter goodsAdapter;

	public OrderBackListAdapter(Context context, ArrayList<OrderBack> orderBackList) {
		this.context = context;
		this.orderBackList = orderBackList;
	}

	/**
	 * Called from the cancel button with the row's request; subclasses decide how cancellation is
	 * carried out.
	 */
	public abstract void cancelOrder(OrderBack order);

	@Override
	public int getCount() {
		return orderBackList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderBackList.get(position);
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
			view = View.inflate(context, R.layout.item_lv_orderbacklist, null);
			holder.shopName = (TextView) view.findViewById(R.id.tv_shop_name);
			holder.stateText = (TextView) view.findViewById(R.id.tv_order_tag);
			holder.container = (LinearLayout) view.findViewById(R.id.ll_toOrder);
			holder.goodsList = (ExpandListClickFalseView) view.findViewById(R.id.elv_orders_item);
			holder.refundText = (TextView) view.findViewById(R.id.tv_tuikuan);
			holder.viewButton = (RelativeLayout) view.findViewById(R.id.rl_chakan);
			holder.cancelButton = (RelativeLayout) view.findViewById(R.id.rl_cancel);
			holder.hintText = (TextView) view.findViewById(R.id.text_tishi);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final OrderBack order = orderBackList.get(position);
		holder.shopName.setText(order.shop_name);
		holder.stateText.setText(order.state);

		// Only back_type "1" or "4" shows the refund summary, and back_type must be non-null
		// because equals is called on it. Exchange requests show integral as the points returned.
		// Other requests pick by refund_state: "0" shows refund_money_1 under a maximum-refund
		// label, and any other value shows refund_money_2 under a refund-amount label. For
		// example, refund_state "2" with refund_money_2 "35.5" passes 35.5 to formatPrice.
		if (order.back_type.equals("1")||order.back_type.equals("4")) {
			holder.refundText.setVisibility(View.VISIBLE);
			holder.hintText.setVisibility(View.VISIBLE);
			if (order.is_exchange) {
				holder.hintText.setText("退还积分:");
				holder.refundText.setText(order.integral);
			} else {
				String money = order.refund_state.equals("0") ? order.refund_money_1
						: order.refund_money_2;
				if (order.refund_state.equals("0")) {
					holder.hintText.setText("最多退款:");
				} else {
					holder.hintText.setText("退款金额:");
				}
				holder.refundText.setText(ShareImageUtils.formatPrice(Double.parseDouble(money)));
			}
		} else {
			holder.refundText.setVisibility(View.GONE);
			holder.hintText.setVisibility(View.GONE);
		}
		if (order.goods_list != null && order.goods_list.size() > 0) {
			// A fresh GoodsBackAdapter is built on every bind so the reused nested list shows this
			// request's goods. is_exchange makes every goods row show the request's integral
			// instead of a price.
			goodsAdapter = new GoodsBackAdapter(context, order.goods_list, order.is_exchange,
					order.integral);
			holder.goodsList.setAdapter(goodsAdapter);
			holder.goodsList.setVisibility(View.VISIBLE);
		} else {
			holder.goodsList.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderBackActivity.class);
				// The details screen receives the id under back_id, while the delivery screen
				// below uses backid.
				intent.putExtra("back_id", order.back_id);
				context.startActivity(intent);
			}
		});
		// The visibility of both buttons is set on every bind from show_delivery and if_cancel, so
		// a reused row does not keep another request's buttons.
		if(order.show_delivery){
			holder.viewButton.setVisibility(View.VISIBLE);
		}else{
			holder.viewButton.setVisibility(View.GONE);
		}
		holder.viewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//查看物流
				Intent intent = new Intent(context,OrderBackDeliveryActivity.class);
				intent.putExtra("backid", order.back_id);
				context.startActivity(intent);
			}
		});
		if(order.if_cancel){
			holder.cancelButton.setVisibility(View.VISIBLE);
		}else{
			holder.cancelButton.setVisibility(View.GONE);
		}
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				cancelOrder(order);
			}
		});
		return view;
	}

	public class ViewHolder {
		private TextView shopName;
		private TextView stateText;
		private LinearLayout container;
		private ExpandListClickFalseView goodsList;
		private TextView refundText;
		private RelativeLayout viewButton;
		private RelativeLayout cancelButton;
		private TextView hintText;
	}

}
