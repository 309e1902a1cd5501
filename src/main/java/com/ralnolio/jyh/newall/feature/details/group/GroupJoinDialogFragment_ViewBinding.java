/*
 * Wires GroupJoinDialogFragment's title, content and avatar fields to their views. Clicks on both
 * the close icon and the join button go to the single onClick(View), which tells them apart by
 * view id. Each clickable view is kept so unbind can remove its listener.
 */
package com.ralnolio.jyh.newall.feature.details.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.view.CircleImageView;

public class GroupJoinDialogFragment_ViewBinding implements Unbinder {
    private GroupJoinDialogFragment target;
    private View closeView;
    private View joinView;

    public GroupJoinDialogFragment_ViewBinding(final GroupJoinDialogFragment target, View source) {
        this.target = target;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_join_title, "field 'mTvTitle'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_group_join_content, "field 'mTvContent'", TextView.class);
        target.mIvHeader = Utils.findRequiredViewAsType(source, R.id.iv_group_head_master, "field 'mIvHeader'", CircleImageView.class);
        View view = Utils.findRequiredView(source, R.id.iv_group_join_close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing v through lets onClick switch on its id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_group_join, "method 'onClick'");
        joinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        GroupJoinDialogFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mTvContent = null;
        target.mIvHeader = null;

        // Removing the listeners ends the views' references to the fragment through the anonymous
        // listeners.
        closeView.setOnClickListener(null);
        closeView = null;
        joinView.setOnClickListener(null);
        joinView = null;
    }
}
