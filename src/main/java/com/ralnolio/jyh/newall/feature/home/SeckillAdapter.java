/*
 * A home-page adapter for seckill goods built on BaseHolderAdapter. It names the item layout and
 * supplies a holder whose bindData turns the item at a position into a type badge, a current
 * price, a struck-through old price and a goods image loaded by Glide. Every item in the adapter's
 * data must be a SeckillGoods, because the holder casts it.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.BaseHolderAdapter;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;
import com.ralnolio.jyh.newall.network.entity.response.SeckillGoods;

public class SeckillAdapter extends BaseHolderAdapter {
    @Override
    protected int getLayoutId() {
        return R.layout.item_main_group_seckill;
    }

    @Override
    protected BaseHolderAdapter.ViewHolder createViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    /**
     * A separate factory hook, so a subclass can return its own holder type while createViewHolder
     * keeps delegating here.
     */
    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        //秒杀类型
        @BindView(R.id.iv_item_type)
        ImageView ivItemType;

        //现价
        @BindView(R.id.tv_price)
        TextView tvPrice;

        //原价
        @BindView(R.id.tv_price_old)
        TextView tvPriceOld;

        @BindView(R.id.iv_goodsImg)
        SquareImageView ivGoodsImg;

        /**
         * This is the item view's context, captured once when the holder is built. Glide uses it
         * on every bind.
         */
        Context context;

        protected ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }

        @Override
        protected void bindData(int position) {
            // This cast throws if the item at this position is not a SeckillGoods.
            SeckillGoods spikeGoods = (SeckillGoods) getItem(position);
            ivItemType.setImageResource(R.drawable.icon_seckill_item);
            // Adds a currency sign and a space before the price. The %s conversion turns a null
            // price into the text "null".
            tvPrice.setText(String.format("\u00a5 %s", spikeGoods.getPrice()));
            // setFlags replaces every paint flag instead of adding one, so anti-aliasing is set
            // again next to the strike-through. The flags stay on the recycled TextView's paint.
            tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中间横线
            tvPriceOld.setText(spikeGoods.getOldPrice());
            // Loads without a fade-in and caches the original source on disk. The default goods
            // picture is shown if the load fails.
            Glide.with(context).load(spikeGoods.getImageUrl())
                    .dontAnimate()
                    .error(R.drawable.default_goods_pic)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivGoodsImg);
        }
    }
}
