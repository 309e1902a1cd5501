/*
 * Holds one titled group of store info entries, each with an image, a title and a value string;
 * both classes are Serializable, so a group can be serialized along with its owner.
 */
package com.ralnolio.jyh.newversion.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店info字段
 */
public class ShopCA implements Serializable {

    private String title;
    private List<CAItem> datas;

    /**
     * One entry in a group; the three fields are plain strings, stored as given with no checks.
     */
    public static class CAItem implements Serializable{
        private String img;
        private String title;
        private String value;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Returns a new empty list when no list was set, so callers can loop without a null check;
     * entries added to that empty list are not stored here.
     */
    public List<CAItem> getDatas() {
        return null == datas ? new ArrayList<>() : datas;
    }

    public String getTitle() {
        return title;
    }

    public void setDatas(List<CAItem> datas) {
        this.datas = datas;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
