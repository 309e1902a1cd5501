/*
 * Renders each category as a title whose size and weight show selection: a checked item is drawn
 * at 14 with fake bold, and an unchecked one at 12 without it. Callers must notify the adapter
 * after changing check flags.
 */
package com.ralnolio.jyh.newversion.find;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.find.bean.FindClassifyDTO;

import java.util.List;

public class FindClassifyAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<FindClassifyDTO, BaseViewHolder> {

    public FindClassifyAdapter(int layoutResId, List<FindClassifyDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindClassifyDTO item) {
        TextView tvFindTitle = helper.getView(R.id.tv_find_title);
        tvFindTitle.setText(item.getName());
        tvFindTitle.setTextSize(item.isCheck() ? 14 : 12);
        tvFindTitle.getPaint().setFakeBoldText(item.isCheck());
    }
}
