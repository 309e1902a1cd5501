/*
 * One row with user ids, a price and a commission kept as Strings, and add_time as a long.
 */
package com.ralnolio.jyh.http.Bean;

public class ZjjItem extends Result {
    public String id;
    public String referral_user_id;
    public String referral_user_name;
    public String recommend_user_id;
    public String price;
    public String commission;
    public long add_time;
   
}
