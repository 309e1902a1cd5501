/*
 * Holds one category id and name with its Goods children, null until assigned.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoodsList extends Result {
    public String cat_id,cat_name;
    public ArrayList<Goods> cat_list;
}
