/*
 * Binds a list of goods to list rows, each showing a thumbnail, a title, the price with its
 * whole-number part enlarged, and an overlay when the item is off sale. A concrete subclass
 * supplies delGoods, which the row's btn_buy view calls with the item that row was last bound to.
 * Rows are recycled through a holder kept in the view's tag, so getView rewrites every bound field
 * on each call.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.CollectGoods;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.RatioImageView;

import java.util.ArrayList;

public abstract class CollectGoodsAdapter extends BaseAdapter {
    private Context context;

    /**
     * Kept by reference, not copied: changes to the caller's list show up only after
     * notifyDataSetChanged, and getCount reads its size directly.
     */
    private ArrayList<CollectGoods> arrayList;

    public CollectGoodsAdapter(Context context, ArrayList<CollectGoods> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * Receives the goods item of the row whose btn_buy view was clicked; what happens to that item
     * is left to the subclass.
     */
    public abstract void delGoods(CollectGoods collectGoods);

    /**
     * Enlarges the characters from index 1 up to the first '.' to 50 pixels, leaving the first
     * character and the decimal part at the view's size. For "$12.50", lastStr is ".50", so the
     * span runs from 1 to 6 - 3 = 3 and covers "12". Without a '.', indexOf gives -1 and substring
     * throws; the catch prints it and setText is skipped.
     */
    private void setTextChange(TextView textView, String str) {
        try {
            String lastStr = str.substring(str.indexOf("."));
            LogUtil.log("lastStr", "-------" + lastStr);
            SpannableString disstr = new SpannableString(str);
            disstr.setSpan(new AbsoluteSizeSpan(50), 1, str.length() - lastStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(disstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public View getView(final int position, View convertView, ViewGroup group) {
        CollectGoodsAdapter.CollectGoodsHolder holder;
        // Only a fresh row is inflated and searched for its children; a recycled convertView
        // already carries its holder in its tag.
        if (convertView == null) {
            holder = new CollectGoodsAdapter.CollectGoodsHolder();
            convertView = View.inflate(context, R.layout.item_fragment_collectgoods, null);
            holder.buyButton = (RelativeLayout) convertView.findViewById(R.id.btn_buy);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_new_price);
            holder.shixiaoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_shixiao);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.shopImage = (RatioImageView) convertView.findViewById(R.id.img_shop);
            convertView.setTag(holder);
        } else {
            holder = (CollectGoodsAdapter.CollectGoodsHolder) convertView.getTag();
        }
        final CollectGoods collectGoods = arrayList.get(position);
        // An is_on_sale of 0 shows the overlay; INVISIBLE rather than GONE keeps the overlay's
        // space in the layout.
        holder.shixiaoLayout.setVisibility(collectGoods.is_on_sale == 0 ? View.VISIBLE : View.INVISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The literal comes first, so a null supplier_id just skips the icon; when it matches, the
        // icon span goes in front of the name.
        if ("0".equals(collectGoods.supplier_id)) {
            builder.append(ImageUtils.createIconSpan(context));
        }
        builder.append(collectGoods.goods_name);
        holder.titleText.setText(builder);
        ImageLoader.getInstance().displayImage(collectGoods.goods_thumb, holder.shopImage, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        // Concatenating with "" turns the price into the string that setTextChange splits at its
        // '.'.
        setTextChange(holder.priceText, collectGoods.goods_price + "");
        // A new listener is set on each bind so the click captures the item now shown, not the one
        // a recycled row held before.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delGoods(collectGoods);
            }
        });
        return convertView;
    }

    public class CollectGoodsHolder {
        public RelativeLayout buyButton;

        public TextView priceText;

        public TextView titleText;

        public RatioImageView shopImage;

        public RelativeLayout shixiaoLayout;

    }
}
