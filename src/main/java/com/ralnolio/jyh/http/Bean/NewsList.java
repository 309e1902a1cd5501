/*
 * One article: id, title, content, file URL, click count and add time.
 */
package com.ralnolio.jyh.http.Bean;

public class NewsList extends Result {
    public String article_id, title, content, file_url;
    public int click_count;
    public long add_time;
}
