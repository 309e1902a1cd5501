package com.luck.base.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One banner picture and where a click on it leads (type + id, dispatched by Navigator).
 */
public class BannerItem implements Serializable {
    private String id;
    private String type;
    @SerializedName("img_url")
    private String imgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
