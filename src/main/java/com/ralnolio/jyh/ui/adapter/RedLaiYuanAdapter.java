/*
 * Lists rebate records with one row per RedLaiYuan. Each row shows when the record was added, its
 * order number, the expected rebate and the amount already returned. getView reuses rows through a
 * ViewHolder kept as the view's tag and rewrites all four labels from the item at that position.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.RedLaiYuan;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RedLaiYuanAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RedLaiYuan> items;
    private Integer selected = 0;
    /**
     * Times are shown to the minute, with no seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public RedLaiYuanAdapter(Context context, ArrayList<RedLaiYuan> items) {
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
        // A row is inflated and its labels are looked up only when no recycled view is offered.
        // Otherwise the saved holder is taken back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.item_lv_red_lai, null);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.orderNumView = (TextView) convertView
                    .findViewById(R.id.tv_num);
            holder.expectedReturnView = (TextView) convertView
                    .findViewById(R.id.tv_meny);
            holder.returnedView = (TextView) convertView
                    .findViewById(R.id.tv_meny1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedLaiYuan laiYuan = items.get(position);
        // add_time is in seconds and is scaled to milliseconds before formatting. The long literal
        // 1000L makes the product a long, so 1,700,000,000 becomes 1,700,000,000,000 without int
        // overflow even when add_time is an int.
        holder.timeView.setText("时　　间：" + DateUtil.format(laiYuan.add_time * 1000L, dateFormat));
        holder.orderNumView.setText("订  单  号：" + laiYuan.order_sn);
        // Both amounts are appended as they arrive, with no number formatting.
        holder.expectedReturnView.setText("预计返利：" + laiYuan.user_dividend_amount);
        holder.returnedView.setText("已  返  利：" + laiYuan.user_already_dividend);

        return convertView;
    }

    /**
     * The holder is static, so it holds no reference to the adapter.
     */
    public static class ViewHolder {
        private TextView timeView;
        private TextView orderNumView;
        private TextView expectedReturnView;
        private TextView returnedView;
    }
}
