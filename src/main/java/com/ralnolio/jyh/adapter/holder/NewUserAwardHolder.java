/*
 * Binds one new user award goods card: cover image, title, sale price and a struck-through market
 * price. The strike-through flag is set once in the constructor, and on each bind null or empty
 * fields become blank text.
 */
package com.ralnolio.jyh.adapter.holder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseViewHolder;
import com.ralnolio.jyh.newall.network.entity.response.NewUserAwardsListBean;

import java.util.List;

public class NewUserAwardHolder  extends BaseViewHolder<NewUserAwardsListBean.ListBean> {
    private SimpleDraweeView cover;
    private TextView priceText;//售卖价格
    private TextView marketPriceText;//市场价格
    private TextView titleText;

    private NewUserAwardsListBean.ListBean item;

    public NewUserAwardHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.image_cover);
        titleText = itemView.findViewById(R.id.tv_title);
        priceText = itemView.findViewById(R.id.tv_price);
        marketPriceText = itemView.findViewById(R.id.tv_market_price);
        // setPaintFlags replaces the whole flag set with only the strike-through flag.
        marketPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void bindData(int position, List<NewUserAwardsListBean.ListBean> data) {
        item = data.get(position);
        cover.setImageURI(item.getGoods_img());
        // The yuan sign is added only when a market price exists, e.g. "59" shows as ¥59, while a
        // null or empty price shows nothing.
        marketPriceText.setText(TextUtils.isEmpty(item.getMarket_price())?"":"¥"+item.getMarket_price());
        priceText.setText(TextUtils.isEmpty(item.getShop_price())?"":item.getShop_price());
        titleText.setText(TextUtils.isEmpty(item.getGoods_name())?"":item.getGoods_name());
    }
}
