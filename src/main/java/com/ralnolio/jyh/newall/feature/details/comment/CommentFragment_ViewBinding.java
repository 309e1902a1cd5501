/*
 * Connects CommentFragment's view fields and its click handler to an inflated view tree. The
 * constructor finds the title, cart count, both lists and the empty-state view by id, and routes
 * back and cart taps through debounced listeners to target.onClick. unbind nulls those fields and
 * removes the listeners, and it can run only once.
 */
package com.ralnolio.jyh.newall.feature.details.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class CommentFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private CommentFragment target;

    /**
     * The back and cart views have no fields in the fragment, so they are kept here only to detach
     * their listeners later.
     */
    private View viewBack;

    private View viewCart;

    /**
     * A missing id or wrong view type throws while binding, and the quoted names end up in the
     * error message.
     */
    public CommentFragment_ViewBinding(final CommentFragment target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTvTitle'", TextView.class);
        target.mTvCartNum = Utils.findRequiredViewAsType(source, R.id.tv_title_cart_num, "field 'mTvCartNum'", TextView.class);
        target.mRvCondition = Utils.findRequiredViewAsType(source, R.id.rv_comments_condition, "field 'mRvCondition'", RecyclerView.class);
        target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'mRvComment'", RecyclerView.class);
        // The empty-state view is bound as a plain View, so it can be any view type in the layout.
        target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_comment_empty, "field 'mLayoutEmpty'");
        viewBack = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
        // The debounced listener drops taps that follow too quickly after one already being
        // handled, so one quick double tap cannot start the cart screen twice.
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewCart = Utils.findRequiredView(source, R.id.iv_title_cart, "method 'onClick'");
        viewCart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CommentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvCartNum = null;
        target.mRvCondition = null;
        target.mRvComment = null;
        target.mLayoutEmpty = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCart.setOnClickListener(null);
        viewCart = null;
    }
}
