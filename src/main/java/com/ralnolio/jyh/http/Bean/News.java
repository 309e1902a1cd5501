/*
 * Response bean with a list of NewsList articles and a list of Ad entries.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class News extends Result {
    public ArrayList<NewsList> news_list;
    public ArrayList<Ad> ad_list;
}
