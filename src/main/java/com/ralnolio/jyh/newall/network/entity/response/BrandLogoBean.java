/*
 * Holds one brand logo string read from the brand_logo key, exposed read-only.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class BrandLogoBean {
    @SerializedName("brand_logo")
    private String brandLogo;

    public String getBrandLogo() {
        return brandLogo;
    }
}
