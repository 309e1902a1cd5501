/*
 * Draws one coin conversion choice card and marks which card is chosen. The selected row is read
 * from the static MiaoCoinConversionPopup.selectedIndex on every bind, so whoever changes that
 * index must rebind the rows for the highlight to move. Views are looked up once in the
 * constructor and reused on each bind.
 */
package com.ralnolio.jyh.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseViewHolder;
import com.ralnolio.jyh.newall.network.entity.response.wallet.MiaoCoinExchangeBean;
import com.ralnolio.jyh.view.popup.MiaoCoinConversionPopup;

import java.util.List;

public class CoinConversionHolder extends BaseViewHolder<MiaoCoinExchangeBean.ListBean> {

    private TextView coinText,unitText,descText;
    private LinearLayout container;
    private View topLine,bottomLine;
    private MiaoCoinExchangeBean.ListBean item;

    public CoinConversionHolder(View itemView) {

        super(itemView);
        coinText = itemView.findViewById(R.id.tv_conversion_coin);
        unitText = itemView.findViewById(R.id.tv_conversion_coin_unit);
        descText = itemView.findViewById(R.id.tv_desc);
        container = itemView.findViewById(R.id.ll_bg);
        topLine = itemView.findViewById(R.id.top_line);
        bottomLine = itemView.findViewById(R.id.bottom_line);

    }

    @Override
    protected void bindData(int position, List<MiaoCoinExchangeBean.ListBean> data) {
        item = data.get(position);
        // Reset first because holders are recycled; only the last row shows the bottom divider,
        // e.g. with 3 items only position 2 does.
        bottomLine.setVisibility(View.GONE);
        if(position == data.size() -1){
            bottomLine.setVisibility(View.VISIBLE);
        }

        // Both branches set the background and all three text colours, so a recycled view never
        // keeps the previous row's highlight.
        if(position == MiaoCoinConversionPopup.selectedIndex){
            container.setBackgroundResource(R.drawable.miao_coin_card_item_bg);
            coinText.setTextColor(context.getResources().getColor(R.color.white));
            unitText.setTextColor(context.getResources().getColor(R.color.white));
            descText.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            container.setBackgroundResource(R.drawable.bg_gray_miao_coin_item);
            coinText.setTextColor(context.getResources().getColor(R.color.text_main));
            unitText.setTextColor(context.getResources().getColor(R.color.text_main));
            descText.setTextColor(context.getResources().getColor(R.color.main_hint));
        }

        coinText.setText(item.getMoney()+"");
        // The description reads as points plus V coins, e.g. pay points 100 and valuecard money 5
        // give "100积分 + 5V币".
        descText.setText(String.format("%s积分 + %sV币", item.getPay_points(), item.getValuecard_money()));
    }
}
