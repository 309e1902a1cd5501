/*
 * One payment method from the server, with code, id and name, plus a selected flag for local use.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class PaymentBean {
    @SerializedName("pay_code")
    private String payCode;
    @SerializedName("pay_id")
    private String payId;
    @SerializedName("pay_name")
    private String payName;

    /**
     * Has no key annotation and starts false in every new instance; setSelected changes it.
     */
    private boolean selected = false;

    public String getPayId() {
        return payId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getPayName() {
        return payName;
    }

    public boolean isSelected() {
        return selected;
    }
}
