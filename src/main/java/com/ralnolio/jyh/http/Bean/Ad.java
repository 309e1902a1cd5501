/*
 * Holds five string fields for one ad entry, all null until assigned.
 */
package com.ralnolio.jyh.http.Bean;

public class Ad extends Result {
    public String id,ad_image_url, img_url, redirect_type, redirect_value;
}
