/*
 * A RecyclerView that registers one ItemClickHelper as an item touch listener when it is built and
 * passes the row-click listener on to it. Every constructor chains into the three-argument one, so
 * each instance gets exactly one helper.
 */
package com.ralnolio.jyh.view.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView with row clicks reported through ItemClickHelper.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Built in the constructor and kept, so later listener changes reach the same helper that
     * already receives the touches.
     */
    private final ItemClickHelper itemClickHelper;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemClickHelper = new ItemClickHelper(this);
        addOnItemTouchListener(itemClickHelper);
    }

    public void setOnItemClickListener(ItemClickHelper.OnItemClickListener listener) {
        itemClickHelper.setOnItemClickListener(listener);
    }
}
