/*
 * Row with an order number, two dividend amount strings and an add time.
 */
package com.ralnolio.jyh.http.Bean;

public class RedLaiYuan extends Result {
    public String order_sn, user_dividend_amount, user_already_dividend;
    public long add_time;
}
