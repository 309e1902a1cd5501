/*
 * Pairs a GoodsCommentTitle summary with a list of GoodsComment entries.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoodsCommentData extends Result {
    public GoodsCommentTitle total;
    public ArrayList<GoodsComment> comment_list = new ArrayList<>();
}
