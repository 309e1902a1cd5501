/*
 * Connects WithdrawDetailActivity's view fields to views found by id in a source view, and routes
 * clicks on the cancel label to onViewClicked through a debouncing listener. The constructor does
 * all lookups and fails with an exception naming the field if an id is missing or has the wrong
 * type. unbind clears every field and the click listener, and it may run only once.
 */
package com.ralnolio.jyh.newall.feature.wallet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;

public class WithdrawDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null marks the bindings as already cleared.
     */
    private WithdrawDetailActivity target;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View cancelClickView;

    public WithdrawDetailActivity_ViewBinding(WithdrawDetailActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        // tv_cancel is looked up once as a plain View because it is both a field and a click
        // target. castView then types it for the field, and the same view is saved and given the
        // listener.
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelClickView = view;
        // The debouncing listener drops taps that arrive before the previous tap's frame has
        // passed, so a quick double tap opens a single dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This target is the captured constructor parameter, not the field, so it stays
                // set after unbind clears the field; unbind removes the listener instead.
                target.onViewClicked();
            }
        });
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvFeeTitle = Utils.findRequiredViewAsType(source, R.id.tv_fee_title, "field 'tvFeeTitle'", TextView.class);
        target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
        target.tvArrivalTitle = Utils.findRequiredViewAsType(source, R.id.tv_arrival_title,
            "field 'tvArrivalTitle'", TextView.class);
        target.tvArrival = Utils.findRequiredViewAsType(source, R.id.tv_arrival, "field 'tvArrival'", TextView.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'",
            TextView.class);
        target.tvRemitTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_remit_time_title,
            "field 'tvRemitTimeTitle'", TextView.class);
        target.tvRemitTime = Utils.findRequiredViewAsType(source, R.id.tv_remit_time, "field 'tvRemitTime'",
            TextView.class);
        target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'",
            TextView.class);
        target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
        target.tvAccountTitle = Utils.findRequiredViewAsType(source, R.id.tv_account_title, "field 'tvAccountTitle'",
            TextView.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
        target.tvUserNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_name_title,
            "field 'tvUserNameTitle'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'",
            TextView.class);
        target.tvRemarkTitle = Utils.findRequiredViewAsType(source, R.id.tv_remark_title, "field 'tvRemarkTitle'",
            TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
        target.tvFailure = Utils.findRequiredViewAsType(source, R.id.tv_failure, "field 'tvFailure'", TextView.class);
        target.tvFailureTitle = Utils.findRequiredViewAsType(source, R.id.tv_failure_title,
            "field 'tvFailureTitle'", TextView.class);
        target.tvAccountType = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tvAccountType'",
            TextView.class);
        target.tvOpenBankTitle = Utils.findRequiredViewAsType(source, R.id.tv_open_bank_title,
            "field 'tvOpenBankTitle'", TextView.class);
        target.tvOpenBank = Utils.findRequiredViewAsType(source, R.id.tv_open_bank, "field 'tvOpenBank'",
            TextView.class);
        target.llFee = Utils.findRequiredViewAsType(source, R.id.ll_fee, "field 'llFee'", LinearLayout.class);
        target.llArrival = Utils.findRequiredViewAsType(source, R.id.ll_arrival, "field 'llArrival'",
            LinearLayout.class);
        target.llFailure = Utils.findRequiredViewAsType(source, R.id.ll_failure, "field 'llFailure'",
            LinearLayout.class);
        target.llRemitTime = Utils.findRequiredViewAsType(source, R.id.ll_remit_time, "field 'llRemitTime'",
            LinearLayout.class);
        target.llOrder = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'llOrder'", LinearLayout.class);
        target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'",
            LinearLayout.class);
        target.llOpenBank = Utils.findRequiredViewAsType(source, R.id.ll_open_bank, "field 'llOpenBank'",
            LinearLayout.class);
        target.llUserName = Utils.findRequiredViewAsType(source, R.id.ll_user_name, "field 'llUserName'",
            LinearLayout.class);
        target.llRemark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'llRemark'",
            LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled first while the copy is still used to clear
        // the views.
        WithdrawDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the field before the clearing means any later unbind call takes the
            // exception branch above.
            this.target = null;

            // Every view reference is dropped so the activity holds no views after unbinding.
            target.tvTitle = null;
            target.tvMoney = null;
            target.tvCancel = null;
            target.tvType = null;
            target.tvStatus = null;
            target.tvFeeTitle = null;
            target.tvFee = null;
            target.tvArrivalTitle = null;
            target.tvArrival = null;
            target.tvCreateTime = null;
            target.tvRemitTimeTitle = null;
            target.tvRemitTime = null;
            target.tvOrderTitle = null;
            target.tvOrder = null;
            target.tvAccountTitle = null;
            target.tvAccount = null;
            target.tvUserNameTitle = null;
            target.tvUserName = null;
            target.tvRemarkTitle = null;
            target.tvRemark = null;
            target.tvFailure = null;
            target.tvFailureTitle = null;
            target.tvAccountType = null;
            target.tvOpenBankTitle = null;
            target.tvOpenBank = null;
            target.llFee = null;
            target.llArrival = null;
            target.llFailure = null;
            target.llRemitTime = null;
            target.llOrder = null;
            target.llAccount = null;
            target.llOpenBank = null;
            target.llUserName = null;
            target.llRemark = null;

            // Removing the listener breaks its reference to the activity through the captured
            // parameter.
            cancelClickView.setOnClickListener(null);
            cancelClickView = null;
        }
    }
}
