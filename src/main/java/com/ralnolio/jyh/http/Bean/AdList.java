/*
 * Wraps a list of Ad entries that starts empty rather than null.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class AdList extends Result{
    public ArrayList<Ad> ad_list = new ArrayList<>();
}
