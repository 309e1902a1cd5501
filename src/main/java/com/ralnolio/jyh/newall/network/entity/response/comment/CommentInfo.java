/*
 * Pairs a CommentTotal summary with the comment_list of CommentItem entries. Either getter returns
 * null when its JSON key is absent.
 */
package com.ralnolio.jyh.newall.network.entity.response.comment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentInfo {
    @SerializedName("total")
    private CommentTotal total;
    @SerializedName("comment_list")
    private ArrayList<CommentItem> commentList;


    public CommentTotal getTotal() {
        return total;
    }

    public ArrayList<CommentItem> getCommentList() {
        return commentList;
    }
}
