/*
 * Public field holder extending Result; every int counter starts at 0, so an unset one reads as
 * zero, while total_user is kept as text.
 */
package com.ralnolio.jyh.http.Bean;

/**
 * 团市场
 */

public class TeamBuiness extends Result {

    public int first = 0;

    public int third = 0;
    public int first_limit_num = 0;
    public int third_need_num = 0;

    public int is_limit = 0;
    public int is_done = 0;
    public long time;
    public String center_name;

    public long add_time;
    public long end_time;
    
    public String total_user;//总人数
}
