/*
 * Shows up to three rule rows, each styled by its position. Position 0 is green, 1 is orange and 2
 * is red. The color is applied to two background layouts and the label text, together with a
 * matching left icon. Each row then shows the rule's center_name, role and prize.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.GuiZe;

import java.util.ArrayList;

public class RuleAdapter extends BaseAdapter {
    /**
     * Built once from the context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    /**
     * Held by reference; only the first three entries are ever shown.
     */
    private ArrayList<GuiZe> rules;
    private Integer defaultIndex = 0;
    private Context context;


    public RuleAdapter(Context context, ArrayList<GuiZe> rules) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rules = rules;
    }

    @Override
    public int getCount() {
        // Caps the row count at three, e.g. five rules give 3 rows and two rules give 2. This
        // keeps every position inside the three styling cases in getView.
        return rules.size() <= 3 ? rules.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the row's XML root layout params are not applied.
            convertView = inflater.inflate(R.layout.item_lv_jizhi, null);
            viewHolder.bgLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_bg_1);
            viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.img_left);
            viewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.img_right);
            viewHolder.colorText = (TextView) convertView.findViewById(R.id.tv_color);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.bgLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_bg_2);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content_1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Since getCount never exceeds three, position is 0, 1 or 2, so one styling branch below
        // always runs and a recycled row is restyled for its new position.
        GuiZe rule = rules.get(position);
        //颜色和背景色
        if (position == 0) {
            viewHolder.bgLayout1.setBackgroundResource(R.color.green_1);
            viewHolder.bgLayout2.setBackgroundResource(R.color.green_1);
            // The label text takes the same color as the two backgrounds, resolved through the
            // context's resources.
            viewHolder.colorText.setTextColor(context.getResources().getColor(R.color.green_1));
            viewHolder.leftIcon.setImageResource(R.drawable.jizhi_left_1_new);
        } else if (position == 1) {
            viewHolder.bgLayout1.setBackgroundResource(R.color.orange_1);
            viewHolder.bgLayout2.setBackgroundResource(R.color.orange_1);
            viewHolder.colorText.setTextColor(context.getResources().getColor(R.color.orange_1));
            viewHolder.leftIcon.setImageResource(R.drawable.jizhi_left_2_new);
        } else if (position == 2) {
            viewHolder.bgLayout1.setBackgroundResource(R.color.red_new);
            viewHolder.bgLayout2.setBackgroundResource(R.color.red_new);
            viewHolder.colorText.setTextColor(context.getResources().getColor(R.color.red_new));
            viewHolder.leftIcon.setImageResource(R.drawable.jizhi_left_3_new);
        }

        // center_name goes into the colored label, role into the title and prize into the content
        // text.
        viewHolder.colorText.setText(rule.center_name);
        viewHolder.titleText.setText(rule.role);
        viewHolder.contentText.setText(rule.prize);
        return convertView;
    }


    /**
     * Static, so holders keep no reference to the adapter; it holds the seven views looked up once
     * per inflated row.
     */
    public static class ViewHolder {
        private RelativeLayout bgLayout1;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private TextView colorText;
        private TextView titleText;
        private RelativeLayout bgLayout2;
        private TextView contentText;
    }

}
