/*
 * Looks up the fragment's intro TextView and shop RecyclerView under the root view and stores them
 * in its fields; each lookup throws if the id is missing or the view has another type. unbind
 * nulls both fields and throws if it is called a second time.
 */
package com.ralnolio.jyh.newversion.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class ShopInfoFragment_ViewBinding implements Unbinder {
    private ShopInfoFragment target;

    public ShopInfoFragment_ViewBinding(ShopInfoFragment target, View source) {
        this.target = target;
        target.mTvIntroduced = Utils.findRequiredViewAsType(source, R.id.tv_shop_introduced, "field 'mTvIntroduced'", TextView.class);
        target.mRvShop = Utils.findRequiredViewAsType(source, R.id.rv_shop, "field 'mRvShop'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShopInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTvIntroduced = null;
        target.mRvShop = null;
    }
}
