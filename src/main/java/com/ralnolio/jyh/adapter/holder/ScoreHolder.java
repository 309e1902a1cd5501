/*
 * Binds one score change record: points amount, description, time and an optional status label.
 * The amount is coloured by whether its text contains a minus sign, and the time is a seconds
 * timestamp converted to milliseconds for DateUtil.
 */
package com.ralnolio.jyh.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseViewHolder;
import com.ralnolio.jyh.newall.network.entity.response.wallet.ScoreBean;
import com.ralnolio.jyh.util.DateUtil;

import java.util.List;

public class ScoreHolder extends BaseViewHolder<ScoreBean.ListBean> {

    private TextView moneyText,descText,timeText,cancelText;
    private ScoreBean.ListBean item;

    public ScoreHolder(View itemView) {
        super(itemView);

        moneyText = itemView.findViewById(R.id.tv_money);
        descText = itemView.findViewById(R.id.tv_desc);
        timeText = itemView.findViewById(R.id.tv_time);
        cancelText = itemView.findViewById(R.id.tv_cancel);

    }

    @Override
    protected void bindData(int position, List<ScoreBean.ListBean> data) {

        item = data.get(position);

        if(!TextUtils.isEmpty(item.getPay_points())){
            // Any "-" in the text counts as a decrease, e.g. "-20" uses text_main while "+20" or
            // "20" uses colorAccent.
            if(item.getPay_points().contains("-")){
                moneyText.setTextColor(context.getResources().getColor(R.color.text_main));
            }else {
                moneyText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            moneyText.setText(item.getPay_points());
        }else {
            moneyText.setText("");
        }

        // Visibility keys on the status field, while the label text comes from the status_name
        // field.
        if(TextUtils.isEmpty(item.getStatus())){
            cancelText.setVisibility(View.GONE);
        }else {
            cancelText.setText(item.status_name);
            cancelText.setVisibility(View.VISIBLE);
        }

        descText.setText(TextUtils.isEmpty(item.getChange_desc())?"":item.getChange_desc());

        try {
            // Multiplying by 1000L does the math in long, e.g. 1000 seconds become 1000000 ms; any
            // exception during formatting leaves the time blank.
            timeText.setText(DateUtil.formatTime(item.getChange_time()*1000L, DateUtil.DEFAULT_FORMAT));
        }catch (Exception e){
            timeText.setText("");
        }
    }
}
