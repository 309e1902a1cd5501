/*
 * Links NewUserAwardsActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view and sets the "more" click listener, and unbind reverses
 * those steps. Unbind may run only once.
 */
package com.ralnolio.jyh.ui.act;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class NewUserAwardsActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It is nulled by unbind, and that marks the binding as spent.
     */
    private NewUserAwardsActivity target;
    /**
     * Kept so unbind can detach the click listener from this view.
     */
    private View viewMore;

    public NewUserAwardsActivity_ViewBinding(final NewUserAwardsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted field name when the id is missing or has
        // the wrong type.
        target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tvTitleName'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
        viewMore = view;
        // The debouncing listener forwards a click to the activity's onClick, passing the clicked
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NewUserAwardsActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleName = null;
        target.recyclerView = null;
        target.tvMoney = null;

        // Detaching the listener drops the anonymous class's reference to the activity.
        viewMore.setOnClickListener(null);
        viewMore = null;
    }
}
