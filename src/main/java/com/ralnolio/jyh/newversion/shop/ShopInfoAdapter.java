/*
 * Binds a sectioned list of shop details. Header rows show a section title, and item rows show one
 * ShopCA.CAItem as a line of text plus an optional image. The base adapter calls convertHead or
 * convert depending on the row kind; each casts the untyped item to InfoSectionEntity and hands it
 * to a typed helper.
 */
package com.ralnolio.jyh.newversion.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.luck.base.util.GlideUtils;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.shop.bean.InfoSectionEntity;
import com.ralnolio.jyh.newversion.shop.bean.ShopCA;

import java.util.List;

/**
 * 商家信息
 */
public class ShopInfoAdapter extends BaseSectionQuickAdapter {

    /**
     * data must hold InfoSectionEntity objects, since both bind methods cast every item to that
     * type.
     */
    public ShopInfoAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertHead(helper, (InfoSectionEntity) item);
    }

    protected void convertHead(BaseViewHolder helper, InfoSectionEntity item) {
        helper.setText(R.id.tv_head, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (InfoSectionEntity) item);
    }

    protected void convertItem(BaseViewHolder helper, InfoSectionEntity item) {
        ShopCA.CAItem caItem = item.t;
        String title, value;
        title = caItem.getTitle();
        value = caItem.getValue();
        // Example: title "Tel" with value "123" gives "Tel: 123", a title alone gives "Tel", and
        // with no title the value is shown as it is.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(value)) {
            helper.setText(R.id.tv_info_item, String.format("%s: %s", title, value));
        } else if (!TextUtils.isEmpty(title)) {
            helper.setText(R.id.tv_info_item, title);
        } else {
            helper.setText(R.id.tv_info_item, value);
        }

        ImageView img = (ImageView) helper.getView(R.id.iv_info_img);
        // The image is set to GONE when there is no URL so it takes no space, and set back to
        // VISIBLE otherwise because a recycled row may have been hidden before.
        if (!TextUtils.isEmpty(caItem.getImg())) {
            img.setVisibility(View.VISIBLE);
            GlideUtils.loadImageFitWidth(mContext, img, caItem.getImg());
        } else {
            img.setVisibility(View.GONE);
        }
    }
}
