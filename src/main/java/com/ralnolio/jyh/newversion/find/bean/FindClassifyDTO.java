package com.ralnolio.jyh.newversion.find.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FindClassifyDTO implements Serializable {

    @SerializedName("cat_id")
    private String id;

    @SerializedName("cat_name")
    private String name;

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
