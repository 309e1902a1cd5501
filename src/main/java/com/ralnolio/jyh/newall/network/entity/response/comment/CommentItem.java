package com.ralnolio.jyh.newall.network.entity.response.comment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One goods comment: who wrote it, when (add_time, epoch seconds as text), the text and its
 * pictures.
 */
public class CommentItem {
    @SerializedName("headimg_url")
    private String headUrl;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("add_time")
    private String createTime;
    @SerializedName("content")
    private String content;
    @SerializedName("shaidan_img")
    private ArrayList<CommentImage> images = new ArrayList<>();

    public String getHeadUrl() {
        return headUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<CommentImage> getImages() {
        return images;
    }
}
