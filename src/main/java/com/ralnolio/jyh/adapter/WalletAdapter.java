/*
 * Lists wallet money records: the context and list pass to the base adapter, and each row is
 * inflated from item_wallet, unattached to the parent, and wrapped in a WalletHolder.
 */
package com.ralnolio.jyh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.holder.WalletHolder;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.base.BaseViewHolder;

import java.util.List;

public class WalletAdapter extends BaseRecyclerAdapter {

    public WalletAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new WalletHolder(inflater.inflate(R.layout.item_wallet, parent, false));

    }
}
