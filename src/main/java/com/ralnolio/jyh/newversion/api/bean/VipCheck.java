/*
 * Holds the body of the VIP check reply that ShopApi.getVipVerification wraps in a Response, as
 * plain fields with getters and setters that Gson or callers fill.
 */
package com.ralnolio.jyh.newversion.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipCheck implements Serializable {
    private String content;
    /**
     * Filled from the JSON key img_url, not img.
     */
    @SerializedName("img_url")
    private String img;
    private String phone;
    /**
     * Read from the JSON key showExpectMenu.
     */
    @SerializedName("showExpectMenu")
    private boolean showMenu;
    private String toastMsg;
    private boolean isVip;

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }
}
