/*
 * Plain holder of four share strings (image, intro, link, title) with getters and setters. The
 * fields carry no key annotations, so any name-based mapping relies on these exact underscore
 * spellings.
 */
package com.ralnolio.jyh.newall.network.entity;

import com.ralnolio.jyh.base.BaseBean;

public class ShareInfoBean extends BaseBean {
    private String share_image;
    private String share_intro;
    /**
     * Field names appear verbatim in the getter and setter names, so renaming a field also changes
     * the accessor names callers use.
     */
    private String share_presley_url;
    private String share_title;

    public String getShare_image() {
        return share_image;
    }

    public String getShare_intro() {
        return share_intro;
    }

    public String getShare_presley_url() {
        return share_presley_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public void setShare_intro(String share_intro) {
        this.share_intro = share_intro;
    }

    public void setShare_presley_url(String share_presley_url) {
        this.share_presley_url = share_presley_url;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }
}
