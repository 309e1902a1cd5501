/*
 * Wraps the payment_list array as PaymentBean items; it is null, not empty, when the key is
 * missing.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaymentListBean {
    @SerializedName("payment_list")
    ArrayList<PaymentBean> paymentList;

    public ArrayList<PaymentBean> getPaymentList() {
        return paymentList;
    }
}
