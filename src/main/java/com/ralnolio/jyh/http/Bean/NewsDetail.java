/*
 * Response bean wrapping a single NewsList article in news_info.
 */
package com.ralnolio.jyh.http.Bean;

public class NewsDetail extends Result {
    public NewsList news_info;
}
