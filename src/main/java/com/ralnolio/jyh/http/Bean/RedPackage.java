/*
 * Row with supplier, money, minimum amount, count, use flag and use dates.
 */
package com.ralnolio.jyh.http.Bean;

public class RedPackage extends Result {
    public String supplier_name, type_money, min_goods_amount, bonus_num, is_use;
    public long use_start_date, use_end_date;
}
