/*
 * Fills the row views of a BusinessAdapter holder from its inflated layout and empties them again
 * on unbind. The constructor runs when the holder calls ButterKnife.bind, which looks up each id
 * inside the source row view; unbind may then be called only once.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.view.CircleImageView;

public class BusinessAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BusinessAdapter.ViewHolder target;

    public BusinessAdapter$ViewHolder_ViewBinding(BusinessAdapter.ViewHolder target, View source) {
        this.target = target;

        // A required lookup fails with an exception naming the quoted field if the row lacks the
        // id, and the typed lookups also fail when the view found has another class.
        target.layoutItem = Utils.findRequiredView(source, R.id.layout_business_item, "field 'layoutItem'");
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_business, "field 'ivImg'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.iv_business_name, "field 'tvName'", TextView.class);
        target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_business_sales, "field 'tvSales'", TextView.class);
        target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_business_goods_num, "field 'tvGoodsNum'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_business_address, "field 'tvAddress'", TextView.class);
    }

    @Override
    public void unbind() {
        BusinessAdapter.ViewHolder target = this.target;
        // Because target is read and cleared before the fields are nulled, a second unbind throws
        // instead of running on a released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutItem = null;
        target.ivImg = null;
        target.tvName = null;
        target.tvSales = null;
        target.tvGoodsNum = null;
        target.tvAddress = null;
    }
}
