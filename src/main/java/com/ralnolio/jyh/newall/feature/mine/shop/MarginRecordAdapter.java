/*
 * Shows balance income and expense records in a list. The base adapter inflates item_margin_money,
 * makes one holder per row through createViewHolder, and calls bindData with the row's position.
 * bindData writes the entry and date, and colours the amount by record type.
 */
package com.ralnolio.jyh.newall.feature.mine.shop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.BaseHolderAdapter;
import com.ralnolio.jyh.newall.network.entity.response.MarginRecord;

/**
 * 余额收支记录
 */

public class MarginRecordAdapter extends BaseHolderAdapter<MarginRecord, MarginRecordAdapter.ViewHolder> {


    @Override
    protected int getLayoutId() {
        return R.layout.item_margin_money;
    }

    @Override
    protected ViewHolder createViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        /**
         * The row view's context, used to look up the amount colours.
         */
        private Context context;

        @BindView(R.id.tv_margin_entry)
        TextView tvEntry;
        @BindView(R.id.tv_margin_date)
        TextView tvDate;
        @BindView(R.id.tv_money_sum)
        TextView tvSum;

        protected ViewHolder(View convertView) {
            super(convertView);
            context = convertView.getContext();
            // Binds the three text views to this row's view.
            ButterKnife.bind(this, convertView);
        }

        @Override
        protected void bindData(int dataPosition) {
            MarginRecord record = getItem(dataPosition);
            tvEntry.setText(record.getEntry());
            tvDate.setText(record.getDate());
            String sumStr;
            // Type 0 is income, shown with a "+" prefix in green, so "50.00" displays as "+50.00".
            // Every other type shows the amount string unchanged, in red.
            if (record.getType() == 0) {
                // 入账
                sumStr = String.format("+%s", record.getAmount());
                tvSum.setTextColor(context.getResources().getColor(R.color.green_1));
            } else {
                // 出账
                sumStr = record.getAmount();
                tvSum.setTextColor(context.getResources().getColor(R.color.red));
            }
            tvSum.setText(sumStr);
        }
    }
}
