/*
 * Response bean with user name, head image, invitation code and share fields.
 */
package com.ralnolio.jyh.http.Bean;

public class Invitation extends Result {
    public String user_name, headimg_url, invitation_code, share_register_url, share_image, share_title, share_intro;
}
