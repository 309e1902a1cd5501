/*
 * Serializable holder of user account fields, all public and mutable, with no logic beyond
 * toString; being Serializable, it can be put in an Intent or Bundle extra.
 */
package com.common.library.commons.common.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing fields stops earlier serialized instances from being read.
 */
public class UserInfo implements Serializable {

    public String user_id;
    public String user_name;
    public String sesskey;
    public String cookies;
    public String parent_name;
    public String headimg_url;
    public String headimg;
    /**
     * Money amounts such as this one, frozen_money, valuecard_money and total_money are held as
     * text, so callers must parse them before any arithmetic.
     */
    public String user_money;
    public String frozen_money;
    public String pay_points;
    public String rank_points;
    public String sex;
    public String sex_name;
    public String mobile_phone;
    public String birthday;
    public String birthday_name;
    public String signature;
    /**
     * Held as a String rather than a boolean, so it must be compared as text.
     */
    public String is_surplus_open;
    public String valuecard_money;
    public String valuecard_frozen_money;
    public String user_grade;
    public String grade_name;
    public String grade_icon;
    public String grade_describe;
    public String province;
    public String city;
    public String district;
    public String township;
    public String area_name;
    public String invitation_code;
    /**
     * The only primitive field: it defaults to 0 when unset, while every String field defaults to
     * null.
     */
    public int status;
    public String qr_code;
    public String total_money;

    @Override
    public String toString() {
        // Built by string concatenation, so a null field prints as the word null instead of
        // failing.
        return "UserInfo{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", sesskey='" + sesskey + '\'' +
                ", cookies='" + cookies + '\'' +
                ", parent_name='" + parent_name + '\'' +
                ", user_name='" + user_name + '\'' +
                ", headimg_url='" + headimg_url + '\'' +
                ", user_money='" + user_money + '\'' +
                ", frozen_money='" + frozen_money + '\'' +
                ", pay_points='" + pay_points + '\'' +
                ", rank_points='" + rank_points + '\'' +
                ", sex='" + sex + '\'' +
                ", sex_name='" + sex_name + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", birthday='" + birthday + '\'' +
                ", birthday_name='" + birthday_name + '\'' +
                ", signature='" + signature + '\'' +
                ", is_surplus_open='" + is_surplus_open + '\'' +
                ", valuecard_money='" + valuecard_money + '\'' +
                ", valuecard_frozen_money='" + valuecard_frozen_money + '\'' +
                ", user_grade='" + user_grade + '\'' +
                ", grade_name='" + grade_name + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", township='" + township + '\'' +
                ", area_name='" + area_name + '\'' +
                ", invitation_code='" + invitation_code + '\'' +
                ", status=" + status +
                '}';
    }
}
