/*
 * Adapter for the rows of the coupon list.
 */
package com.ralnolio.jyh.newall.feature.details.coupon;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.EmptyBean;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<EmptyBean, BaseViewHolder> {
    CouponAdapter(int layoutResId, List<EmptyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmptyBean item) {
        // Every row shows the same fixed value, threshold, scope and validity texts, whatever the
        // EmptyBean holds. The get button is registered as a child click, so the adapter's
        // item-child listener receives taps on it.
        helper.setText(R.id.tv_coupon_value, "¥3000")
                .setText(R.id.tv_coupon_type, "满200可用")
                .setText(R.id.tv_coupon_name, "仅限购买猫王品牌商品使用")
                .setText(R.id.tv_coupon_date, "018.05.03—2018.06.03")
                .addOnClickListener(R.id.tv_coupon_get);
        // The owned marker is made visible on every row.
        helper.getView(R.id.iv_coupon_has).setVisibility(View.VISIBLE);
    }
}
