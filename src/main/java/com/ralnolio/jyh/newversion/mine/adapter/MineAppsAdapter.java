/*
 * Binds each string item to a row that shows an icon and the same text as its label. convert looks
 * up both views, skips empty items, and picks the icon through getIconRes by comparing the item
 * with a fixed set of string resources. Any exception thrown while binding is printed and logged
 * instead of being passed on.
 */
package com.ralnolio.jyh.newversion.mine.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.library.util.LogUtil;
import com.common.library.view.widgets.tipview.TipImageView;
import com.ralnolio.jyh.R;

import java.util.List;

public class MineAppsAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public MineAppsAdapter(List<String> data) {
        super(R.layout.item_new_mine_apps, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TipImageView imageView = helper.getView(R.id.iv_img);
        TextView textView = helper.getView(R.id.tv_name);
        // A null or empty item returns before either view is set, so the row's image and text are
        // left untouched.
        if (TextUtils.isEmpty(item))return;
        try {
            // When the text matches none of the known labels, getIconRes returns 0 and that value
            // is passed here unchanged.
            imageView.setImageResource(getIconRes(item));
            textView.setText(item);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.logInfo(e.getMessage());
        }
    }

    /**
     * Compares the item with each label string in turn using equals, so a match must be exact and
     * case-sensitive, and it follows whatever text the string resources resolve to in the current
     * configuration. The first match wins and no match yields 0. For example, an item equal to the
     * mine_agent text returns icon_mine_agent.
     */
    private int getIconRes(String item) {
        int res = 0;
        if(item.equals(mContext.getString(R.string.mine_my_team))){
            res = R.drawable.icon_mine_my_team;
        }else if(item.equals(mContext.getString(R.string.mine_agent))){
            res = R.drawable.icon_mine_agent;
        }else if(item.equals(mContext.getString(R.string.mine_my_promotion))){
            res = R.drawable.icon_mine_my_promotion;
        }else if(item.equals(mContext.getString(R.string.mine_my_shop))){
            res = R.drawable.icon_mine_my_shop;
        }else if(item.equals(mContext.getString(R.string.mine_cat_king))){
            res = R.drawable.icon_mine_cat_king;
        }else if(item.equals(mContext.getString(R.string.mine_telephone_fee_charging))){
            res = R.drawable.icon_mine_fee_charging;
        }else if(item.equals(mContext.getString(R.string.mine_my_spelling))){
            res =  R.drawable.icon_mine_my_spelling;
        }else if(item.equals(mContext.getString(R.string.mine_prize_research))){
            res =  R.drawable.icon_mine_prize_research;
        }else if(item.equals(mContext.getString(R.string.mine_cash_account))){
            res =  R.drawable.icon_mine_cash_account;
        }else if(item.equals(mContext.getString(R.string.mine_free_eligibility))){
            res =  R.drawable.icon_mine_free_eligibility;
        }else if(item.equals(mContext.getString(R.string.mine_service_help))){
            res =  R.drawable.icon_mine_service_help;
        }else if(item.equals(mContext.getString(R.string.mine_be_businessman))){
            res =  R.drawable.icon_mine_be_businessman;
        }else if(item.equals(mContext.getString(R.string.mine_mini_program))){
            res =  R.drawable.icon_mine_mini_program;
        }
        return res;
    }
}
