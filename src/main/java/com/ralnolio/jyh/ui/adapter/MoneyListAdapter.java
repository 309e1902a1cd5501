/*
 * Lists balance changes, one row each with a formatted time, a signed amount and the reason. Only
 * a non-empty amount containing a minus sign counts as negative and shows red. Everything else
 * gets a leading plus and green text.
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
import com.ralnolio.jyh.http.Bean.MoneyList;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class MoneyListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MoneyList> moneyList;
    /**
     * One formatter serves all rows; times are shown to the minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;

    public MoneyListAdapter(Context context, List<MoneyList> moneyList) {
        inflater = LayoutInflater.from(context);
        this.moneyList = moneyList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return moneyList.size();
    }

    @Override
    public Object getItem(int position) {
        return moneyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // With a null parent the root's XML layout params are not applied, so the list uses
            // default row params.
            convertView = inflater.inflate(R.layout.item_lv_money, null);
            viewHolder = new ViewHolder();
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.reason = (TextView) convertView.findViewById(R.id.tv_yuanyin);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MoneyList item = moneyList.get(position);
        // The value is scaled by 1000L into a long before formatting, e.g. 1500000000 becomes
        // 1500000000000.
        viewHolder.time.setText(DateUtil.formatDate(item.change_time * 1000L, dateFormat));

        // The emptiness test comes first, so an empty amount falls to the else branch; e.g.
        // "-3.00" shows red as is, "3.00" shows "+3.00" in green, and "" shows "+" in green.
        if (!TextUtils.isEmpty(item.user_money) && item.user_money.contains("-")) {
            viewHolder.money.setText("" + item.user_money);
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.red_new));
        } else {
            // Text and color are both set in each branch so a recycled row never keeps the
            // previous entry's color.
            viewHolder.money.setText("+" + item.user_money);
            viewHolder.money.setTextColor(context.getResources().getColor(R.color.green_1));
        }

        // change_desc is set on every bind, overwriting whatever a recycled row showed.
        viewHolder.reason.setText(item.change_desc);
        return convertView;
    }

    private class ViewHolder {
        private TextView money;
        private TextView reason;
        private TextView time;
    }
}
