package com.ralnolio.jyh.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout and the positions that start out selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnDataChangedListener listener;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Marks these positions as selected and redraws the layout; positions outside the data are
     * ignored.
     */
    public void setSelectedList(int... positions) {
        selectedPositions.clear();
        if (positions != null) {
            for (int position : positions) {
                if (position >= 0 && position < getCount()) {
                    selectedPositions.add(position);
                }
            }
        }
        notifyDataChanged();
    }

    Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
