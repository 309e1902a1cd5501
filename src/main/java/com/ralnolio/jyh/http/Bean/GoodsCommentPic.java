/*
 * Holds two url strings, thumb_url and image_url, for one picture.
 */
package com.ralnolio.jyh.http.Bean;

public class GoodsCommentPic extends Result {
    public String thumb_url,image_url;
}
