/*
 * One home-page ad entry with an image URL and an id, both strings read from their keys, exposed
 * through getters only.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class HomeAdBean {
    @SerializedName("ad_image_url")
    private String adImageUrl;

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }
}
