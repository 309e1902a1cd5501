/*
 * Response bean carrying a user's head image URL and user name.
 */
package com.ralnolio.jyh.http.Bean;

public class ImgHead extends Result {
    public String headimg_url, user_name;
}
