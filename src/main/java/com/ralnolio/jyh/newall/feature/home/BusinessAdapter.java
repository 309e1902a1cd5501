/*
 * Shows a list of shops in a RecyclerView, one item_main_business row per BusinessEntity, and
 * opens ShopDetailNewActivity when a row is tapped. Data enters only through setItems, which
 * copies it into the adapter's own list. getItemCount, onCreateViewHolder and onBindViewHolder
 * read that list and delegate to createItemHolder and bindItemHolder. Each holder binds its views
 * through ButterKnife when it is built and keeps its row's Context for image loading and for
 * starting the activity.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.BusinessEntity;
import com.ralnolio.jyh.ui.activity.ShopDetailNewActivity;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

/**
 * Description: 商铺
 */

public class BusinessAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and never replaced, only cleared and refilled by setItems; when it is
     * empty the list simply shows no rows.
     */
    private ArrayList<BusinessEntity> items = new ArrayList<>();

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

        @BindView(R.id.layout_business_item)
        View layoutItem;
        @BindView(R.id.iv_business)
        CircleImageView ivImg;
        @BindView(R.id.iv_business_name)
        TextView tvName;
        @BindView(R.id.tv_business_sales)
        TextView tvSales;
        @BindView(R.id.tv_business_goods_num)
        TextView tvGoodsNum;
        @BindView(R.id.tv_business_address)
        TextView tvAddress;

        Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
        }
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout; attachToRoot is false
        // because RecyclerView attaches the row itself, while parent still supplies the layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_business, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder holder, int position) {
        final BusinessEntity entity = items.get(position);

        // If the load fails, default shop art is shown. dontAnimate skips the fade-in, and SOURCE
        // caching stores the downloaded original on disk.
        Glide.with(holder.context).load(entity.getImgUrl())
                .dontAnimate()
                .error(R.drawable.defalt_shop)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.ivImg);

        holder.tvName.setText(entity.getName());
        // For example, a sales value of 120 is shown as 销量 120; %s accepts a value of any type.
        holder.tvSales.setText(String.format("销量 %s", entity.getSales()));
        holder.tvGoodsNum.setText(String.format("商品 %s", entity.getGoodsNum()));
        holder.tvAddress.setText(entity.getAddress());

        final Context context = holder.context;
        // Set again on every bind because holders are recycled. The listener captures this row's
        // entity, so a tap opens the shop bound last and passes its id under the Shop_id extra.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailNewActivity.class);
                intent.putExtra("Shop_id", entity.getShopId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Copying rather than keeping the caller's list means later changes to it reach the adapter
     * only through another setItems call; a null argument makes addAll throw.
     */
    public void setItems(ArrayList<BusinessEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
