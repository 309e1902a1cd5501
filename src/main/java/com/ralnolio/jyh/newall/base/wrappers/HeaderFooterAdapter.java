/*
 * Wraps another RecyclerView adapter and adds header views before its items and footer views after
 * them. Positions below the header count are headers, then come the inner adapter's items, then
 * footers. An item position is shifted down by the header count before it is passed to the inner
 * adapter. Header and footer view types are keys in SparseArrayCompat maps starting at 100000;
 * their holders come from SparseViewHolder.create on the stored view and are never bound. Under a
 * GridLayoutManager, onAttachedToRecyclerView wraps the span lookup so that headers and footers
 * fill a whole row.
 */
package com.ralnolio.jyh.newall.base.wrappers;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装RecyclerView.Adapter，让其支持HeaderView/FooterView
 *
 */
public class HeaderFooterAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keyed by view type, like headerViews, so a view type leads straight to its view.
     */
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private RecyclerView.Adapter innerAdapter;
    // HeaderView的viewType基准值
    private static final int BASEINDEX = 100000;

    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    /**
     * 返回包裹的Adapter的Count
     */
    private int getInnerCount() {
        return this.innerAdapter.getItemCount();
    }

    /**
     * 给定位置是否在HeaderView区域
     */
    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * 给定位置是否在FooterView区域
     */
    private boolean isFooterPosition(int position) {
        // For example, with 2 headers and 5 items, positions 7 and above are footers.
        return position >= getHeaderCount() + getInnerCount();
    }

    /**
     * 本Adapter的总Count
     */
    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getInnerCount();
    }

    /**
     * Adapter仅将ViewHolder与数据进行绑定
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header与Footer都可以直接使用，不用处理
        if (isHeaderPosition(position)) {
            // Header and footer views are used as they are, so the inner adapter is never called
            // for them.
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        // Item需要将position偏移后传递
        int innerPostion = position - getHeaderCount();
        this.innerAdapter.onBindViewHolder(holder, innerPostion);
    }

    /**
     * GridLayoutManager.SpanSize，复合版
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // 通知内部Adapter
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        // The span lookup is only wrapped if a GridLayoutManager is already set when this adapter
        // is attached.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 如果为GridLayoutManager
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // 取出原本的SpanSizeLookup
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // 复合化
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Uses this adapter's view type, so header and footer positions map to their
                    // keys. Inner view types must not equal any header or footer key, or those
                    // items would also fill the row.
                    int itemViewType = getItemViewType(position);
                    // Header与Footer都占位满
                    if (headerViews.get(itemViewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (footerViews.get(itemViewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }

                    // Item positions keep the span size from the lookup that was there before, or
                    // 1 if there was none.
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * 添加HeaderView
     */
    public void addHeaderView(View view) {
        // Keys follow insertion order: the first header gets 100000, the second 100001. They stay
        // unique only while headers are appended and never removed.
        headerViews.put(headerViews.size() + BASEINDEX, view);
    }

    /**
     * 返回headerViews的数量
     */
    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * 判断是否为HeaderView或者FooterView
     * 如果是，直接返回元素的key
     * 如果是Item，将position偏移后传递
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // keyAt works by position here because the keys ascend in the same order the headers
            // were added.
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // For example, with 2 headers and 5 items, position 8 is footer index 1.
            return footerViews.keyAt(position - getHeaderCount() - getInnerCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    /**
     * 创建Header或者Footer的ViewHolder，使用SparseViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types are found by key. Any other type goes to the inner adapter.
        if (headerViews.get(viewType) != null) {
            return com.ralnolio.jyh.newall.base.widgets.SparseViewHolder.create(headerViews.get(viewType));
        }
        if (footerViews.get(viewType) != null) {
            return com.ralnolio.jyh.newall.base.widgets.SparseViewHolder.create(footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    public int getFooterCount() {
        return this.footerViews.size();
    }
}
