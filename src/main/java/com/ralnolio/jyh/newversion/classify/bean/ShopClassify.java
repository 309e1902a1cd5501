/*
 * Serializable data holder for one classification entry. Gson fills id and name from the str_id
 * and str_name JSON keys.
 */
package com.ralnolio.jyh.newversion.classify.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopClassify implements Serializable {

    @SerializedName("str_id")
    private String id;

    @SerializedName("str_name")
    private String name;

    /**
     * Selection state; it has no annotation, so Gson matches it under its own field name.
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
