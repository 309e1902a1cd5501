/*
 * Lists recommendation sections on the home screen, each with a title, an optional ad image and a
 * two-column grid of goods. It builds on BaseHolderAdapter: getLayoutId names the section layout,
 * createViewHolder wraps a row view in this class's ViewHolder, and each holder's bindData fills
 * the row from the item at its position. Ad taps go to the listener given through
 * setAdItemClickListener, which has to be set before any ad is tapped.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.BaseHolderAdapter;
import com.ralnolio.jyh.newall.base.widgets.RectangleImageView;
import com.ralnolio.jyh.newall.network.entity.response.AdInfo;
import com.ralnolio.jyh.newall.network.entity.response.RecommendGoodsBean;

/**
 * Description :首页
 */

public class CenterGoodsAdapter extends BaseHolderAdapter {

    @Override protected int getLayoutId() {
        return R.layout.item_main_center;
    }

    @Override protected BaseHolderAdapter.ViewHolder createViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    /**
     * Stays null until setAdItemClickListener is called; the ad click handler reads it at tap
     * time, not at bind time.
     */
    private OnAdItemClickListener adItemClickListener;

    void setAdItemClickListener(OnAdItemClickListener adItemClickListener) {
        this.adItemClickListener = adItemClickListener;
    }

    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public interface OnAdItemClickListener {
        void onAdItemClick(int position);
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {

        @BindView(R.id.tv_main_title_name)
        TextView tvTitle;
        @BindView(R.id.iv_advertisement)
        RectangleImageView ivAd;
        @BindView(R.id.rv_item)
        RecyclerView rvGoods;
        private Context context;

        protected ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }

        @Override protected void bindData(final int position) {

            // Every item handed to this adapter must be a RecommendGoodsBean, or this cast throws
            // ClassCastException.
            RecommendGoodsBean bean = (RecommendGoodsBean) getItem(position);
            tvTitle.setText(bean.getRecommendTitle());

            AdInfo adInfo = bean.getRecommendAd();
            // TextUtils.isEmpty treats both a null and an empty ad URL as no ad and hides the
            // view. The image is still requested and the listener is still set.
            ivAd.setVisibility(TextUtils.isEmpty(adInfo.getAdUrl()) ? View.GONE : View.VISIBLE);
            ivAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap throws NullPointerException; otherwise the
                    // listener gets the position captured when this row was bound.
                    if (null == adItemClickListener) {
                        throw new NullPointerException("CenterGoodsAdapter OnAdItemClick is null");
                    } else {
                        adItemClickListener.onAdItemClick(position);
                    }
                }
            });
            Glide.with(context).load(adInfo.getImgUrl())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivAd);

            // A new two-column grid manager and a new CenterItemGoodsAdapter are attached on each
            // bind, so a recycled row does not show the previous section's goods; setItems then
            // copies this section's goods in.
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            rvGoods.setLayoutManager(manager);
            CenterItemGoodsAdapter adapter = new CenterItemGoodsAdapter();
            rvGoods.setAdapter(adapter);
            adapter.setItems(bean.getGoodsList());


        }
    }

}
