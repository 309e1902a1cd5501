/*
 * Lists the coupons of one shop in the cart as a single-choice list. Each row shows the coupon's
 * type name, a threshold-and-discount line and a check icon driven by the coupon's isCheck flag.
 * Tapping a row sets isCheck on the matching coupon and clears it on every other coupon, hands the
 * shop and coupon to the subclass through onBonusSelected, then redraws the list. The flags live
 * on the Bonus objects held by the shop, so the chosen coupon is also visible to anything else
 * holding that shop.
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
import com.ralnolio.jyh.http.Bean.Bonus;
import com.ralnolio.jyh.http.Bean.Shop;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

/**
 * 购物车一个店家的所有优惠券
 */
public abstract class BonusListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Shop shop;
	/**
	 * Same list object as shop.bonus, not a copy, so check flags set here change the shop's own
	 * coupons.
	 */
	private ArrayList<Bonus> bonuses;
	/** 点击店铺中的某张优惠券 **/
	public abstract void onBonusSelected(Shop shop, Bonus bonus);

	public BonusListAdapter(Context context, Shop shop) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.shop = shop;
		// shop.bonus must not be null, since the log call below reads its size straight away.
		this.bonuses = shop.bonus;
		LogUtil.log("BonusListAdatper ", "size:" + bonuses.size());
	}

	@Override
	public int getCount() {
		return bonuses.size();
	}

	@Override
	public Object getItem(int position) {
		return bonuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BonusViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new BonusViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_select, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.checkView = (ImageView) convertView
					.findViewById(R.id.check);
			viewHolder.clickView = (RelativeLayout) convertView
					.findViewById(R.id.rl_click);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BonusViewHolder) convertView.getTag();
		}
		final Bonus bonus = bonuses.get(position);
		viewHolder.titleView.setText(bonus.type_name);
		// The entry whose type name is the "no coupon" label gets an empty detail line; the others
		// read like 满100减10 for min_goods_amount 100 and type_money 10.
		if (bonus.type_name.equals("不使用优惠券")) {
			viewHolder.nameView.setText("");
		} else {
			viewHolder.nameView.setText("满" + bonus.min_goods_amount + "减"
					+ bonus.type_money);
		}
		// Both branches set an icon because a recycled row still shows the previous coupon's
		// state.
		if (bonus.isCheck) {
			viewHolder.checkView.setImageResource(R.drawable.check_true_1);
		} else {
			viewHolder.checkView.setImageResource(R.drawable.check_no_1);
		}
		// A new listener is set on each bind so a recycled row acts on the coupon it now shows,
		// not the one it was created for.
		viewHolder.clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matches by bonus_id, so several entries sharing one id would all end up checked.
				for (int i = 0; i < bonuses.size(); i++) {
					if (bonus.bonus_id.equals(bonuses.get(i).bonus_id)) {
						bonuses.get(i).isCheck = true;
					} else {
						bonuses.get(i).isCheck = false;
					}
				}
				// The callback runs after the flags are updated and before the list is redrawn.
				onBonusSelected(shop, bonus);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	public static class BonusViewHolder {
		private RelativeLayout clickView; // 整个布局的点击事件
		private TextView titleView;
		private TextView nameView;
		private ImageView checkView;
	}
}
