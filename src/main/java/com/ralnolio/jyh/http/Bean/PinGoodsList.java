/*
 * Team entry: team id, user name, head image and three long times.
 */
package com.ralnolio.jyh.http.Bean;

public class PinGoodsList extends Result {
    public String team_id, user_name, headimg_url;
    public long end_time, current_time, reset_time;
}
