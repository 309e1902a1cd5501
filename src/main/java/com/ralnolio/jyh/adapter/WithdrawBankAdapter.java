/*
 * Lists withdrawal accounts as selectable cards: the context and list go to the base adapter, and
 * each row is a WithdrawBankHolder on card_withdraw_bank, whose last row acts as the add account
 * card.
 */
package com.ralnolio.jyh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.holder.WithdrawBankHolder;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.base.BaseViewHolder;

import java.util.List;

public class WithdrawBankAdapter extends BaseRecyclerAdapter {

    public WithdrawBankAdapter(Context activity, List list) {
        super(activity, list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WithdrawBankHolder(inflater.inflate(R.layout.card_withdraw_bank, parent, false));
    }
}
