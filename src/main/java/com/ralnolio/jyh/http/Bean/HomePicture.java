/*
 * Holds a single img_url string.
 */
package com.ralnolio.jyh.http.Bean;

public class HomePicture extends Result {
    public String img_url;
}
