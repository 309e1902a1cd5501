/*
 * One rebate row; the amounts stay Strings and add_time is the only long, so any arithmetic on
 * amounts needs them parsed first.
 */
package com.ralnolio.jyh.http.Bean;

public class ThreeRebate extends Result {

    public String id;
    public String user_id;
    public String order_id;
    public String order_sn;
    public String order_type;
    public String real_amount;
    public String price;
    public String parent_user_id;
    public String parent_level;
    public long add_time;

}
