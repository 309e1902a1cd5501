/*
 * Fills a list widget with one row per rebate record, showing its order number, paid amount,
 * commission and time. The list is held by reference, so changes the caller makes show up the next
 * time the widget asks for rows. getView fills each row from the entry at its position, and reuses
 * the text views cached in a recycled row's tag when one is passed in.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.ThreeRebate;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class RebateIncomeAdapter extends BaseAdapter {
    private Context context;
    private List<ThreeRebate> rebates;
    private LayoutInflater inflater;
    /**
     * One formatter serves every row, so all times show as year-month-day hour:minute:second.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public RebateIncomeAdapter(Context context, List<ThreeRebate> rebates) {
        inflater = LayoutInflater.from(context);
        this.rebates = rebates;
        this.context = context;
    }

    @Override
    public int getCount() {
        return rebates.size();
    }

    @Override
    public Object getItem(int position) {
        return rebates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RebateIncomeHolder holder;
        // Only a freshly inflated row looks up its four text views; the holder stored as its tag
        // lets a recycled row skip those lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_shou_yi, null);
            holder = new RebateIncomeHolder();
            holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_no);
            holder.paidAmountText = (TextView) convertView.findViewById(R.id.tv_money0);
            holder.commissionText = (TextView) convertView.findViewById(R.id.tv_money1);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (RebateIncomeHolder) convertView.getTag();
        }
        ThreeRebate rebate = rebates.get(position)    ;
        // add_time holds seconds, so it is scaled to the milliseconds the formatter expects, e.g.
        // 1500 becomes 1500000.
        holder.timeText.setText("时　　间：" + DateUtil.formatDate(rebate.add_time * 1000l, dateFormat));
        holder.orderNoText.setText("订  单  号：" + rebate.order_sn);
        // The Unicode escape is the yuan sign, placed in front of the raw amount with no rounding
        // or formatting applied.
        holder.paidAmountText.setText("消费金额：" + "\u00a5" + rebate.real_amount);
        holder.commissionText.setText("佣　　金：" + "\u00a5" + rebate.price);
        return convertView;
    }


    private class RebateIncomeHolder {
        private TextView timeText;
        private TextView orderNoText;
        private TextView paidAmountText;
        private TextView commissionText;

    }
}
