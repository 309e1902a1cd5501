/*
 * Payment channel reply holding a pay code and a WxPayParams object from pay_info; payInfo is null
 * when the key is absent.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class PayChannelBean {
    @SerializedName("pay_code")
    private String payCode;
    @SerializedName("pay_info")
    private WxPayParams payInfo;

    public String getPayCode() {
        return payCode;
    }

    public WxPayParams getPayInfo() {
        return payInfo;
    }
}
