/*
 * Share fields: title, intro, URL, image and an awaken string.
 */
package com.ralnolio.jyh.http.Bean;

public class ShareData extends Result {
    public String share_title, share_intro, share_url, share_image, awaken;
}
