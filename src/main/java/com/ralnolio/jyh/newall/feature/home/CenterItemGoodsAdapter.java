/*
 * Shows a grid of recommended goods inside one section row of CenterGoodsAdapter, one
 * item_main_center_goods cell per RecommendGoodsEntity. setItems copies the goods into the
 * adapter's own list and refreshes the grid. The RecyclerView callbacks read that list and
 * delegate to createItemHolder and bindItemHolder. Binding sets a type badge, loads the image,
 * writes the current price and the struck-through old price, and makes the cell open
 * GoodsDetailsActivity for that goods id.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.PriceUtils;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.newall.network.entity.response.RecommendGoodsEntity;

import java.util.ArrayList;

public class CenterItemGoodsAdapter extends RecyclerView.Adapter {

    /**
     * The only data source for getItemCount and bindItemHolder; each position indexes straight
     * into it.
     */
    private ArrayList<RecommendGoodsEntity> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_center_goods_item)
        View layoutItem;
        @BindView(R.id.iv_goods_type)
        ImageView ivGoodsType;
        @BindView(R.id.iv_goods)
        SquareImageView ivGoods;
        @BindView(R.id.tv_goods_name)
        TextView tvGoodsName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_price_old)
        TextView tvPriceOld;

        Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
        }
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout, so viewType is ignored; RecyclerView attaches the
        // inflated view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_center_goods, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        final RecommendGoodsEntity goodsEntity = items.get(position);

        // Only types 1 and 4 set a badge. Any other type clears the badge image.
        switch (goodsEntity.getType()) {
            case 1: {
                holder.ivGoodsType.setImageResource(R.drawable.icon_self_support);
                break;
            }
            case 4: {
                holder.ivGoodsType.setImageResource(R.drawable.icon_swap_item);
                break;
            }
            default: {
                // Clearing is needed because holders are reused; without it, a cell of another
                // type would keep the badge of the goods bound before it.
                holder.ivGoodsType.setImageDrawable(null);
                break;
            }
        }

        // Falls back to default_goods_pic if the load fails; SOURCE caching keeps the downloaded
        // original on disk.
        Glide.with(holder.context).load(goodsEntity.getImgUrl())
                .dontAnimate()
                .error(R.drawable.default_goods_pic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.ivGoods);

        holder.tvGoodsName.setText(goodsEntity.getName());
        // The current price text comes from PriceUtils.formatPriceString, with the factor 0.85f
        // passed through unchanged.
        holder.tvPrice.setText(PriceUtils.formatPriceString(goodsEntity.getPrice(), 0.85f));
        // setFlags replaces the whole flag set, so the old price is drawn struck through and
        // anti-aliased whatever flags the paint had before. It is applied on each bind.
        holder.tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.tvPriceOld.setText(goodsEntity.getOldPrice());

        final Context context = holder.context;
        // Replaced on each bind. The listener keeps this cell's entity and context, so a tap opens
        // details for the goods that were bound last.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start(context, goodsEntity.getId());
            }
        });
    }

    /**
     * Replaces all cells at once: the list is cleared, refilled from the argument, and every row
     * is redrawn. A null argument makes addAll throw.
     */
    public void setItems(ArrayList<RecommendGoodsEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
