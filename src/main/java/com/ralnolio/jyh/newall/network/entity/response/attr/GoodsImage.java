/*
 * Wraps one gallery image URL read from the JSON key img_url, which is null when the key is
 * absent.
 */
package com.ralnolio.jyh.newall.network.entity.response.attr;

import com.google.gson.annotations.SerializedName;

public class GoodsImage {
    @SerializedName("img_url")
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
