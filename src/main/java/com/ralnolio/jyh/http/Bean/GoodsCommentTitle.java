/*
 * Summary pairing an int rank_avg with a total kept as a string.
 */
package com.ralnolio.jyh.http.Bean;

public class GoodsCommentTitle extends Result {
    public int rank_avg=0;//总星级
    public String total;//总评论数
}
