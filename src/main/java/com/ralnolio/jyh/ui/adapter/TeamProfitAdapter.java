/*
 * Lists team profit records. Each row shows the order number, the amount spent and the profit
 * through formatted string resources, plus fields that depend on the record type. A record whose
 * order_type is "3" shows its end time and grade_id and hides the check view. Any other record
 * clears those two texts and shows the check view. Both branches reset every type-specific view,
 * so recycled rows never mix records.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Profit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TeamProfitAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Profit> profitList;
    private Context context;

    public TeamProfitAdapter(Context context, ArrayList<Profit> profitList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.profitList = profitList;
    }

    /**
     * Fills a string resource's placeholder with the given value; the placeholder must accept a
     * String.
     */
    private String formatString(int id, String formate) {
        String clientMoney = context.getResources().getString(id);
        clientMoney = String.format(clientMoney, formate);
        return clientMoney;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits to it show after notifyDataSetChanged.
     */
    public ArrayList<Profit> getProfitList() {
        return profitList;
    }

    @Override
    public int getCount() {
        return profitList.size();
    }

    @Override
    public Object getItem(int position) {
        return profitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the row's XML layout params
            // without attaching it.
            convertView = inflater.inflate(R.layout.item_me_team_profit, parent, false);
            viewHolder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
            viewHolder.client = (TextView) convertView.findViewById(R.id.tv_order_client);
            viewHolder.profit = (TextView) convertView.findViewById(R.id.tv_order_profit);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
            viewHolder.orderType = (TextView) convertView.findViewById(R.id.tv_order_type);
            viewHolder.check = (TextView) convertView.findViewById(R.id.tv_order_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Profit profit = profitList.get(position);
        // A null order number becomes an empty value inside the formatted text.
        String order_id = profit.order_sn != null ? profit.order_sn : "";
        viewHolder.orderId.setText(formatString(R.string.order_id, order_id));


        // The constant goes first, so a null order_type falls into the else branch.
        if ("3".equals(profit.order_type)) {
            // order_end_time is scaled by 1000L into a long, and the time is shown to the second,
            // e.g. 1500000000 becomes 1500000000000 ms. A new formatter is made for each such row.
            Date date = new Date(profit.order_end_time * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStr = sdf.format(date);
            viewHolder.time.setText(timeStr);
            viewHolder.orderType.setText(profit.grade_id);
            viewHolder.check.setVisibility(View.GONE);
        } else {
            // The texts are cleared and the check view is shown again, so a recycled type "3" row
            // leaves nothing behind.
            viewHolder.time.setText("");
            viewHolder.orderType.setText("");
            viewHolder.check.setVisibility(View.VISIBLE);
        }

        // order_amount and rebate_amount go directly in as format arguments, with no null
        // fallback.
        viewHolder.client.setText(formatString(R.string.expense, profit.order_amount));
        viewHolder.profit.setText(formatString(R.string.profit, profit.rebate_amount));
        return convertView;
    }

    /**
     * Fields are package-private; the holder caches the six text views found once per inflated
     * row.
     */
    public static class ViewHolder {
        TextView orderId;
        TextView client;
        TextView profit;
        TextView time;
        TextView orderType;
        TextView check;
    }
}
