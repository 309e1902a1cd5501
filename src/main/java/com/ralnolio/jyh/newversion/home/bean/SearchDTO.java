package com.ralnolio.jyh.newversion.home.bean;

import java.io.Serializable;

/**
 * 搜索词
 */
public class SearchDTO implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
