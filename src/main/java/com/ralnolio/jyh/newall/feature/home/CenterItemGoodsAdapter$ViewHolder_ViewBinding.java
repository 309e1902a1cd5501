/*
 * Fills the six row views of a CenterItemGoodsAdapter holder when the holder calls
 * ButterKnife.bind, and nulls them in unbind. layoutItem is looked up without a type check because
 * it is used only as a plain View for the click listener; the other views are checked against
 * their classes.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;

public class CenterItemGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CenterItemGoodsAdapter.ViewHolder target;

    public CenterItemGoodsAdapter$ViewHolder_ViewBinding(CenterItemGoodsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.layoutItem = Utils.findRequiredView(source, R.id.layout_center_goods_item, "field 'layoutItem'");
        target.ivGoodsType = Utils.findRequiredViewAsType(source, R.id.iv_goods_type, "field 'ivGoodsType'", ImageView.class);
        target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", SquareImageView.class);
        // Each lookup fails with an exception naming the quoted field when the id is missing from
        // the cell layout.
        target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_price_old, "field 'tvPriceOld'", TextView.class);
    }

    @Override
    public void unbind() {
        CenterItemGoodsAdapter.ViewHolder target = this.target;
        // Because target is read and cleared before the fields are nulled, a second unbind throws
        // IllegalStateException instead of running on a released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutItem = null;
        target.ivGoodsType = null;
        target.ivGoods = null;
        target.tvGoodsName = null;
        target.tvPrice = null;
        target.tvPriceOld = null;
    }
}
