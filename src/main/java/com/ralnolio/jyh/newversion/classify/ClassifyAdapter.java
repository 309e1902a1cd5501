/*
 * Binds each category to a row and marks the checked one: its title gets fake bold and the accent
 * color and its marker is shown, while every other row is drawn plain in color_5C5E67 with the
 * marker hidden.
 */
package com.ralnolio.jyh.newversion.classify;

import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.classify.bean.ShopClassify;

import java.util.List;

public class ClassifyAdapter extends BaseQuickAdapter<ShopClassify, BaseViewHolder> {

    public ClassifyAdapter(int layoutResId, List<ShopClassify> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopClassify item) {
        TextView title = helper.getView(R.id.tv_classify);
        ImageView check = helper.getView(R.id.iv_classify_check);
        title.setText(item.getName());
        // Rows are recycled, so both branches set bold, color and marker visibility; setting only
        // the checked case would leave a reused row still bold.
        TextPaint paint = title.getPaint();
        if (item.isCheck()) {
            paint.setFakeBoldText(true);
            title.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            check.setVisibility(View.VISIBLE);
        } else {
            paint.setFakeBoldText(false);
            title.setTextColor(mContext.getResources().getColor(R.color.color_5C5E67));
            // INVISIBLE rather than GONE keeps the marker's space in the layout when unchecked.
            check.setVisibility(View.INVISIBLE);
        }
    }
}
