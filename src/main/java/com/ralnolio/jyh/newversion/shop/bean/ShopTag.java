package com.ralnolio.jyh.newversion.shop.bean;

import java.io.Serializable;

/**
 * 门店标签
 */
public class ShopTag implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
