/*
 * Binds one saved withdrawal account row with masked account text and edit and delete actions. The
 * holder's context must be a WithdrawAccountListActivity: bind reads its editing flag to show or
 * hide the actions, and delete calls back into it with the account id. Edit sets the activity's
 * static refresh flag before opening WithdrawAccountEditActivity with the account as the
 * withdraw_data extra.
 */
package com.ralnolio.jyh.adapter.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseViewHolder;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountEditActivity;
import com.ralnolio.jyh.newall.feature.wallet.WithdrawAccountListActivity;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;
import com.ralnolio.jyh.util.StringUtils;

import java.util.List;

public class WithdrawAccountHolder extends BaseViewHolder<WithdrawAccountListBean> {

    private WithdrawAccountListBean item;
    private TextView nameText,accountText,deleteText,editText;

    public WithdrawAccountHolder(View itemView) {
        super(itemView);
        nameText= itemView.findViewById(R.id.tv_name);
        accountText = itemView.findViewById(R.id.tv_account);
        deleteText = itemView.findViewById(R.id.tv_del);
        editText = itemView.findViewById(R.id.tv_edit);
    }

    @Override
    protected void bindData(int position, List<WithdrawAccountListBean> data) {

        item = data.get(position);

        // While the activity is in editing mode the per-row edit and delete actions are hidden;
        // otherwise both show.
        if(((WithdrawAccountListActivity)context).isEditing()){
            deleteText.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }else {

            deleteText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);

        }

        nameText.setText(item.account_name);

        // The masking rule is picked by the account's shape: 11 digits use maskMiddle(3,4), longer
        // all-digit strings use maskCardNumber(4,4), anything with @ uses maskEmail, and the rest
        // fall back to the account type; each masked result gets two trailing spaces.
        String account = TextUtils.isEmpty(item.account_withdraw)?"":item.account_withdraw;
        if(!TextUtils.isEmpty(account)){
            if(StringUtils.isNumeric(account) && account.length()==11){
                account = StringUtils.maskMiddle(account,3,4)+"  ";
            }else if(StringUtils.isNumeric(account) && account.length()>11){
                account = StringUtils.maskCardNumber(account,4,4)+"  ";
            }else if(account.contains("@")){
                account = StringUtils.maskEmail(account)+"  ";
            }else {
                // Types 1 and 2 both use maskMiddle(account,1,0) and type 3 uses
                // maskCardNumber(account,4,3); any other type leaves the account as it is, without
                // the spaces, and a null type throws NullPointerException.
                switch (item.account_type) {
                    case "2":
                        account = StringUtils.maskMiddle(account,1, 0)+"  ";
                        break;
                    case "1":
                        account = StringUtils.maskMiddle(account,1, 0)+"  ";
                        break;
                    case "3":
                        account = StringUtils.maskCardNumber(account, 4, 3)+"  ";
                        break;
                        default:break;
                }
            }
        }
        // Type 2 rows show the user name and nickname instead of the masked account; other rows
        // put the masked account in front of the user name.
        if(item.account_type.equals("2")){
            accountText.setText(item.account_user_name + " " + item.account_nick_name);
        }else {
            accountText.setText(account + item.account_user_name);
        }

        // The listeners read the item field when clicked, so they act on whichever item this
        // holder bound last.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawAccountListActivity.needRefresh = true;
                Intent intent = new Intent(context, WithdrawAccountEditActivity.class);
                intent.putExtra("withdraw_data",item);

                context.startActivity(intent);
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((WithdrawAccountListActivity) context).deleteAccount(item.id);
            }
        });


    }
}
