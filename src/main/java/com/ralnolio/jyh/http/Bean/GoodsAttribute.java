/*
 * Holds one attribute with its GoodsParam values, null until assigned, and two int selection
 * markers starting at 0.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoodsAttribute extends Result {
    public String attr_id,attr_name;
    public int selected=0,selectedSure=0;//默认未选择
    public ArrayList<GoodsParam> attr_value;
}
