/*
 * Connects CommentItemView's annotated fields to the views inside its inflated layout, and
 * releases them again. The constructor looks up each id in source and assigns the matching field.
 * unbind nulls those fields and can run only once per binding object.
 */
package com.ralnolio.jyh.newall.feature.details.comment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.SquareImageView;
import com.ralnolio.jyh.view.CircleImageView;

public class CommentItemView_ViewBinding implements Unbinder {
    private CommentItemView target;

    public CommentItemView_ViewBinding(CommentItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view has another type, so the layout and the field declarations must
        // agree.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_comment_head, "field 'ivHead'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_comment_name, "field 'tvName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_comment_date, "field 'tvDate'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvContent'", TextView.class);
        // layoutImg is declared as a plain View, so only its presence is checked, not its type.
        target.layoutImg = Utils.findRequiredView(source, R.id.layout_comment_image, "field 'layoutImg'");
        target.ivFirst = Utils.findRequiredViewAsType(source, R.id.iv_comment_img_first, "field 'ivFirst'", SquareImageView.class);
        target.ivSecond = Utils.findRequiredViewAsType(source, R.id.iv_comment_img_second, "field 'ivSecond'", SquareImageView.class);
        target.ivThird = Utils.findRequiredViewAsType(source, R.id.iv_comment_img_third, "field 'ivThird'", SquareImageView.class);
        target.ivFourth = Utils.findRequiredViewAsType(source, R.id.iv_comment_img_fourth, "field 'ivFourth'", SquareImageView.class);
    }

    @Override
    public void unbind() {
        CommentItemView target = this.target;
        // A second unbind finds the target already cleared and throws rather than silently
        // passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.tvDate = null;
        target.tvContent = null;
        target.layoutImg = null;
        target.ivFirst = null;
        target.ivSecond = null;
        target.ivThird = null;
        target.ivFourth = null;
    }
}
