package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the shop's margin (bond) log. type 0 is money paid in; others are money out.
 */
public class MarginRecord {
    @SerializedName("change_desc")
    private String entry;
    @SerializedName("change_time")
    private String date;
    @SerializedName("type")
    private int type;
    @SerializedName("money")
    private String amount;

    public String getEntry() {
        return entry;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
