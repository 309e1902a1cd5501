/*
 * Binds GoodsJifen records to RecyclerView cards showing the name, a thumbnail, exchange_integral
 * as the main figure, a struck-through shop price prefixed with ¥, and a stock line. Tapping a
 * card opens GoodsDetailActivity. A null list is replaced with an empty one in the constructor.
 * The strikethrough here comes from a local span rather than from ShareImageUtils.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.ui.activity.GoodsDetailActivity;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class JifenGoodsAdapter extends RecyclerView.Adapter<JifenGoodsAdapter.ViewHolder> {
    private Context context;
    private List<GoodsJifen> jifenList;

    public JifenGoodsAdapter(Context context, List<GoodsJifen> jifenList) {
        this.context = context;
        if(jifenList != null) {
            this.jifenList = jifenList;
        } else {
            this.jifenList = new ArrayList<>();
        }
    }

    /**
     * One span covers the whole string from 0 to its length, so "¥99" gets a span over indices 0
     * to 3. The exclusive flags keep text inserted at either edge unstruck.
     */
    private void setStrikethroughText(TextView tv,String text) {
        SpannableString spannableString = new SpannableString(text);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, 0, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return jifenList != null ? jifenList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GoodsJifen goods = jifenList.get(position);
        holder.titleView.setText(goods.goods_name);
        ImageLoader.getInstance().displayImage(goods.goods_thumb, holder.imageView, ShareImageUtils.buildCachedOptions(R.drawable
                .default_nopic));

        // Prefixing an empty string turns the value into text. An int passed straight to setText
        // would be taken as a resource id.
        holder.newPriceView.setText(""+goods.exchange_integral);
        setStrikethroughText(holder.oldPriceView,"¥"+goods.shop_price);
        // goods_number sits inside a fixed label, so 5 becomes 剩余5件.
        holder.numView.setText("剩余"+goods.goods_number+"件");

        // The listener is set on each bind, so a reused holder opens the goods it currently shows,
        // passing goods_id with a goods_class of 1.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GoodsDetailActivity.class);
                intent.putExtra("goods_id",goods.goods_id);
                intent.putExtra("goods_class",1);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout manager's default params replace
        // the XML root's layout_ sizes.
        View itemView = View.inflate(context, R.layout.item_home_jifen, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RatioImageView imageView;
        public TextView titleView;
        public TextView newPriceView;
        public TextView oldPriceView;
        public TextView numView;
        private RelativeLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (RatioImageView)itemView.findViewById(R.id.img_goods);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.view_root);
            newPriceView = (TextView) itemView.findViewById(R.id.tv_new_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.tv_old_price);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
