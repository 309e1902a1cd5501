/*
 * Binds the account cards of the withdraw screen, where the last list position is always drawn as
 * an add account card whatever its item holds. Other rows are highlighted when their position
 * equals the static WithdrawActivity.selectedBankIndex, then show the account name and a short
 * account hint.
 */
package com.ralnolio.jyh.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseViewHolder;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawActivity;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;
import com.ralnolio.jyh.util.StringUtils;

import java.util.List;

public class WithdrawBankHolder extends BaseViewHolder<WithdrawAccountListBean> {

    private TextView bankNameText,numberText;
    private WithdrawAccountListBean item;
    private LinearLayout container;

    public WithdrawBankHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.ll_bank);
        bankNameText = itemView.findViewById(R.id.tv_bank_name);
        numberText = itemView.findViewById(R.id.tv_bank_numbers);
    }

    @Override
    protected void bindData(int position, List<WithdrawAccountListBean> data) {

        item = data.get(position);

        // With 4 items, position 3 gets the fixed add account text and plus sign, and none of its
        // item data is shown.
        if(position == data.size() -1){
            //添加新的账号

            container.setBackgroundResource(R.drawable.bank_card);
            bankNameText.setTextColor(context.getResources().getColor(R.color.main_text));
            numberText.setTextColor(context.getResources().getColor(R.color.main_text));

            bankNameText.setText("添加账号");
            numberText.setText("+");

        }else {

            // Both branches reset the background and text colours, so a recycled card never keeps
            // an old highlight.
            if(position == WithdrawActivity.selectedBankIndex){
                container.setBackgroundResource(R.drawable.bank_card_choose);
                bankNameText.setTextColor(context.getResources().getColor(R.color.white));
                numberText.setTextColor(context.getResources().getColor(R.color.white));

            }else {
                container.setBackgroundResource(R.drawable.bank_card);
                bankNameText.setTextColor(context.getResources().getColor(R.color.main_text));
                numberText.setTextColor(context.getResources().getColor(R.color.main_text));

            }

            //绑定账号数据
            bankNameText.setText(TextUtils.isEmpty(item.account_name)?"":item.account_name);

            // For accounts not of type 2, 11 digit and longer all-digit accounts and types 1 and 3
            // use lastChars(account,4), accounts containing @ use firstChars(account,4), and other
            // types keep the whole account; a null account_type throws here.
            if(!item.account_type.equals("2")){
                String account = TextUtils.isEmpty(item.account_withdraw)?"":item.account_withdraw;
                if(!TextUtils.isEmpty(account)){
                    if(StringUtils.isNumeric(account) && account.length()==11){
                        account = StringUtils.lastChars(account,4) ;
                    }else if(StringUtils.isNumeric(account) && account.length()>11){
                        account = StringUtils.lastChars(account,4) ;
                    }else if(account.contains("@")){
                        account = StringUtils.firstChars(account,4);
                        numberText.setText(account);
                    }  else {
                        switch (item.account_type) {
                            case "3":
                                account = StringUtils.lastChars(account,4);
                                break;
                            case "2":
                                account = StringUtils.firstChars(account,4);
                                numberText.setText(account);
                                break;
                            case "1":
                                account = StringUtils.lastChars(account,4);
                                break;
                            default:
                                numberText.setText(account);
                                break;
                        }
                    }
                }
                // Whichever branch ran, this call sets the shown text from the final account
                // value, so a null or empty account shows blank.
                numberText.setText(account);
            }else {
                // Type 2 accounts show firstChars of the account user name instead of the account
                // number.
                String account = item.account_user_name  ;
                account = StringUtils.firstChars(account,4) ;
                numberText.setText(account);
            }
        }
    }
}
