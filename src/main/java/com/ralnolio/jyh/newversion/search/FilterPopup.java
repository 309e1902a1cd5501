/*
 * Popup that lists filter names and reports the chosen position to a listener. newInstance turns
 * the filters into a JSON string stored under "FILTER_ITEMS", and onContentViewInflated parses
 * that string back into a FilterItemAdapter for mRvFilter, a field that FilterPopup_ViewBinding
 * assigns. A tap on an item dismisses the popup and then calls onSelect. Because dismiss always
 * calls onDismiss first, a selection notifies onDismiss before onSelect, and a tap on the content
 * view closes the popup with onDismiss only.
 */
package com.ralnolio.jyh.newversion.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.base.ui.BasePopupWindow;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newversion.search.bean.SearchFilterDTO;

import java.util.List;

public class FilterPopup extends BasePopupWindow {

    RecyclerView mRvFilter;

    private OnFilterSelectListener listener;

    public interface OnFilterSelectListener {
        void onSelect(int position);

        void onDismiss();
    }

    public static FilterPopup newInstance(Context context, List<SearchFilterDTO.Filter> filters) {
        Bundle bundle = new Bundle();
        // The list travels as JSON text and is parsed back in the same order. The position later
        // passed to onSelect therefore also indexes the caller's original list.
        bundle.putString("FILTER_ITEMS", JSON.toJSONString(filters));
        return new FilterPopup(context, bundle);
    }

    public FilterPopup(Context context, Bundle arguments) {
        super(context, arguments);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_50)));
    }

    @Override
    protected void onContentViewInflated(View contentView) {
        super.onContentViewInflated(contentView);
        // Without arguments the list is never filled, but the tap-to-close handler below is still
        // installed.
        if (getArguments() != null) {
            mRvFilter.setLayoutManager(new LinearLayoutManager(context));
            FilterItemAdapter adapter = new FilterItemAdapter(R.layout.item_filter, JSON.parseArray(getArguments().getString("FILTER_ITEMS"), SearchFilterDTO.Filter.class));
            mRvFilter.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (quickAdapter, view, position) -> onItemSelected(quickAdapter, view, position));
        }

        // A tap on the content view outside the list items closes the popup without making a
        // selection.
        contentView.setOnClickListener(view -> onCloseClick(view));
    }

    /**
     * Dismisses first, which calls onDismiss, and only then reports the position through onSelect.
     */
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        dismiss();
        if (listener != null) {
            listener.onSelect(position);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_popup_filter;
    }

    public static class FilterItemAdapter extends BaseQuickAdapter<SearchFilterDTO.Filter, BaseViewHolder> {

        public FilterItemAdapter(int layoutResId, List<SearchFilterDTO.Filter> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, SearchFilterDTO.Filter item) {
            holder.setText(R.id.tv_filter, item.getName());
        }
    }

    /**
     * The listener may stay null. Both selection and dismissal check for null before calling it.
     */
    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }
}
