/*
 * Lists payment methods as rows with an icon, a name, a description and a check mark taken from
 * each Payment's isCheck flag. The adapter only reads the flags. Whoever owns the Payment list
 * decides which method is checked, changes the flags and refreshes the view, and the marks follow
 * on the next bind. Rows are recycled through a holder kept in the view tag.
 */
package com.ralnolio.jyh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.http.Bean.Payment;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Payment> payments;
    private Context context;

    public PaymentAdapter(Context context, List<Payment> payments) {
        inflater = LayoutInflater.from(context);
        this.payments = payments;
        this.context = context;
    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_activity_orderpay, null);
            holder = new PaymentViewHolder();
            holder.bankIcon = (ImageView) convertView.findViewById(R.id.img_bank_pay);
            holder.payTitle = (TextView) convertView.findViewById(R.id.tv_pay_title);
            holder.payDesc = (TextView) convertView.findViewById(R.id.tv_pay_context);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.im_choiced);
            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }
        Payment payment = payments.get(position);

        holder.payTitle.setText(payment.pay_name);
        holder.payDesc.setText(payment.pay_desc);
        // img is used directly as a drawable resource id, so it must hold a valid R.drawable
        // value.
        holder.bankIcon.setImageResource(payment.img);
        // isCheck true picks check_true_1 and false picks check_no_1. Both branches set an image,
        // so a recycled row never shows a stale mark.
        holder.checkIcon.setImageResource(payment.isCheck?R.drawable.check_true_1:R.drawable.check_no_1);

        return convertView;
    }

    private class PaymentViewHolder {
        private ImageView bankIcon;
        private TextView payTitle;
        private TextView payDesc;
        private ImageView checkIcon;
    }
}
