/*
 * Lists goods that are exchanged for points in the item_shop_jifen_new layout. Each row shows the
 * name, the points cost as a bare number, the shop price struck through after "¥", and the
 * remaining stock as "剩余N件". The thumbnail is loaded from goods_thumb_url, with default_good_heng
 * passed to the cached display options. Views are found once per inflated row and reused through a
 * JifenGoodsNewViewHolder stored in the row's tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;

public class JifenGoodsNewAdapter extends BaseAdapter {


    private ArrayList<GoodsJifen> goodsList;

    private Context context;

    public JifenGoodsNewAdapter(Context context, ArrayList<GoodsJifen> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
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
        // The id is simply the position, so it does not stay with an item when the list shifts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JifenGoodsNewViewHolder holder;
        // Inflation and the view lookups happen only for a null convertView; recycled rows skip
        // them, and every field is still rebound afterwards.
        if (convertView == null) {
            holder = new JifenGoodsNewViewHolder();
            convertView = View.inflate(context, R.layout.item_shop_jifen_new, null);
            holder.image = (RatioImageView) convertView.findViewById(R.id.img_shop);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.newPriceView = (TextView) convertView.findViewById(R.id.tv_new_price);
            holder.oldPriceView = (TextView) convertView.findViewById(R.id.tv_old_price);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (JifenGoodsNewViewHolder) convertView.getTag();
        }

        GoodsJifen item = goodsList.get(position);
        holder.titleView.setText(item.goods_name);
        // Appending "" converts the value to text with no unit, so 500 shows as "500".
        holder.newPriceView.setText(item.exchange_integral+"");
        setStrikethroughText(holder.oldPriceView, "¥" + item.shop_price);
        // For example, a goods_number of 12 renders as "剩余12件".
        holder.numView.setText("剩余" + item.goods_number + "件");

        ImageLoader.getInstance().displayImage(item.goods_thumb_url, holder.image, ShareImageUtils.buildCachedOptions(R.drawable.default_good_heng));
        return convertView;
    }

    public class JifenGoodsNewViewHolder {
        public TextView titleView;
        public TextView newPriceView;
        public TextView oldPriceView;
        public TextView numView;
        public RatioImageView image;
    }




    /**
     * The strikethrough covers indices 0 to str.length(), so the whole price, currency sign
     * included, is crossed out.
     */
    private void setStrikethroughText(TextView textView, String str) {
        SpannableString ss = new SpannableString(str);
        StrikethroughSpan ssBegin = new StrikethroughSpan();
        ss.setSpan(ssBegin, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }


}
