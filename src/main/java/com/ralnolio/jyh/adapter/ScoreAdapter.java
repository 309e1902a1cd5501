/*
 * Shows score change records: the base adapter gets the context and list, and each row view is
 * inflated from item_score without attaching it to the parent, then wrapped in a ScoreHolder.
 */
package com.ralnolio.jyh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.holder.ScoreHolder;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.base.BaseViewHolder;

import java.util.List;

public class ScoreAdapter extends BaseRecyclerAdapter {

    public ScoreAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ScoreHolder(inflater.inflate(R.layout.item_score, parent, false));

    }
}
