/*
 * Wraps the list under the JSON key data as GroupGoodsBean items, which is null when the key is
 * absent.
 */
package com.ralnolio.jyh.newall.network.entity.response.group;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupDataResponse {
    @SerializedName("data")
    private ArrayList<GroupGoodsBean> data;

    public ArrayList<GroupGoodsBean> getData() {
        return data;
    }
}
