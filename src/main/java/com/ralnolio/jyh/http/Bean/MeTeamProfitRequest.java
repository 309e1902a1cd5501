/*
 * Request with key, data and cur_page, which starts at page 1.
 */
package com.ralnolio.jyh.http.Bean;

public class MeTeamProfitRequest {
    public String key;
    public int cur_page = 1;
    public String data;
}
