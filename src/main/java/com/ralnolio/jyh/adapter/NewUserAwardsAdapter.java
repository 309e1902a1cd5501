/*
 * Builds rows for the new user awards list: the context and item list pass straight to the base
 * adapter, and each row is a NewUserAwardHolder over an inflated card_new_user_awards layout.
 */
package com.ralnolio.jyh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.holder.NewUserAwardHolder;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.base.BaseViewHolder;

import java.util.List;

public class NewUserAwardsAdapter extends BaseRecyclerAdapter {

    public NewUserAwardsAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new NewUserAwardHolder(inflater.inflate(R.layout.card_new_user_awards, parent, false));
    }
}
