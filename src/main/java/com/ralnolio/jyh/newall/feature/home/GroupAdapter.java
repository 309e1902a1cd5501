/*
 * Lists group-buy goods on top of BaseHolderAdapter, using the item_main_group_seckill row layout
 * from getLayoutId and holders from createViewHolder. Each holder's bindData reads the item at its
 * position and shows a fixed group badge, the price with a ¥ prefix, the old price struck through,
 * and the goods image.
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
import com.ralnolio.jyh.newall.network.entity.response.group.GroupGoodsBean;

public class GroupAdapter extends BaseHolderAdapter {

    @Override
    protected int getLayoutId() {
        return R.layout.item_main_group_seckill;
    }

    @Override
    protected BaseHolderAdapter.ViewHolder createViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {

        @BindView(R.id.iv_item_type)
        ImageView ivItemType;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_price_old)
        TextView tvPriceOld;
        @BindView(R.id.iv_goodsImg)
        SquareImageView ivGoodsImg;

        Context context;

        protected ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }

        @Override protected void bindData(int position) {
            // Items given to this adapter must be GroupGoodsBean objects; anything else makes this
            // cast throw ClassCastException.
            GroupGoodsBean goodsBean = (GroupGoodsBean) getItem(position);

            ivItemType.setImageResource(R.drawable.icon_group_item);
            // For example, a price of 59.9 is shown as ¥ 59.9.
            tvPrice.setText(String.format("¥ %s", goodsBean.getPrice()));
            // setFlags replaces all paint flags, leaving only strike-through and anti-aliasing on
            // the old price.
            tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvPriceOld.setText(goodsBean.getOldPrice());

            Glide.with(context).load(goodsBean.getImgUrl())
                    .dontAnimate()
                    .error(R.drawable.default_goods_pic)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivGoodsImg);

        }
    }

}
