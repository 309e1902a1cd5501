/*
 * Feeds coin conversion rows to a recycler list: the context and list go to the base adapter, and
 * every row, whatever its view type, is a CoinConversionHolder over an inflated
 * card_miao_coin_conversion view.
 */
package com.ralnolio.jyh.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.adapter.holder.CoinConversionHolder;
import com.ralnolio.jyh.base.BaseRecyclerAdapter;
import com.ralnolio.jyh.base.BaseViewHolder;

import java.util.List;

public class CoinConversionAdapter extends BaseRecyclerAdapter {

    public CoinConversionAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CoinConversionHolder(inflater.inflate(R.layout.card_miao_coin_conversion, parent, false));

    }
}
