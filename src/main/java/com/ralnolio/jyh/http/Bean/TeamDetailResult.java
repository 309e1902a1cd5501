/*
 * Wraps a list of TeamDetail entries with three String totals; list stays null until something
 * sets it.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class TeamDetailResult extends Result {

    public ArrayList<TeamDetail> list;
    public String second;
    public String third;
    public String first;

}
