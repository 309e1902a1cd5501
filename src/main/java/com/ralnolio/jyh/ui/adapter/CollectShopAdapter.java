/*
 * Binds a list of shops to list rows showing each shop's name, logo and a row of stars built from
 * its star value. A concrete subclass implements delShop, which the row's btn_buy view calls with
 * that row's supplier, while the btn_go view opens ShopDetailsActivity with the supplier's
 * supplierid. Rows are recycled through a static holder kept in the view's tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

public abstract class CollectShopAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference; the adapter never copies or edits it, so the owner must notify the
     * adapter after changing it.
     */
    private ArrayList<Supplier> arrayList;

    /**
     * Receives the supplier of the row whose btn_buy view was tapped.
     */
    public abstract void delShop(Supplier supplier);

    public CollectShopAdapter(Context context, ArrayList<Supplier> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    private void setTextDle(TextView textView, String str) {
        SpannableString disstr = new SpannableString(str);
        disstr.setSpan(new StrikethroughSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(disstr);
    }

    private void setTextSize(TextView view, String str) {
        SpannableString disstr = new SpannableString(str);
        disstr.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        if (str.contains(".")) {
            disstr.setSpan(new RelativeSizeSpan(0.7f), str.length() - 2, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        view.setText(disstr);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        CollectShopHolder holder;
        // Children are looked up once per inflated row; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            holder = new CollectShopHolder();
            convertView = View.inflate(context, R.layout.item_fragment_collectshop, null);
            holder.buyLayout = (RelativeLayout) convertView.findViewById(R.id.btn_buy);
            holder.shopImage = (CircleImageView) convertView.findViewById(R.id.img_shop);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.creditLayout = (LinearLayout) convertView.findViewById(R.id.ll_xinyong);
            holder.salesText = (TextView) convertView.findViewById(R.id.tv_xiao_liang);
            holder.productText = (TextView) convertView.findViewById(R.id.tv_chanpin);
            holder.goLayout = (RelativeLayout) convertView.findViewById(R.id.btn_go);
            convertView.setTag(holder);
        } else {
            holder = (CollectShopHolder) convertView.getTag();
        }
        final Supplier supplier = arrayList.get(position);
        holder.titleText.setText(supplier.shop_name);
        // Loads the logo with uncached display options, with default_nopic given to the options
        // builder.
        ImageLoader.getInstance().displayImage(supplier.shop_logo, holder.shopImage, ShareImageUtils.buildUncachedOptions(R.drawable.default_nopic));
        // addStars appends to the layout, so old stars must go first; without this a recycled row
        // would also keep the previous shop's stars.
        holder.creditLayout.removeAllViews();
        // The same dimension serves as star width and height; the int cast drops any fractional
        // pixel.
        ImageUtils.addStars(context, holder.creditLayout, supplier.star, (int) context.getResources().getDimension(R.dimen.txtSize_14), (int) context.getResources().getDimension(R.dimen.txtSize_14));
        holder.salesText.setText(String.format("", supplier.sale_num));
        holder.productText.setText(String.format("", supplier.product_num));
        // Both listeners are set on every bind so they capture this row's supplier, not the one a
        // recycled row showed before.
        holder.buyLayout.setOnClickListener(v -> delShop(supplier));
        holder.goLayout.setOnClickListener(v -> {
            ShopDetailsActivity.start(context, supplier.supplierid);
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; the outer class can still read the
     * private fields.
     */
    public static class CollectShopHolder {
        private RelativeLayout buyLayout;
        private CircleImageView shopImage;
        private TextView titleText;
        private LinearLayout creditLayout;
        private TextView salesText;
        private TextView productText;
        private RelativeLayout goLayout;
    }
}
