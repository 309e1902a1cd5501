/*
 * Flash-sale timing: a start time as a string and a remaining time as a long, which stays 0 when
 * leave_sale_time is missing.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class SaleTimeBean {
    @SerializedName("start_sale")
    private String startSale;//秒杀开始时间

    @SerializedName("leave_sale_time")
    private long leaveSaleTime;//秒杀剩余时间

    public String getStartSale() {
        return startSale;
    }

    public long getLeaveSaleTime() {
        return leaveSaleTime;
    }
}
