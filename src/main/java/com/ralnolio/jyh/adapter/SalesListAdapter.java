/*
 * Backs the sales ranking list: the context and list go to the base adapter, and every row,
 * whatever its view type, is a SalesListHolder on an inflated card_sales_list view.
 */
package com.ralnolio.jyh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.holder.SalesListHolder;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.base.BaseViewHolder;

import java.util.List;

/**
 * 销量榜
 */

public class SalesListAdapter extends BaseRecyclerAdapter {

    public SalesListAdapter(Context activity, List list) {
        super(activity, list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SalesListHolder(inflater.inflate(R.layout.card_sales_list, parent, false));

    }
}
