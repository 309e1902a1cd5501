/*
 * Lists withdrawal records, each row showing an amount and a status name. Amounts arrive as
 * strings and any minus sign is removed before display, so rows show the magnitude whether a
 * record is stored as negative or positive. Recycled rows reuse the two text views cached in their
 * tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.TianXianMx;

import java.text.SimpleDateFormat;
import java.util.List;

public class WithdrawDetailAdapter extends BaseAdapter {
    private Context context;
    private List<TianXianMx> details;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    public WithdrawDetailAdapter(Context context, List<TianXianMx> details) {
        inflater = LayoutInflater.from(context);
        this.details = details;
        this.context = context;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WithdrawDetailHolder holder;
        // Only a fresh row looks up its two text views; a recycled row takes them from the holder
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_tixian_mx, null);
            holder = new WithdrawDetailHolder();
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.reasonText = (TextView) convertView.findViewById(R.id.tv_yuanyin);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawDetailHolder) convertView.getTag();
        }
        TianXianMx tianXianMx = details.get(position);
        // The empty check comes first so that a null amount never reaches contains. replace
        // removes every minus sign, e.g. "-50.00" shows as "50.00".
        if (!TextUtils.isEmpty(tianXianMx.amount) && tianXianMx.amount.contains("-"))
        {
            holder.amountText.setText("" + tianXianMx.amount.replace("-",""));
        } else
        {
            // A null amount lands here and is shown as the text "null", because it is joined to an
            // empty string.
            holder.amountText.setText("" + tianXianMx.amount);
        }

        // The status name fills the second text view as given, with no formatting.
        holder.reasonText.setText(tianXianMx.status_name);

        return convertView;
    }


    private class WithdrawDetailHolder {
        private TextView amountText;
        private TextView reasonText;
    }
}
