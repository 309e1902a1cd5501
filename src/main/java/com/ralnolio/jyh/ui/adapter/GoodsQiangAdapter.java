/*
 * Shows flash-sale goods rows with price, struck-through old price, sold count, progress and a buy
 * button whose look depends on the item's order state. It also lets the host refresh the countdown
 * texts without rebuilding the list. getView registers each row holder together with the position
 * it now shows. refreshCountdown then writes each registered holder's time text from the goods at
 * that position. The time fields in the goods must therefore be updated before refreshCountdown is
 * called, and clearHolders empties the registry.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;

import java.util.ArrayList;

public class GoodsQiangAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsJifen> goods;
    private LayoutInflater inflater;
    /**
     * Registry of distinct row holders used for countdown refresh; a recycled holder is not added
     * twice, and entries stay until clearHolders runs.
     */
    private ArrayList<QiangViewHolder> holders = new ArrayList<>();

    public GoodsQiangAdapter(Context context, ArrayList<GoodsJifen> goods) {

        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The span covers the whole string, from index 0 to its length, so every character including
     * the currency sign is struck through.
     */
    private void applyStrikethrough(TextView textView, String price) {
        SpannableString spannable = new SpannableString(price);
        StrikethroughSpan span = new StrikethroughSpan();
        spannable.setSpan(span, 0, price.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public void refreshCountdown() {
        for (int i = 0; i < holders.size();i++) {
            // The time text is read through each holder's last assigned position, so a recycled
            // row shows the countdown of the goods it now displays.
            holders.get(i).timeView.setText(goods.get(holders.get(i).position).time);
        }
    }

    public void clearHolders() {
        holders.clear();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QiangViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_qiang, parent, false);
            holder = new QiangViewHolder();
            holder.newPriceView = (TextView) convertView.findViewById(R.id.tv_new_price);
            holder.oldPriceView = (TextView) convertView.findViewById(R.id.tv_old_price);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.qiangNumView = (TextView) convertView.findViewById(R.id.tv_qiang_num);
            holder.proportionView = (TextView) convertView.findViewById(R.id.tv_bili);
            holder.qiangButton = (TextView) convertView.findViewById(R.id.tv_qiang);
            holder.startLabel = (TextView) convertView.findViewById(R.id.tv_kaishi);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.img_shop);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (QiangViewHolder) convertView.getTag();
        }

        // The position must be updated on every bind, reused or not, because refreshCountdown
        // looks up the goods by it.
        holder.setPosition(position);
        // contains compares holders by identity here since equals is not overridden, so each
        // inflated row is registered once.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }

        final GoodsJifen good = goods.get(position);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if("0".equals(good.supplier_id)) {
            builder.append(ImageUtils.createIconSpan(context));
        }

        builder.append(good.goods_name);
        holder.titleView.setText(builder);
        ImageLoader.getInstance().displayImage(good.goods_thumb,
                holder.thumbView, ShareImageUtils.buildCachedOptions(R.drawable.default_goods_pic));
        holder.newPriceView.setText("¥" + good.promote_price);
        applyStrikethrough(holder.oldPriceView, "¥" + good.shop_price);
        holder.qiangNumView.setText("已抢" + good.sale_num + "件");

        // Order 2 is drawn as not started: a gray button, a 距开始 label, 0% progress, and the sold
        // count hidden but still taking its space. Order 1 is drawn as running. Any other value
        // leaves the recycled row's previous button, label and visibility settings in place.
        if (good.order == 2) {
            holder.qiangButton.setBackgroundResource(R.drawable.bg_gray_new0);
            holder.qiangButton.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLabel.setText("距开始");
            holder.qiangButton.setText("马上抢");
            holder.proportionView.setText("0%");
            holder.proportionView.setVisibility(View.VISIBLE);
            holder.qiangNumView.setVisibility(View.INVISIBLE);
            holder.progressBar.setProgress(0);
        } else if (good.order == 1) {
            holder.qiangNumView.setVisibility(View.VISIBLE);
            holder.proportionView.setVisibility(View.VISIBLE);
            // proportion is a fraction, so 0.456 becomes 45.6 and truncates to 45, which is shown
            // as 45% and also used as the bar progress.
            holder.proportionView.setText((int) (good.proportion * 100.0) + "%");

            holder.progressBar.setProgress((int) (good.proportion * 100.0));

            // The green buy button needs both a positive end time and a stock text other than "0";
            // failing either check shows the gray sold-out button.
            boolean hasEnd = (good.promote_end_date_time > 0);
            boolean stock = (!good.goods_number.equals("0"));

            if (stock && hasEnd) {
                holder.qiangButton.setText("马上抢");
                holder.qiangButton.setBackgroundResource(R.drawable.bg_green_new0);
                holder.qiangButton.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.qiangButton.setBackgroundResource(R.drawable.bg_gray_new0);
                holder.qiangButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.qiangButton.setText("已抢光");
            }
            holder.startLabel.setText("距结束");
        }
        return convertView;
    }

    static class QiangViewHolder {
        public TextView newPriceView;
        public TextView oldPriceView;
        public TextView titleView;
        public ImageView thumbView;
        public TextView timeView;
        public ProgressBar progressBar;
        int position;
        TextView qiangNumView;
        TextView proportionView;
        TextView qiangButton;
        TextView startLabel;
        void setPosition(int position) {
            this.position = position;
        }
    }
}
