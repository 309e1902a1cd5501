/*
 * An adapter for the list of payment modes, built on BaseHolderAdapter. Each row is a radio button
 * showing a PaymentBean's name and selected flag. A click only reports the row position to the
 * listener given at construction. That listener decides the selection and hands the data back.
 */
package com.ralnolio.jyh.newall.feature.mine.catcoin;

import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.BaseHolderAdapter;
import com.ralnolio.jyh.newall.network.entity.response.PaymentBean;

/**
 * 支付方式列表的适配器
 */

public class PayModeAdapter extends BaseHolderAdapter {

    /**
     * 条目 选项卡点击接口
     */
    public interface OnModeSelectListener {
        void onModeSelected(int position);
    }

    private OnModeSelectListener listener;

    PayModeAdapter(OnModeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pay_mode;
    }

    @Override
    protected BaseHolderAdapter.ViewHolder createViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {

        @BindView(R.id.rb_check)
        RadioButton tvCheck;

        protected ViewHolder(View itemView) {
            super(itemView);
            // Fills tvCheck for this row. bindData needs it.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindData(final int position) {
            PaymentBean payment = (PaymentBean) getItem(position);
            tvCheck.setText(payment.getPayName());
            // The checked state comes only from the bean, so the owner's selection wins over the
            // button's own toggle at the next bind.
            tvCheck.setChecked(payment.isSelected());
            // With a null listener, no click handler is set. Otherwise a new handler is set on
            // every bind, replacing the one left from the row's previous position.
            if (null != listener) {
                tvCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onModeSelected(position);
                    }
                });
            }
        }
    }
}
