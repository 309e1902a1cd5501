/*
 * Request fields for a team list query; paging starts at cur_page 1.
 */
package com.ralnolio.jyh.http.Bean;

public class MeTeamListRequest {
    public String key;
    public int type;
    public int cur_page = 1;
    public String data;
    public String order;
    public String grade_id;
}
