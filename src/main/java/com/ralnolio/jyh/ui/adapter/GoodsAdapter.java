/*
 * Supplies adapter-view rows for goods. Each row has a thumbnail loaded by Glide, a title that may
 * be led by an icon, the shop price and a struck-through market price. The constructor reads the
 * screen width once from the hosting BaseActivity, and getView uses it to give every thumbnail the
 * same aspect ratio.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.io.File;
import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<GoodsDetail> goodsList;
    private int screenWidth;

    public GoodsAdapter(Context context, ArrayList<GoodsDetail> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        inflater = LayoutInflater.from(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        screenWidth = ((BaseActivity)context).getWindowManager().getDefaultDisplay().getWidth();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();

            view = inflater.inflate(R.layout.item_goods_square, parent, false);
            viewHolder.imageView = (RatioImageView) view.findViewById(R.id.img_shop);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_shop_title);
            viewHolder.newPriceView = (TextView) view.findViewById(R.id.tv_new_price);
            viewHolder.oldPriceView = (TextView) view.findViewById(R.id.tv_old_price);

            android.view.ViewGroup.LayoutParams layoutParams = viewHolder.imageView
                    .getLayoutParams();
            // Height is 320/750 of the screen width using integer math. For example, 1080 px gives
            // 345600 / 750 = 460 px. It is set only when the row is inflated, because recycled
            // rows keep it.
            layoutParams.height = screenWidth * 320 / 750;
            viewHolder.imageView.setLayoutParams(layoutParams);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GoodsDetail goods = goodsList.get(position);

        // File.separator joins the base URL and the thumbnail path, and on Android it is a slash.
        String img_url = ApiUrls.baseUrl + File.separator + goods.goods_thumb;
        LogUtil.log("HomeItemGoodsAdapter", position + " -- " + img_url);

        // The same default picture shows while loading and on failure. Glide replaces any earlier
        // request on a recycled image view, so a late image cannot land on the wrong row.
        com.bumptech.glide.Glide.with(context).load(img_url)
                .error(R.drawable.default_goods_pic)
                .placeholder(R.drawable.default_goods_pic)
                .into(viewHolder.imageView);

        SpannableStringBuilder titleStr = new SpannableStringBuilder();
        // Only the string "0" earns the icon span in front of the name, and a null supplier_id
        // gives no icon.
        if ("0".equals(goods.supplier_id)) {
            titleStr.append(ImageUtils.createIconSpan(context));
        }
        titleStr.append(goods.goods_name);
        viewHolder.nameView.setText(titleStr);
        viewHolder.newPriceView.setText(ShareImageUtils.formatPrice(goods.shop_price));
        viewHolder.oldPriceView.setText(ShareImageUtils.formatStrikethrough(goods.market_price));
        return view;
    }

    public class ViewHolder {
        public RatioImageView imageView;
        TextView nameView;
        TextView newPriceView;
        TextView oldPriceView;
    }
}
