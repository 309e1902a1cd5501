/*
 * Binds MainActivity's four tab TextViews from the source view and routes each one's clicks to
 * onTabClick. The constructor finds each required view by id, casts it into the activity field and
 * keeps its own reference. unbind uses those references to clear listeners and fields, and may run
 * only once per binding.
 */
package com.ralnolio.jyh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind call detects this.
     */
    private MainActivity target;

    private View homeTabView;
    private View leftTabView;
    private View rightTabView;
    private View mineTabView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, if the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.tv_tab_home, "field 'mTvTabHome' and method 'onTabClick'");
        target.mTvTabHome = Utils.castView(view, R.id.tv_tab_home, "field 'mTvTabHome'", TextView.class);
        homeTabView = view;
        // The debouncing listener ignores repeated clicks in quick succession, so fast taps don't
        // trigger onTabClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_tab_left, "field 'mTvTabLeft' and method 'onTabClick'");
        target.mTvTabLeft = Utils.castView(view, R.id.tv_tab_left, "field 'mTvTabLeft'", TextView.class);
        leftTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_tab_right, "field 'mTvTabRight' and method 'onTabClick'");
        target.mTvTabRight = Utils.castView(view, R.id.tv_tab_right, "field 'mTvTabRight'", TextView.class);
        rightTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_tab_mine, "field 'mTvTabMine' and method 'onTabClick'");
        target.mTvTabMine = Utils.castView(view, R.id.tv_tab_mine, "field 'mTvTabMine'", TextView.class);
        mineTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            // A second unbind throws here instead of working on views already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTabHome = null;
        target.mTvTabLeft = null;
        target.mTvTabRight = null;
        target.mTvTabMine = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the activity.
        homeTabView.setOnClickListener(null);
        homeTabView = null;
        leftTabView.setOnClickListener(null);
        leftTabView = null;
        rightTabView.setOnClickListener(null);
        rightTabView = null;
        mineTabView.setOnClickListener(null);
        mineTabView = null;
    }
}
