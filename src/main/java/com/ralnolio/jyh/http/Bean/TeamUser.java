/*
 * Holds three String counts, a total and a parent user name, all as text and null until set.
 */
package com.ralnolio.jyh.http.Bean;

public class TeamUser extends Result {

    public String first;
    public String second;
    public String third;
    public String total_user;
    public String parent_user_name;

}
