/*
 * Fills one row of a withdrawal log list from a Withdraw.MoneyLogBean: a status text, a date built
 * from a timestamp in seconds, an amount chosen by the paid flag, a cancel icon shown only for
 * unpaid entries, and an optional note. The base holder calls bindData with the list and a
 * position. Every view's text or visibility is set on each call, so a reused row never keeps the
 * previous entry's state.
 */
package com.ralnolio.jyh.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseViewHolder;
import com.ralnolio.jyh.http.Bean.Withdraw;
import com.ralnolio.jyh.util.DateUtil;

import java.util.List;

public class WithdrawLogViewHolder extends BaseViewHolder<Withdraw.MoneyLogBean> {
    private TextView tvStatus, tvTime, tvMoney, tvFailure;
    private ImageView imgCancel;

    private Withdraw.MoneyLogBean withdrawLog;

    public WithdrawLogViewHolder(View itemView) {
        super(itemView);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
        tvFailure = (TextView) itemView.findViewById(R.id.tv_failure);
        imgCancel = (ImageView) itemView.findViewById(R.id.img_cancel);
    }

    @Override
    protected void bindData(int position, List<Withdraw.MoneyLogBean> list) {
        withdrawLog = list.get(position);
        tvStatus.setText(withdrawLog.getStatus_name());
        // add_time is in seconds
        tvTime.setText(DateUtil.formatDate(withdrawLog.getAdd_time() * 1000L, DateUtil.DEFAULT_PATTERN));
        // A paid flag of "1" shows amount and any other value shows apply_amount. The flag must
        // not be null, because equals is called on it.
        tvMoney.setText(withdrawLog.getIs_paid().equals("1") ? withdrawLog.getAmount() : withdrawLog.getApply_amount());
        if (withdrawLog.getIs_paid().equals("0")) {
            imgCancel.setVisibility(View.VISIBLE);
        } else {
            imgCancel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(withdrawLog.getAdmin_note())) {
            tvFailure.setVisibility(View.VISIBLE);
            tvFailure.setText(withdrawLog.getAdmin_note());
        } else {
            tvFailure.setVisibility(View.GONE);
        }
    }

}
