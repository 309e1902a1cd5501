/*
 * Shows withdrawal log entries: the context and list pass to the base adapter, and each row view
 * is inflated from item_withdraw_detial without attaching it to the parent and wrapped in a
 * WithdrawLogViewHolder.
 */
package com.ralnolio.jyh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.holder.WithdrawLogViewHolder;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.base.BaseViewHolder;

import java.util.List;

public class WithdrawDetailAdapter extends BaseRecyclerAdapter {

    public WithdrawDetailAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WithdrawLogViewHolder(inflater.inflate(R.layout.item_withdraw_detial, parent, false));
    }
}
