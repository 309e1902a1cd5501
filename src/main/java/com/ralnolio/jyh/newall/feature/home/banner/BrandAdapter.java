/*
 * A RecyclerView adapter for the brand logo grid. It owns its own list of BrandLogoBean, which
 * setBrands replaces before refreshing the whole grid. The grid always has at least 12 cells.
 * Positions inside the list get a Glide-loaded logo, and positions past the end are bound as blank
 * cells.
 */
package com.ralnolio.jyh.newall.feature.home.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.BrandLogoBean;

import java.util.ArrayList;

public class BrandAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list. It is only changed through setBrands, which copies the caller's
     * items into it.
     */
    private ArrayList<BrandLogoBean> brands = new ArrayList<>();

    //至少显示 12 个位置，多出的位置留空
    @Override
    public int getItemCount() {
        // For example, 5 brands give 12 cells, 7 of them blank, and 15 brands give 15 cells.
        return brands.size() > 12 ? brands.size() : 12;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_brand, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrand((ViewHolder) holder, position);
    }

    public void bindBrand(ViewHolder holder, int position) {
        // A blank filler cell. Any Glide request on the recycled view is cancelled before the
        // drawable is nulled, so an earlier load finishing late cannot put an old logo back.
        if (position >= brands.size()) {
            Glide.clear(holder.ivImg);
            holder.ivImg.setImageDrawable(null);
            return;
        }
        BrandLogoBean brand = brands.get(position);
        //加载品牌logo
        Glide.with(holder.context).load(brand.getBrandLogo())
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.ivImg);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        Context context;

        @BindView(R.id.iv_brand)
        ImageView ivImg;

        public ViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            // Binding runs after super, and it sets ivImg, which bindBrand needs.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The items are copied into the owned list, so later changes to the caller's list are not
     * seen. Passing null throws from addAll.
     */
    public void setBrands(ArrayList<BrandLogoBean> brands) {
        this.brands.clear();
        this.brands.addAll(brands);
        notifyDataSetChanged();
    }
}
