/*
 * One profit row: order ids, type, grade, amounts and end time.
 */
package com.ralnolio.jyh.http.Bean;

public class Profit extends Result {
    public String order_id, order_sn, order_type, grade_id, order_amount, rebate_amount;
    public long order_end_time;
}
