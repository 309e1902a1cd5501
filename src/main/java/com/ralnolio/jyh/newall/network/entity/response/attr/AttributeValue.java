/*
 * One selectable value of an Attribute, with an id, name and price read from JSON, plus two index
 * fields that the app sets itself.
 */
package com.ralnolio.jyh.newall.network.entity.response.attr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttributeValue implements Serializable {
    @SerializedName("attr_value_id")
    private String attrValueId;
    @SerializedName("attr_value_name")
    private String attrValueName;
    @SerializedName("attr_value_price")
    private double attrValuePrice;

    /**
     * These two indexes are not bound to any of the JSON keys above. They start at 0 and change
     * only through setAttrIndex and setAttrTypeIndex.
     */
    private int attrTypeIndex = 0;
    private int attrIndex = 0;

    public int getAttrIndex() {
        return attrIndex;
    }

    public int getAttrTypeIndex() {
        return attrTypeIndex;
    }

    public String getAttrValueId() {
        return attrValueId;
    }

    public String getAttrValueName() {
        return attrValueName;
    }

    /**
     * The price is a primitive double, so a missing attr_value_price reads as 0.0 rather than
     * null.
     */
    public double getAttrValuePrice() {
        return attrValuePrice;
    }


    public void setAttrIndex(int attrIndex) {
        this.attrIndex = attrIndex;
    }

    public void setAttrTypeIndex(int attrTypeIndex) {
        this.attrTypeIndex = attrTypeIndex;
    }
}
