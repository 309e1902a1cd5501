/*
 * Holds a single tag_name string.
 */
package com.ralnolio.jyh.http.Bean;

public class GoodsTag extends Result {
    public String tag_name;
}
