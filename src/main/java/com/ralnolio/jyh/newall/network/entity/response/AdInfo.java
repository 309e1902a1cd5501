package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * An advert: its id, its picture, and where a click leads (type: goods / article / url /
 * content / none, and the value for that type). The screens read the same fields under several
 * names, so each field has more than one getter.
 */
public class AdInfo {
    @SerializedName("id")
    private String id;

    @SerializedName(value = "ad_image_url", alternate = {"img_url", "image_url"})
    private String imageUrl;

    @SerializedName("redirect_type")
    private String type;

    @SerializedName("redirect_value")
    private String value;

    public String getId() {
        return id;
    }

    public String getAdId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImage() {
        return imageUrl;
    }

    public String getImgUrl() {
        return imageUrl;
    }

    public String getAdUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getLinkType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getTarget() {
        return value;
    }

    public String getLinkValue() {
        return value;
    }
}
