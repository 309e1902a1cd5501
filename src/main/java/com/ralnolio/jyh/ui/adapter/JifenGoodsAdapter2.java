/*
 * Lists goods that are exchanged for points. Each row shows the name, the points cost with a "积分"
 * suffix, the shop price struck through after "¥", the remaining stock as "剩余N件", and a thumbnail
 * loaded from goods_thumb. Views are looked up once per inflated row and cached in a
 * JifenGoodsViewHolder kept in the row's tag. goodsList is held by reference, so changes the owner
 * makes to it appear after notifyDataSetChanged.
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

public class JifenGoodsAdapter2 extends BaseAdapter {


    private ArrayList<GoodsJifen> goodsList;

    private Context context;

    public JifenGoodsAdapter2(Context context, ArrayList<GoodsJifen> goodsList) {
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
        // The position doubles as the id, so an item's id changes when rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        JifenGoodsViewHolder holder;
        // Only a null convertView inflates item_shop_jifen. A recycled view reuses its holder, and
        // every field is rebound below, so no text from the previous item remains.
        if (convertView == null) {
            holder = new JifenGoodsViewHolder();
            convertView = View.inflate(context, R.layout.item_shop_jifen, null);
            holder.image = (RatioImageView) convertView.findViewById(R.id.img_shop);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.newPriceView = (TextView) convertView.findViewById(R.id.tv_new_price);
            holder.oldPriceView = (TextView) convertView.findViewById(R.id.tv_old_price);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (JifenGoodsViewHolder) convertView.getTag();
        }

        GoodsJifen item = goodsList.get(position);
        holder.titleView.setText(item.goods_name);
        // For example, an exchange_integral of 500 shows "500积分".
        holder.newPriceView.setText(item.exchange_integral + "积分");
        setStrikethroughText(holder.oldPriceView, "¥" + item.shop_price);
        // For example, a goods_number of 3 shows "剩余3件".
        holder.numView.setText("剩余" + item.goods_number + "件");

        // The display options come from ShareImageUtils.buildCachedOptions, with default_nopic
        // passed as the drawable.
        ImageLoader.getInstance().displayImage(item.goods_thumb, holder.image, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        return convertView;
    }

    public class JifenGoodsViewHolder {
        public TextView titleView;
        public TextView newPriceView;
        public TextView oldPriceView;
        public TextView numView;
        public RatioImageView image;
    }




    /**
     * The span runs from 0 to str.length(), so the whole text is struck through, "¥" sign
     * included; "¥99.00", for example, is crossed out end to end.
     */
    private void setStrikethroughText(TextView textView, String str) {
        SpannableString ss = new SpannableString(str);
        StrikethroughSpan ssBegin = new StrikethroughSpan();
        ss.setSpan(ssBegin, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }


}
