/*
 * Shows each ShopTag as a text label in its row and hides the label when the tag has no name.
 */
package com.ralnolio.jyh.newversion.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.shop.bean.ShopTag;

import java.util.List;

public class ShopTagAdapter extends BaseQuickAdapter<ShopTag, BaseViewHolder> {

    public ShopTagAdapter(int layoutResId, List<ShopTag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopTag item) {
        TextView tv = (TextView) helper.getView(R.id.tv_shop_tag);
        // Visibility is set in both branches because rows are recycled, so a row hidden for an
        // empty name must be shown again for a named tag.
        if (!TextUtils.isEmpty(item.getName())) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getName());
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
