/*
 * Holds one team's details as public fields on top of Result, with no logic of its own; is_join
 * starts at 0 and the other ints and longs at zero, so unset values read as zero or null.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.List;

public class TeamBean extends Result {

    /**
     * 1登录用户已参团，0未参团
     */
    public int is_join = 0;
    public String team_id;
    public String team_sn;
    public String team_user_ids;
    public String team_leader_id;
    public String headimg_url;
    public String user_name;
    public String group_period;
    public String team_status;

    public long end_time;

    public int differ_num;
    public String join_num;
    public long server_time;
    public long start_time;
    public String group_num;
    public String notice;

    public List<ImgHead> user_list;//头像集合

}
