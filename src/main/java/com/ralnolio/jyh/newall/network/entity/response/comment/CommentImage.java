/*
 * Wraps one comment picture URL read from the JSON key image_url, which is null when the key is
 * absent.
 */
package com.ralnolio.jyh.newall.network.entity.response.comment;

import com.google.gson.annotations.SerializedName;

public class CommentImage {
    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
