/*
 * Holds one product attribute decoded from the JSON keys attr_id, attr_name and attr_value, the
 * last becoming a list of AttributeValue choices. Both classes are Serializable, so an Attribute
 * and its values serialize together.
 */
package com.ralnolio.jyh.newall.network.entity.response.attr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Attribute implements Serializable {
    @SerializedName("attr_id")
    private String attrId;
    @SerializedName("attr_name")
    private String attrName;
    @SerializedName("attr_value")
    private ArrayList<AttributeValue> attrValue;

    public String getAttrId() {
        return attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public ArrayList<AttributeValue> getAttrValue() {
        return attrValue;
    }
}
