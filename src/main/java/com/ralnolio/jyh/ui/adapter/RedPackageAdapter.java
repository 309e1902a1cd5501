/*
 * Draws red-packet coupons as two-part cards: the shop name and validity dates on one side, the
 * face value, minimum spend and count on the other. getView reuses rows through a ViewHolder and
 * fills the texts from the RedPackage. It then picks the background pair, the text color and an
 * optional stamp from the is_use status string, and finally applies that color to six labels.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.RedPackage;
import com.ralnolio.jyh.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 红包Adapter
 */
public class RedPackageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RedPackage> items;
    /**
     * Dates are shown as year.month.day, with no time part.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    public RedPackageAdapter(Context context, ArrayList<RedPackage> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching keeps the row's XML layout params,
            // and the ListView then attaches the row itself.
            view = inflater.inflate(R.layout.item_lv_redpack_new, parent, false);
            holder.leftLayout = (RelativeLayout) view
                    .findViewById(R.id.rl_left);
            holder.shopView = (TextView) view.findViewById(R.id.tv_shop);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.rightLayout = (RelativeLayout) view
                    .findViewById(R.id.rl_right);
            holder.moneyView = (TextView) view.findViewById(R.id.tv_money);
            holder.manView = (TextView) view.findViewById(R.id.tv_man);
            holder.stampView = (ImageView) view.findViewById(R.id.img_yin);
            holder.tagView = (TextView) view.findViewById(R.id.tv_biaoji);
            holder.bonusNumView = (TextView) view.findViewById(R.id.tv_bonus_num);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RedPackage pack = items.get(position);
        holder.shopView.setText(pack.supplier_name);
        // Start and end dates are stored in seconds and scaled to milliseconds with long
        // arithmetic. They are then joined with "-" into a single range.
        holder.timeView.setText("使用日期:" + DateUtil.format(pack.use_start_date * 1000L, dateFormat)
                + "-" + DateUtil.format(pack.use_end_date * 1000L, dateFormat));
        // Amounts arrive as strings, are parsed, and are then truncated toward zero. A type_money
        // of "12.80" shows as 12, and a min_goods_amount of "99.00" gives "满99立减". Null or
        // non-numeric text throws.
        holder.moneyView.setText(""
                + ((int) (Double.parseDouble(pack.type_money))));
        holder.manView.setText("满"
                + (int) (Double.parseDouble(pack.min_goods_amount)) + "立减");

        // A null or empty bonus_num clears the count label, so a recycled row drops any earlier
        // count. A value of "3" shows as "×3".
        String bonusNumStr = TextUtils.isEmpty(pack.bonus_num) ? "" : "×" + pack.bonus_num;
        holder.bonusNumView.setText(bonusNumStr);

        // As an ARGB color, 0 is fully transparent. It stays 0 if is_use matches none of the cases
        // below.
        int color = 0;
        // Switching on a String throws NullPointerException when is_use is null. Unused coupons
        // get orange backgrounds, white text and no stamp. Expired and used coupons share gray
        // backgrounds and the main_text color, and differ only in the stamp image.
        switch (pack.is_use) {
            case "未使用":
                holder.leftLayout.setBackgroundResource(R.drawable.orange_left);
                holder.rightLayout.setBackgroundResource(R.drawable.orange_right);
                color = context.getResources().getColor(R.color.white);
                holder.stampView.setVisibility(View.GONE);
                break;
            case "已过期":
                holder.leftLayout.setBackgroundResource(R.drawable.gray_left);
                holder.rightLayout.setBackgroundResource(R.drawable.gray_right);
                color = context.getResources().getColor(R.color.main_text);
                holder.stampView.setVisibility(View.VISIBLE);
                holder.stampView.setImageResource(R.drawable.img_guoqi);
                break;
            case "已使用":
                holder.leftLayout.setBackgroundResource(R.drawable.gray_left);
                holder.rightLayout.setBackgroundResource(R.drawable.gray_right);
                color = context.getResources().getColor(R.color.main_text);
                holder.stampView.setVisibility(View.VISIBLE);
                holder.stampView.setImageResource(R.drawable.img_shiyong);
                break;
        }

        // The color is applied after the switch, so all six labels, including the fixed tag label,
        // follow the status from one place.
        holder.shopView.setTextColor(color);
        holder.timeView.setTextColor(color);
        holder.tagView.setTextColor(color);
        holder.moneyView.setTextColor(color);
        holder.manView.setTextColor(color);
        holder.bonusNumView.setTextColor(color);

        return view;
    }

    public static class ViewHolder {
        private RelativeLayout leftLayout, rightLayout;
        private TextView shopView, timeView, moneyView, manView, tagView, bonusNumView;
        private ImageView stampView;
    }

}
