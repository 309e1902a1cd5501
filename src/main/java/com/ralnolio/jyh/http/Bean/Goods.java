/*
 * Holds one category entry as strings with a selected flag defaulting to false.
 */
package com.ralnolio.jyh.http.Bean;

public class Goods extends Result {
    public String cat_name,cat_id,cat_nameimg,img_url;
    public boolean selected;

}
