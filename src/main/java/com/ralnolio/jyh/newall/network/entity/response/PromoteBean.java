/*
 * Flash-sale block: a SeckillGoods list from promote_data and a SaleTimeBean from promote_info,
 * both read-only and null when absent.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PromoteBean {
    @SerializedName("promote_data")
    private ArrayList<SeckillGoods> promoteData;

    @SerializedName("promote_info")
    private SaleTimeBean promoteInfo;

    public ArrayList<SeckillGoods> getPromoteData() {
        return promoteData;
    }

    public SaleTimeBean getPromoteInfo() {
        return promoteInfo;
    }
}
