package com.ralnolio.jyh.newversion.home;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.base.util.ImageLoader2;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;

import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<ShopDTO, BaseViewHolder> {

    public ShopAdapter(int layoutResId, List<ShopDTO> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopDTO item) {
        helper
                .a(R.id.tv_shop_name, item.getTitle())
                .a(R.id.tv_shop_address, item.getAddress())
                .a(R.id.tv_shop_distance, String.format("", item.getDistance()))
                .a(R.id.tv_shop_sales, String.format("", item.getSaleNum()))
                .a(R.id.tv_shop_price, item.getPrice());
        ImageView imageView = helper.d(R.id.iv_shop_img);
        int radius = 8;
        ImageLoader2.loadImageWithTransform(b, imageView, item.getImg(), radius);
    }
}
