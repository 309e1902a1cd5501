/*
 * Fills the title, ad image and nested goods list fields of a CenterGoodsAdapter holder from its
 * row view, and nulls them on unbind. Each lookup fails with an exception naming the field if the
 * id is missing or the view has another class. unbind throws if called a second time, because
 * target is cleared before the fields.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.RectangleImageView;

public class CenterGoodsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CenterGoodsAdapter.ViewHolder target;

    public CenterGoodsAdapter$ViewHolder_ViewBinding(CenterGoodsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_main_title_name, "field 'tvTitle'", TextView.class);
        target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_advertisement, "field 'ivAd'", RectangleImageView.class);
        target.rvGoods = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'rvGoods'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CenterGoodsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivAd = null;
        target.rvGoods = null;
    }
}
