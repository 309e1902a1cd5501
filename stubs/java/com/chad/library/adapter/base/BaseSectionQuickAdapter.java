// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by Maven Central): only the members this app calls.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/** Rows whose entity isHeader use sectionHeadResId and convertHead; the others layoutResId and convert. */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    /**
     * The view type from getDataItemViewType carries the isHeader choice into createDataHolder and
     * bindData; a row whose item is null gets the plain row type.
     */
    static final int SECTION_HEADER_VIEW = 0x1092;

    private final int sectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    int getDataItemViewType(int dataPosition) {
        T item = getItem(dataPosition);
        return item != null && item.isHeader ? SECTION_HEADER_VIEW : super.getDataItemViewType(dataPosition);
    }

    @Override
    K createDataHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            return createHolder(inflate(sectionHeadResId, parent));
        }
        return super.createDataHolder(parent, viewType);
    }

    @Override
    void bindData(K holder, int viewType, T item) {
        if (viewType == SECTION_HEADER_VIEW) {
            convertHead(holder, item);
        } else {
            super.bindData(holder, viewType, item);
        }
    }
}
