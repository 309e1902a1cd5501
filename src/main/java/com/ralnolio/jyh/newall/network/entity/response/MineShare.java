/*
 * Share and invitation data for the current user: avatar, nickname, invite code, registration
 * link, and the share image, intro and title, mapped by Gson keys and read through getters.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;
import com.ralnolio.jyh.base.BaseBean;

public class MineShare extends BaseBean {

    @SerializedName("headimg_url")
    private String headUrl;
    //用户昵称
    @SerializedName("user_name")
    private String userName;
    //邀请码
    @SerializedName("invitation_code")
    private String inviteCode;
    //分享注册url
    @SerializedName("share_register_url")
    private String registUrl;
    //分享显示的图片
    @SerializedName("share_image")
    private String shareImgUrl;
    //分享简介
    @SerializedName("share_intro")
    private String shareIntro;
    //分享标题
    @SerializedName("share_title")
    private String shareTitle;
    /**
     * type and bonus_money are public and unannotated, so they map by their exact field names and
     * are read directly with no getters; type is 0 when absent.
     */
    public int type;
    public String bonus_money;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getRegistUrl() {
        return registUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getUserName() {
        return userName;
    }


}
