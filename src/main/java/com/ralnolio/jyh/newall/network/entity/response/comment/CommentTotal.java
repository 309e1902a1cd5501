/*
 * Summary of a product's comments: rank_avg decoded as a float and total as an int, each 0 when
 * its key is missing from the JSON.
 */
package com.ralnolio.jyh.newall.network.entity.response.comment;

import com.google.gson.annotations.SerializedName;

public class CommentTotal {
    @SerializedName("rank_avg")
    private float rankAvg; //综合评分
    @SerializedName("total")
    private int total; //商品评论数

    public float getRankAvg() {
        return rankAvg;
    }

    public int getTotal() {
        return total;
    }
}
