/*
 * Serializable pair of a bonus amount string and an int status, with getters and setters. With no
 * key annotations, any name-based mapping relies on the spellings bonus_money and status.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import java.io.Serializable;

public class NewUserAwardsBean implements Serializable {

    private String bonus_money;
    private int status;

    public String getBonus_money() {
        return bonus_money;
    }

    public int getStatus() {
        return status;
    }

    public void setBonus_money(String bonus_money) {
        this.bonus_money = bonus_money;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
