/*
 * Connects the search screen's views to the target activity's fields and forwards their events to
 * it. Each text change in the search box calls target.onTextChanged. Taps on the clear button and
 * on the two filter labels call target.onClick with the tapped view. The constructor finds every
 * view and attaches the listeners, and keeps the views that got listeners so unbind can detach
 * them. unbind may run only once: it clears the target's fields, removes the listeners, and throws
 * if it is called again.
 */
package com.ralnolio.jyh.newversion.search;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Also serves as the bound flag: unbind sets it to null, and a second unbind then fails on the
     * null check.
     */
    private SearchActivity target;

    private View etSearchView;
    /**
     * Kept so unbind can remove this exact watcher, because removal matches the same instance that
     * was added.
     */
    private TextWatcher searchTextWatcher;

    private View ivClearView;

    private View tvDistanceView;

    private View tvIntellectView;

    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        // findRequiredView fails with an error that quotes this description when source has no
        // view with this id, so binding stops at the first missing view.
        View etSearch = Utils.findRequiredView(source, R.id.et_search, "field 'mEtSearch' and method 'onTextChanged'");
        target.mEtSearch = Utils.castView(etSearch, R.id.et_search, "field 'mEtSearch'", EditText.class);
        etSearchView = etSearch;
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the during-change callback is forwarded, and it passes no arguments, so the
                // target must read the box's text itself.
                target.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        ((TextView) etSearch).addTextChangedListener(searchTextWatcher);
        View ivClear = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onClick'");
        target.mIvClear = Utils.castView(ivClear, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
        ivClearView = ivClear;
        // The debouncing listener ignores repeat taps that arrive in quick succession before it
        // forwards a tap to onClick.
        ivClear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without listeners are assigned straight to the target and need no field of their
        // own here.
        target.mRvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'mRvHistory'", RecyclerView.class);
        target.mFilter = Utils.findRequiredView(source, R.id.ll_filter, "field 'mFilter'");
        View tvDistance = Utils.findRequiredView(source, R.id.tv_filter_distance, "field 'mTvDistance' and method 'onClick'");
        target.mTvDistance = Utils.castView(tvDistance, R.id.tv_filter_distance, "field 'mTvDistance'", TextView.class);
        tvDistanceView = tvDistance;
        tvDistance.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View tvIntellect = Utils.findRequiredView(source, R.id.tv_filter_intellect, "field 'mTvIntellect' and method 'onClick'");
        target.mTvIntellect = Utils.castView(tvIntellect, R.id.tv_filter_intellect, "field 'mTvIntellect'", TextView.class);
        tvIntellectView = tvIntellect;
        tvIntellect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRvShop = Utils.findRequiredViewAsType(source, R.id.rv_shop, "field 'mRvShop'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // Copying the field and then checking it lets a second unbind throw instead of touching
        // views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtSearch = null;
        target.mIvClear = null;
        target.mRvHistory = null;
        target.mFilter = null;
        target.mTvDistance = null;
        target.mTvIntellect = null;
        target.mRvShop = null;

        ((TextView) etSearchView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        etSearchView = null;

        ivClearView.setOnClickListener(null);
        ivClearView = null;

        tvDistanceView.setOnClickListener(null);
        tvDistanceView = null;

        tvIntellectView.setOnClickListener(null);
        tvIntellectView = null;
    }
}
