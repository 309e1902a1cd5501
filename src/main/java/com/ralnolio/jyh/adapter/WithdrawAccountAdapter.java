/*
 * Lists saved withdrawal accounts: the context and list pass to the base adapter, and each row is
 * a WithdrawAccountHolder on card_withdraw_account, a holder that casts its context to
 * WithdrawAccountListActivity.
 */
package com.ralnolio.jyh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.holder.WithdrawAccountHolder;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.base.BaseViewHolder;

import java.util.List;

public class WithdrawAccountAdapter extends BaseRecyclerAdapter {

    public WithdrawAccountAdapter(Context activity, List list) {
        super(activity, list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WithdrawAccountHolder(inflater.inflate(R.layout.card_withdraw_account, parent, false));
    }
}
