/*
 * Pairs a UserInfo from the common library with a list of Grade entries that starts empty rather
 * than null.
 */
package com.ralnolio.jyh.http.Bean;

import com.common.library.commons.common.bean.UserInfo;

import java.util.ArrayList;

public class VipBuy extends Result {

    public UserInfo user_info;
    public ArrayList<Grade> grade_list = new ArrayList<>();

}
