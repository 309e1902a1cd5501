/*
 * Holds one team member's profile and order details as public fields, with a toString that dumps
 * most of them on one line for logging or debugging.
 */
package com.ralnolio.jyh.http.Bean;

public class TeamDetail extends Result {

    public String user_id;
    public String user_name;
    public int user_grade = 0;
    public long reg_time;
    public String headimg;
    public String mobile_phone;
    public String user_money;
    /**
     * level starts at 1, while the other int fields, user_grade and parent_id, start at 0.
     */
    public int level = 1;
    public String order_id;
    public String order_sn;
    public int parent_id = 0;
    public String parent_name;
    public String headimg_url;

    public String price;
    public String grade_name;

    /**
     * Joins thirteen fields into a single line; price and grade_name are left out, and a null
     * String field prints as the word null inside quotes.
     */
    @Override
	public String toString() {
        return "TeamDetail{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_grade=" + user_grade +
                ", reg_time=" + reg_time +
                ", headimg='" + headimg + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", user_money='" + user_money + '\'' +
                ", level=" + level +
                ", order_id='" + order_id + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", parent_id=" + parent_id +
                ", parent_name='" + parent_name + '\'' +
                ", headimg_url='" + headimg_url + '\'' +
                '}';
    }
}
