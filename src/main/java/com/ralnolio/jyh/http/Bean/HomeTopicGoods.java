/*
 * Response bean for a topic block: id, title, intro and goods list.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class HomeTopicGoods extends Result {
    public String topic_id, topic_title, topic_intro;
    public ArrayList<GoodsDetail> goods_list;
}
