/*
 * Holds one bonus entry as strings plus an isCheck flag that defaults to false.
 */
package com.ralnolio.jyh.http.Bean;

public class Bonus extends Result {
    public String bonus_id,bonus_type_id,type_name,type_money,order_id;
    public String min_goods_amount,use_start_date,use_end_date,send_type,min_amount,max_amount,user_bonus_max;//平台
    public String  supplier_id;//供应商

    public boolean isCheck;
}
