/*
 * Response bean with a total string and a list of JiFenList entries.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class JiFen extends Result {
    public String total;
    public ArrayList<JiFenList> list;
}
