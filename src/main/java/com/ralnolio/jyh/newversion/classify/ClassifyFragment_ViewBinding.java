/*
 * Connects a ClassifyFragment to its inflated view: it fills the two RecyclerView fields by id and
 * routes clicks on the search view to the fragment's onClick. unbind undoes all of it.
 */
package com.ralnolio.jyh.newversion.classify;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class ClassifyFragment_ViewBinding implements Unbinder {
    private ClassifyFragment target;

    private View searchView;

    public ClassifyFragment_ViewBinding(final ClassifyFragment target, View source) {
        this.target = target;

        View view;
        target.mRvClassify = Utils.findRequiredViewAsType(source, R.id.rv_classify, "field 'mRvClassify'", RecyclerView.class);
        target.mRvShop = Utils.findRequiredViewAsType(source, R.id.rv_shop, "field 'mRvShop'", RecyclerView.class);
        // findRequiredView throws if tv_search is absent, with a message naming onClick.
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
        // Kept so unbind can remove the listener after the fragment's fields are cleared.
        searchView = view;
        // The debouncing listener drops a click that comes before the previous one is handled, so
        // a quick double tap opens search once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        ClassifyFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvClassify = null;
        target.mRvShop = null;

        searchView.setOnClickListener(null);
        searchView = null;
    }
}
