/*
 * Lists dividend records with one row per RedLogDetail. Each row shows the payout time, the amount
 * with a yuan sign, and the order number. Rows are recycled through a ViewHolder kept as the
 * view's tag, and all three labels are rewritten on each bind.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.RedLogDetail;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RedLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RedLogDetail> items;
    private Integer selected = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public RedLogAdapter(Context context, ArrayList<RedLogDetail> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation happens only when no recycled view is offered. With a null root, the row's own
        // layout_ attributes from the XML are not applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.item_lv_red_log, null);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.orderNumView = (TextView) convertView
                    .findViewById(R.id.tv_num);
            holder.amountView = (TextView) convertView
                    .findViewById(R.id.tv_meny);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedLogDetail redPackDetail = items.get(position);
        // add_time is in seconds and is scaled to milliseconds as a long, so 1,600,000,000 becomes
        // 1,600,000,000,000 before being formatted to the minute.
        holder.timeView.setText("分红时间：" + DateUtil.format(redPackDetail.add_time * 1000L, dateFormat));
        // The amount is prefixed with the yuan sign and shown exactly as received.
        holder.amountView.setText("分红金额：¥" + redPackDetail.dividend_amount);
        holder.orderNumView.setText("订  单  号：" + redPackDetail.order_sn);
        return convertView;
    }

    public static class ViewHolder {
        private TextView timeView;
        private TextView orderNumView;
        private TextView amountView;
    }
}
