/*
 * Order bean used both in OrderList entries and in OrderDetail. It mixes id and state strings,
 * money amounts as doubles, timestamps as longs, boolean if_ and is_ flags, group-buy fields, and
 * the ordered goods in goods_list.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class Order extends Result {
    public String order_id, order_sn, order_state, order_state_name, log_id, supplier_id, supplier_name,
            rec_name, rec_mobile, rec_address, shipping_name, invoice_no, type, delivery_info, total_fee, team_id,
            back_id, goods_id, group_id, group_name, goods_attr, goods_thumb_url, pintuan_price, group_price,
            default_num, team_status;
    public double goods_amount, shipping_fee, tax, bonus, surplus, valuecard, intergral, real_fee, order_amount;
    public long add_time, pay_time, shipping_time, receive_time_left;
    public int differ_num;
    public boolean if_pay, if_cancel, if_deliver, if_receive, if_comment, if_return_money, if_pintuan, is_exchange;
    public ArrayList<GoodsJifen> goods_list;
}
