/*
 * Binds one wallet money record with the same rules as ScoreHolder, but reads the MoneyList fields
 * directly: signed amount, description, time and an optional status label.
 */
package com.ralnolio.jyh.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseViewHolder;
import com.ralnolio.jyh.http.Bean.MoneyList;
import com.ralnolio.jyh.util.DateUtil;

import java.util.List;

public class WalletHolder extends BaseViewHolder<MoneyList> {

    private TextView moneyText,descText,timeText,cancelText;
    private MoneyList item;

    public WalletHolder(View itemView) {
        super(itemView);

        moneyText = itemView.findViewById(R.id.tv_money);
        descText = itemView.findViewById(R.id.tv_desc);
        timeText = itemView.findViewById(R.id.tv_time);
        cancelText = itemView.findViewById(R.id.tv_cancel);

    }

    @Override
    protected void bindData(int position, List<MoneyList> data) {

        item = data.get(position);

        // Null or empty amounts clear the text; otherwise a minus sign anywhere picks text_main
        // and anything else picks colorAccent, e.g. "-5.00" versus "5.00".
        if(!TextUtils.isEmpty(item.user_money)){
            if(item.user_money.contains("-")){
                moneyText.setTextColor(context.getResources().getColor(R.color.text_main));
            }else {
                moneyText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            moneyText.setText(item.user_money);
        }else {
            moneyText.setText("");
        }

        // Here both visibility and text come from status_name, so an empty name hides the label.
        if(TextUtils.isEmpty(item.status_name)){
            cancelText.setVisibility(View.GONE);
        }else {
            cancelText.setVisibility(View.VISIBLE);
            cancelText.setText(item.status_name);

        }

        descText.setText(TextUtils.isEmpty(item.change_desc)?"":item.change_desc);

        try {
            // Seconds are multiplied as long into milliseconds before formatting; if formatting
            // throws, the time is left blank rather than failing the bind.
            timeText.setText(DateUtil.formatTime(item.change_time*1000L, DateUtil.DEFAULT_FORMAT));
        }catch (Exception e){
            timeText.setText("");
        }
    }
}
