package com.ralnolio.jyh.newall.base.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder for a ready-made view, such as a header or footer of HeaderFooterAdapter.
 */
public class SparseViewHolder extends RecyclerView.ViewHolder {

    private SparseViewHolder(View itemView) {
        super(itemView);
    }

    public static SparseViewHolder create(View itemView) {
        return new SparseViewHolder(itemView);
    }
}
