/*
 * Lists membership grades, each with an icon, a coloured name, a recharge amount, a description
 * and, for the higher grades, a contact link. grade_id drives every choice: the switch picks the
 * icon and colour, ids below 4 show the recharge amount, and ids from 4 up swap the arrow for the
 * contact text. Tapping that text passes the grade's phone number to the ContactPhoneListener set
 * through setPhoneListener. Rows are recycled through a holder tag that also keeps the name view's
 * original colours.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Grade;

import java.util.ArrayList;

public class VipGradeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Grade> grades;

    public VipGradeAdapter(Context context, ArrayList<Grade> grades) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.grades = grades;
    }

    /**
     * Receives a grade's phone number when its contact text is tapped, so set it before such rows
     * can be tapped.
     */
    private ContactPhoneListener phoneListener;

    public void setPhoneListener(ContactPhoneListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int i) {
        return grades.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View convertView;
        VipGradeHolder holder;
        if (view == null) {
            holder = new VipGradeHolder();
            convertView = inflater.inflate(R.layout.item_list_vip, viewGroup, false);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.img_vip);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.gradeNameText = (TextView) convertView.findViewById(R.id.tv_vip);
            // The layout's own colours are saved once per inflated row, so grade 0 can restore
            // them on a recycled row that was tinted for another grade.
            holder.defaultNameColors = holder.gradeNameText.getTextColors();
            holder.rechargeText = (TextView) convertView.findViewById(R.id.tv_vip_chong);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_vip_des);
            holder.contactUsText = (TextView) convertView.findViewById(R.id.tv_contact_us);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (VipGradeHolder) convertView.getTag();
        }
        final Grade g = grades.get(position);
        // Ids 0 to 6 each pick an icon and a name colour here, id 0 taking the layout's default
        // colour. Any other id matches no case.
        switch (g.grade_id) {
            case 0:
                holder.vipIcon.setImageResource(R.drawable.v0_new);
                holder.gradeNameText.setTextColor(holder.defaultNameColors);
                break;
            case 1:
                holder.vipIcon.setImageResource(R.drawable.v1_new);
                holder.gradeNameText.setTextColor(context.getResources().getColor(R.color.green_1));
                break;
            case 2:
                holder.vipIcon.setImageResource(R.drawable.v2_new);
                holder.gradeNameText.setTextColor(context.getResources().getColor(R.color.orange_1));
                break;
            case 3:
                holder.vipIcon.setImageResource(R.drawable.v3_new);
                holder.gradeNameText.setTextColor(context.getResources().getColor(R.color.red_new));
                break;
            case 4:
                holder.vipIcon.setImageResource(R.drawable.v4_new);
                holder.gradeNameText.setTextColor(context.getResources().getColor(R.color.golden_yellow));
                break;
            case 5:
                holder.vipIcon.setImageResource(R.drawable.v5_new);
                holder.gradeNameText.setTextColor(context.getResources().getColor(R.color.blue));
                break;
            case 6:
                holder.vipIcon.setImageResource(R.drawable.v6_new);
                holder.gradeNameText.setTextColor(context.getResources().getColor(R.color.purple));
                break;
        }

        // The name is set after the switch, so it only ever takes the colour chosen there.
        holder.gradeNameText.setText(g.grade_name);

        // Grades 0 to 3 show the amount, e.g. a recharge_amount of 100 gives a recharge line for
        // 100 yuan. Higher grades clear the text so a recycled row keeps no old amount.
        if (g.grade_id < 4) {
            holder.rechargeText.setText("充值" + g.recharge_amount + "元");
        } else {
            holder.rechargeText.setText("");
        }

        holder.descText.setText(g.desc);

        // The arrow is shown and the contact text hidden first, so a recycled row from a high
        // grade is reset before the check below.
        holder.arrowIcon.setVisibility(View.VISIBLE);
        holder.contactUsText.setVisibility(View.GONE);
        if (g.grade_id >= 4) {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.contactUsText.setVisibility(View.VISIBLE);

            // The listener captures this row's grade, and an empty or null phone number makes the
            // tap do nothing.
            holder.contactUsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(g.phone)) {
                        phoneListener.onPhoneClick(g.phone);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Implemented by the caller to act on the phone number of the tapped grade.
     */
    public interface ContactPhoneListener {
        public void onPhoneClick(String phone);
    }




    /**
     * Cached as each row's tag; defaultNameColors holds the colours the layout gave the name view.
     */
    public static class VipGradeHolder {
        private ImageView vipIcon;
        private ImageView arrowIcon;
        private TextView gradeNameText;
        private ColorStateList defaultNameColors;
        private TextView rechargeText;
        private TextView descText;
        private TextView contactUsText;
    }
}
