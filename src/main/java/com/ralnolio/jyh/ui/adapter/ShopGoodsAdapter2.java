/*
 * Lists goods in a wide-image layout. Each row shows the title, with an icon span when supplier_id
 * is "0", an image loaded from goods_thumb_url, and a price text built by ShareImageUtils, where
 * formatPrice or formatCoin is chosen by is_vip. The screen width is read once in the constructor
 * and used to give each newly inflated image a height proportional to it. The context must be a
 * BaseActivity, because the constructor casts it to get the window manager.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;

public class ShopGoodsAdapter2 extends BaseAdapter {
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * ratio is initialized here but not read anywhere in this adapter.
     */
    private float ratio = 2.0f;

    private ArrayList<GoodsDetail> goodsList;

    private Context context;
    private int screenWidth;

    public ShopGoodsAdapter2(Context context, ArrayList<GoodsDetail> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        // Read once, so the height rule uses the display width at construction time.
        screenWidth   = ((BaseActivity)context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopGoodsViewHolder holder;
        // Fetched before the inflate branch, but only the binding code below uses it.
        GoodsDetail item = goodsList.get(position);
        if (convertView == null) {
            holder = new ShopGoodsViewHolder();
            convertView = View.inflate(context, R.layout.item_fragmenthome_shop_new, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.image = (RatioImageView) convertView.findViewById(R.id.img_shop);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_new_price);

            // The cast requires img_shop's parent in the layout to be a RelativeLayout. The
            // layoutParams field holds only the params of the most recently inflated row.
            layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            // Worked example: a 1080 px width gives 1080 * 320 = 345600, and 345600 / 750 = 460,
            // since integer division drops .8; multiplying before dividing keeps that precision.
            layoutParams.height = screenWidth * 320 / 750;
            holder.image.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ShopGoodsViewHolder) convertView.getTag();
        }

        // The title is rebuilt on every bind, so a recycled row never keeps the previous item's
        // icon span.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if ("0".equals(item.supplier_id)) {
            builder.append(ImageUtils.createIconSpan(context));
        }
        builder.append(item.goods_name);
        holder.titleView.setText(builder);
        ImageLoader.getInstance().displayImage(item.goods_thumb_url, holder.image, ShareImageUtils.buildCachedOptions(R.drawable.default_good_heng));

        SpannableString priceText;
        // An is_vip of 0 formats shop_price with formatPrice; any other value formats the same
        // shop_price with formatCoin.
        if(item.is_vip == 0){
            priceText = ShareImageUtils.formatPrice(item.shop_price);
        }else {
            priceText = ShareImageUtils.formatCoin(item.shop_price);
        }
        holder.priceView.setText(priceText);
        return convertView;
    }

    /**
     * Holds the three views bound per row, so recycled rows reuse them without another lookup.
     */
    public class ShopGoodsViewHolder {
        public TextView titleView;

        public TextView priceView;

        public RatioImageView image;
    }



}
