/*
 * One entry: pay_points and change_desc strings plus a numeric change_time.
 */
package com.ralnolio.jyh.http.Bean;

public class JiFenList extends Result {
    public String pay_points, change_desc;
    public long change_time;
}
