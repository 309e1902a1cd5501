/*
 * Feeds a list of comment items into a RecyclerView through the quick-adapter base class. Each row
 * layout must contain a CommentItemView with id comment_item, and convert hands the row's item to
 * that view for binding.
 */
package com.ralnolio.jyh.newall.feature.details.comment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentItem;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {
    public CommentAdapter(int layoutResId, List<CommentItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        CommentItemView itemView = helper.getView(R.id.comment_item);
        itemView.bindComment(item);
    }
}
