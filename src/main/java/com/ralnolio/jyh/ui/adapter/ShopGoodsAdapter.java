/*
 * Lists the goods of one shop inside a checkout row, each with its thumbnail, name, spec text,
 * price and quantity. ShopCheckoutAdapter creates one of these per shop row and passes its
 * priceMode through, which chooses between a money price and a points price. Rows are recycled
 * through a holder kept as the view's tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsConfir;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;

public class ShopGoodsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GoodsConfir> goods;
    /**
     * 0 shows goods_price as money; any other value shows exchange_integral as points.
     */
    private int priceMode;

    public ShopGoodsAdapter(Context context, ArrayList<GoodsConfir> goods, int priceMode) {
        this.context = context;
        this.goods = goods;
        this.priceMode = priceMode;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsItemHolder holder;
        View view;
        if (convertView == null) {
            holder = new GoodsItemHolder();
            view = View.inflate(context, R.layout.item_lv_jjiesuan_goods, null);
            holder.goodsImage = (RatioImageView) view.findViewById(R.id.img_shop);
            holder.titleText = (TextView) view.findViewById(R.id.tv_shop_title);
            holder.specText = (TextView) view.findViewById(R.id.tv_guige);
            holder.priceText = (TextView) view.findViewById(R.id.tv_new_price);
            holder.numText = (TextView) view.findViewById(R.id.tv_num);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GoodsItemHolder) view.getTag();
        }
        GoodsConfir item = goods.get(position);
        // The image loads through the shared image loader, with options built around the default
        // no-picture drawable.
        ImageLoader.getInstance().displayImage(item.goods_thumb, holder.goodsImage, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        // Line breaks in the spec text become spaces so it reads on one line, e.g. "red\nXL" shows
        // as "red XL".
        holder.specText.setText(item.goods_attr.replace("\n", " "));
        // Both branches append only the name, so the builder carries no spans here.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (priceMode == 0) {
            // goods_price is a string parsed as a double, so a non-numeric value throws
            // NumberFormatException.
            holder.priceText.setText(ShareImageUtils.formatPrice(Double.parseDouble(item.goods_price)));
            ssb.append(item.goods_name);
        } else {
            ssb.append(item.goods_name);
            holder.priceText.setText("积分" + item.exchange_integral);
        }
        holder.titleText.setText(ssb);
        // The quantity is prefixed with x, e.g. goods_number 2 shows as x2.
        holder.numText.setText("x" + item.goods_number);
        return view;
    }

    public class GoodsItemHolder {
        private RatioImageView goodsImage;
        private TextView titleText;
        private TextView specText;
        private TextView priceText;
        private TextView numText;
    }
}
