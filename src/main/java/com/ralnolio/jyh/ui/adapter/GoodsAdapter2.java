/*
 * Feeds a RecyclerView with goods cards: an icon-prefixed title, an image through Universal Image
 * Loader, the shop price and an optional struck-through market price. Tapping a card opens the
 * goods detail screen for that goods_id. A null list passed to the constructor is replaced by an
 * empty one, so the adapter then shows nothing. RecommendGoodsAdapter builds one of these for each
 * horizontal recommendation row.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter2 extends RecyclerView.Adapter<GoodsAdapter2.ViewHolder> {
    private Context context;
    private List<GoodsDetail> goodsList;

    public GoodsAdapter2(Context context, List<GoodsDetail> goodsList) {
        this.context = context;
        if(goodsList != null) {
            this.goodsList = goodsList;
        } else {
            this.goodsList = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GoodsDetail goods = goodsList.get(position);
        SpannableStringBuilder titleStr = new SpannableStringBuilder();
        if ("0".equals(goods.supplier_id)) {
            titleStr.append(ImageUtils.createIconSpan(context));
        }
        titleStr.append(goods.goods_name);
        holder.titleView.setText(titleStr);

        // img_url is used whenever it is not null. Only null falls back to goods_thumb, so an
        // empty img_url is passed to the loader as is.
        String image_url = goods.img_url == null ? goods.goods_thumb : goods.img_url;
        ImageLoader.getInstance().displayImage(image_url, holder.imageView, ShareImageUtils.buildCachedOptions(R.drawable
                .default_nopic));

        holder.priceView.setText(ShareImageUtils.formatPrice(goods.shop_price));
        // The market price text is shown only when the price is non-empty; otherwise it is cleared.
        if (!TextUtils.isEmpty(goods.market_price)) {
            holder.marketPriceView.setText(ShareImageUtils.formatStrikethrough(goods.market_price));
        } else {
            // Holders are reused, so without clearing, the previous item's market price would stay
            // on this card.
            holder.marketPriceView.setText("");
        }

        // The listener is replaced on each bind, so the captured goods always matches the card's
        // current position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailsActivity.start(context, goods.goods_id);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the XML root's layout_ width and height are not
        // turned into layout params, and the layout manager supplies default params instead.
        View itemView = View.inflate(context, R.layout.item_goods_xinpin, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RatioImageView imageView;
        public TextView titleView;
        public TextView priceView;
        public TextView marketPriceView;
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (RatioImageView)itemView.findViewById(R.id.img_goods);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            marketPriceView = (TextView) itemView.findViewById(R.id.tv_price_market);
            rootView = itemView.findViewById(R.id.view_root);
        }
    }
}
