/*
 * Gson maps a response's "comment_cat" array into this wrapper, exposing the comment condition
 * list through one getter.
 */
package com.ralnolio.jyh.newall.network.entity.response.comment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentListData {
    /**
     * Gson fills this field by reflection, so it has no setter, and keeps the JSON array order.
     */
    @SerializedName("comment_cat")
    private ArrayList<CommentCondition> commentCat;

    /**
     * Null, not empty, when "comment_cat" is absent.
     */
    public ArrayList<CommentCondition> getCommentCat() {
        return commentCat;
    }
}
