/*
 * Holds one team record as plain fields with getters and setters: an int level, three change
 * values for levels one to three, an investment amount and a user total, all kept as strings, plus
 * a rebate change description. Nothing is computed or checked here, and each setter stores its
 * argument as given.
 */
package com.ralnolio.jyh.http.newBean;

import com.ralnolio.jyh.base.BaseBean;

public class TeamBaseBean extends BaseBean {
    private int level;
    private String level_one_change;
    private String level_three_change;
    private String level_two_change;
    private String lnvestment_money;
    private String total_user;
    /**
     * Unlike the other fields, this one is public and has no getter or setter, so callers read and
     * write it directly.
     */
    public String team_rebate_change_desc;

    public int getLevel() {
        return this.level;
    }

    public String getLevel_one_change() {
        return this.level_one_change;
    }

    public String getLevel_three_change() {
        return this.level_three_change;
    }

    public String getLevel_two_change() {
        return this.level_two_change;
    }

    public String getLnvestment_money() {
        return this.lnvestment_money;
    }

    public String getTotal_user() {
        return this.total_user;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevel_one_change(String level_one_change) {
        this.level_one_change = level_one_change;
    }

    public void setLevel_three_change(String level_three_change) {
        this.level_three_change = level_three_change;
    }

    public void setLevel_two_change(String level_two_change) {
        this.level_two_change = level_two_change;
    }

    public void setLnvestment_money(String lnvestment_money) {
        this.lnvestment_money = lnvestment_money;
    }

    public void setTotal_user(String total_user) {
        this.total_user = total_user;
    }
}
