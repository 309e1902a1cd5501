/*
 * Holds one comment: text, a long add_time, an int rank and a picture list that starts empty.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoodsComment extends Result {
    public String comment_id,goods_id,content,user_name;
    public long add_time=0;
    public int comment_rank=0;//总星级
    public ArrayList<GoodsCommentPic> shaidan_img = new ArrayList<>();
}
