/*
 * Read-only pair of attribute name and value, filled from the attr_name and attr_value keys. There
 * are no setters, so values come only from deserialization.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class GoodsAttrBean {
    @SerializedName("attr_name")
    private String attrName;
    @SerializedName("attr_value")
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
