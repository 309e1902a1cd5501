/*
 * Fills the badge, price, old price and image views of a GroupAdapter holder from its row, and
 * nulls them on unbind. Each lookup fails with an exception naming the field when the id is
 * missing or the view has another class.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;

public class GroupAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GroupAdapter.ViewHolder target;

    public GroupAdapter$ViewHolder_ViewBinding(GroupAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemType = Utils.findRequiredViewAsType(source, R.id.iv_item_type, "field 'ivItemType'", ImageView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_price_old, "field 'tvPriceOld'", TextView.class);
        target.ivGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goodsImg, "field 'ivGoodsImg'", SquareImageView.class);
    }

    @Override
    public void unbind() {
        GroupAdapter.ViewHolder target = this.target;
        // Clearing target before the fields means that calling unbind twice throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemType = null;
        target.tvPrice = null;
        target.tvPriceOld = null;
        target.ivGoodsImg = null;
    }
}
