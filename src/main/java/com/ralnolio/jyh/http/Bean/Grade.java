/*
 * Holds one grade's strings plus grade_id and user_grade ints, both starting at 0.
 */
package com.ralnolio.jyh.http.Bean;

public class Grade extends Result {
    public String grade_name,desc,business_center,recharge_amount,recommend_rate,dividend_rate,rebate_setting,phone;
    public int grade_id=0,user_grade=0;
}
