/*
 * Renders one row per shop for the home list, filling name, address, distance, sale count and
 * price text and loading the shop image through GlideUtils with a radius of 8. HomeFragment
 * supplies the list and adds the header view above these rows.
 */
package com.ralnolio.jyh.newversion.home;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.base.util.GlideUtils;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;

import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<ShopDTO, BaseViewHolder> {

    public ShopAdapter(int layoutResId, List<ShopDTO> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopDTO item) {
        // Distance and sale count pass through String.format with %s, so a null shows as the text
        // "null" and any non-string value is turned into its string form.
        helper
                .setText(R.id.tv_shop_name, item.getTitle())
                .setText(R.id.tv_shop_address, item.getAddress())
                .setText(R.id.tv_shop_distance, String.format("%s", item.getDistance()))
                .setText(R.id.tv_shop_sales, String.format("%s", item.getSaleNum()))
                .setText(R.id.tv_shop_price, item.getPrice());
        ImageView imageView = helper.getView(R.id.iv_shop_img);
        int radius = 8;
        GlideUtils.loadImageWithTransform(mContext, imageView, item.getImg(), radius);
    }
}
