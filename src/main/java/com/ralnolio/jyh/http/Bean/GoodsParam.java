/*
 * Holds one attribute value entry as six strings, price included.
 */
package com.ralnolio.jyh.http.Bean;

public class GoodsParam extends Result {
    public String attr_name_id,attr_name,attr_value,attr_value_id,attr_value_price,attr_value_name;
}
