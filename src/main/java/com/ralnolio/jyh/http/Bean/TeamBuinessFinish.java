/*
 * Field holder extending Result; unlike TeamBuiness, is_limit and is_done are Strings here, and
 * the four int counters start at 0.
 */
package com.ralnolio.jyh.http.Bean;

/**
 * 团市场已结
 */

public class TeamBuinessFinish extends Result {

    public String id;
    public String center_id;
    public String center_name;
    public String user_id;
    public String is_limit;
    public int first_num = 0;
    public int third_num = 0;
    public int first_limit_num = 0;
    public int third_need_num = 0;
    public long add_time;
    public String is_done;
}
