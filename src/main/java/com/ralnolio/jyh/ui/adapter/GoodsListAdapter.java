/*
 * Renders the goods of one order as rows with image, title, spec, price and quantity. How each row
 * shows its price depends on is_exchange. Exchange items show the raw goods_price with a fixed
 * suffix. Other items show a parsed, formatted price, and if their supplier_id is "0" an icon span
 * is placed before the name. Images load through the shared ImageLoader with cached options and a
 * placeholder drawable, and rows are recycled through a tagged holder.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GoodsJifen> goods;

    public GoodsListAdapter(Context context, ArrayList<GoodsJifen> goods) {
        this.context = context;
        this.goods = goods;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        GoodsViewHolder holder = null;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = View.inflate(context, R.layout.item_elv_orderitem_new, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_order_goods);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_goods_title);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_goods_guige);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.priceDeduct = (TextView) convertView.findViewById(R.id.tv_goods_price_jian);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        GoodsJifen good = goods.get(position);
        holder.specView.setText(good.goods_attr);
        // The title is built as a spannable so an image span can sit before the goods name inside
        // a single TextView.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // OrderListAdapter copies the order's is_exchange onto every item before building this
        // adapter, so all rows in one list take the same branch.
        if(good.is_exchange){
            holder.priceView.setText(good.goods_price+"积分");
            stringBuilder.append(good.goods_name);
        }else{
            if ("0".equals(good.supplier_id)) {
                stringBuilder.append(ImageUtils.createIconSpan(context));
            }
            stringBuilder.append(good.goods_name);
            // Only non-exchange items are parsed as a double, so here goods_price must hold a
            // numeric string or parseDouble throws.
            holder.priceView.setText(ShareImageUtils.formatPrice(Double.parseDouble(good.goods_price)));
        }
       holder.titleView.setText(stringBuilder);
        // The quantity is prefixed with "x", so a goods_number of 3 shows as "x3".
        holder.priceDeduct.setText("x" + good.goods_number);
        // 给图片
        ImageLoader.getInstance().displayImage(good.goods_img, holder.image,
                ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        return convertView;
    }

    public class GoodsViewHolder {

        private ImageView image;
        private TextView titleView;
        private TextView specView;
        private TextView priceView;
        private TextView priceDeduct;

    }
}
