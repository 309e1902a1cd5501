/*
 * Fills one recommended-goods row from a GoodsEntity: the name, a price formatted through
 * PriceUtils, a struck-through old price, and an image loaded with Glide that falls back to a
 * default drawable when loading fails.
 */
package com.ralnolio.jyh.newall.feature.details;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.PriceUtils;
import com.ralnolio.jyh.newall.network.entity.response.GoodsEntity;

import java.util.List;

public class GoodsRecommendAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    /**
     * Package-private. The layout must contain tv_goods_name, tv_price, tv_price_old and iv_goods,
     * because convert looks up each of them for every row.
     */
    GoodsRecommendAdapter(int layoutResId, List<GoodsEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        // The price goes through formatPriceString with 0.8f as its second argument. The old price
        // is whatever getOldPrice returns, passed through %s after a ¥ sign.
        helper.setText(R.id.tv_goods_name, item.getGoodsName())
                .setText(R.id.tv_price, PriceUtils.formatPriceString(item.getPrice(), 0.8f))
                .setText(R.id.tv_price_old, String.format("¥%s", item.getOldPrice()));
        TextView tvOld = helper.getView(R.id.tv_price_old);
        // setFlags replaces all paint flags, not just adding strike-through, so it also clears
        // anti-aliasing. The next line turns anti-aliasing back on.
        tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOld.getPaint().setAntiAlias(true);
        ImageView imageView = helper.getView(R.id.iv_goods);

        // The image loads from the view's own context. dontAnimate shows it without a fade-in,
        // SOURCE caches the original download on disk, and default_nopic is shown when the load
        // fails.
        Glide.with(imageView.getContext())
                .load(item.getImageUrl())
                .dontAnimate()
                .error(R.drawable.default_nopic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
}
