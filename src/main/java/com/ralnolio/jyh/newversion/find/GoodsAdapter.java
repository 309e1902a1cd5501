/*
 * Binds one goods card per item in a two-column grid: it sizes the image from the screen width,
 * loads it, then fills in the name, popularity, member price, struck-through original price and
 * discount. Each of the three price texts is hidden when its value is empty and shown otherwise.
 * Setting both states matters because views are recycled, and a hidden state would otherwise carry
 * over to the next item. The member price text gets its styling from buildAgencyPriceText.
 */
package com.ralnolio.jyh.newversion.find;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.base.util.DensityUtil;
import com.luck.base.util.GlideUtils;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.find.bean.GoodsDTO;

import java.util.List;

public class GoodsAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<GoodsDTO, BaseViewHolder> {
    /**
     * Read once when the adapter is created and reused for every row.
     */
    private int screenWidth;

    public GoodsAdapter(int layoutResId, List<GoodsDTO> data) {
        super(layoutResId, data);
        screenWidth = ScreenUtils.getScreenWidth();
    }

    // Enlarges, bolds and narrows the price that follows the three-character label
    private SpannableStringBuilder buildAgencyPriceText(String agencyPrice, int length) {
        SpannableStringBuilder spannable =
                new SpannableStringBuilder(agencyPrice);
        // Every span runs from index 3 to length, which therefore must not exceed the string
        // length or setSpan throws. For example, "会员价¥99" has length 6, so "¥99" (indices 3 to 6)
        // is styled.
        spannable.setSpan(
                new AbsoluteSizeSpan(DensityUtil.sp2px(mContext, 14f)), 3, length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(
                new StyleSpan(Typeface.BOLD), 3, length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        spannable.setSpan(new ScaleXSpan(0.95f), 3, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsDTO item) {

        ImageView ivGoods = helper.getView(R.id.iv_goods);
        // Two columns per row; the image keeps a 167:131 width-to-height ratio
        int imageWidth = (screenWidth - DensityUtil.dp2px(mContext, 41)) / 2;
        // Worked case: on a 1080 px screen where 41dp is 123 px, the width is (1080-123)/2 = 478
        // and the height is 478*131/167 = 374 after integer division.
        DensityUtil.setViewHeight(ivGoods, imageWidth * 131 / 167);
        GlideUtils.loadImageIfNotEmpty(mContext, ivGoods, item.getGoodsImg());

        helper.setText(R.id.tv_goods_name, item.getGoodsName())
                .setText(R.id.tv_goods_sale, String.format("人气%s", item.getSaleNum()));

        TextView tvGoodsPrice = helper.getView(R.id.tv_goods_price);

        TextView tvGoodsOriginalPrice = helper.getView(R.id.tv_goods_original_price);
        TextView tvGoodsDiscount = helper.getView(R.id.tv_goods_discount);

        // setFlags replaces all of the paint's flags, so anti-aliasing is set again alongside the
        // strike-through.
        tvGoodsOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Both visibility states are set in each branch so that a recycled view never keeps the
        // previous item's state.
        if (TextUtils.isEmpty(item.getAgencyPrice())) {
            tvGoodsPrice.setVisibility(View.GONE);
        } else {
            String agencyPrice = String.format("会员价¥%s", item.getAgencyPrice());
            tvGoodsPrice.setText(buildAgencyPriceText(agencyPrice, agencyPrice.length()));
            tvGoodsPrice.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getOriginalPrice())) {
            tvGoodsOriginalPrice.setVisibility(View.GONE);
        } else {
            tvGoodsOriginalPrice.setText(String.format("￥%s", item.getOriginalPrice()));
            tvGoodsOriginalPrice.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getDiscount())) {
            tvGoodsDiscount.setVisibility(View.GONE);
        } else {
            // For example, a discount of "8.5" is shown as "8.5折".
            tvGoodsDiscount.setText(String.format("%s折", item.getDiscount()));
            tvGoodsDiscount.setVisibility(View.VISIBLE);
        }

    }
}
