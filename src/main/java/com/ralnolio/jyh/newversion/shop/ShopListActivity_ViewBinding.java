/*
 * Looks up the shop RecyclerView under the root view and stores it in the activity's field,
 * throwing if the id is missing or the view has another type. unbind clears the field and throws
 * if called twice.
 */
package com.ralnolio.jyh.newversion.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class ShopListActivity_ViewBinding implements Unbinder {
    private ShopListActivity target;

    public ShopListActivity_ViewBinding(ShopListActivity target, View source) {
        this.target = target;
        target.mRvShop = Utils.findRequiredViewAsType(source, R.id.rv_shop, "field 'mRvShop'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShopListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRvShop = null;
    }
}
