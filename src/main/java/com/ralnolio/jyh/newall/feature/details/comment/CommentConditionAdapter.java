/*
 * Renders comment filter chips, one per CommentCondition, showing its name and count and marking
 * the chip selected from the item's own flag.
 */
package com.ralnolio.jyh.newall.feature.details.comment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentCondition;

import java.util.List;

public class CommentConditionAdapter extends BaseQuickAdapter<CommentCondition, BaseViewHolder> {
    CommentConditionAdapter(int layoutResId, List<CommentCondition> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentCondition item) {
        // Name and count are joined by one space, e.g. name "Good" and num 12 give "Good 12". The
        // selected state set on the next line lets a state-list background or text color mark the
        // chosen filter.
        helper.setText(R.id.tv_comment_condition, String.format("%s %s", item.getName(), item.getNum()));
        helper.getView(R.id.tv_comment_condition).setSelected(item.isSelected());
    }
}
