/*
 * Serializable holder for a third-party login: login type, openId, unionid, nickname, icon and
 * sex, each read and written through plain getters and setters. Unlike most beans here, it keeps
 * its fields private and does not extend Result.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;

public class OtherLoginRequest implements Serializable {
    private String loginType, openId, nickName, userIcon, unionid;
    /**
     * Integer rather than int, so an unknown sex can stay null.
     */
    private Integer sex;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
